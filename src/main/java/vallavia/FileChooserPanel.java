/*
 * Wraps one shared JFileChooser inside an internal frame and offers modal dialogs for picking a
 * file, a folder or several files. Each dialog method sets the chooser up the same way: filter
 * from the file-type array, starting folder, selection mode, title and a pre-selected name. It
 * then shows the dialog and copies the result into a text field, a JList or a VariableStore.
 * Chooser settings outlive each call, so every method that installs a filter restores the
 * accept-all filter and removes its own filter at the end. The CarryOn variants return whether the
 * user approved, so callers can stop when the dialog was cancelled.
 */
package vallavia;

import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListModel;

/**
 *
 * Open a file browser to select a file
 * 
 */
public class FileChooserPanel extends javax.swing.JPanel {

    /**
     * The chooser and its frame exist only after initComponents has run, so every dialog method
     * depends on this constructor.
     */
    public FileChooserPanel() {
        initComponents();
    }

    /**
     * Puts the chooser in the internal frame with container gaps and a growable preferred size of
     * 541 by 375, then makes the frame fill this panel.
     */
    private void initComponents() {

        FileChooserFrame = new javax.swing.JInternalFrame();
        FileChooser = new javax.swing.JFileChooser();

        // The frame is the parent passed to every showDialog call, so it is made visible here.
        FileChooserFrame.setVisible(true);

        javax.swing.GroupLayout FileChooserFrameLayout = new javax.swing.GroupLayout(FileChooserFrame.getContentPane());
        FileChooserFrame.getContentPane().setLayout(FileChooserFrameLayout);
        FileChooserFrameLayout.setHorizontalGroup(
                FileChooserFrameLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(FileChooserFrameLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(FileChooser, javax.swing.GroupLayout.DEFAULT_SIZE, 541, Short.MAX_VALUE)
                .addContainerGap())
        );
        FileChooserFrameLayout.setVerticalGroup(
                FileChooserFrameLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, FileChooserFrameLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(FileChooser, javax.swing.GroupLayout.DEFAULT_SIZE, 375, Short.MAX_VALUE)
                .addContainerGap())
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(FileChooserFrame, javax.swing.GroupLayout.Alignment.TRAILING)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(FileChooserFrame, javax.swing.GroupLayout.Alignment.TRAILING)
        );

    }

    /**
     * Passes the same folder as both comparison folders, so only that one folder gives a bare file
     * name in the field.
     */
    public void BrowseFilename(JTextField FilenameField, String DialogTitle, String[] filetypes, String InputFileDir) {
        BrowseFilename(FilenameField, DialogTitle, filetypes, InputFileDir, InputFileDir);
    }

    /**
     * Starts in InputFileDir1 with the field's text pre-selected and writes the approved file back
     * into the field. If the folder the dialog was showing when closed equals InputFileDir1 or
     * InputFileDir2 as exact strings, only the name is written, otherwise the absolute path. For
     * example, with "/data", picking /data/run.dat gives "run.dat" and picking /tmp/x.dat gives
     * "/tmp/x.dat". Because the match is an exact string compare, "/data/" would not match
     * "/data".
     */
    public void BrowseFilename(JTextField FilenameField, String DialogTitle, String[] filetypes, String InputFileDir1, String InputFileDir2) {
        String FileDir = InputFileDir1;
        String FileName = FilenameField.getText();
        System.out.println(InputFileDir1 + " " + InputFileDir2 + " " + FileName);
        if (FileName.isEmpty()) {
            FileName = FileDir + pathSeparator + " "; // prevents the directory name becoming the file name
        }
        GudrunFileFilter2 myfilter = new GudrunFileFilter2(filetypes);
        // A null first entry means no filtering. The filter object is always built but installed
        // only when its first entry is non-null, because its description reads filters[0].
        if (filetypes[0] != null) {
            FileChooser.setAcceptAllFileFilterUsed(false);
            FileChooser.setFileFilter(myfilter);
        } else {
            FileChooser.setAcceptAllFileFilterUsed(true);
        }
        FileChooser.setCurrentDirectory(new File(FileDir));
        // Both files and folders can be chosen, and any earlier DIRECTORIES_ONLY setting is
        // overridden.
        FileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        FileChooser.setDialogTitle(DialogTitle);
        if (!FileName.isEmpty()) {
            FileChooser.setSelectedFile(new File(FileName));
        }
        // Blocks until the dialog closes and returns the approve, cancel or error code.
        int returnVal = FileChooser.showDialog(FileChooserFrame, "Select");
        if (returnVal == JFileChooser.APPROVE_OPTION && FileChooser.getSelectedFile() != null) {
            if (FileChooser.getCurrentDirectory().toString().equals(InputFileDir1) || FileChooser.getCurrentDirectory().toString().equals(InputFileDir2)) {
                FilenameField.setText(FileChooser.getSelectedFile().getName());
            } else {
                FilenameField.setText(FileChooser.getSelectedFile().getAbsolutePath());
            }

        }

        // Restores the shared chooser so the next call does not keep this call's filter.
        FileChooser.setAcceptAllFileFilterUsed(true);
        FileChooser.removeChoosableFileFilter(myfilter);

    }

    /**
     * Single-folder form of the carry-on browse, with the same short-name rule as BrowseFilename.
     */
    public boolean BrowseFilenameCarryOn(JTextField FilenameField, String DialogTitle, String[] filetypes, String InputFileDir) {
        return BrowseFilenameCarryOn(FilenameField, DialogTitle, filetypes, InputFileDir, InputFileDir);

    }

    /**
     * Behaves like BrowseFilename but returns true only when the user approved and a file is
     * selected. Any other outcome returns false and leaves the field unchanged.
     */
    public boolean BrowseFilenameCarryOn(JTextField FilenameField, String DialogTitle, String[] filetypes, String InputFileDir1, String InputFileDir2) {
        boolean carryon = false;
        String FileDir = InputFileDir1;
        String FileName = FilenameField.getText();
        System.out.println(InputFileDir1 + " " + InputFileDir2 + " " + FileName);
        if (FileName.isEmpty()) {
            FileName = FileDir + pathSeparator + " "; // prevents the directory name becoming the file name
        }
        GudrunFileFilter2 myfilter = new GudrunFileFilter2(filetypes);
        if (filetypes[0] != null) {
            FileChooser.setAcceptAllFileFilterUsed(false);
            FileChooser.setFileFilter(myfilter);
        } else {
            FileChooser.setAcceptAllFileFilterUsed(true);
        }
        FileChooser.setCurrentDirectory(new File(FileDir));
        FileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        FileChooser.setDialogTitle(DialogTitle);
        if (!FileName.isEmpty()) {
            FileChooser.setSelectedFile(new File(FileName));
        }
        int returnVal = FileChooser.showDialog(FileChooserFrame, "Select");
        if (returnVal == JFileChooser.APPROVE_OPTION && FileChooser.getSelectedFile() != null) {
            carryon = true;
            if (FileChooser.getCurrentDirectory().toString().equals(InputFileDir1) || FileChooser.getCurrentDirectory().toString().equals(InputFileDir2)) {
                FilenameField.setText(FileChooser.getSelectedFile().getName());
            } else {
                FilenameField.setText(FileChooser.getSelectedFile().getAbsolutePath());
            }

        }

        FileChooser.setAcceptAllFileFilterUsed(true);
        FileChooser.removeChoosableFileFilter(myfilter);
        return carryon;

    }

    /**
     * Lets the user pick only folders and always writes the absolute path into the field, with no
     * short-name rule. The filter settings are not changed.
     */
    public void BrowseFileDir(JTextField FilenameField, String DialogTitle, String InputFileDir) {
        FileChooser.setCurrentDirectory(new File(InputFileDir));
        FileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        FileChooser.setDialogTitle(DialogTitle);
        int returnVal = FileChooser.showDialog(FileChooserFrame, "Select");
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            FilenameField.setText(FileChooser.getSelectedFile().getAbsolutePath());

        }

    }

    /**
     * A one-element array holding null selects the no-filter branch of the full method.
     */
    public void doSaveAs(VariableStore vs, String DirVarName, String FileVarName, String DialogTitle) {
        String[] filetypes = new String[1];
        filetypes[0] = null;
        doSaveAs(vs, DirVarName, FileVarName, DialogTitle, filetypes);
    }

    /**
     * Reads the starting folder and file name from the store by variable name. On approval it
     * writes the adjusted absolute path to FileVarName and the dialog's final folder to
     * DirVarName. Nothing is stored on cancel.
     */
    public void doSaveAs(VariableStore vs, String DirVarName, String FileVarName, String DialogTitle, String[] filetypes) {
        String FileDir = vs.getVar(DirVarName);
        String FileName = vs.getVar(FileVarName);
        if (FileName.isEmpty()) {
            FileName = FileDir + pathSeparator + " "; // prevents the directory name becoming the file name
        }
        GudrunFileFilter2 myfilter = new GudrunFileFilter2(filetypes);
        if (filetypes[0] != null) {
            FileChooser.setAcceptAllFileFilterUsed(false);
            FileChooser.setFileFilter(myfilter);
        } else {
            FileChooser.setAcceptAllFileFilterUsed(true);
        }
        FileChooser.setCurrentDirectory(new File(FileDir));
        FileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        FileChooser.setDialogTitle(DialogTitle);
        if (!FileName.isEmpty()) {
            FileChooser.setSelectedFile(new File(FileName));
        }
        int returnVal = FileChooser.showDialog(FileChooserFrame, "Save");
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            FileName = FileChooser.getSelectedFile().getAbsolutePath();
            if (filetypes[0] != null) {
                // Position of the last dot in the whole path. Comparing it with the last separator
                // separates a real extension from a dot inside a folder name.
                int idot = FileName.lastIndexOf(".");
                // No dot in the file's own name, or a dot only at its start, counts as no
                // extension, so filetypes[0] is appended: "/d.1/run" with {"dat","xml"} becomes
                // "/d.1/run.dat".
                if (idot <= FileName.lastIndexOf(pathSeparator) + 1) {
                    FileName = FileName + "." + filetypes[0];
                } else {
                    // The existing extension is checked against every entry, ignoring case, and
                    // replaced by filetypes[0] when none match. With {"dat","xml"}, "/d/run.XML"
                    // is kept and "/d/run.txt" becomes "/d/run.dat".
                    String filetype = FileName.substring(idot + 1);
                    boolean test = false;
                    int i = 0;
                    // The loop stops at the first match and prints each comparison to standard
                    // output.
                    while (i < filetypes.length && test == false) {
                        System.out.println(filetype + " " + filetypes[i]);
                        test = filetype.equalsIgnoreCase(filetypes[i]);
                        i++;
                    }
                    if (!test) {
                        FileName = FileName.substring(0, idot + 1) + filetypes[0];
                    }
                }
            }

            // setVar takes the value first and the variable name second.
            vs.setVar(FileName, FileVarName);
            // Stores the folder the dialog was showing when it closed, which later save and open
            // calls start from.
            vs.setVar(FileChooser.getCurrentDirectory().getAbsolutePath(), DirVarName);
        }

        FileChooser.setAcceptAllFileFilterUsed(true);
        FileChooser.removeChoosableFileFilter(myfilter);


    }

    /**
     * Carry-on form of doSaveAs with no filtering.
     */
    public boolean doSaveAsCarryOn(VariableStore vs, String DirVarName, String FileVarName, String DialogTitle) {
        String[] filetypes = new String[1];
        filetypes[0] = null;
        return doSaveAsCarryOn(vs, DirVarName, FileVarName, DialogTitle, filetypes);
    }

    /**
     * Same steps and extension rule as doSaveAs, and returns true whenever the dialog was
     * approved.
     */
    public boolean doSaveAsCarryOn(VariableStore vs, String DirVarName, String FileVarName, String DialogTitle, String[] filetypes) {
        boolean carryon = false;
        String FileDir = vs.getVar(DirVarName);
        String FileName = vs.getVar(FileVarName);
        if (FileName.isEmpty()) {
            FileName = FileDir + pathSeparator + " "; // prevents the directory name becoming the file name
        }
        GudrunFileFilter2 myfilter = new GudrunFileFilter2(filetypes);
        if (filetypes[0] != null) {
            FileChooser.setAcceptAllFileFilterUsed(false);
            FileChooser.setFileFilter(myfilter);
        } else {
            FileChooser.setAcceptAllFileFilterUsed(true);
        }
        FileChooser.setCurrentDirectory(new File(FileDir));
        FileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        FileChooser.setDialogTitle(DialogTitle);
        if (!FileName.isEmpty()) {
            FileChooser.setSelectedFile(new File(FileName));
        }
        int returnVal = FileChooser.showDialog(FileChooserFrame, "Save");
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            carryon = true;
            FileName = FileChooser.getSelectedFile().getAbsolutePath();
            if (filetypes[0] != null) {
                int idot = FileName.lastIndexOf(".");
                // Same rule as in doSaveAs: no dot after the last separator, or a dot straight
                // after it, means filetypes[0] is appended.
                if (idot <= FileName.lastIndexOf(pathSeparator) + 1) {
                    FileName = FileName + "." + filetypes[0];
                } else {
                    String filetype = FileName.substring(idot + 1);
                    boolean test = false;
                    int i = 0;
                    while (i < filetypes.length && test == false) {
                        System.out.println(filetype + " " + filetypes[i]);
                        test = filetype.equalsIgnoreCase(filetypes[i]);
                        i++;
                    }
                    if (!test) {
                        FileName = FileName.substring(0, idot + 1) + filetypes[0];
                    }
                }
            }

            vs.setVar(FileName, FileVarName);
            vs.setVar(FileChooser.getCurrentDirectory().getAbsolutePath(), DirVarName);
        }

        FileChooser.setAcceptAllFileFilterUsed(true);
        FileChooser.removeChoosableFileFilter(myfilter);
        return carryon;


    }

    /**
     * Open dialog with no filtering.
     */
    public void openFile(VariableStore vs, String DirVarName, String FileVarName, String DialogTitle) {
        String[] filetypes = new String[1];
        filetypes[0] = null;
        openFile(vs, DirVarName, FileVarName, DialogTitle, filetypes);

    }

    /**
     * Pre-selects the stored file in the stored folder and, on approval, stores the chosen
     * absolute path unchanged, with no extension adjustment, along with the final folder.
     */
    public void openFile(VariableStore vs, String DirVarName, String FileVarName, String DialogTitle, String[] filetypes) {
        String FileDir = vs.getVar(DirVarName);
        // When the stored folder equals the value of the startup folder-name variable, the dialog
        // starts in the startup folder instead. DirVarName itself changes only on approval.
        if (FileDir.equals(vs.getVar("GudrunStartupFileFolderName"))) {
            FileDir = vs.getVar("GudrunStartupFolder");
        }
        String FileName = vs.getVar(FileVarName);
        if (FileName.isEmpty()) {
            FileName = FileDir + pathSeparator + " "; // prevents the directory name becoming the file name
        }
        GudrunFileFilter2 myfilter = new GudrunFileFilter2(filetypes);
        if (filetypes[0] != null) {
            FileChooser.setAcceptAllFileFilterUsed(false);
            FileChooser.setFileFilter(myfilter);
        } else {
            FileChooser.setAcceptAllFileFilterUsed(true);
        }
        FileChooser.setCurrentDirectory(new File(FileDir));
        FileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        FileChooser.setDialogTitle(DialogTitle);
        if (!FileName.isEmpty()) {
            FileChooser.setSelectedFile(new File(FileName));
        }
        int returnVal = FileChooser.showDialog(FileChooserFrame, "Open");
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            vs.setVar(FileChooser.getSelectedFile().getAbsolutePath(), FileVarName);
            vs.setVar(FileChooser.getCurrentDirectory().getAbsolutePath(), DirVarName);
        }

        FileChooser.setAcceptAllFileFilterUsed(true);
        FileChooser.removeChoosableFileFilter(myfilter);

    }

    /**
     * Appends the bare names of one or more chosen files to the list, skipping names already
     * present, and remembers the final folder. Existing entries are copied as strings into a new
     * model, so the list's old model is replaced rather than edited. With ["a.dat"] and picks
     * /x/a.dat and /x/b.dat, the list becomes ["a.dat","b.dat"]. The filter is always installed
     * here, so filetypes needs a non-null first entry.
     */
    public void addFiles(JList FilenamesList, VariableStore vs, String DialogTitle, String[] filetypes, String DirVarName) {
        DefaultListModel newnames = new DefaultListModel();
        ListModel filenames = FilenamesList.getModel();
        for (int i = 0; i < filenames.getSize(); i++) {
            newnames.addElement(filenames.getElementAt(i).toString());

        }
        FileChooser.setCurrentDirectory(new File(vs.getVar(DirVarName)));
        GudrunFileFilter2 myfilter = new GudrunFileFilter2(filetypes);
        FileChooser.setAcceptAllFileFilterUsed(false);
        FileChooser.setFileFilter(myfilter);
        // Clears any name pre-selected by an earlier call on the shared chooser.
        FileChooser.setSelectedFile(new File(""));
        FileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        FileChooser.setDialogTitle(DialogTitle);
        FileChooser.setMultiSelectionEnabled(true);
        int returnVal = FileChooser.showDialog(FileChooserFrame, "Select");
        // On cancel, or when nothing is selected, the list and the stored folder stay as they
        // were.
        if (returnVal == JFileChooser.APPROVE_OPTION && FileChooser.getSelectedFiles().length > 0) {
            File[] filenameslist = FileChooser.getSelectedFiles();
            for (int i = 0; i < FileChooser.getSelectedFiles().length; i++) {
                // Duplicates are judged by name only, so files with the same name in different
                // folders are added once.
                if (!newnames.contains(filenameslist[i].getName())) {
                    newnames.addElement(filenameslist[i].getName());
                }

            }
            FilenamesList.setModel(newnames);
            vs.setVar(FileChooser.getCurrentDirectory().getAbsolutePath(), DirVarName);
        }




    }

    /**
     * Platform file separator, such as "/" or "\", used to build paths and to find where a file's
     * own name starts.
     */
    private String pathSeparator = System.getProperty("file.separator");
    /**
     * One chooser serves every method, and its settings carry over between calls.
     */
    private javax.swing.JFileChooser FileChooser;
    /**
     * Parent component for every dialog shown by this panel.
     */
    private javax.swing.JInternalFrame FileChooserFrame;
}

package vallavia;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Checks the filenames of an input file against the filesystem. A name is looked up as given,
 * then in the folders held by the named variables, ignoring case. Files not found are remembered
 * with their tab name, to be listed together once all the tabs are checked. "*" is a placeholder,
 * not a file.
 */
public class CheckFilenameExists {

    private VariableStore vs;
    private ArrayList<String> missingfiles = new ArrayList<String>();
    private ArrayList<String> missingtabs = new ArrayList<String>();

    public CheckFilenameExists(VariableStore vs) {
        this.vs = vs;
    }

    public String CheckFilenameExists(String filename, String tabname, String DirVarName) {
        return CheckFilenameExists(filename, tabname, DirVarName, DirVarName);
    }

    /**
     * Returns the name to keep: unchanged when found as given or when not found at all, or with
     * the case of the file found in one of the folders.
     */
    public String CheckFilenameExists(String filename, String tabname, String DirVarName1, String DirVarName2) {
        if (filename.equals("*") || new File(filename).exists()) {
            return filename;
        }
        if (!new File(filename).isAbsolute()) {
            String[] dirs = new String[]{vs.getVar(DirVarName1), vs.getVar(DirVarName2)};
            for (String dir : dirs) {
                File[] files = new File(dir).listFiles();
                for (int i = 0; files != null && i < files.length; i++) {
                    if (files[i].isFile() && files[i].getName().equalsIgnoreCase(filename)) {
                        return files[i].getName();
                    }
                }
            }
        }
        missingfiles.add(filename);
        missingtabs.add(tabname);
        return filename;
    }

    /**
     * One FileNotFoundMessagePanel row for each file not found.
     */
    public JPanel getFilesNotFoundPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        for (int i = 0; i < missingfiles.size(); i++) {
            panel.add(new FileNotFoundMessagePanel(missingfiles.get(i), missingtabs.get(i)));
        }
        return panel;
    }

    /**
     * Shows the files not found in one dialog; nothing is shown when all were found.
     */
    public void showFilesNotFound(Component parent) {
        if (!missingfiles.isEmpty()) {
            JOptionPane.showMessageDialog(parent, new JScrollPane(getFilesNotFoundPanel()),
                    "Files not found", JOptionPane.WARNING_MESSAGE);
        }
    }
}

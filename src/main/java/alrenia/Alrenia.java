package alrenia;

import vallavia.CheckFilenameExists;
import vallavia.FileChooserPanel;
import vallavia.VariableStore;
import vallavia.getSectionVariables;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The start of the X-ray panels: one SAMPLE tab and one CONTAINER tab sharing a VariableStore,
 * the settings the panels read (data file type, sample geometry, log Q bins), and Open and Save
 * of an input file. The file holds a SETTINGS section (data file type, data file folder, sample
 * geometry, log Q bins), then the SAMPLE and CONTAINER sections as the panels write them, each
 * section as the line NAME+spc5+"{", its lines, and "}".
 */
public class Alrenia extends JFrame {

    private VariableStore vs = new VariableStore();
    // A TAB between values on a line
    private String spc2 = "\t";
    // Padding before an entry's description: spaces, 2 TABs, spaces
    private String spc5 = "     \t\t     ";
    private String pathSeparator = System.getProperty("file.separator");

    public Alrenia() {
        initComponents();
        settingsChanged();
    }

    private void initComponents() {
        setTitle("Alrenia");
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        DataFileType = new JComboBox(new String[]{"xrdml", "xye", "xym", "xy"});
        SampleGeom = new JComboBox(new String[]{"FLATPLATE", "CYLINDRICAL"});
        LogQbins = new JCheckBox("Logarithmic Q bins?");
        Open = new JButton("Open");
        Save = new JButton("Save");
        ActionListener settings = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                settingsChanged();
            }
        };
        DataFileType.addActionListener(settings);
        SampleGeom.addActionListener(settings);
        LogQbins.addActionListener(settings);
        Open.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                OpenActionPerformed(evt);
            }
        });
        Save.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                SaveActionPerformed(evt);
            }
        });
        JPanel SettingsPanel = new JPanel();
        SettingsPanel.add(Open);
        SettingsPanel.add(Save);
        SettingsPanel.add(new JLabel("Data file type"));
        SettingsPanel.add(DataFileType);
        SettingsPanel.add(new JLabel("Sample geometry"));
        SettingsPanel.add(SampleGeom);
        SettingsPanel.add(LogQbins);

        // The tab title is also the panel's name, which the panels use in their reports
        SPanel = new SamplePanel(vs);
        SPanel.setName("SAMPLE");
        SPanel.DataFiles.setLabelText("SAMPLE data files");
        CPanel = new ContainerPanel(vs);
        CPanel.setName("CONTAINER");
        CPanel.DataFiles.setLabelText("CONTAINER data files");
        Tabs = new JTabbedPane();
        Tabs.addTab("SAMPLE", SPanel);
        Tabs.addTab("CONTAINER", CPanel);

        getContentPane().add(SettingsPanel, BorderLayout.NORTH);
        getContentPane().add(Tabs, BorderLayout.CENTER);
        pack();
    }

    /**
     * Copies the settings into the variable store, and shows the dimensions of the geometry.
     */
    private void settingsChanged() {
        vs.setVar(DataFileType.getSelectedItem().toString(), "DataFileType");
        vs.setVar(SampleGeom.getSelectedItem().toString(), "SampleGeom");
        vs.setVar(String.valueOf(LogQbins.isSelected()), "LogQbins");
        SPanel.setGeometry(vs.getVar("SampleGeom"));
        CPanel.setGeometry(vs.getVar("SampleGeom"));
    }

    /**
     * Writes the settings and the two tabs to the file, and returns the errors the tabs report.
     */
    public ArrayList<String> saveFile(File file) throws IOException {
        vs.setVar(file.getAbsoluteFile().getParent(), "InputFileDir");
        ArrayList<String> ErrorReporter = new ArrayList<String>();
        String GINstring = "SETTINGS" + spc5 + "{\n";
        GINstring += DataFileType.getSelectedItem() + spc5 + "Data file type" + '\n';
        GINstring += vs.getVar("DataFileDir") + spc5 + "Data file folder" + '\n';
        GINstring += SampleGeom.getSelectedItem() + spc5 + "Sample geometry" + '\n';
        GINstring += LogQbins.isSelected() + spc5 + LogQbins.getText() + '\n';
        GINstring += "}\n\nSAMPLE" + spc5 + "{\n" + SPanel.getPanelContents(spc2, spc5, pathSeparator, SPanel.getName(), ErrorReporter);
        GINstring += "}\n\nCONTAINER" + spc5 + "{\n" + CPanel.getPanelContents(spc2, spc5, pathSeparator, CPanel.getName(), ErrorReporter) + "}\n";
        Files.writeString(file.toPath(), GINstring);
        return ErrorReporter;
    }

    /**
     * Reads the settings and the two tabs from the file, then checks the files it names. The
     * returned checker holds the files not found.
     */
    public CheckFilenameExists openFile(File file) throws IOException {
        String text = Files.readString(file.toPath());
        vs.setVar(file.getAbsoluteFile().getParent(), "InputFileDir");
        Iterator<String> it = new getSectionVariables(spc2, spc5, text, "SETTINGS" + spc5).values().iterator();
        DataFileType.setSelectedItem(it.next());
        vs.setVar(it.next(), "DataFileDir");
        SampleGeom.setSelectedItem(it.next());
        LogQbins.setSelected(Boolean.valueOf(it.next()));
        // The panels read LogQbins and SampleGeom as they read their sections
        settingsChanged();
        SPanel.setPanelContents(pathSeparator, new getSectionVariables(spc2, spc5, text, "SAMPLE" + spc5));
        CPanel.setPanelContents(pathSeparator, new getSectionVariables(spc2, spc5, text, "CONTAINER" + spc5));
        // A section may name its own geometry
        settingsChanged();
        CheckFilenameExists cfe = new CheckFilenameExists(vs);
        SPanel.checkFilenamesExist(cfe);
        CPanel.checkFilenamesExist(cfe);
        return cfe;
    }

    private void OpenActionPerformed(ActionEvent evt) {
        String InputFileName = vs.getVar("InputFileName");
        vs.setVar("", "InputFileName");
        new FileChooserPanel().openFile(vs, "InputFileDir", "InputFileName", "Open an input file");
        // No name means the dialog was cancelled
        if (vs.getVar("InputFileName").isEmpty()) {
            vs.setVar(InputFileName, "InputFileName");
            return;
        }
        try {
            openFile(new File(vs.getVar("InputFileName"))).showFilesNotFound(this);
        } catch (IOException e) {
            JOptionPane.showMessageDialog(this, e.toString(), "Open", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void SaveActionPerformed(ActionEvent evt) {
        if (!new FileChooserPanel().doSaveAsCarryOn(vs, "InputFileDir", "InputFileName", "Save the input file")) {
            return;
        }
        try {
            ArrayList<String> ErrorReporter = saveFile(new File(vs.getVar("InputFileName")));
            if (!ErrorReporter.isEmpty()) {
                JOptionPane.showMessageDialog(this, String.join("\n", ErrorReporter), "Saved with errors", JOptionPane.WARNING_MESSAGE);
            }
        } catch (IOException e) {
            JOptionPane.showMessageDialog(this, e.toString(), "Save", JOptionPane.ERROR_MESSAGE);
        }
    }

    public static void main(String[] args) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new Alrenia().setVisible(true);
            }
        });
    }

    public JComboBox DataFileType;
    public JComboBox SampleGeom;
    public JCheckBox LogQbins;
    private JButton Open;
    private JButton Save;
    public JTabbedPane Tabs;
    public SamplePanel SPanel;
    public ContainerPanel CPanel;
}

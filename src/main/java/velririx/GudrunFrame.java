package velririx;

import vallavia.CheckFilenameExists;
import vallavia.FileChooserPanel;
import vallavia.IterateGudrunScript;
import vallavia.RunFlag;
import vallavia.RunScript;
import vallavia.VariableStore;
import vallavia.getSectionVariables;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The main window of the neutron program. Each tab is one section of the input file, written as
 * the tab name, spc5 and "{", the panel's lines, then "}". A HEADER section comes first, holding
 * the date the file was last written (yyyymmdd), which the normalisation reads to decide whether
 * its flat plate dimensions are in the old form.
 */
public class GudrunFrame extends javax.swing.JFrame {

    // Values on one line are joined by spc2; spc5 separates the values from the description
    private String spc2 = "  ";
    private String spc5 = "     ";
    private String pathSeparator = System.getProperty("file.separator");
    VariableStore vs;
    RunFlag rf;
    RunScript cmd;
    IterateGudrunScript iteration;
    // All tabs, in the order they are shown and written
    ArrayList<GudrunTab> Tabs = new ArrayList<GudrunTab>();
    public ArrayList<GudrunTab> Samples = new ArrayList<GudrunTab>();
    public GudrunTab INSTRUMENT;
    public ArrayList<String> ErrorReporter = new ArrayList<String>();

    public static void main(String[] args) {
        java.awt.EventQueue.invokeLater(new GudrunFrameLauncher());
    }

    public GudrunFrame() {
        vs = new VariableStore();
        initComponents();
        rf = new RunFlag(vs, ScriptRunning);
        rf.read();
    }

    private void initComponents() {
        setTitle("Gudrun");
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        TabbedPane = new JTabbedPane();
        OpenButton = new JButton("Open");
        createDatared_GudrunJButton = new JButton("Write input file");
        RunButton = new JButton("Run");
        IterateButton = new JButton("Iterate wavelength/Q");
        IterateTweakFactorsButton = new JButton("Iterate tweak factors");
        ScriptRunning = new JButton(" No program running ");
        ScriptRunning.setOpaque(true);
        ScriptRunning.setEnabled(false);
        CloseButton = new JButton("Close");

        INSTRUMENT = addTab("INSTRUMENT");
        final GudrunTab normalisation = addTab("NORMALISATION");
        // The normalisation geometry selector shows the flat plate or cylinder values
        normalisation.NPanelN.ParPanel.Geometry.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                normalisation.NPanelN.getGeometry();
            }
        });
        addTab("SAMPLE BACKGROUND");
        Samples.add(addTab("SAMPLE"));
        addTab("CONTAINER");

        OpenButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                OpenButtonActionPerformed(evt);
            }
        });
        createDatared_GudrunJButton.addActionListener(new GudrunFrameCreateDataredButtonListener(this));
        RunButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                RunButtonActionPerformed(evt);
            }
        });
        IterateButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                iterate(false);
            }
        });
        IterateTweakFactorsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                iterate(true);
            }
        });
        ScriptRunning.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ScriptRunningActionPerformed(evt);
            }
        });
        CloseButton.addActionListener(new GudrunFrameCloseButtonListener(this));

        JPanel ButtonPanel = new JPanel();
        ButtonPanel.add(OpenButton);
        ButtonPanel.add(createDatared_GudrunJButton);
        ButtonPanel.add(RunButton);
        ButtonPanel.add(IterateButton);
        ButtonPanel.add(IterateTweakFactorsButton);
        ButtonPanel.add(ScriptRunning);
        ButtonPanel.add(CloseButton);
        getContentPane().add(ButtonPanel, java.awt.BorderLayout.NORTH);
        getContentPane().add(TabbedPane, java.awt.BorderLayout.CENTER);
        setSize(1000, 750);
    }

    private GudrunTab addTab(String name) {
        GudrunTab tab = new GudrunTab(name, vs);
        Tabs.add(tab);
        TabbedPane.addTab(name, tab.Panel);
        return tab;
    }

    /**
     * Writes the input file from all tabs into InputFileDir. The panels' errors are collected in
     * ErrorReporter and shown in a dialog that does not wait, since the iterations call this from
     * their own thread. The file is written even when there are errors.
     */
    public void updateContentsOfCurrentInputFile() {
        ErrorReporter.clear();
        String GINstring = "HEADER" + spc5 + "{\n";
        GINstring += new SimpleDateFormat("yyyyMMdd").format(new Date()) + spc5 + "Date last written\n";
        GINstring += "}\n\n";
        for (GudrunTab tab : Tabs) {
            GINstring += tab.Name + spc5 + "{\n";
            GINstring += tab.getPanelContents(spc2, spc5, pathSeparator, ErrorReporter);
            GINstring += "}\n\n";
        }
        File inputfile = new File(vs.getVar("InputFileDir"), new File(vs.getVar("InputFileName")).getName());
        try {
            Files.write(inputfile.toPath(), GINstring.getBytes());
        } catch (IOException e) {
            ErrorReporter.add("Cannot write " + inputfile + ": " + e.getMessage());
        }
        if (!ErrorReporter.isEmpty()) {
            final String message = String.join("\n", ErrorReporter);
            java.awt.EventQueue.invokeLater(new Runnable() {
                public void run() {
                    JDialog dialog = new JOptionPane(message, JOptionPane.WARNING_MESSAGE)
                            .createDialog(GudrunFrame.this, "Errors in the input file");
                    dialog.setModal(false);
                    dialog.setVisible(true);
                }
            });
        }
    }

    /**
     * Reads the input file named by InputFileName back into the tabs: a SAMPLE or CONTAINER tab for
     * each such section, in the order of the file. The date last written is set before the
     * normalisation is read. Returns the check of the files the tabs name.
     */
    CheckFilenameExists readInputFile() throws IOException {
        String text = new String(Files.readAllBytes(new File(vs.getVar("InputFileName")).toPath()));
        for (int i = 0; i < Tabs.size(); i++) {
            if (Tabs.get(i).SPanelN != null || Tabs.get(i).CPanelN != null) {
                TabbedPane.remove(i);
                Tabs.remove(i--);
            }
        }
        Samples.clear();
        ArrayList<String> sections = new ArrayList<String>();
        String section = "";
        for (String line : text.split("\r\n|\r|\n")) {
            section += line + "\n";
            if (line.trim().equals("}")) {
                sections.add(section);
                section = "";
            }
        }
        for (String contents : sections) {
            String name = contents.substring(0, contents.indexOf(spc5 + "{")).trim();
            getSectionVariables SectionVariables = new getSectionVariables(spc2, spc5, contents, name + spc5);
            GudrunTab tab = null;
            if (name.equals("HEADER")) {
                vs.setVar(SectionVariables.values().iterator().next(), "DateLastWritten");
            } else if (name.equals("SAMPLE") || name.equals("CONTAINER")) {
                tab = addTab(name);
                if (tab.SPanelN != null) {
                    Samples.add(tab);
                }
            } else {
                for (GudrunTab t : Tabs) {
                    if (t.Name.equals(name)) {
                        tab = t;
                    }
                }
            }
            if (tab != null) {
                tab.setPanelContents(pathSeparator, SectionVariables);
            }
        }
        CheckFilenameExists cfe = new CheckFilenameExists(vs);
        for (GudrunTab tab : Tabs) {
            tab.checkFilenamesExist(cfe);
        }
        return cfe;
    }

    private void OpenButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // A cancelled choice leaves the name empty, and the current name is put back
        String current = vs.getVar("InputFileName");
        vs.setVar("", "InputFileName");
        new FileChooserPanel().openFile(vs, "InputFileDir", "InputFileName", "Open a Gudrun input file");
        if (vs.getVar("InputFileName").isEmpty()) {
            vs.setVar(current, "InputFileName");
        } else {
            setInputFileDir();
            try {
                readInputFile().showFilesNotFound(this);
            } catch (IOException e) {
                JOptionPane.showMessageDialog(this, e.getMessage(), "Cannot read the input file", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    // The chooser leaves InputFileDir at the folder it shows, which a typed path may not be in
    private void setInputFileDir() {
        vs.setVar(new File(vs.getVar("InputFileName")).getAbsoluteFile().getParent(), "InputFileDir");
    }

    void closeButtonActionPerformed(java.awt.event.ActionEvent evt) {
        System.exit(0);
    }

    void createDatared_GudrunJButtonActionPerformed(java.awt.event.ActionEvent evt) {
        writeInputFile();
    }

    /**
     * Asks for the input file's name the first time, then writes it. True when it was written
     * without errors.
     */
    private boolean writeInputFile() {
        if (vs.getVar("InputFileName").isEmpty()) {
            new FileChooserPanel().doSaveAs(vs, "InputFileDir", "InputFileName", "Save the Gudrun input file");
        }
        if (vs.getVar("InputFileName").isEmpty()) {
            return false;
        }
        setInputFileDir();
        updateContentsOfCurrentInputFile();
        return ErrorReporter.isEmpty();
    }

    // The reduction program, run in InputFileDir on the input file
    private String getCommand() {
        return vs.getVar("GudrunBinDir") + pathSeparator + "gudrun_dcs '" + new File(vs.getVar("InputFileName")).getName() + "'";
    }

    /**
     * Writes the input file, then runs the reduction program on it, unless the run flag says a
     * program is already running.
     */
    private void RunButtonActionPerformed(java.awt.event.ActionEvent evt) {
        if (writeInputFile() && !rf.get()) {
            cmd = new RunScript(getCommand(), new File(vs.getVar("InputFileDir")), "Gudrun_dcs", true, rf, ScriptRunning);
            cmd.start();
        }
    }

    private void iterate(boolean refinetweakfactors) {
        if (writeInputFile() && !rf.get()) {
            iteration = new IterateGudrunScript(this, getCommand(), new File(vs.getVar("InputFileDir")), rf,
                    ScriptRunning, refinetweakfactors);
            iteration.start();
        }
    }

    // Stops the run or the iteration in progress
    private void ScriptRunningActionPerformed(java.awt.event.ActionEvent evt) {
        if (cmd != null && cmd.runningStatus()) {
            cmd.requestStop();
        }
        if (iteration != null && iteration.runningStatus()) {
            iteration.requestStop();
        }
    }

    JTabbedPane TabbedPane;
    JButton OpenButton;
    JButton createDatared_GudrunJButton;
    JButton RunButton;
    JButton IterateButton;
    JButton IterateTweakFactorsButton;
    JButton ScriptRunning;
    JButton CloseButton;
}

/*
 * A CONTAINER tab of the neutron program: the data files, the parameters and the tweak factor, in
 * the layout NormalisationPanel.convertToContainer gives. getPanelContents and setPanelContents
 * write and read them in that order.
 */
package brasabex;

import vallavia.CheckFilenameExists;
import vallavia.VariableStore;
import vallavia.getSectionVariables;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The VariableStore passed in is handed on to both the data file chooser and the parameter panel,
 * so all three read and write the same variables.
 */
public class ContainerPanel extends JPanel {

    private VariableStore vs;

    public ContainerPanel(VariableStore vs) {
        this.vs = vs;
        initComponents();
    }

    private void initComponents() {
        DataFiles = new DataFileChooserPanel(vs);
        ParPanel = new ParameterPanel(vs);
        TweakFactorLabel = new JLabel("Container tweak factor");
        TweakFactor = new JTextField("1.0", 8);

        // Labels and the visible dimension fields are set each time the tab is shown, not only
        // once at build time, so they follow whatever getSampleGeom returns at that moment.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        // As on a sample tab: no Placzek temperature, and the geometry is the beam's.
        ParPanel.PlaczekTempPanel.setVisible(false);
        ParPanel.GeometryLabel.setVisible(false);
        ParPanel.Geometry.setVisible(false);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(DataFiles, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(ParPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(TweakFactorLabel)
                .addGap(18, 18, 18)
                .addComponent(TweakFactor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));
        // The final gap can grow to Short.MAX_VALUE, taking any extra height so the three rows
        // keep their preferred sizes at the top.
        layout.setVerticalGroup(layout.createSequentialGroup()
            .addComponent(DataFiles, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(ParPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(TweakFactorLabel)
                .addComponent(TweakFactor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
    }

    /**
     * Only one dimension panel is shown: the cylinder one when getSampleGeom gives CYLINDRICAL,
     * the flat plate one for any other value.
     */
    private void formComponentShown(java.awt.event.ComponentEvent evt) {
        boolean cylinder = ParPanel.getSampleGeom().equals("CYLINDRICAL");
        ParPanel.FlatValuesPanel.setVisible(!cylinder);
        ParPanel.CylValuesPanel.setVisible(cylinder);
        DataFiles.DataFilesLabel.setText("CONTAINER data files");
        ParPanel.CompositionLabel.setText("Container atomic composition");
    }

    /**
     * An empty data list is reported through ErrorReporter; the section is still written.
     */
    public String getPanelContents(String spc2, String spc5, String pathSeparator,
                                   String TabTitle, ArrayList<String> ErrorReporter) {
        // A count of zero or less adds one line naming the tab title; the caller decides how to
        // show it.
        if (DataFiles.getNoOfFiles() <= 0) {ErrorReporter.add("No data files found for tab: " + TabTitle);}
        // The order here is data files, parameters, tweak factor, which is the order
        // setPanelContents takes the values back.
        String GINstring = DataFiles.getPanelContents(spc2, spc5, pathSeparator);
        GINstring += ParPanel.getPanelContents(spc2, spc5, pathSeparator, "CONTAINER", TabTitle, ErrorReporter);
        GINstring += TweakFactor.getText() + spc5 + TweakFactorLabel.getText() + "\n";
        return GINstring;
    }

    public void setPanelContents(String pathSeparator, getSectionVariables SectionVariables) {
        // Values are taken strictly in turn from this one iterator: the file count, the period
        // number, that many filenames, whatever ParPanel.setPanelContents reads, and last the
        // tweak factor.
        Iterator it = SectionVariables.values().iterator();
        // For example, values starting 2, 1, a.dat, b.dat give period number 1 and the two
        // filenames; a count that is not an integer makes Integer.valueOf throw
        // NumberFormatException.
        int nfiles = Integer.valueOf(it.next().toString());
        DataFiles.PeriodNo.setText(it.next().toString());
        // A new list model replaces the old one, so filenames from a file opened earlier do not
        // remain.
        DefaultListModel filenames = new DefaultListModel();
        for (int i = 0; i < nfiles; i++) {
            filenames.addElement(it.next().toString());
        }
        DataFiles.FilenamesList.setModel(filenames);
        // ParPanel advances the same iterator, so the tweak factor is the value after the last one
        // it reads.
        ParPanel.setPanelContents(it, "CONTAINER");
        TweakFactor.setText(it.next().toString());
    }

    /**
     * Both sub-panels report to the same checker under the same tab name, so cfe gathers every
     * missing file of this tab.
     */
    public void checkFilenamesExist(CheckFilenameExists cfe, String tabname) {
        DataFiles.checkFilenamesExist(cfe, tabname);
        ParPanel.checkFilenamesExist(cfe, tabname);
    }

    public DataFileChooserPanel DataFiles;
    public ParameterPanel ParPanel;
    /**
     * The tab's own tweak factor, written after the parameters with the label text as its
     * description.
     */
    public JTextField TweakFactor;
    public JLabel TweakFactorLabel;
}

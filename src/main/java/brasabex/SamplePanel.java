/*
 * A SAMPLE tab of the neutron program: the data files, the force-corrections flag, the parameters
 * and the clean-up values. getPanelContents writes them in the order setPanelContents reads them;
 * what follows the tweak factor is read only when present, since NormalisationPanel.convertToSample
 * gives no more than the file list, the flag, the parameters and the tweak factor.
 */
package brasabex;

import vallavia.CheckFilenameExists;
import vallavia.VariableStore;
import vallavia.getSectionVariables;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;

public class SamplePanel extends JPanel {

    /**
     * Assigned before initComponents, so the child panels receive it.
     */
    private VariableStore vs;

    public SamplePanel(VariableStore vs) {
        this.vs = vs;
        initComponents();
    }

    private void initComponents() {
        DataFiles = new DataFileChooserPanel(vs);
        ForceCalcCorr = new JCheckBox();
        ParPanel = new ParameterPanel(vs);
        DCSCleanUpPanel = new DCSCleanUpPanel();

        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        ForceCalcCorr.setSelected(true);
        ForceCalcCorr.setText("Force calculation of sample corrections?");
        ForceCalcCorr.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);

        // The Placzek temperature is the normalisation's, and a sample takes its geometry from the
        // beam, so neither shows here.
        ParPanel.PlaczekTempPanel.setVisible(false);
        ParPanel.GeometryLabel.setVisible(false);
        ParPanel.Geometry.setVisible(false);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(DataFiles, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(ForceCalcCorr))
            .addComponent(ParPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(DCSCleanUpPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
        layout.setVerticalGroup(layout.createSequentialGroup()
            .addComponent(DataFiles, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(ForceCalcCorr)
            .addComponent(ParPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(DCSCleanUpPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
    }

    /**
     * The flat plate or cylinder values follow the geometry each time the tab is shown, since
     * SampleGeom may have changed on the instrument tab.
     */
    private void formComponentShown(java.awt.event.ComponentEvent evt) {
        boolean cylinder = ParPanel.getSampleGeom().equals("CYLINDRICAL");
        ParPanel.FlatValuesPanel.setVisible(!cylinder);
        ParPanel.CylValuesPanel.setVisible(cylinder);
        DataFiles.DataFilesLabel.setText("SAMPLE data files");
        ParPanel.CompositionLabel.setText("Sample atomic composition");
    }

    /**
     * An empty data list is reported through ErrorReporter; the section is still written.
     */
    public String getPanelContents(String spc2, String spc5, String pathSeparator,
                                   String TabTitle, ArrayList<String> ErrorReporter) {
        if (DataFiles.getNoOfFiles() <= 0) {ErrorReporter.add("No data files found for tab: " + TabTitle);}
        String GINstring = DataFiles.getPanelContents(spc2, spc5, pathSeparator);
        GINstring += (ForceCalcCorr.isSelected() ? "1" : "0") + spc5 + ForceCalcCorr.getText() + "\n";
        GINstring += ParPanel.getPanelContents(spc2, spc5, pathSeparator, "SAMPLE", TabTitle, ErrorReporter);
        GINstring += DCSCleanUpPanel.TweakFactor.getText() + spc5 + DCSCleanUpPanel.TweakFactorLabel.getText() + "\n";
        GINstring += DCSCleanUpPanel.TopHatWidth.getText() + spc5 + "Top hat width (1/\u00C5)" + "\n";
        JTable values = DCSCleanUpPanel.SpecifyExponentialParametersPanel.ValuesTable;
        for (int i = 0; i < values.getRowCount(); i++) {
            GINstring += values.getValueAt(i, 0) + spc2 + values.getValueAt(i, 1) + spc2 + values.getValueAt(i, 2)
                    + spc5 + "Exponential amplitude, decay [\u00C5] and stretch" + "\n";
        }
        GINstring += DCSCleanUpPanel.SelfFilename.getText() + spc5 + "Self scattering filename to subtract" + "\n";
        return GINstring;
    }

    /**
     * Values are read in the order getPanelContents writes them: count, period and files, the
     * flag, the parameters and the tweak factor, then, when present, the top hat width, the
     * exponential rows and the self scattering filename.
     */
    public void setPanelContents(String pathSeparator, getSectionVariables SectionVariables) {
        Iterator it = SectionVariables.values().iterator();
        int nfiles = Integer.valueOf(it.next().toString());
        DataFiles.PeriodNo.setText(it.next().toString());
        DefaultListModel filenames = new DefaultListModel();
        for (int i = 0; i < nfiles; i++) {
            filenames.addElement(it.next().toString());
        }
        DataFiles.FilenamesList.setModel(filenames);
        ForceCalcCorr.setSelected(Integer.valueOf(it.next().toString()).intValue() == 1);
        ParPanel.setPanelContents(it, "SAMPLE");
        DCSCleanUpPanel.TweakFactor.setText(it.next().toString());
        if (it.hasNext()) {
            DCSCleanUpPanel.TopHatWidth.setText(it.next().toString());
        }
        JTable values = DCSCleanUpPanel.SpecifyExponentialParametersPanel.ValuesTable;
        for (int i = 0; i < values.getRowCount() && it.hasNext(); i++) {
            for (int j = 0; j < 3; j++) {
                values.setValueAt(Double.valueOf(it.next().toString()), i, j);
            }
        }
        if (it.hasNext()) {
            DCSCleanUpPanel.SelfFilename.setText(it.next().toString());
        }
    }

    public void checkFilenamesExist(CheckFilenameExists cfe, String tabname) {
        DataFiles.checkFilenamesExist(cfe, tabname);
        ParPanel.checkFilenamesExist(cfe, tabname);
    }

    public DCSCleanUpPanel DCSCleanUpPanel;
    public DataFileChooserPanel DataFiles;
    public JCheckBox ForceCalcCorr;
    public ParameterPanel ParPanel;
}

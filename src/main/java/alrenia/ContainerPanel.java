/*
 * Edits a container section: a data-file chooser plus a parameter panel for composition, geometry,
 * dimensions, density, cross section and tweak factor. getPanelContents writes out files,
 * parameters, per-file factors and excluded scans in that order. setPanelContents reads the same
 * values back by walking one iterator, so the two must stay in step. getaClone and convertToSample
 * both build a new panel by writing this one out as text and parsing it into the new instance.
 * Each time the panel is shown, it relabels the parameter panel for container use and shows either
 * the flat or the cylindrical dimension fields.
 */
package alrenia;

import vallavia.CheckFilenameExists;
import vallavia.VariableStore;
import vallavia.getSectionVariables;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.ListModel;

public class ContainerPanel extends JPanel {
    private VariableStore vs;
    public DataFileChooserPanel DataFiles;
    public ParameterPanel ParPanel;
    /** Creates new form ContainerPanel */
    public ContainerPanel(VariableStore vs) {
        this.vs=vs;
        initComponents();
    }
    public ContainerPanel() {
        initComponents();
    }

    private void initComponents(){//GEN-BEGIN:initComponents
        DataFiles = new DataFileChooserPanel(vs);
        ParPanel = new ParameterPanel(vs);
        
        // componentShown fires whenever the panel becomes visible, so the geometry-dependent
        // visibility and the container labels are reapplied every time rather than once at
        // construction.
        addComponentListener(new java.awt.event.ComponentAdapter(){
            public void componentShown(java.awt.event.ComponentEvent evt){
                formComponentShown(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(DataFiles, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(ParPanel, GroupLayout.PREFERRED_SIZE, 867, Short.MAX_VALUE))
            .addContainerGap()));
        
        // The chooser gets a fixed preferred height of 304, with the parameter panel below it at
        // its own preferred height.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
            .addComponent(DataFiles, GroupLayout.PREFERRED_SIZE, 304, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(ParPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        
    }//GEN-END:initComponents
    
    private void CalibrationDataFilesComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_CalibrationDataFilesComponentShown
    }//GEN-LAST:event_CalibrationDataFilesComponentShown
    
    private void CalibrationBackgroundDataFilesComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_CalibrationBackgroundDataFilesComponentShown
    }//GEN-LAST:event_CalibrationBackgroundDataFilesComponentShown
    
    private void formComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
        // Any geometry other than "CYLINDRICAL" shows the flat-plate fields. The geometry selector
        // itself is hidden in this panel.
        if (ParPanel.getSampleGeom().equals("CYLINDRICAL")) {
            ParPanel.FlatValuesPanel.setVisible(false);
            ParPanel.CylValuesPanel.setVisible(true);
        } else {
            ParPanel.FlatValuesPanel.setVisible(true);
            ParPanel.CylValuesPanel.setVisible(false);
        }
        ParPanel.GeometryLabel.setVisible(false);
        ParPanel.Geometry.setVisible(false);
        ParPanel.CompositionLabel.setText("Container atomic composition");
        ParPanel.TweakFactorLabel.setText("Container tweak factor");

    }//GEN-LAST:event_formComponentShown
    
    private void CompositionComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_CompositionComponentShown
    }//GEN-LAST:event_CompositionComponentShown
    
    public String getPanelContents(String spc2, String spc5, String pathSeparator, String TabTitle, ArrayList<String> ErrorReporter)
    {
        
        if(DataFiles.getNoOfFiles()<=0)
        {
            ErrorReporter.add("No data files found for tab: "+TabTitle);
        }
        // The order of these four appends defines the layout that setPanelContents expects to
        // read.
        String GINstring=DataFiles.getPanelContents(spc2, spc5, pathSeparator);
        GINstring+=ParPanel.getPanelContents(spc2,spc5, pathSeparator,"CONTAINER", TabTitle, ErrorReporter);
        GINstring+=DataFiles.getDataFactorValues(spc2,spc5,pathSeparator);
        GINstring+=DataFiles.getDataExcludeScanValues(spc2,spc5,pathSeparator);
        return GINstring;
    }
    public void setPanelContents(String pathSeparator, getSectionVariables SectionVariables)
    {
        // Geometry is reset before parsing, so that a section with no geometry name does not keep
        // the geometry from an earlier load.
        ParPanel.setGeometry("SameAsBeam");
        
        Iterator it = SectionVariables.values().iterator();
        int i=0;
        // The first value is the file count, followed by that many file names.
        int nfiles = Integer.valueOf(it.next().toString());
        DefaultListModel filenames = new DefaultListModel();
        
        for (i = 0; i < nfiles; i++)
            filenames.addElement(it.next().toString());
        
        DataFiles.FilenamesList.setModel(filenames);
        String ElementSymbol = it.next().toString();
        String FormFactorSymbol = it.next().toString();
        Float Abundance = Float.valueOf(it.next().toString());
        Float qmod = Float.valueOf(it.next().toString());
        Float delta = Float.valueOf(it.next().toString());
        i = 0;
        // Composition rows are read five values at a time until an element symbol of "*" ends the
        // list. The ending entry still supplies five values, and its last three must parse as
        // floats. For example "Ti", f, "7.16", "0", "1.0", then "*" with four numbers, fills
        // exactly one row.
        while (!ElementSymbol.equals("*"))
        {
            ParPanel.Composition.setValueAt(ElementSymbol, i, 0); // column 0 is element symbol
            ParPanel.Composition.setValueAt(FormFactorSymbol, i, 1); // column 1 is form factor symbol
            ParPanel.Composition.setValueAt(Abundance, i, 2); // column 2 is abundance
            ParPanel.Composition.setValueAt(qmod, i, 3); // column 3 is Qmod
            ParPanel.Composition.setValueAt(delta, i, 4); // column 4 is delta
            i++;
            ElementSymbol = it.next().toString();
            FormFactorSymbol = it.next().toString();
            Abundance = Float.valueOf(it.next().toString());
            qmod = Float.valueOf(it.next().toString());
            delta = Float.valueOf(it.next().toString());
        }
        
        // Rows after the last parsed element are cleared so entries from an earlier load do not
        // remain in the table.
        for(; i<ParPanel.Composition.getRowCount(); i++)
        {
            ParPanel.Composition.setValueAt(null, i, 0);
            ParPanel.Composition.setValueAt(null, i, 1);
            ParPanel.Composition.setValueAt(null, i, 2);
            ParPanel.Composition.setValueAt(null, i, 3);
            ParPanel.Composition.setValueAt(null, i, 4);
        }
        // The geometry name is optional. If the next value parses as a number it is already the
        // first dimension; otherwise it is taken as the geometry name and the value after it
        // becomes the first dimension.
        String itest=it.next().toString();
        try{
            Double.valueOf(itest);
            // a non-numeric value here is the geometry name
        } catch (NumberFormatException nfe) {
            ParPanel.setGeometry(itest);
            itest=it.next().toString();
        }
        // Cylindrical sections supply inner, outer and height; flat sections supply upstream,
        // downstream, angle and width. In each branch the other geometry's fields are filled from
        // the same numbers, with the angle set to 0.0, so both sets hold values whichever geometry
        // is shown later.
        if (ParPanel.getSampleGeom().equals("CYLINDRICAL")) {
            ParPanel.CylInnerDim.setText(itest);
            ParPanel.CylOuterDim.setText(it.next().toString());
            ParPanel.setFlatPlateDimensions(ParPanel.CylInnerDim.getText(), ParPanel.CylOuterDim.getText());
            ParPanel.CylValuesHeight.setText(it.next().toString());
            ParPanel.FlatValuesAngle.setText("0.0");
            ParPanel.FlatValuesWidth.setText(ParPanel.CylValuesHeight.getText());
        } else {
            ParPanel.FlatUpstreamDim.setText(itest);
            ParPanel.FlatDownstreamDim.setText(it.next().toString());
            ParPanel.CylInnerDim.setText(ParPanel.FlatUpstreamDim.getText());
            ParPanel.CylOuterDim.setText(ParPanel.FlatDownstreamDim.getText());
            ParPanel.FlatValuesAngle.setText(it.next().toString());
            ParPanel.FlatValuesWidth.setText(it.next().toString());
            ParPanel.CylValuesHeight.setText(ParPanel.FlatValuesWidth.getText());
        }
        // The sign selects the units. A negative value selects atoms and stores the magnitude, so
        // -0.0542 gives atoms and "0.0542"; zero or positive selects grams.
        double DensityTest=Double.valueOf(it.next().toString()).doubleValue();
        if (DensityTest < 0.0) {
            ParPanel.DensityGrams.setSelected(false);
            ParPanel.DensityAtoms.setSelected(true);
            DensityTest = -DensityTest;
            ParPanel.Density.setText(String.valueOf(DensityTest));
        } else {
            ParPanel.DensityGrams.setSelected(true);
            ParPanel.DensityAtoms.setSelected(false);
            ParPanel.Density.setText(String.valueOf(DensityTest));
        }
        String CSTest =it.next().toString();
        // "TABLES" selects tabulated cross sections; any other value is taken as a cross-section
        // filename.
        if (CSTest.equals("TABLES")) {
            ParPanel.CSTABLES.setSelected(true);   // use tabulated values
            ParPanel.CSFilenameSelect.setSelected(false);
            ParPanel.CSFilename.setVisible( false);
        } else {
            ParPanel.CSTABLES.setSelected(false);
            ParPanel.CSFilenameSelect.setSelected(true);  //use cross-section from file
            ParPanel.CSFilename.setText(CSTest);
            ParPanel.CSFilenameSelectPanel.setVisible(true);
        }
        ParPanel.TweakFactor.setText( it.next().toString());
        // Data Factor Value
        ArrayList<String> factors=new ArrayList<String>();
        // Factors and excluded scans are optional trailing values. Each loop stops at nfiles or
        // when the values run out, so a shorter section yields a shorter list that is still passed
        // along with nfiles.
        for (i = 0; it.hasNext() && i<nfiles; i++){
            factors.add(it.next().toString());
        }
        DataFiles.setDataFactorValues(nfiles, factors);
        // Data Exclude Scan Value
        ArrayList<String> excludescans=new ArrayList<String>();
        for (i = 0; it.hasNext() && i<nfiles; i++){
            excludescans.add(it.next().toString());
        }
        DataFiles.setDataExcludeScanValues(nfiles, excludescans);
    }
    /**
     * Builds text in the sample layout: the file list, then a force-correction line taken from the
     * new SamplePanel's own checkbox ("1" or "0" plus its text), then the parameter contents with
     * " " where getPanelContents passes "CONTAINER". Per-file factors and excluded scans are not
     * included. An empty file list is reported but conversion still proceeds.
     */
    public SamplePanel convertToSample(String spc2, String spc5, String pathSeparator, String TabTitle, ArrayList<String> ErrorReporter)
    {
        SamplePanel s=new SamplePanel(vs);
        
        if(DataFiles.getNoOfFiles()<=0)
        {
            ErrorReporter.add("No data files found for tab: "+TabTitle);
        }
        String GINstring=DataFiles.getPanelContents(spc2, spc5, pathSeparator);
        if(s.ForceCalcCorr.isSelected())
        {
            GINstring+="1"+spc5+s.ForceCalcCorr.getText()+"\n";
        }
        else
        {
            GINstring+="0"+spc5+s.ForceCalcCorr.getText()+"\n";
        }
        GINstring+=ParPanel.getPanelContents(spc2,spc5, pathSeparator," ", TabTitle, ErrorReporter);
        // Set the new tab variables:
        getSectionVariables values=new getSectionVariables(spc2,spc5,GINstring);
        s.setPanelContents(pathSeparator,values);
        
        return s;
    }
    public void setGeometry(String SampleGeom)
    {
        // Visibility follows the parameter panel's current geometry: the cylinder fields for
        // "CYLINDRICAL", the flat fields otherwise, matching formComponentShown.
        if(ParPanel.getSampleGeom().equals("CYLINDRICAL"))
        {
            ParPanel.FlatValuesPanel.setVisible( false);
            ParPanel.CylValuesPanel.setVisible( true);
        }
        else
        {
            ParPanel.FlatValuesPanel.setVisible( true);
            ParPanel.CylValuesPanel.setVisible( false);
        }
    }
    public String getPurgeDetInfo(String spc2, String spc5, String pathSeparator)
    {
        String GINstring="";
        ListModel filenames=DataFiles.FilenamesList.getModel();
        int nfiles=filenames.getSize();
        for(int i=0; i<nfiles; i++)
            GINstring+=filenames.getElementAt(i).toString()+spc5+"\n";
        return GINstring;
    }
    
    public ContainerPanel getaClone(String spc2, String spc5, String pathSeparator, ArrayList<String> ErrorReporter){
        ContainerPanel Clone=new ContainerPanel(vs);
        
        String TabTitle= getName();
        
        // The contents are wrapped in a "CLONE" header with braces, and the same name is passed to
        // getSectionVariables so that it parses the values inside that block.
        String sectionname="CLONE"+spc5;
        String contents = sectionname + "{\n"+this.getPanelContents(spc2, spc5, pathSeparator, TabTitle, ErrorReporter)+"}\n";
        getSectionVariables SectionVariables=new getSectionVariables(spc2,spc5,contents,sectionname);
        Clone.setPanelContents(pathSeparator, SectionVariables);
        
        Clone.DataFiles.DataFilesLabel.setText(TabTitle+" data files");
        
        Clone.setName(TabTitle);
        return Clone;
    }
    public void checkFilenamesExist(CheckFilenameExists cfe) {
        checkFilenamesExist(cfe, getName());
    }
    /**
     * Both the chooser's data files and the parameter panel's files are checked, and both are
     * reported under tabname.
     */
    public void checkFilenamesExist(CheckFilenameExists cfe, String tabname) {
        DataFiles.checkFilenamesExist(cfe, tabname);
        ParPanel.checkFilenamesExist(cfe, tabname);
    }
    public int getNoOfDataFiles() {
        return DataFiles.getNoOfFiles();
    }
    
}

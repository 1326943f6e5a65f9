/*
 * Provides the Swing form for the normalisation section of a text input, with data and background
 * file lists, a parameter sub-panel, a differential cross section filename and two smoothing
 * values. getPanelContents writes the widgets out as lines of value, spc5 and label text.
 * setPanelContents reads the same values back from a parsed token sequence, so the two must keep
 * the same order. The VariableStore is shared with the child panels and used for folders and the
 * "NormalisationGeom" entry, and FileCheck handles relative and resolved paths. The convert
 * methods reuse the writer's text to fill a new sample or container panel.
 */
package brasabex;

import vallavia.CheckFilenameExists;
import vallavia.FileCheck;
import vallavia.FileChooserPanel;
import vallavia.VariableStore;
import vallavia.getSectionVariables;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListModel;

public class NormalisationPanel extends javax.swing.JPanel {

    /**
     * Shared settings store, read for folder and date values and written under
     * "NormalisationGeom"; it stays null with the no-argument constructor, so the browse, load,
     * convert and geometry methods need the other constructor.
     */
    private VariableStore vs;
    /**
     * Converts the DCS filename to a relative path on output and resolves it into the text field
     * on load; created only by the VariableStore constructor.
     */
    private FileCheck fck;

    public NormalisationPanel() {
        initComponents();
    }
    
    /**
     * vs is assigned before initComponents because the child panels are given vs when they are
     * built there; fck is created afterwards and is not used during construction.
     */
    public NormalisationPanel(VariableStore vs) {
        this.vs = vs;
        initComponents();
        fck = new FileCheck(vs);
    }

    
    /**
     * Builds every widget and sets its defaults: the corrections box is ticked and disabled, the
     * DCS filename is "*", the smoothing limit is "0.0" and the degree of smoothing is "1.05". The
     * label texts set here are written to the output as the comment part of each line.
     */
    private void initComponents() {

        DataFiles = new DataFileChooserPanel(vs);
        DCSFilenamePanel = new javax.swing.JPanel();
        BackgroundDataFiles = new DataFileChooserPanel(vs);
        ForceCalcCorr = new javax.swing.JCheckBox();
        ParPanel = new ParameterPanel(vs);
        DCSFilenameLabel = new javax.swing.JLabel();
        DCSFilename = new javax.swing.JTextField();
        BrowseDCSFilename = new javax.swing.JButton();
        VanSmoLimitLabel = new javax.swing.JLabel();
        VanSmoLimit = new javax.swing.JTextField();
        NoSmooVan = new javax.swing.JTextField();
        NoSmooVanLabel = new javax.swing.JLabel();

        // Re-runs formComponentShown every time the panel becomes visible, so the geometry
        // sub-panel and the relabelled child titles are refreshed each time, not just once.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        // DCSFilenamePanel holds no components; its layout gives it only an empty area with a
        // preferred size of 736 by 45.
        javax.swing.GroupLayout DCSFilenamePanelLayout = new javax.swing.GroupLayout(DCSFilenamePanel);
        DCSFilenamePanel.setLayout(DCSFilenamePanelLayout);
        DCSFilenamePanelLayout.setHorizontalGroup(
            DCSFilenamePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 736, Short.MAX_VALUE)
        );
        DCSFilenamePanelLayout.setVerticalGroup(
            DCSFilenamePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 45, Short.MAX_VALUE)
        );

        // The box starts ticked and cannot be changed by the user, so the writer emits the flag
        // "1" unless a load changes the selection.
        ForceCalcCorr.setSelected(true);
        ForceCalcCorr.setText("Force calculation of corrections?");
        ForceCalcCorr.setEnabled(false);
        ForceCalcCorr.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);

        DCSFilenameLabel.setFont(DCSFilenameLabel.getFont().deriveFont(DCSFilenameLabel.getFont().getSize()+1f));
        DCSFilenameLabel.setText("Normalisation differential cross section filename");

        DCSFilename.setFont(DCSFilename.getFont().deriveFont(DCSFilename.getFont().getSize()+1f));
        DCSFilename.setText("*");

        BrowseDCSFilename.setFont(BrowseDCSFilename.getFont().deriveFont(BrowseDCSFilename.getFont().getSize()+1f));
        BrowseDCSFilename.setText("Browse");
        BrowseDCSFilename.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        BrowseDCSFilename.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        BrowseDCSFilename.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                BrowseDCSFilenameActionPerformed(evt);
            }
        });

        VanSmoLimitLabel.setFont(VanSmoLimitLabel.getFont().deriveFont(VanSmoLimitLabel.getFont().getSize()+1f));
        VanSmoLimitLabel.setText("Lower limit on smoothed normalisation  ");

        VanSmoLimit.setFont(VanSmoLimit.getFont().deriveFont(VanSmoLimit.getFont().getSize()+1f));
        VanSmoLimit.setText("0.0");

        NoSmooVan.setFont(new java.awt.Font("MS Sans Serif", java.awt.Font.PLAIN, 12)); // NOI18N
        NoSmooVan.setText("1.05");
        NoSmooVan.setToolTipText("Set to 0 for no normalisation smoothing, larger for more smoothing");
        NoSmooVan.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        NoSmooVanLabel.setFont(NoSmooVanLabel.getFont().deriveFont(NoSmooVanLabel.getFont().getSize()+1f));
        NoSmooVanLabel.setText("Normalisation degree of smoothing");

        // All rows share one leading-aligned column. Vertically they run data files, background
        // files, corrections box, parameters, the DCS filename row and the smoothing row, followed
        // by a fixed 369-pixel gap and the empty DCSFilenamePanel.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(DataFiles, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(BackgroundDataFiles, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(ForceCalcCorr))
                    .addComponent(DCSFilenamePanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(ParPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(DCSFilenameLabel)
                        .addGap(18, 18, 18)
                        .addComponent(DCSFilename, javax.swing.GroupLayout.PREFERRED_SIZE, 300, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(BrowseDCSFilename))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(NoSmooVanLabel)
                        .addGap(18, 18, 18)
                        .addComponent(NoSmooVan, javax.swing.GroupLayout.PREFERRED_SIZE, 63, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(VanSmoLimitLabel)
                        .addGap(18, 18, 18)
                        .addComponent(VanSmoLimit, javax.swing.GroupLayout.PREFERRED_SIZE, 114, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(DataFiles, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(11, 11, 11)
                .addComponent(BackgroundDataFiles, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(ForceCalcCorr)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(ParPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(7, 7, 7)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(DCSFilenameLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(DCSFilename, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(BrowseDCSFilename))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(NoSmooVanLabel)
                    .addComponent(NoSmooVan, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(VanSmoLimitLabel)
                    .addComponent(VanSmoLimit, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(369, 369, 369)
                .addComponent(DCSFilenamePanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
    }

    private void CalibrationDataFilesComponentShown(java.awt.event.ComponentEvent evt) {
    }

    private void CalibrationBackgroundDataFilesComponentShown(java.awt.event.ComponentEvent evt) {
    }

    /**
     * Shows the cylinder dimension fields only when the sample geometry is exactly "CYLINDRICAL";
     * any other value, including an empty one, shows the flat plate fields. It then relabels the
     * generic child panels so they read as normalisation inputs.
     */
    private void formComponentShown(java.awt.event.ComponentEvent evt) {
        if(ParPanel.getSampleGeom().equals("CYLINDRICAL")) {
            ParPanel.FlatValuesPanel.setVisible(false);
            ParPanel.CylValuesPanel.setVisible(true);
        } else {
            ParPanel.FlatValuesPanel.setVisible(true);
            ParPanel.CylValuesPanel.setVisible(false);
        }

        DataFiles.DataFilesLabel.setText("NORMALISATION data files");
        BackgroundDataFiles.DataFilesLabel.setText("NORMALISATION BACKGROUND data files");
        ParPanel.CompositionLabel.setText("Normalisation atomic composition");
        ParPanel.PlaczekTempLabel.setText("Temperature for normalisation Placzek correction");
    }

    private void CompositionComponentShown(java.awt.event.ComponentEvent evt) {
    }
    
    

    

    /**
     * Opens a chooser limited to the dcs, bragg and int extensions, starting from the two folder
     * settings. The chosen name is written straight into the DCSFilename field.
     */
    private void BrowseDCSFilenameActionPerformed(java.awt.event.ActionEvent evt) {
        FileChooserPanel fcp  = new FileChooserPanel();
        String[] filetypes = new String[]{"dcs","bragg","int"};
        fcp.BrowseFilename(DCSFilename, 
                         "Choose a normalisation DCS file", 
                         filetypes, 
                         vs.getVar("GudrunStartupFolder"), 
                         vs.getVar("InputFileDir")
                        );
    }
    

    /**
     * Builds the section text in a fixed order: data files, background files, the corrections
     * flag, parameters, DCS filename, smoothing limit and smoothing degree. Each line is a value,
     * then spc5, then the widget's label. For example, with the box ticked and spc5 of five
     * spaces, the flag line is "1     Force calculation of corrections?". Problems are added to
     * ErrorReporter instead of being thrown.
     */
    public String getPanelContents(String spc2, String spc5, String pathSeparator,
                                   String TabTitle, ArrayList<String> ErrorReporter) {
        
        // An empty data list is only recorded as an error, and the text is still built and
        // returned.
        if(DataFiles.getNoOfFiles() <= 0) {ErrorReporter.add("No data files found for tab: " + TabTitle);}
        
        // Data files 
        String GINstring = DataFiles.getPanelContents(spc2, spc5, pathSeparator);
        GINstring += BackgroundDataFiles.getPanelContents(spc2, spc5, pathSeparator);

        // Force calculation of corrections flag
        if(ForceCalcCorr.isSelected()) {
            GINstring += "1" + spc5 + ForceCalcCorr.getText() + "\n";
        } else {
            GINstring += "0" + spc5 + ForceCalcCorr.getText() + "\n";
        }
        
        // Parameters(geom,dims, composition etc)
        GINstring += ParPanel.getPanelContents(spc2, spc5, pathSeparator, 
                                               " ", TabTitle, ErrorReporter);
        
        // The filename is written relative via fck while the field keeps whatever the user typed;
        // the label text serves as the line's comment.
        GINstring += fck.convertToRelative(DCSFilename.getText()) + spc5 + DCSFilenameLabel.getText() + "\n";
        // VanSmoLimit - lower limit on smoothed normalisation
        // NoSmooVan - degree of normalisation smoothing
        GINstring += VanSmoLimit.getText() + spc5 + VanSmoLimitLabel.getText() + "\n";
        // The smoothing degree comes after the smoothing limit, which is the order in which the
        // optional trailing tokens are read in setPanelContents.
        GINstring += NoSmooVan.getText() + spc5 + NoSmooVanLabel.getText() + "\n";

        return GINstring ;
    }
    
    

    /**
     * Consumes SectionVariables strictly in sequence, one token per it.next(), in the same order
     * that getPanelContents writes them. A short sequence raises NoSuchElementException, and a
     * non-numeric count, mass, abundance or density raises NumberFormatException. The geometry is
     * reset to "SameAsBeam" first, so it only changes if the data names one.
     */
    public void setPanelContents(String pathSeparator, getSectionVariables SectionVariables) {

        // Set to be the same as sample geom
        ParPanel.setGeometry("SameAsBeam");

        // Normalisation data files
        Iterator it = SectionVariables.values().iterator();
        int i = 0;
        // Each file block is a count, a period number, then that many filenames. For example, the
        // tokens "2", "1", "a.raw", "b.raw" give a period of 1 and the list [a.raw, b.raw]. A
        // count of 0 leaves an empty list.
        int nfiles = Integer.valueOf(it.next().toString());
        DataFiles.PeriodNo.setText(it.next().toString());
        DefaultListModel filenames = new DefaultListModel();
        for(i = 0; i < nfiles; i++) {
            filenames.addElement(it.next().toString());
        }
        DataFiles.FilenamesList.setModel(filenames);

        /* -----------------------------------
         * Normalisation background data files
         * Only one period is used
         * -----------------------------------
         */
        nfiles = Integer.valueOf(it.next().toString());
        // Background files use the same count, period and names layout and consume the tokens
        // right after the data file names.
        BackgroundDataFiles.PeriodNo.setText(it.next().toString());
        filenames = new DefaultListModel();
        for(i = 0; i < nfiles; i++) {
            filenames.addElement(it.next().toString());
        }
        BackgroundDataFiles.FilenamesList.setModel(filenames);

        // -----------------------------------Now the other values-----------------------------
        // Calculate Corrections
        if(Integer.valueOf(it.next().toString()).intValue() == 1)  {
            ForceCalcCorr.setSelected(true);
        } else {
            ForceCalcCorr.setSelected(true);
        }

        // Composition
        String ElementSymbol = it.next().toString();
        Integer MassNo = Integer.valueOf(it.next().toString());
        Float Abundance = Float.valueOf(it.next().toString());
        i = 0;
        while(!ElementSymbol.equals("*")) {
            ParPanel.Composition.setValueAt(ElementSymbol, i, 0);
            ParPanel.Composition.setValueAt(MassNo, i, 1);
            ParPanel.Composition.setValueAt(Abundance, i, 2);
            i++;
            ElementSymbol = it.next().toString();
            MassNo = Integer.valueOf(it.next().toString());
            Abundance = Float.valueOf(it.next().toString());
        }
        // Blank off the rest of the table
        for(; i < ParPanel.Composition.getRowCount(); i++) {
            // Clears the rows after the loaded elements so entries from an earlier load or the
            // defaults do not stay in the table.
            ParPanel.Composition.setValueAt(null, i, 0);
            ParPanel.Composition.setValueAt(null, i, 1);
            ParPanel.Composition.setValueAt(null, i, 2);
        }

        double DensityTest;
        // The geometry name is optional. If the next token parses as a number, it is already the
        // first dimension; if it does not, it is taken as the geometry and the following token
        // becomes the first dimension. For example, "CYLINDRICAL", "0.0", "0.3" and "0.0", "0.3"
        // both start the dimensions at "0.0".
        String itest = it.next().toString();
        try{
            Double.valueOf(itest);  // No geometry specified
            // Dims are numbers, not text
        } catch(NumberFormatException nfe) {
            // Text must be geometry
            ParPanel.setGeometry(itest);
            // The value is stored under the key "NormalisationGeom", with the same argument order
            // that getGeometry and setGeometry use.
            vs.setVar(ParPanel.getSampleGeom(), "NormalisationGeom");
            itest = it.next().toString();
        }// Dimensions
        // A cylinder takes three tokens: inner, outer and height. The height is copied to the flat
        // width and the flat angle is set to "0.0", so the flat fields hold matching values if the
        // geometry is switched later.
        if(ParPanel.getSampleGeom().equals("CYLINDRICAL")) {
            ParPanel.CylInnerDim.setText(itest);
            ParPanel.CylOuterDim.setText(it.next().toString());
            ParPanel.setFlatPlateDimensions(ParPanel.CylInnerDim.getText(),ParPanel.CylOuterDim.getText()) ;
            ParPanel.CylValuesHeight.setText(it.next().toString());
            ParPanel.FlatValuesAngle.setText("0.0");
            ParPanel.FlatValuesWidth.setText(ParPanel.CylValuesHeight.getText());
        } else {
            // A flat plate takes four tokens: inner, outer, angle and width. The thicknesses are
            // mirrored into the cylinder fields and the width into the cylinder height.
            ParPanel.FlatInnerDim.setText(itest);
            ParPanel.FlatOuterDim.setText(it.next().toString());
            ParPanel.CylInnerDim.setText(ParPanel.FlatInnerDim.getText());
            ParPanel.CylOuterDim.setText(ParPanel.FlatOuterDim.getText());
            // Convert flat plate dimensions only for files written before the conversion date
            if(Integer.valueOf(vs.getVar("DateOfFlatPlateDimensionConversion")).intValue() > Integer.valueOf(vs.getVar("DateLastWritten")).intValue()) {
                // Applied only when the conversion date value is greater than the last-written
                // date. Both values are parsed as integers, so each store entry must hold a plain
                // integer string.
                ParPanel.setFlatPlateDimensions(ParPanel.FlatInnerDim.getText(),ParPanel.FlatOuterDim.getText()) ;
            }            
            ParPanel.FlatValuesAngle.setText(it.next().toString());
            ParPanel.FlatValuesWidth.setText(it.next().toString());
            ParPanel.CylValuesHeight.setText(ParPanel.FlatValuesWidth.getText());
        }

        // Density
        DensityTest = Double.valueOf(it.next().toString()).doubleValue();
        // The sign of the density selects its unit. A negative value selects atoms and shows the
        // magnitude, so "-0.0721" gives atoms and "0.0721"; zero or a positive value selects
        // grams.
        if(DensityTest < 0) {
            ParPanel.DensityGrams.setSelected(false);
            ParPanel.DensityAtoms.setSelected(true);
            DensityTest = -DensityTest;
            ParPanel.Density.setText(String.valueOf(DensityTest));
        } else {
            ParPanel.DensityGrams.setSelected(true);
            ParPanel.DensityAtoms.setSelected(false);
            ParPanel.Density.setText(String.valueOf(DensityTest));
        }

        // The Placzek temperature token comes right after the density, and its panel is always
        // made visible here.
        ParPanel.PlaczekTemp.setText(it.next().toString());
        ParPanel.PlaczekTempPanel.setVisible(true);       
        
        // Total cross section source
        String CSTest;
        // The token "TABLES" or "TRANSMISSION" selects that source. Any other text is taken as a
        // cross section filename, which is put in the filename field and has its panel shown.
        CSTest = it.next().toString();
        if(CSTest.equals("TABLES")) {
            ParPanel.CSTABLES.setSelected(true);
            ParPanel.CSTRANSMISSION.setSelected(false);
            ParPanel.CSFilenameSelect.setSelected(false);
            ParPanel.CSFilename.setVisible(false);
        } else if(CSTest.equals("TRANSMISSION")) {
            ParPanel.CSTABLES.setSelected(false);
            ParPanel.CSTRANSMISSION.setSelected(true);
            ParPanel.CSFilenameSelect.setSelected(false);
            ParPanel.CSFilename.setVisible(false);
        } else {
            ParPanel.CSTABLES.setSelected(false);
            ParPanel.CSTRANSMISSION.setSelected(false);
            ParPanel.CSFilenameSelect.setSelected(true);
            ParPanel.CSFilename.setText(CSTest);
            ParPanel.CSFilenameSelectPanel.setVisible(true);            
        }             
        
        // The next token is the DCS filename; fck.fileCheck resolves it against the two folder
        // settings and puts the result in DCSFilename.
        fck.fileCheck(it.next().toString(), DCSFilename, 
                      "GudrunStartupFolder", "InputFileDir");
        
        // These might not exist in older version, so test first
        if(it.hasNext()) {
            // The last three tokens are each read only if present, in the order smoothing limit,
            // smoothing degree and geometry. If they are missing, the current values stay, and a
            // trailing geometry overrides the one read earlier.
            VanSmoLimit.setText(it.next().toString());
        }
        if(it.hasNext()) {
            NoSmooVan.setText(it.next().toString());
        }
        if(it.hasNext()) {
            ParPanel.setGeometry(it.next().toString());
        }
        
        // The geometry choice is enabled after every load, whatever geometry was read.
        ParPanel.Geometry.setEnabled(true);
    }
    
    

    // Convert function to allow conversion of normalisation to sample panel
    public SamplePanel convertToSample(String spc2, String spc5, String pathSeparator,
                                       String TabTitle, ArrayList<String> ErrorReporter) {
        // Create the sample panel
        SamplePanel s = new SamplePanel(vs);
        
        // Builds the text in the layout the sample panel reads: data files only, with no
        // background block, then the corrections flag, then parameters tagged "SAMPLE". The tweak
        // factor is appended from the new sample panel's own default field, since the
        // normalisation form has none.
        if(DataFiles.getNoOfFiles() <= 0) {ErrorReporter.add("No data files found for tab: " + TabTitle);}
        
        // Data files 
        String GINstring = DataFiles.getPanelContents(spc2, spc5, pathSeparator);

        // Force calculation of corrections flag
        if(ForceCalcCorr.isSelected()) {
            GINstring += "1" + spc5 + ForceCalcCorr.getText() + "\n";
        } else {
            GINstring += "0" + spc5 + ForceCalcCorr.getText() + "\n";
        }
        
        // Parameters(geom,dims, composition etc)
        GINstring += ParPanel.getPanelContents(spc2, spc5, pathSeparator, 
                                               "SAMPLE", TabTitle, ErrorReporter);
        
        // Finally add the tweak factor
        GINstring += s.DCSCleanUpPanel.TweakFactor.getText() + spc5 +
                     s.DCSCleanUpPanel.TweakFactorLabel.getText() + "\n";

        // Pass this back into the sample panel
        getSectionVariables values = new getSectionVariables(spc2, spc5, GINstring);
        // The generated text is parsed with the same spc2 and spc5 separators and loaded, so its
        // token order must match what SamplePanel.setPanelContents consumes.
        s.setPanelContents(pathSeparator, values);
        return s;
    }

    // Convert function to allow conversion of normalisation to container panel
    public ContainerPanel convertToContainer(String spc2, String spc5, String pathSeparator,
                                             String TabTitle, ArrayList<String> ErrorReporter) {
        // Create the container panel
        ContainerPanel c = new ContainerPanel(vs);
        
        // The container layout has no background block and no corrections flag: it has data files,
        // parameters tagged "CONTAINER", and the container panel's default tweak factor.
        if(DataFiles.getNoOfFiles() <= 0) {ErrorReporter.add("No data files found for tab: " + TabTitle);}
        
        // Data files 
        String GINstring = DataFiles.getPanelContents(spc2, spc5, pathSeparator);

        // Parameters(geom,dims, composition etc)
        GINstring += ParPanel.getPanelContents(spc2, spc5, pathSeparator, 
                                               "CONTAINER", TabTitle, ErrorReporter);
        
        // Finally add the tweak factor
        GINstring += c.TweakFactor.getText() + spc5 +
                     c.TweakFactorLabel.getText() + "\n";

        // Pass this back into the container panel
        getSectionVariables values = new getSectionVariables(spc2, spc5, GINstring);
        // The container panel is filled from the parsed text just built, with the same separators,
        // and returned ready to use.
        c.setPanelContents(pathSeparator, values);
        return c;
    }    
    
    /**
     * Produces one line per file, first the data files and then the background files: filename,
     * spc2, that list's period number, spc5 and a newline. For example, a single file "a.raw" with
     * period "1" gives "a.raw" + spc2 + "1" + spc5. If both lists are empty, the result is "".
     */
    public String getPurgeDetInfo(String spc2, String spc5, String pathSeparator) {
        
        String GINstring = "";
        ListModel filenames = DataFiles.FilenamesList.getModel();
        int nfiles = filenames.getSize();
        int i;
        for(i = 0; i < nfiles; i++) {
            GINstring += filenames.getElementAt(i).toString() + spc2 +
                    DataFiles.PeriodNo.getText() + spc5 + "\n";
        }

        filenames = BackgroundDataFiles.FilenamesList.getModel();
        nfiles = filenames.getSize();
        for(i = 0; i < nfiles; i++) {
            GINstring += filenames.getElementAt(i).toString() + spc2 + 
                BackgroundDataFiles.PeriodNo.getText() + spc5 + "\n";
        }
        
        return GINstring;
    }
    
    
    /**
     * Passes each file reference to cfe under the "NORMALISATION" tag. DCSFilename is replaced by
     * the value cfe returns, so the field may change after this call.
     */
    public void checkFilenamesExist(CheckFilenameExists cfe) {
        DataFiles.checkFilenamesExist(cfe, "NORMALISATION");
        BackgroundDataFiles.checkFilenamesExist(cfe, "NORMALISATION");
        ParPanel.checkFilenamesExist(cfe, "NORMALISATION");
        // Check DCS filename
        DCSFilename.setText(cfe.CheckFilenameExists(DCSFilename.getText(), "NORMALISATION",
                                                                       "InputFileDir", "GudrunStartupFolder"));
    }
    
    /**
     * Returns nothing. It reads the combo's geometry and stores it as "NormalisationGeom", then
     * maps "SameAsBeam" to the stored "SampleGeom" before choosing which dimension panel to show.
     */
    public void getGeometry() {
        String TestGeom = ParPanel.getGeometry();
        vs.setVar(TestGeom, "NormalisationGeom");
        // Set the values for flat plate or cylindrical
        if(TestGeom.equals("SameAsBeam")) {TestGeom = vs.getVar("SampleGeom");}
        if(TestGeom.equals("CYLINDRICAL")) {
            ParPanel.FlatValuesPanel.setVisible(false);
            ParPanel.CylValuesPanel.setVisible(true);
        } else {
            ParPanel.FlatValuesPanel.setVisible(true);
            ParPanel.CylValuesPanel.setVisible(false);
        }        
    }
    
    /**
     * Pushes TestGeom into the parameter panel and stores it unresolved, so "SameAsBeam" is kept
     * as typed. Only the local copy is mapped to "SampleGeom" to decide whether the cylinder or
     * flat fields are shown.
     */
    public void setGeometry(String TestGeom) {
        ParPanel.setGeometry(TestGeom);
        vs.setVar(TestGeom, "NormalisationGeom");
        // Set the values for flat plate or cylindrical
        if(TestGeom.equals("SameAsBeam")) {TestGeom = vs.getVar("SampleGeom");}
        if(TestGeom.equals("CYLINDRICAL")) {
            ParPanel.FlatValuesPanel.setVisible(false);
            ParPanel.CylValuesPanel.setVisible(true);
        } else {
            ParPanel.FlatValuesPanel.setVisible(true);
            ParPanel.CylValuesPanel.setVisible(false);
        }               
    }
    
    /**
     * Counts the files in the main data list only; background files are not included.
     */
    public int getNoOfDataFiles() {
        return DataFiles.getNoOfFiles();
    }
    

    
    
    
    private JButton BrowseDCSFilename;
    public DataFileChooserPanel BackgroundDataFiles;
    private JPanel DCSFilenamePanel;
    private JTextField DCSFilename;
    private JLabel DCSFilenameLabel;
    /**
     * Its file count triggers the no-data error in the writer and converters, and its list and
     * period feed getPurgeDetInfo.
     */
    public DataFileChooserPanel DataFiles;
    private JCheckBox ForceCalcCorr;
    /**
     * Holds the geometry, dimensions, composition, density, Placzek and cross section widgets that
     * setPanelContents fills field by field.
     */
    public ParameterPanel ParPanel;
    private JTextField NoSmooVan;
    private JLabel NoSmooVanLabel;
    /**
     * The text is written out exactly as typed, with no numeric check before output.
     */
    private JTextField VanSmoLimit;
    private JLabel VanSmoLimitLabel;

    
}

/*
 * The physical description shared by the normalisation, sample and container tabs: atomic
 * composition (element, mass number, abundance), geometry and dimensions, density, the Placzek
 * temperature (normalisation only) and the source of the total cross section. getPanelContents
 * writes them in the order NormalisationPanel.setPanelContents reads them between the background
 * files and the DCS filename; setPanelContents reads the same values back for the sample and
 * container tabs.
 */
package brasabex;

import vallavia.CheckFilenameExists;
import vallavia.FileChooserPanel;
import vallavia.VariableStore;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * One instance serves each tab. The Geometry choice decides which dimension fields are written,
 * with SameAsBeam resolved through the store. Reading fills both the flat plate and the cylinder
 * fields, so either set holds values derived from the file. The type argument, " " for the
 * normalisation, decides on both write and read whether the Placzek temperature belongs to the
 * section.
 */
public class ParameterPanel extends JPanel {

    /**
     * Gives SampleGeom, which "SameAsBeam" stands for.
     */
    private VariableStore vs;

    /**
     * initComponents does not read vs while building; only getSampleGeom and the Browse button
     * read it later.
     */
    public ParameterPanel(VariableStore vs) {
        this.vs = vs;
        initComponents();
    }

    private void initComponents() {
        CompositionLabel = new JLabel("Atomic composition");
        Composition = new JTable();
        JScrollPane CompositionScrollPane = new JScrollPane(Composition);
        GeometryLabel = new JLabel("Geometry");
        // SameAsBeam is the first item and so the starting selection; it stands for the store's
        // SampleGeom.
        Geometry = new JComboBox(new String[] {"SameAsBeam", "FLATPLATE", "CYLINDRICAL"});
        FlatValuesPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        FlatInnerDim = new JTextField("0.1", 6);
        FlatOuterDim = new JTextField("0.1", 6);
        FlatValuesAngle = new JTextField("0.0", 6);
        FlatValuesWidth = new JTextField("5.0", 6);
        CylValuesPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        CylInnerDim = new JTextField("0.0", 6);
        CylOuterDim = new JTextField("0.3", 6);
        CylValuesHeight = new JTextField("5.0", 6);
        JLabel DensityLabel = new JLabel("Density");
        Density = new JTextField("0.1", 8);
        DensityGrams = new JRadioButton("gm/cm^3");
        DensityAtoms = new JRadioButton("atoms/\u00C5^3");
        // The temperature row is always shown, but it is written and read only when type is " ".
        PlaczekTempPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        PlaczekTempLabel = new JLabel("Temperature for Placzek correction [K]");
        PlaczekTemp = new JTextField("0.0", 6);
        JLabel CSLabel = new JLabel("Total cross section source");
        CSTABLES = new JRadioButton("TABLES");
        CSTRANSMISSION = new JRadioButton("TRANSMISSION");
        CSFilenameSelect = new JRadioButton("Filename");
        CSFilenameSelectPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        CSFilename = new JTextField("*", 20);
        JButton BrowseCSFilename = new JButton("Browse");

        // Ten rows of element symbol, mass number (0 for the natural mixture) and abundance.
        // Empty rows are left out when the panel is written.
        Composition.setModel(new DefaultTableModel(new Object[10][3],
                new String[] {"Element", "Mass number", "Abundance"}) {
            // Declaring the column classes makes JTable use number editors for the last two
            // columns, so edited cells hold Integer and Float; setPanelContents stores the same
            // types.
            Class[] types = new Class[] {String.class, Integer.class, Float.class};

            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }
        });
        Composition.setPreferredScrollableViewportSize(new java.awt.Dimension(360, 96));

        FlatValuesPanel.add(new JLabel("Upstream and downstream thickness [cm]"));
        FlatValuesPanel.add(FlatInnerDim);
        FlatValuesPanel.add(FlatOuterDim);
        FlatValuesPanel.add(new JLabel("  Angle of rotation [deg] and width [cm]"));
        FlatValuesPanel.add(FlatValuesAngle);
        FlatValuesPanel.add(FlatValuesWidth);

        CylValuesPanel.add(new JLabel("Inner and outer radii [cm]"));
        CylValuesPanel.add(CylInnerDim);
        CylValuesPanel.add(CylOuterDim);
        CylValuesPanel.add(new JLabel("  Height [cm]"));
        CylValuesPanel.add(CylValuesHeight);
        CylValuesPanel.setVisible(false);

        ButtonGroup DensityGroup = new ButtonGroup();
        DensityGroup.add(DensityAtoms);
        DensityGroup.add(DensityGrams);
        DensityAtoms.setSelected(true);

        PlaczekTempPanel.add(PlaczekTempLabel);
        PlaczekTempPanel.add(PlaczekTemp);

        ButtonGroup CSGroup = new ButtonGroup();
        CSGroup.add(CSTABLES);
        CSGroup.add(CSTRANSMISSION);
        CSGroup.add(CSFilenameSelect);
        CSTABLES.setSelected(true);
        CSFilenameSelectPanel.add(CSFilename);
        CSFilenameSelectPanel.add(BrowseCSFilename);
        // The filename shows only while the file is the chosen source, however it was chosen.
        CSFilename.setVisible(false);
        CSFilenameSelect.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                // The listener also runs on deselection, so choosing TABLES or TRANSMISSION hides
                // the field again; its text stays but is no longer written.
                CSFilename.setVisible(CSFilenameSelect.isSelected());
            }
        });
        BrowseCSFilename.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // The source becomes the filename as soon as Browse is pressed, whatever the
                // chooser then does.
                CSFilenameSelect.setSelected(true);
                FileChooserPanel fcp = new FileChooserPanel();
                fcp.BrowseFilename(CSFilename, "Choose a total cross section file", new String[] {null},
                        vs.getVar("InputFileDir"), vs.getVar("GudrunStartupFolder"));
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setAutoCreateContainerGaps(true);
        layout.setAutoCreateGaps(true);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(CompositionLabel)
            .addComponent(CompositionScrollPane, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addGroup(layout.createSequentialGroup()
                .addComponent(GeometryLabel)
                .addComponent(Geometry, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addComponent(FlatValuesPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(CylValuesPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addGroup(layout.createSequentialGroup()
                .addComponent(DensityLabel)
                .addComponent(Density, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(DensityAtoms)
                .addComponent(DensityGrams))
            .addComponent(PlaczekTempPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addGroup(layout.createSequentialGroup()
                .addComponent(CSLabel)
                .addComponent(CSTABLES)
                .addComponent(CSTRANSMISSION)
                .addComponent(CSFilenameSelect)
                .addComponent(CSFilenameSelectPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));
        layout.setVerticalGroup(layout.createSequentialGroup()
            .addComponent(CompositionLabel)
            .addComponent(CompositionScrollPane, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(GeometryLabel)
                .addComponent(Geometry, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addComponent(FlatValuesPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(CylValuesPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(DensityLabel)
                .addComponent(Density, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(DensityAtoms)
                .addComponent(DensityGrams))
            .addComponent(PlaczekTempPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(CSLabel)
                .addComponent(CSTABLES)
                .addComponent(CSTRANSMISSION)
                .addComponent(CSFilenameSelect)
                .addComponent(CSFilenameSelectPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));
    }

    /**
     * The geometry as selected, "SameAsBeam" included.
     */
    public String getGeometry() {
        // Never null, because the box is not editable and always has an item selected.
        return Geometry.getSelectedItem().toString();
    }

    public void setGeometry(String geometry) {
        // A value that is not one of the three items leaves the selection as it was, since the box
        // is not editable.
        Geometry.setSelectedItem(geometry);
    }

    /**
     * The geometry with "SameAsBeam" resolved to the SampleGeom variable.
     */
    public String getSampleGeom() {
        if (getGeometry().equals("SameAsBeam")) {
            // The store's value is returned as it is; the read and write code treats anything but
            // CYLINDRICAL as flat plate.
            return vs.getVar("SampleGeom");
        }
        return getGeometry();
    }

    /**
     * Both flat plate thicknesses become outer - inner: the wall of a cylinder, or an old file's
     * pair of flat plate values.
     */
    public void setFlatPlateDimensions(String inner, String outer) {
        // Both texts must parse as numbers or Double.valueOf throws NumberFormatException.
        // Example: inner 0.0 and outer 0.3 put 0.3 in both thickness fields.
        String thickness = String.valueOf(Double.valueOf(outer) - Double.valueOf(inner));
        FlatInnerDim.setText(thickness);
        FlatOuterDim.setText(thickness);
    }

    /**
     * Writes the composition rows and their "*" end row, the geometry unless it is "SameAsBeam"
     * (the readers take a missing geometry as "SameAsBeam"), the dimensions of that geometry, the
     * density (negative for atoms/A^3), the Placzek temperature when type is " " (the
     * normalisation itself; "SAMPLE" and "CONTAINER" leave it out), and the cross section source:
     * TABLES, TRANSMISSION or the filename.
     */
    public String getPanelContents(String spc2, String spc5, String pathSeparator, String type,
                                   String TabTitle, ArrayList<String> ErrorReporter) {
        String GINstring = "";
        // All ten rows are scanned and rows with a blank element are skipped, so gaps in the table
        // close up when the section is read back.
        for (int i = 0; i < Composition.getRowCount(); i++) {
            Object element = Composition.getValueAt(i, 0);
            if (element != null && !element.toString().trim().isEmpty()) {
                // An empty mass number or abundance is written as 0, so the row can be read back
                GINstring += element.toString().trim();
                for (int j = 1; j < 3; j++) {
                    Object value = Composition.getValueAt(i, j);
                    // Example: element Ti, mass 0 and abundance 1.0 with spc2 of two spaces give
                    // Ti  0  1.0.
                    GINstring += spc2 + (value == null ? "0" : value.toString());
                }
                GINstring += spc5 + "Element, mass number, abundance" + "\n";
            }
        }
        // The end row is written even when no element is given, so the reader's loop always finds
        // its stop.
        GINstring += "*" + spc2 + "0" + spc2 + "0" + spc5 + "* 0 0 to specify end of composition input" + "\n";
        // Leaving out SameAsBeam lets setPanelContents tell a geometry line from the first
        // dimension by whether it parses as a number.
        if (!getGeometry().equals("SameAsBeam")) {
            GINstring += getGeometry() + spc5 + "Geometry" + "\n";
        }
        // The resolved geometry is used, so SameAsBeam follows the store's SampleGeom at the
        // moment of writing.
        if (getSampleGeom().equals("CYLINDRICAL")) {
            GINstring += CylInnerDim.getText() + spc2 + CylOuterDim.getText() + spc5 + "Inner and outer radii [cm]" + "\n";
            GINstring += CylValuesHeight.getText() + spc5 + "Sample height [cm]" + "\n";
        } else {
            GINstring += FlatInnerDim.getText() + spc2 + FlatOuterDim.getText() + spc5 + "Upstream and downstream thickness [cm]" + "\n";
            GINstring += FlatValuesAngle.getText() + spc2 + FlatValuesWidth.getText() + spc5 + "Angle of rotation [deg] and sample width [cm]" + "\n";
        }
        if (DensityAtoms.isSelected()) {
            // The field's text gets a minus sign in front: 0.1 atoms/A^3 is written as -0.1, and
            // setPanelContents takes a negative value as atoms/A^3.
            GINstring += "-" + Density.getText() + spc5 + "Density atoms/\u00C5^3?" + "\n";
        } else {
            GINstring += Density.getText() + spc5 + "Density gm/cm^3?" + "\n";
        }
        if (type.equals(" ")) {
            GINstring += PlaczekTemp.getText() + spc5 + PlaczekTempLabel.getText() + "\n";
        }
        if (CSTABLES.isSelected()) {
            GINstring += "TABLES" + spc5 + "Total cross section source" + "\n";
        } else if (CSTRANSMISSION.isSelected()) {
            GINstring += "TRANSMISSION" + spc5 + "Total cross section source" + "\n";
        } else {
            // The filename is written as it stands; the reader takes any value other than TABLES
            // or TRANSMISSION as a filename.
            GINstring += CSFilename.getText() + spc5 + "Total cross section source" + "\n";
        }
        return GINstring;
    }

    /**
     * Reads back, from it, what getPanelContents wrote with the same type, as
     * NormalisationPanel.setPanelContents reads it (without the conversion of old flat plate
     * dimensions, which is the normalisation's).
     */
    public void setPanelContents(Iterator it, String type) {
        // Resetting first means a section without a geometry line selects SameAsBeam instead of
        // keeping the last selection.
        setGeometry("SameAsBeam");
        int i = 0;
        // Each composition row is three values. The mass number must be integer text and the
        // abundance a number, or valueOf throws NumberFormatException.
        String ElementSymbol = it.next().toString();
        Integer MassNo = Integer.valueOf(it.next().toString());
        Float Abundance = Float.valueOf(it.next().toString());
        // The * row ends the loop after its two numbers are consumed, leaving the iterator at the
        // geometry or the first dimension. More rows than the table's ten make setValueAt throw.
        while (!ElementSymbol.equals("*")) {
            Composition.setValueAt(ElementSymbol, i, 0);
            Composition.setValueAt(MassNo, i, 1);
            Composition.setValueAt(Abundance, i, 2);
            i++;
            ElementSymbol = it.next().toString();
            MassNo = Integer.valueOf(it.next().toString());
            Abundance = Float.valueOf(it.next().toString());
        }
        // Rows after the last one read are cleared, so values from an earlier read or edit do not
        // remain.
        for (; i < Composition.getRowCount(); i++) {
            Composition.setValueAt(null, i, 0);
            Composition.setValueAt(null, i, 1);
            Composition.setValueAt(null, i, 2);
        }
        // A value that is not a number is the geometry
        String itest = it.next().toString();
        try {
            // Example: FLATPLATE fails to parse, so it is taken as the geometry and the next value
            // is the first dimension. A value of 0.1 parses, so it is itself the first dimension
            // and the geometry stays SameAsBeam.
            Double.valueOf(itest);
        } catch (NumberFormatException nfe) {
            setGeometry(itest);
            itest = it.next().toString();
        }
        // Resolved after the geometry line, so with SameAsBeam the store's SampleGeom decides
        // which layout the following values have.
        if (getSampleGeom().equals("CYLINDRICAL")) {
            CylInnerDim.setText(itest);
            CylOuterDim.setText(it.next().toString());
            // Cylinder values fill the flat plate fields too: radii 0.0 and 0.3 give thicknesses
            // of 0.3 and 0.3, the width takes the height and the angle becomes 0.0.
            setFlatPlateDimensions(CylInnerDim.getText(), CylOuterDim.getText());
            CylValuesHeight.setText(it.next().toString());
            FlatValuesAngle.setText("0.0");
            FlatValuesWidth.setText(CylValuesHeight.getText());
        } else {
            FlatInnerDim.setText(itest);
            FlatOuterDim.setText(it.next().toString());
            // Flat plate values fill the cylinder fields too: the thicknesses become the radii and
            // the width becomes the height.
            CylInnerDim.setText(FlatInnerDim.getText());
            CylOuterDim.setText(FlatOuterDim.getText());
            FlatValuesAngle.setText(it.next().toString());
            FlatValuesWidth.setText(it.next().toString());
            CylValuesHeight.setText(FlatValuesWidth.getText());
        }
        // The sign selects the unit and only the absolute value is shown: -0.1 selects atoms/A^3
        // and shows 0.1, while 0 counts as gm/cm^3. String.valueOf can reformat the text, e.g.
        // 1e-2 shows as 0.01.
        double DensityTest = Double.valueOf(it.next().toString()).doubleValue();
        DensityAtoms.setSelected(DensityTest < 0);
        DensityGrams.setSelected(!(DensityTest < 0));
        Density.setText(String.valueOf(Math.abs(DensityTest)));
        // Must match the type used when writing, or every later value is read one place off.
        if (type.equals(" ")) {
            PlaczekTemp.setText(it.next().toString());
        }
        String CSTest = it.next().toString();
        if (CSTest.equals("TABLES")) {
            CSTABLES.setSelected(true);
        } else if (CSTest.equals("TRANSMISSION")) {
            CSTRANSMISSION.setSelected(true);
        } else {
            // Selecting the button fires its item listener, which makes the filename field visible
            // before its text is set.
            CSFilenameSelect.setSelected(true);
            CSFilename.setText(CSTest);
        }
    }

    /**
     * Only a cross section file, when one is the chosen source, is a file to look for.
     */
    public void checkFilenamesExist(CheckFilenameExists cfe, String tabname) {
        // TABLES and TRANSMISSION name no file, so nothing is looked up for them.
        if (CSFilenameSelect.isSelected()) {
            // The two store variable names are handed to cfe along with the tab name, and the
            // field keeps whatever name cfe returns.
            CSFilename.setText(cfe.CheckFilenameExists(CSFilename.getText(), tabname, "InputFileDir", "GudrunStartupFolder"));
        }
    }

    /**
     * Ten fixed rows of String, Integer and Float cells, starting as null.
     */
    public JTable Composition;
    public JLabel CompositionLabel;
    public JTextField CSFilename;
    public JRadioButton CSFilenameSelect;
    public JPanel CSFilenameSelectPanel;
    public JRadioButton CSTABLES;
    public JRadioButton CSTRANSMISSION;
    public JTextField CylInnerDim;
    public JTextField CylOuterDim;
    public JPanel CylValuesPanel;
    public JTextField CylValuesHeight;
    /**
     * Holds the density without its sign; the sign is carried by which of DensityAtoms and
     * DensityGrams is selected.
     */
    public JTextField Density;
    public JRadioButton DensityAtoms;
    public JRadioButton DensityGrams;
    public JTextField FlatInnerDim;
    public JTextField FlatOuterDim;
    public JTextField FlatValuesAngle;
    public JPanel FlatValuesPanel;
    public JTextField FlatValuesWidth;
    public JComboBox Geometry;
    public JLabel GeometryLabel;
    /**
     * Kept on every tab, but part of the section only when type is " ".
     */
    public JTextField PlaczekTemp;
    public JLabel PlaczekTempLabel;
    public JPanel PlaczekTempPanel;
}

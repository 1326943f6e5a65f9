/*
 * The parameter part of a Sample or Container tab: atomic composition, geometry, dimensions,
 * density, source of the cross sections and tweak factor. getPanelContents writes them in the
 * order that SamplePanel.setPanelContents and ContainerPanel.setPanelContents read them back.
 */
package alrenia;

import vallavia.CheckFilenameExists;
import vallavia.VariableStore;

import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

public class ParameterPanel extends JPanel {

    /**
     * The SampleGeom variable gives the geometry that SameAsBeam means.
     */
    private VariableStore vs;

    public ParameterPanel(VariableStore vs) {
        this.vs = vs;
        initComponents();
    }

    private void initComponents() {
        CompositionLabel = new JLabel("Atomic composition");
        // Ten rows cap the number of elements. A row is in use when its element cell is filled.
        Composition = new JTable(new DefaultTableModel(new Object[10][5],
                new String[]{"Element", "Form factor symbol", "Abundance", "Qmod", "delta"}) {
            Class[] types = new Class[]{String.class, String.class, Float.class, Float.class, Float.class};

            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }
        });
        JScrollPane CompositionScrollPane = new JScrollPane(Composition);
        CompositionScrollPane.setPreferredSize(new java.awt.Dimension(600, 120));

        GeometryLabel = new JLabel("Geometry");
        Geometry = new JComboBox(new String[]{"SameAsBeam", "FLATPLATE", "CYLINDRICAL"});

        // Flat plate: upstream and downstream thicknesses, angle of rotation and width
        FlatUpstreamDim = new JTextField("0.1", 6);
        FlatDownstreamDim = new JTextField("0.1", 6);
        FlatValuesAngle = new JTextField("0.0", 6);
        FlatValuesWidth = new JTextField("1.0", 6);
        FlatValuesPanel = new JPanel();
        FlatValuesPanel.add(new JLabel("Upstream and downstream thicknesses [cm]"));
        FlatValuesPanel.add(FlatUpstreamDim);
        FlatValuesPanel.add(FlatDownstreamDim);
        FlatValuesPanel.add(new JLabel("Angle of rotation [deg] and width [cm]"));
        FlatValuesPanel.add(FlatValuesAngle);
        FlatValuesPanel.add(FlatValuesWidth);

        // Cylinder: inner and outer radii and height
        CylInnerDim = new JTextField("0.0", 6);
        CylOuterDim = new JTextField("0.1", 6);
        CylValuesHeight = new JTextField("1.0", 6);
        CylValuesPanel = new JPanel();
        CylValuesPanel.add(new JLabel("Inner and outer radii [cm]"));
        CylValuesPanel.add(CylInnerDim);
        CylValuesPanel.add(CylOuterDim);
        CylValuesPanel.add(new JLabel("Height [cm]"));
        CylValuesPanel.add(CylValuesHeight);
        CylValuesPanel.setVisible(false);

        DensityLabel = new JLabel("Density");
        Density = new JTextField("1.0", 8);
        DensityGrams = new JRadioButton("gm/cm^3", true);
        DensityAtoms = new JRadioButton("atoms/\u00C5^3");
        ButtonGroup DensityGroup = new ButtonGroup();
        DensityGroup.add(DensityGrams);
        DensityGroup.add(DensityAtoms);

        CSLabel = new JLabel("Cross sections from");
        CSTABLES = new JRadioButton("TABLES", true);
        CSFilenameSelect = new JRadioButton("file");
        ButtonGroup CSGroup = new ButtonGroup();
        CSGroup.add(CSTABLES);
        CSGroup.add(CSFilenameSelect);
        CSFilename = new JTextField(30);
        CSFilename.setVisible(false);
        CSFilenameSelectPanel = new JPanel();
        CSFilenameSelectPanel.add(CSFilename);
        // The filename is shown only while the file is the selected source.
        CSFilenameSelect.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                CSFilename.setVisible(CSFilenameSelect.isSelected());
                CSFilenameSelectPanel.revalidate();
            }
        });

        TweakFactorLabel = new JLabel("Tweak factor");
        TweakFactor = new JTextField("1.0", 8);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(layout.createParallelGroup()
                .addComponent(CompositionLabel)
                .addComponent(CompositionScrollPane)
                .addGroup(layout.createSequentialGroup()
                        .addComponent(GeometryLabel).addComponent(Geometry, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addComponent(FlatValuesPanel)
                .addComponent(CylValuesPanel)
                .addGroup(layout.createSequentialGroup()
                        .addComponent(DensityLabel).addComponent(Density, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(DensityGrams).addComponent(DensityAtoms)
                        .addComponent(TweakFactorLabel).addComponent(TweakFactor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGroup(layout.createSequentialGroup()
                        .addComponent(CSLabel).addComponent(CSTABLES).addComponent(CSFilenameSelect).addComponent(CSFilenameSelectPanel)));
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addComponent(CompositionLabel)
                .addComponent(CompositionScrollPane, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(GeometryLabel).addComponent(Geometry))
                .addComponent(FlatValuesPanel)
                .addComponent(CylValuesPanel)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(DensityLabel).addComponent(Density).addComponent(DensityGrams).addComponent(DensityAtoms)
                        .addComponent(TweakFactorLabel).addComponent(TweakFactor))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(CSLabel).addComponent(CSTABLES).addComponent(CSFilenameSelect).addComponent(CSFilenameSelectPanel)));
    }

    /**
     * Selects the geometry by name: SameAsBeam, FLATPLATE or CYLINDRICAL.
     */
    public void setGeometry(String geometry) {
        Geometry.setSelectedItem(geometry);
    }

    /**
     * The geometry of this tab, with SameAsBeam resolved through the SampleGeom variable.
     */
    public String getSampleGeom() {
        String geometry = Geometry.getSelectedItem().toString();
        if (geometry.equals("SameAsBeam")) {
            geometry = vs.getVar("SampleGeom");
        }
        return geometry;
    }

    /**
     * Each of the two flat plate thicknesses becomes outer - inner.
     */
    public void setFlatPlateDimensions(String inner, String outer) {
        String thickness = String.valueOf(Double.valueOf(outer) - Double.valueOf(inner));
        FlatUpstreamDim.setText(thickness);
        FlatDownstreamDim.setText(thickness);
    }

    /**
     * The element symbols of the composition rows in use, in table order.
     */
    public ArrayList<String> getListOfElements() {
        ArrayList<String> ListOfElements = new ArrayList<String>();
        for (int i = 0; i < Composition.getRowCount(); i++) {
            Object element = Composition.getValueAt(i, 0);
            if (element != null && !element.toString().trim().isEmpty()) {
                ListOfElements.add(element.toString().trim());
            }
        }
        return ListOfElements;
    }

    /**
     * Creates and returns the parameters in a string suitable for inserting into an input file:
     * one line per composition row, the "*" row that ends them, the geometry, the dimensions
     * (inner, outer and height for a cylinder; upstream, downstream, angle and width for a flat
     * plate), the density (negative when given in atoms/A^3), "TABLES" or the cross section
     * filename, and the tweak factor.
     *
     * @param spc2 A TAB character
     * @param spc5 Padding before an entry's description, consists of number 0-5 spaces, 2 TABs, number 0-5 spaces
     * @param pathSeparator Either "/" or "\" depending on OS
     * @param type "SAMPLE", "CONTAINER" or " ": the sample and container readers take the same
     * values, so the type changes nothing that is written
     */
    public String getPanelContents(String spc2, String spc5, String pathSeparator, String type, String TabTitle, ArrayList<String> ErrorReporter) {
        String GINstring = "";
        int nelements = getListOfElements().size();
        // Rows in use come first in the table, as getListOfElements counts them. Empty number
        // cells are written as 0, so the readers can parse every row.
        for (int i = 0, n = 0; n < nelements; i++) {
            Object element = Composition.getValueAt(i, 0);
            if (element == null || element.toString().trim().isEmpty()) continue;
            n++;
            GINstring += element.toString().trim();
            for (int j = 1; j < 5; j++) {
                Object value = Composition.getValueAt(i, j);
                GINstring += spc2 + (value == null || value.toString().trim().isEmpty() ? "0" : value.toString().trim());
            }
            GINstring += spc5 + "Composition" + '\n';
        }
        GINstring += "*" + spc2 + "0" + spc2 + "0" + spc2 + "0" + spc2 + "0" + spc5 + "* 0 0 0 0 to specify end of composition input" + '\n';
        GINstring += Geometry.getSelectedItem() + spc5 + "Geometry" + '\n';
        if (getSampleGeom().equals("CYLINDRICAL")) {
            GINstring += CylInnerDim.getText() + spc2 + CylOuterDim.getText() + spc5 + "Inner and outer radii [cm]" + '\n';
            GINstring += CylValuesHeight.getText() + spc5 + "Sample height [cm]" + '\n';
        } else {
            GINstring += FlatUpstreamDim.getText() + spc2 + FlatDownstreamDim.getText() + spc5 + "Upstream and downstream thickness [cm]" + '\n';
            GINstring += FlatValuesAngle.getText() + spc2 + FlatValuesWidth.getText() + spc5 + "Angle of rotation [deg] and sample width [cm]" + '\n';
        }
        // A density in atoms/A^3 is written negative
        if (DensityAtoms.isSelected()) {
            GINstring += String.valueOf(-Double.valueOf(Density.getText())) + spc5 + "Density atoms/\u00C5^3?" + '\n';
        } else {
            GINstring += Density.getText() + spc5 + "Density gm/cm^3?" + '\n';
        }
        if (CSTABLES.isSelected()) GINstring += "TABLES" + spc5 + "Total cross section source" + '\n';
        else GINstring += CSFilename.getText() + spc5 + "Total cross section source" + '\n';
        GINstring += TweakFactor.getText() + spc5 + TweakFactorLabel.getText() + '\n';
        return GINstring;
    }

    /**
     * Checks the cross section file, when one is selected, in the folder of the input file.
     */
    public void checkFilenamesExist(CheckFilenameExists cfe, String tabname) {
        if (CSFilenameSelect.isSelected()) {
            CSFilename.setText(cfe.CheckFilenameExists(CSFilename.getText(), tabname, "InputFileDir"));
        }
    }

    public JTable Composition;
    public JLabel CompositionLabel;
    public JComboBox Geometry;
    public JLabel GeometryLabel;
    public JPanel FlatValuesPanel;
    public JTextField FlatUpstreamDim;
    public JTextField FlatDownstreamDim;
    public JTextField FlatValuesAngle;
    public JTextField FlatValuesWidth;
    public JPanel CylValuesPanel;
    public JTextField CylInnerDim;
    public JTextField CylOuterDim;
    public JTextField CylValuesHeight;
    private JLabel DensityLabel;
    public JTextField Density;
    public JRadioButton DensityGrams;
    public JRadioButton DensityAtoms;
    private JLabel CSLabel;
    public JRadioButton CSTABLES;
    public JRadioButton CSFilenameSelect;
    public JPanel CSFilenameSelectPanel;
    public JTextField CSFilename;
    public JLabel TweakFactorLabel;
    public JTextField TweakFactor;
}

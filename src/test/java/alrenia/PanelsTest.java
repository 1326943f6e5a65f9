/*
 * Exercises SamplePanel, ContainerPanel and ParameterPanel directly, without a frame. Each test
 * builds panels on the instance's VariableStore and fills them through the helpers. It then checks
 * the store, the text getPanelContents writes, or a panel rebuilt from that text by readBack.
 * errors collects every message the writers add.
 */
package alrenia;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import vallavia.VariableStore;
import vallavia.getSectionVariables;

/**
 * What the sample and container tabs do: fluorescence edits, copies and conversions, purge
 * lists, and the branches of the parameter section.
 */
class PanelsTest {

    /**
     * The two separators passed to every writer and to getSectionVariables; the reader must get
     * the same pair the writer used.
     */
    static final String spc2 = "\t", spc5 = "     \t\t     ";
    /**
     * JUnit makes a new instance per test, so each test starts with an empty store and error list.
     */
    VariableStore vs = new VariableStore();
    ArrayList<String> errors = new ArrayList<>();

    static void files(DataFileChooserPanel files, String... names) {
        DefaultListModel model = new DefaultListModel();
        for (String name : names) model.addElement(name);
        files.FilenamesList.setModel(model);
    }

    static void composition(ParameterPanel p, Object[]... rows) {
        // Fills rows from row 0 down and columns from column 0 across, exactly as given.
        for (int i = 0; i < rows.length; i++)
            for (int j = 0; j < rows[i].length; j++) p.Composition.setValueAt(rows[i][j], i, j);
    }

    private String params(ParameterPanel p) {
        return p.getPanelContents(spc2, spc5, "/", " ", "T", errors);
    }

    private void edit(JTable table, int row, int column, String text) throws Exception {
        // Opens the editor and types on the event thread, then stops editing in a second call, so
        // the value reaches the table through its editor rather than through setValueAt.
        SwingUtilities.invokeAndWait(() -> {
            table.editCellAt(row, column);
            ((JTextField) table.getEditorComponent()).setText(text);
        });
        SwingUtilities.invokeAndWait(() -> table.getCellEditor().stopCellEditing());
    }

    @Test
    void fluorescenceEditsMarkCalculateFluorescence() throws Exception {
        SamplePanel s = new SamplePanel(vs);
        composition(s.ParPanel, new Object[]{"Ti", "Ti", 1f, 0f, 0f}, new Object[]{"O", "O", 2f, 0f, 0f});
        s.populateFluorescenceLevelsTable();
        // Cleared first, so that only the edits below can set it.
        vs.setVar("false", "CalculateFluorescence");
        edit(s.FluorescenceLevelsTable, 0, 1, "0.0");
        assertEquals("false", vs.getVar("CalculateFluorescence"), "an edit that changes nothing");
        edit(s.FluorescenceLevelsTable, 1, 2, "0.3");
        assertEquals("true", vs.getVar("CalculateFluorescence"));
        assertEquals("0.3", s.FluorescenceLevelsTable.getValueAt(1, 2));

        vs.setVar("false", "CalculateFluorescence");
        s.OverallFluorescenceLevel.setText("0.5");
        assertEquals("true", vs.getVar("CalculateFluorescence"));
    }

    private SamplePanel filledSample() {
        SamplePanel s = new SamplePanel(vs);
        s.setName("SAMPLE");
        s.DataFiles.setLabelText("SAMPLE data files");
        files(s.DataFiles, "a.xy", "b.xy");
        s.DataFiles.getDataFactors();
        // Row 1 (b.xy) gets factor 2.0 and row 0 keeps 1.0; the conversion check below expects
        // [1.0, 2.0].
        s.DataFiles.DataFactorsTable.setValueAt("2.0", 1, 1);
        composition(s.ParPanel, new Object[]{"Si", "Si4+", 1f, 0.5f, 0.1f}, new Object[]{"O", "O", 2f, 0f, 0f});
        s.ParPanel.FlatUpstreamDim.setText("0.05");
        s.ParPanel.FlatValuesWidth.setText("2.5");
        s.ParPanel.Density.setText("2.2");
        s.ParPanel.TweakFactor.setText("0.9");
        s.NoOfIterations.setText("4");
        return s;
    }

    @Test
    void sampleCopiesAndConvertsToContainerAndBack() {
        SamplePanel s = filledSample();
        String sample = s.getPanelContents(spc2, spc5, "/", "SAMPLE", errors);

        SamplePanel copy = s.getaClone(spc2, spc5, "/", errors);
        assertEquals("SAMPLE", copy.getName());
        assertEquals(sample, copy.getPanelContents(spc2, spc5, "/", "SAMPLE", errors));

        ContainerPanel c = s.convertToContainer(spc2, spc5, "/", "CONTAINER", errors);
        assertEquals(params(s.ParPanel), params(c.ParPanel));
        assertEquals(List.of(1.0, 2.0), c.DataFiles.getDataFactors());
        assertEquals(s.getPurgeDetInfo(spc2, spc5, "/"), c.getPurgeDetInfo(spc2, spc5, "/"));
        // Each data file name is followed by spc5 and a newline.
        assertEquals("a.xy" + spc5 + "\nb.xy" + spc5 + "\n", c.getPurgeDetInfo(spc2, spc5, "/"));

        SamplePanel back = c.convertToSample(spc2, spc5, "/", "SAMPLE", errors);
        assertEquals(params(s.ParPanel), params(back.ParPanel));
        assertEquals(s.DataFiles.getFilenamesList(), back.DataFiles.getFilenamesList());
        // No message, since every panel written here has data files.
        assertEquals(List.of(), errors);
    }

    @Test
    void purgeListOfAnEmptyTabIsEmpty() {
        assertEquals("", new SamplePanel(vs).getPurgeDetInfo(spc2, spc5, "/"));
        assertEquals("", new ContainerPanel(vs).getPurgeDetInfo(spc2, spc5, "/"));
    }

    private ContainerPanel readBack(ContainerPanel c) {
        ContainerPanel d = new ContainerPanel(vs);
        // Writes c as a section titled C and parses it into a fresh panel, so each check covers
        // both writing and reading.
        d.setPanelContents("/", new getSectionVariables(spc2, spc5, c.getPanelContents(spc2, spc5, "/", "C", errors)));
        return d;
    }

    @Test
    void cylinderAndFlatPlateDimensionsAndDensityInAtoms() {
        vs.setVar("CYLINDRICAL", "SampleGeom");
        ContainerPanel c = new ContainerPanel(vs);
        composition(c.ParPanel, new Object[]{"V", "V", 1f, null, null});
        c.ParPanel.CylInnerDim.setText("0.5");
        c.ParPanel.CylOuterDim.setText("1.5");
        c.ParPanel.CylValuesHeight.setText("3.0");
        c.ParPanel.DensityAtoms.setSelected(true);
        c.ParPanel.Density.setText("0.07");
        assertTrue(params(c.ParPanel).contains(spc5 + "Geometry\n0.5" + spc2 + "1.5" + spc5));
        // Density in atoms is written with a minus sign: 0.07 becomes -0.07.
        assertTrue(params(c.ParPanel).contains("\n-0.07" + spc5));
        assertTrue(params(c.ParPanel).startsWith("V" + spc2 + "V" + spc2 + "1.0" + spc2 + "0" + spc2 + "0" + spc5));

        ContainerPanel d = readBack(c);
        assertEquals("1.5", d.ParPanel.CylOuterDim.getText());
        assertEquals("1.0", d.ParPanel.FlatUpstreamDim.getText());
        assertEquals("1.0", d.ParPanel.FlatDownstreamDim.getText());
        assertEquals("3.0", d.ParPanel.FlatValuesWidth.getText());
        assertEquals("0.0", d.ParPanel.FlatValuesAngle.getText());
        assertTrue(d.ParPanel.DensityAtoms.isSelected());
        assertEquals("0.07", d.ParPanel.Density.getText());
        // c has no data files, so the one write so far added this message.
        assertEquals(List.of("No data files found for tab: C"), errors);

        vs.setVar("FLATPLATE", "SampleGeom");
        d.ParPanel.FlatValuesAngle.setText("10.0");
        d.ParPanel.DensityGrams.setSelected(true);
        ContainerPanel e = readBack(d);
        // Under FLATPLATE the flat-plate angle survives the round trip, and grams stays selected
        // after re-reading.
        assertEquals("10.0", e.ParPanel.FlatValuesAngle.getText());
        assertEquals("1.0", e.ParPanel.CylInnerDim.getText());
        assertEquals("3.0", e.ParPanel.CylValuesHeight.getText());
        assertTrue(e.ParPanel.DensityGrams.isSelected());

        // A section naming its own geometry overrides the sample geometry
        e.ParPanel.setGeometry("CYLINDRICAL");
        assertEquals("CYLINDRICAL", readBack(e).ParPanel.getSampleGeom());
    }
}

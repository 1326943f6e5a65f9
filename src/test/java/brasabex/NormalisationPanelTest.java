/*
 * Checks that the NORMALISATION panel's section text survives a write and read without change, and
 * that its geometry, density and cross-section settings come back. The small helpers build a panel
 * through filled(), turn it into text with write() and parse that text into a new panel with
 * read(). All of them share one VariableStore, so stored values such as NormalisationGeom and
 * DateLastWritten carry over from a write to the read that follows. Other tests cover the
 * conversion of flat-plate dimensions in older files, the SameAsBeam geometry taken from the
 * INSTRUMENT tab, conversion into sample and container panels, and purge lists.
 */
package brasabex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;

import javax.swing.DefaultListModel;

import org.junit.jupiter.api.Test;

import vallavia.VariableStore;
import vallavia.getSectionVariables;

/**
 * The NORMALISATION section through the real panels: written, read back, converted.
 */
class NormalisationPanelTest {

    /**
     * Separators shared by writing and reading: spc2 comes between the values on a line and spc5
     * comes before the description. read() must use the same pair that write() used, or the values
     * will not split correctly.
     */
    static final String spc2 = "  ", spc5 = "     ", sep = "/";

    /**
     * Raw DefaultListModel holding the given names in order, ready to be set as a file list's
     * model.
     */
    static DefaultListModel files(String... names) {
        DefaultListModel m = new DefaultListModel();
        for (String n : names) m.addElement(n);
        return m;
    }

    /**
     * Writes the panel as a NORMALISATION section, and any problems found are added to err.
     */
    static String write(NormalisationPanel n, ArrayList<String> err) {
        return n.getPanelContents(spc2, spc5, sep, "NORMALISATION", err);
    }

    /**
     * Builds a fresh panel on the same store and fills it from text parsed by getSectionVariables
     * with the same separators that write() uses.
     */
    static NormalisationPanel read(VariableStore vs, String text) {
        NormalisationPanel n = new NormalisationPanel(vs);
        n.setPanelContents(sep, new getSectionVariables(spc2, spc5, text));
        return n;
    }

    /**
     * Panel with two data files on period 2, one background file, a two-row V/Nb composition,
     * flat-plate dimensions, a density in atoms and a Placzek temperature; geometry and
     * cross-section source stay at the panel's defaults.
     */
    static NormalisationPanel filled(VariableStore vs) {
        NormalisationPanel n = new NormalisationPanel(vs);
        n.DataFiles.FilenamesList.setModel(files("n1.raw", "n2.raw"));
        n.DataFiles.PeriodNo.setText("2");
        n.BackgroundDataFiles.FilenamesList.setModel(files("b1.raw"));
        ParameterPanel p = n.ParPanel;
        p.Composition.setValueAt("V", 0, 0);
        p.Composition.setValueAt(0, 0, 1);
        p.Composition.setValueAt(0.95f, 0, 2);
        p.Composition.setValueAt("Nb", 1, 0);
        p.Composition.setValueAt(93, 1, 1);
        p.Composition.setValueAt(0.05f, 1, 2);
        p.FlatInnerDim.setText("0.25");
        p.FlatOuterDim.setText("0.75");
        p.FlatValuesAngle.setText("10.0");
        p.FlatValuesWidth.setText("4.0");
        p.Density.setText("0.0721");
        p.DensityAtoms.setSelected(true);
        p.PlaczekTemp.setText("300.0");
        return n;
    }

    @Test
    void normalisationWrittenAndReadBackKeepsEveryField() {
        VariableStore vs = new VariableStore();
        ArrayList<String> err = new ArrayList<>();
        // Cylinder, cross sections from a file, density in atoms
        NormalisationPanel n = filled(vs);
        // Selecting CYLINDRICAL here makes the file carry an explicit geometry line, which
        // SameAsBeam would leave out.
        n.ParPanel.setGeometry("CYLINDRICAL");
        n.ParPanel.CylInnerDim.setText("0.0");
        n.ParPanel.CylOuterDim.setText("0.4");
        n.ParPanel.CylValuesHeight.setText("4.5");
        n.ParPanel.CSFilenameSelect.setSelected(true);
        n.ParPanel.CSFilename.setText("v.cs");
        String text = write(n, err);
        // Written text begins with the file count and the period from filled(): "2", spc2, "2",
        // spc5.
        assertTrue(text.startsWith("2  2     "), text);
        assertTrue(text.contains("\nCYLINDRICAL     "), text);
        // With DensityAtoms selected, the density 0.0721 is written negated as -0.0721, and the
        // read below turns it back into 0.0721 with DensityAtoms selected again.
        assertTrue(text.contains("\n-0.0721     "), text);
        assertTrue(text.contains("\n*  0  0     "), text);

        NormalisationPanel m = read(vs, text);
        // Writing the read-back panel must reproduce the text character for character, so the read
        // has to restore every written field.
        assertEquals(text, write(m, err));
        assertTrue(err.isEmpty());
        ParameterPanel p = m.ParPanel;
        assertEquals("n2.raw", m.DataFiles.FilenamesList.getModel().getElementAt(1));
        assertEquals("2", m.DataFiles.PeriodNo.getText());
        assertEquals("b1.raw", m.BackgroundDataFiles.FilenamesList.getModel().getElementAt(0));
        assertEquals(93, p.Composition.getValueAt(1, 1));
        assertEquals(0.05f, p.Composition.getValueAt(1, 2));
        // Only the two composition rows that were written come back; the third row stays empty.
        assertNull(p.Composition.getValueAt(2, 0));
        assertEquals("CYLINDRICAL", p.getGeometry());
        assertEquals("CYLINDRICAL", vs.getVar("NormalisationGeom"));
        assertEquals("0.4", p.CylOuterDim.getText());
        assertEquals("4.5", p.CylValuesHeight.getText());
        // After reading a cylindrical section FlatInnerDim holds 0.4 rather than the 0.25 set by
        // filled(), so reading fills the flat-plate fields from the same dimension line as the
        // cylinder fields.
        assertEquals("0.4", p.FlatInnerDim.getText());
        assertTrue(p.DensityAtoms.isSelected());
        assertEquals("0.0721", p.Density.getText());
        assertEquals("300.0", p.PlaczekTemp.getText());
        assertTrue(p.CSFilenameSelect.isSelected());
        // The cross-section filename field is shown only while the file option is selected.
        assertTrue(p.CSFilename.isVisible());
        assertEquals("v.cs", p.CSFilename.getText());

        // Beam geometry (flat plate), TRANSMISSION, density in grams; then back to TABLES
        n = filled(vs);
        // Selecting DensityGrams makes the density be written unsigned.
        n.ParPanel.DensityGrams.setSelected(true);
        n.ParPanel.CSTRANSMISSION.setSelected(true);
        text = write(n, err);
        // Left at its default, the geometry is SameAsBeam, and in that case no Geometry line is
        // written.
        assertFalse(text.contains("Geometry"), text);
        m = read(vs, text);
        assertEquals(text, write(m, err));
        assertEquals("SameAsBeam", m.ParPanel.getGeometry());
        assertEquals("0.25", m.ParPanel.FlatInnerDim.getText());
        assertEquals("10.0", m.ParPanel.FlatValuesAngle.getText());
        assertTrue(m.ParPanel.DensityGrams.isSelected());
        assertTrue(m.ParPanel.CSTRANSMISSION.isSelected());
        // With TRANSMISSION chosen, the filename field is hidden.
        assertFalse(m.ParPanel.CSFilename.isVisible());
        m.ParPanel.CSTABLES.setSelected(true);
        // Switching the source to TABLES after reading changes the written line at once.
        assertTrue(write(m, err).contains("\nTABLES     "));
    }

    @Test
    void oldFilesHaveTheirFlatPlateDimensionsConverted() {
        VariableStore vs = new VariableStore();
        // Flat plate with inner 0.25 and outer 0.75, read back under two different DateLastWritten
        // values in the store.
        String text = write(filled(vs), new ArrayList<>());
        // Written today: kept as they are
        NormalisationPanel m = read(vs, text);
        assertEquals("0.25", m.ParPanel.FlatInnerDim.getText());
        assertEquals("0.75", m.ParPanel.FlatOuterDim.getText());
        // Written before the conversion date: both thicknesses become outer - inner
        vs.setVar("20080101", "DateLastWritten");
        m = read(vs, text);
        assertEquals("0.5", m.ParPanel.FlatInnerDim.getText());
        assertEquals("0.5", m.ParPanel.FlatOuterDim.getText());
        assertEquals("0.25", m.ParPanel.CylInnerDim.getText());
    }

    @Test
    void sameAsBeamFollowsTheSampleGeometrySetOnTheInstrumentTab() {
        VariableStore vs = new VariableStore();
        // The instrument panel shares the store, so its SampleGeom choice is what SameAsBeam
        // resolves to.
        InstrumentPanel ip = new InstrumentPanel(vs);
        NormalisationPanel n = filled(vs);
        ip.SampleGeom.setSelectedItem("CYLINDRICAL");
        n.setGeometry("SameAsBeam");
        // The store keeps the literal SameAsBeam, not the resolved geometry, while the visible
        // value panels follow the instrument's CYLINDRICAL.
        assertEquals("SameAsBeam", vs.getVar("NormalisationGeom"));
        assertTrue(n.ParPanel.CylValuesPanel.isVisible());
        assertFalse(n.ParPanel.FlatValuesPanel.isVisible());
        String text = write(n, new ArrayList<>());
        assertTrue(text.contains("Inner and outer radii"), text);
        assertFalse(text.contains("Geometry"), text);

        ip.SampleGeom.setSelectedItem("FLATPLATE");
        // Called to make the panel look up the instrument's geometry again and switch its value
        // panels to match.
        n.getGeometry();
        assertTrue(n.ParPanel.FlatValuesPanel.isVisible());
        assertFalse(n.ParPanel.CylValuesPanel.isVisible());
        // An explicit geometry is not the beam's
        n.ParPanel.setGeometry("CYLINDRICAL");
        n.getGeometry();
        assertEquals("CYLINDRICAL", vs.getVar("NormalisationGeom"));
        assertTrue(n.ParPanel.CylValuesPanel.isVisible());
    }

    @Test
    void normalisationConvertsToSampleAndToContainer() {
        VariableStore vs = new VariableStore();
        ArrayList<String> err = new ArrayList<>();
        NormalisationPanel n = filled(vs);
        n.ParPanel.CSTRANSMISSION.setSelected(true);

        // Conversion keeps the data files, period, composition, dimensions, density units and
        // cross-section source; the tweak factor starts at 1.0.
        SamplePanel s = n.convertToSample(spc2, spc5, sep, "NORMALISATION", err);
        assertEquals(2, s.DataFiles.getNoOfFiles());
        assertEquals("2", s.DataFiles.PeriodNo.getText());
        assertEquals("Nb", s.ParPanel.Composition.getValueAt(1, 0));
        assertEquals(93, s.ParPanel.Composition.getValueAt(1, 1));
        assertEquals("0.75", s.ParPanel.FlatOuterDim.getText());
        assertEquals("4.0", s.ParPanel.FlatValuesWidth.getText());
        assertTrue(s.ParPanel.DensityAtoms.isSelected());
        assertTrue(s.ParPanel.CSTRANSMISSION.isSelected());
        assertEquals("1.0", s.DCSCleanUpPanel.TweakFactor.getText());
        // The Placzek temperature is the normalisation's alone
        assertFalse(s.getPanelContents(spc2, spc5, sep, "SAMPLE", err).contains("Placzek"));

        // Converting into a container instead keeps the file list, the composition fractions and
        // the density text.
        ContainerPanel c = n.convertToContainer(spc2, spc5, sep, "NORMALISATION", err);
        assertEquals("n1.raw", c.DataFiles.FilenamesList.getModel().getElementAt(0));
        assertEquals(0.95f, c.ParPanel.Composition.getValueAt(0, 2));
        assertEquals("0.0721", c.ParPanel.Density.getText());
        assertEquals("1.0", c.TweakFactor.getText());
        assertTrue(err.isEmpty(), err.toString());
    }

    @Test
    void purgeListsGiveEachFileWithItsPeriod() {
        VariableStore vs = new VariableStore();
        // One line per file, each with its period: the data files use PeriodNo 2, and the
        // background file follows with period 1.
        assertEquals("n1.raw  2     \nn2.raw  2     \nb1.raw  1     \n",
                filled(vs).getPurgeDetInfo(spc2, spc5, sep));
        SampleBackgroundPanel sb = new SampleBackgroundPanel(vs);
        sb.DataFiles.FilenamesList.setModel(files("sb1.raw", "sb2.raw"));
        sb.DataFiles.PeriodNo.setText("3");
        assertEquals("sb1.raw  3     \nsb2.raw  3     \n", sb.getPurgeDetInfo(spc2, spc5, sep));
        // A panel with no files gives an empty purge list.
        assertEquals("", new NormalisationPanel(vs).getPurgeDetInfo(spc2, spc5, sep));
    }
}

/*
 * Round-trips each neutron panel through its section text. A panel is filled and written by
 * getPanelContents, then a fresh panel reads it back through values, and the rewritten text must
 * equal the first. The separators, the path separator and the files list-model helper come from
 * NormalisationPanelTest by static import. Other tests cover cloning a sample background tab, the
 * empty-data-file messages, and the file-existence check against a temporary folder.
 */
package brasabex;

import static brasabex.NormalisationPanelTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import vallavia.CheckFilenameExists;
import vallavia.VariableStore;
import vallavia.getSectionVariables;

/**
 * The SAMPLE, CONTAINER, SAMPLE BACKGROUND and INSTRUMENT sections through the real panels.
 */
class NeutronPanelsTest {

    static getSectionVariables values(String text) {
        // Parses text with the same separators the writers used.
        return new getSectionVariables(spc2, spc5, text);
    }

    static void composition(ParameterPanel p) {
        // Three rows, Ti, Zr and H, with mass 0, 0 and 2 and ab 0.676, 0.324 and 1.0; rows from 3
        // down stay empty.
        String[] el = {"Ti", "Zr", "H"};
        int[] mass = {0, 0, 2};
        float[] ab = {0.676f, 0.324f, 1.0f};
        for (int i = 0; i < 3; i++) {
            p.Composition.setValueAt(el[i], i, 0);
            p.Composition.setValueAt(mass[i], i, 1);
            p.Composition.setValueAt(ab[i], i, 2);
        }
    }

    @Test
    void sampleRoundTripKeepsCompositionAndCleanUpValues() {
        VariableStore vs = new VariableStore();
        ArrayList<String> err = new ArrayList<>();
        SamplePanel s = new SamplePanel(vs);
        s.DataFiles.FilenamesList.setModel(files("s1.raw", "s2.raw", "s3.raw"));
        // Cleared so that the read-back check confirms a false value is written and read.
        s.ForceCalcCorr.setSelected(false);
        composition(s.ParPanel);
        s.ParPanel.setGeometry("CYLINDRICAL");
        s.ParPanel.CylOuterDim.setText("0.3");
        s.ParPanel.DensityGrams.setSelected(true);
        s.ParPanel.Density.setText("5.6");
        s.DCSCleanUpPanel.TweakFactor.setText("1.2");
        s.DCSCleanUpPanel.TopHatWidth.setText("2.5");
        s.DCSCleanUpPanel.SelfFilename.setText("s1.msubw01");
        JTable exp = s.DCSCleanUpPanel.SpecifyExponentialParametersPanel.ValuesTable;
        // Only row 1, columns 0 and 1, are set.
        exp.setValueAt(0.5, 1, 0);
        exp.setValueAt(2.0, 1, 1);
        String text = s.getPanelContents(spc2, spc5, sep, "SAMPLE", err);

        SamplePanel t = new SamplePanel(vs);
        t.setPanelContents(sep, values(text));
        // Writing, reading and writing again gives the same text, which covers every value set
        // above.
        assertEquals(text, t.getPanelContents(spc2, spc5, sep, "SAMPLE", err));
        assertTrue(err.isEmpty());
        assertEquals("s3.raw", t.DataFiles.FilenamesList.getModel().getElementAt(2));
        assertFalse(t.ForceCalcCorr.isSelected());
        assertEquals("Zr", t.ParPanel.Composition.getValueAt(1, 0));
        assertEquals(2, t.ParPanel.Composition.getValueAt(2, 1));
        assertEquals(1.0f, t.ParPanel.Composition.getValueAt(2, 2));
        assertEquals("CYLINDRICAL", t.ParPanel.getGeometry());
        assertTrue(t.ParPanel.DensityGrams.isSelected());
        assertEquals("5.6", t.ParPanel.Density.getText());
        assertEquals("1.2", t.DCSCleanUpPanel.TweakFactor.getText());
        assertEquals("2.5", t.DCSCleanUpPanel.TopHatWidth.getText());
        assertEquals("s1.msubw01", t.DCSCleanUpPanel.SelfFilename.getText());
        JTable exp2 = t.DCSCleanUpPanel.SpecifyExponentialParametersPanel.ValuesTable;
        assertEquals(0.5, exp2.getValueAt(1, 0));
        assertEquals(2.0, exp2.getValueAt(1, 1));
        // Column 2 was never set and reads back as 1.0.
        assertEquals(1.0, exp2.getValueAt(1, 2));

        // A section ending at the tweak factor (as convertToSample gives it) keeps the rest as is
        String shortText = text.substring(0, text.indexOf("2.5     "));
        SamplePanel u = new SamplePanel(vs);
        u.setPanelContents(sep, values(shortText));
        assertEquals("1.2", u.DCSCleanUpPanel.TweakFactor.getText());
        // Fields past the cut keep the values a new panel starts with, 0 and *.
        assertEquals("0", u.DCSCleanUpPanel.TopHatWidth.getText());
        assertEquals("*", u.DCSCleanUpPanel.SelfFilename.getText());
    }

    @Test
    void containerRoundTripKeepsCompositionAndTweakFactor() {
        VariableStore vs = new VariableStore();
        ArrayList<String> err = new ArrayList<>();
        ContainerPanel c = new ContainerPanel(vs);
        c.DataFiles.FilenamesList.setModel(files("c1.raw", "c2.raw"));
        c.DataFiles.PeriodNo.setText("4");
        composition(c.ParPanel);
        c.ParPanel.FlatInnerDim.setText("0.1");
        c.ParPanel.FlatOuterDim.setText("0.12");
        c.ParPanel.CSFilenameSelect.setSelected(true);
        c.ParPanel.CSFilename.setText("tizr.cs");
        c.TweakFactor.setText("0.9");
        String text = c.getPanelContents(spc2, spc5, sep, "CONTAINER", err);
        // The Ti row is written with its mass 0 and 0.676.
        assertTrue(text.contains("\nTi  0  0.676     "), text);

        ContainerPanel d = new ContainerPanel(vs);
        d.setPanelContents(sep, values(text));
        assertEquals(text, d.getPanelContents(spc2, spc5, sep, "CONTAINER", err));
        assertTrue(err.isEmpty());
        assertEquals("4", d.DataFiles.PeriodNo.getText());
        assertEquals("c2.raw", d.DataFiles.FilenamesList.getModel().getElementAt(1));
        assertEquals("H", d.ParPanel.Composition.getValueAt(2, 0));
        // Only the three written rows come back; row 3 stays empty.
        assertNull(d.ParPanel.Composition.getValueAt(3, 0));
        assertEquals("0.12", d.ParPanel.FlatOuterDim.getText());
        assertEquals("tizr.cs", d.ParPanel.CSFilename.getText());
        assertEquals("0.9", d.TweakFactor.getText());
    }

    @Test
    void sampleBackgroundCopyKeepsFilesPeriodAndTitle() {
        VariableStore vs = new VariableStore();
        SampleBackgroundPanel sb = new SampleBackgroundPanel(vs);
        sb.setName("SAMPLE BACKGROUND");
        sb.DataFiles.FilenamesList.setModel(files("sb1.raw", "sb2.raw"));
        sb.DataFiles.PeriodNo.setText("3");
        ArrayList<String> err = new ArrayList<>();
        SampleBackgroundPanel copy = sb.getaClone(spc2, spc5, sep, err);
        // The clone has its own data-files component, not a shared one.
        assertNotSame(sb.DataFiles, copy.DataFiles);
        assertEquals(2, copy.getNoOfDataFiles());
        assertEquals("sb2.raw", copy.DataFiles.FilenamesList.getModel().getElementAt(1));
        assertEquals("3", copy.DataFiles.PeriodNo.getText());
        assertEquals("SAMPLE BACKGROUND", copy.getName());
        // The label follows the name set on the source.
        assertEquals("SAMPLE BACKGROUND data files", copy.DataFiles.DataFilesLabel.getText());
        assertTrue(err.isEmpty());
    }

    @Test
    void instrumentRoundTripRestoresTheSettingsOtherTabsRead() {
        VariableStore vs = new VariableStore();
        InstrumentPanel ip = new InstrumentPanel(vs);
        // A new panel shows the DataFileDir already in the store.
        assertEquals(vs.getVar("DataFileDir"), ip.DataFileDir.getText());
        ip.DataFileDir.setText("/data/cycle1");
        ip.DataFileType.setText("nxs");
        ip.SampleGeom.setSelectedItem("CYLINDRICAL");
        // Editing these fields writes DataFileDir, DataFileType and SampleGeom straight into the
        // store, where the other tabs read them.
        assertEquals("/data/cycle1", vs.getVar("DataFileDir"));
        assertEquals("nxs", vs.getVar("DataFileType"));
        assertEquals("CYLINDRICAL", vs.getVar("SampleGeom"));
        ip.MergePower.setText("3");
        ip.LogarithmicBinning.setSelected(true);
        ip.WavelengthDataSubtraction.setSelected(false);
        ip.WavelengthScaleButton.setSelected(true);
        // Selecting wavelength scaling clears Q scaling.
        assertFalse(ip.QScaleButton.isSelected());
        String text = ip.getPanelContents(spc2, spc5, sep);

        VariableStore vs2 = new VariableStore();
        InstrumentPanel ip2 = new InstrumentPanel(vs2);
        ip2.setPanelContents(sep, values(text));
        assertEquals(text, ip2.getPanelContents(spc2, spc5, sep));
        // Reading the section into a fresh panel restores the shared settings in that panel's own
        // store, vs2.
        assertEquals("/data/cycle1", vs2.getVar("DataFileDir"));
        assertEquals("nxs", vs2.getVar("DataFileType"));
        assertEquals("CYLINDRICAL", vs2.getVar("SampleGeom"));
        assertEquals("3", ip2.MergePower.getText());
        assertTrue(ip2.LogarithmicBinning.isSelected());
        assertFalse(ip2.WavelengthDataSubtraction.isSelected());
        assertTrue(ip2.WavelengthScaleButton.isSelected());
        // The iteration switch is the user's, and off until set
        assertFalse(ip2.IterateEnabled());
        ip2.Iterate.setSelected(true);
        assertTrue(ip2.IterateEnabled());
    }

    @Test
    void emptyDataListsAreReportedWithTheirTab() {
        VariableStore vs = new VariableStore();
        ArrayList<String> err = new ArrayList<>();
        String text = new SamplePanel(vs).getPanelContents(spc2, spc5, sep, "SAMPLE 1", err);
        new ContainerPanel(vs).getPanelContents(spc2, spc5, sep, "CONTAINER 1", err);
        new NormalisationPanel(vs).getPanelContents(spc2, spc5, sep, "NORMALISATION", err);
        new SampleBackgroundPanel(vs).getPanelContents(spc2, spc5, sep, "SAMPLE BACKGROUND", err);
        // Messages appear in call order, each with the tab name passed to the writer.
        assertEquals(List.of("No data files found for tab: SAMPLE 1", "No data files found for tab: CONTAINER 1",
                "No data files found for tab: NORMALISATION", "No data files found for tab: SAMPLE BACKGROUND"), err);
        // The section is still written, and reads back
        assertTrue(text.startsWith("0  1     "), text);
        new SamplePanel(vs).setPanelContents(sep, values(text));
    }

    @Test
    void missingFilesAreListedAndFoundOnesTakeTheirCase(@TempDir Path dir) throws Exception {
        VariableStore vs = new VariableStore();
        vs.setVar(dir.toString(), "DataFileDir");
        vs.setVar(dir.toString(), "InputFileDir");
        new File(dir.toFile(), "s1.raw").createNewFile();
        new File(dir.toFile(), "ti.cs").createNewFile();
        SamplePanel s = new SamplePanel(vs);
        // S1.RAW differs only in case from s1.raw on disk, and gone.raw does not exist.
        s.DataFiles.FilenamesList.setModel(files("S1.RAW", "gone.raw"));
        s.ParPanel.CSFilenameSelect.setSelected(true);
        s.ParPanel.CSFilename.setText("nocs.dat");
        ContainerPanel c = new ContainerPanel(vs);
        c.ParPanel.CSFilenameSelect.setSelected(true);
        c.ParPanel.CSFilename.setText("TI.CS");
        CheckFilenameExists cfe = new CheckFilenameExists(vs);
        s.checkFilenamesExist(cfe, "SAMPLE 1");
        c.checkFilenamesExist(cfe, "CONTAINER 1");
        assertEquals("s1.raw", s.DataFiles.FilenamesList.getModel().getElementAt(0));
        assertEquals("gone.raw", s.DataFiles.FilenamesList.getModel().getElementAt(1));
        assertEquals("ti.cs", c.ParPanel.CSFilename.getText());
        // Two misses are reported, gone.raw and nocs.dat; S1.RAW and TI.CS are found and take the
        // case used on disk.
        assertEquals(2, cfe.getFilesNotFoundPanel().getComponentCount());
        assertEquals(2, cfe.getFilesNotFoundPanel().getComponentCount());
        // A cross section file that is not the chosen source is not looked for
        c.ParPanel.CSTABLES.setSelected(true);
        c.ParPanel.CSFilename.setText("other.cs");
        c.checkFilenamesExist(cfe, "CONTAINER 1");
        assertEquals(2, cfe.getFilesNotFoundPanel().getComponentCount());
    }
}

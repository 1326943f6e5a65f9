/*
 * Round-trips the whole form through a saved input file. The test fills settings and the sample
 * and container tabs of one Alrenia, then saves. It moves the referenced files into a temporary
 * layout and opens the file in a second Alrenia, checking each value. It then saves again and
 * compares the text. The shared state is the temp folder, which holds both saved files and the
 * files the open step looks for.
 */
package alrenia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import vallavia.CheckFilenameExists;
import vallavia.FileNotFoundMessagePanel;

/**
 * Alrenia saves its settings and both tabs, and opens them again into a new frame.
 */
class AlreniaTest {

    @TempDir
    Path dir;

    /**
     * Both panels must give the fields in the same order, since the test compares the arrays index
     * by index.
     */
    private static JTextField[] fields(SamplePanel s) {
        return new JTextField[]{s.BremsstrahlungFactor, s.BroadeningPower, s.ComptonScatteringFactor,
            s.MulScatFactor, s.NoOfBremIterations, s.NoOfIterations, s.OverallFluorescenceLevel,
            s.PolarizationFactor, s.QMaxLorch, s.RMin, s.SampleCalibrationFactor,
            s.kAlpha2RelativeIntensity, s.kBetaRelativeIntensity, s.ParPanel.CylInnerDim,
            s.ParPanel.CylOuterDim, s.ParPanel.CylValuesHeight, s.ParPanel.Density, s.ParPanel.TweakFactor};
    }

    @Test
    void saveAndOpenAgainBringsEveryFieldBack() throws Exception {
        Alrenia a = new Alrenia();
        a.DataFileType.setSelectedItem("xye");
        a.SampleGeom.setSelectedItem("CYLINDRICAL");
        a.LogQbins.doClick();
        SamplePanel s = a.SPanel;
        // gone.xye is never created, so it becomes the one missing file after reopening.
        PanelsTest.files(s.DataFiles, "a.xye", "gone.xye");
        s.DataFiles.getDataFactors();
        s.DataFiles.DataFactorsTable.setValueAt("0.5", 1, 1);
        s.DataFiles.DataFactorsTable.setValueAt("2 3", 1, 2);
        PanelsTest.composition(s.ParPanel, new Object[]{"Ti", "Ti", 1f, 0f, 0f}, new Object[]{"O", "O", 2f, 0.2f, 0.1f});
        JTextField[] fa = fields(s);
        // Gives each field a distinct text, e.g. field 0 gets 0.25 and field 3 gets 3.25, so two
        // fields that read back swapped would fail.
        for (int i = 0; i < fa.length; i++) fa[i].setText(i + ".25");
        s.TopHatWidth.setText("-10.0");
        s.FluorescenceLevelsTable.setValueAt("4.5", 0, 1);
        s.AnalyseThisSample.setSelected(false);
        s.ParPanel.DensityAtoms.setSelected(true);
        s.ParPanel.CSFilenameSelect.setSelected(true);
        s.ParPanel.CSFilename.setText("XS.DAT");
        ContainerPanel c = a.CPanel;
        PanelsTest.files(c.DataFiles, "can.xye");
        PanelsTest.composition(c.ParPanel, new Object[]{"V", "V", 1f, 0f, 0f});
        c.ParPanel.CylOuterDim.setText("0.35");
        c.ParPanel.TweakFactor.setText("1.1");

        File first = dir.resolve("first.txt").toFile();
        assertEquals(List.of(), a.saveFile(first));
        // The data files stand in their own folder, which the file brings back
        Path data = Files.createDirectory(dir.resolve("data"));
        Files.writeString(data.resolve("a.xye"), "");
        Files.writeString(data.resolve("can.xye"), "");
        Files.writeString(dir.resolve("xs.dat"), "");
        String text = Files.readString(first.toPath());
        // Every working-directory path in the saved text now points at the data folder, where
        // a.xye and can.xye exist.
        text = text.replace(new File(System.getProperty("user.dir")).getAbsolutePath(), data.toString());
        Files.writeString(first.toPath(), text);

        Alrenia b = new Alrenia();
        CheckFilenameExists cfe = b.openFile(first);
        // Only gone.xye is reported: a.xye and can.xye are in the data folder and xs.dat is in the
        // input file's folder.
        assertEquals(1, cfe.getFilesNotFoundPanel().getComponentCount());
        FileNotFoundMessagePanel row = (FileNotFoundMessagePanel) cfe.getFilesNotFoundPanel().getComponent(0);
        assertEquals("gone.xye", row.Filename.getText());
        assertEquals("SAMPLE", row.TabName.getText());
        // The cross section file is found in the input file's folder, in the case found
        assertEquals("xs.dat", b.SPanel.ParPanel.CSFilename.getText());

        assertEquals("xye", b.DataFileType.getSelectedItem());
        assertEquals("CYLINDRICAL", b.SampleGeom.getSelectedItem());
        assertTrue(b.LogQbins.isSelected());
        JTextField[] fb = fields(b.SPanel);
        for (int i = 0; i < fa.length; i++) assertEquals(fa[i].getText(), fb[i].getText(), "field " + i);
        assertEquals("-10.0", b.SPanel.TopHatWidth.getText());
        assertEquals("4.5", b.SPanel.FluorescenceLevelsTable.getValueAt(0, 1));
        assertFalse(b.SPanel.AnalyseThisSample.isSelected());
        assertTrue(b.SPanel.ParPanel.DensityAtoms.isSelected());
        assertEquals("2 3", b.SPanel.DataFiles.DataFactorsTable.getValueAt(1, 2));
        // Row 0 keeps its default factor of 1.0 and row 1 has the 0.5 set before saving.
        assertEquals(List.of(1.0, 0.5), b.SPanel.DataFiles.getDataFactors());
        assertEquals("O", b.SPanel.ParPanel.Composition.getValueAt(1, 0));
        assertEquals("0.35", b.CPanel.ParPanel.CylOuterDim.getText());
        assertEquals("1.1", b.CPanel.ParPanel.TweakFactor.getText());

        File second = dir.resolve("second.txt").toFile();
        b.saveFile(second);
        // The second save equals the first except for the cross section name, whose case was taken
        // from the file found on disk.
        assertEquals(text.replace("XS.DAT", "xs.dat"), Files.readString(second.toPath()));
    }
}

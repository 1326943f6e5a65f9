/*
 * Drives DataFileChooserPanel.readData on tiny hand-written files in a temporary folder. panel
 * builds a sample tab's file list from a fresh VariableStore that points at that folder. readData
 * writes a combined file named after the first data file, and bins parses that output back into
 * two values per angle. Each test writes its inputs, reads, then checks the panel's summary fields
 * and the combined file, and some re-read after changing data factors.
 */
package alrenia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import vallavia.FileUtilitiesTest;
import vallavia.VariableStore;

/**
 * Read data, as the button of a tab's data files does it, on small files of each type.
 */
class DataReadTest {

    @TempDir
    Path dir;

    /**
     * Only DataFileDir and DataFileType are set, so the read uses the temporary folder and the
     * given type; each call gives a new, independent panel.
     */
    private DataFileChooserPanel panel(String type, String... names) {
        VariableStore vs = new VariableStore();
        vs.setVar(dir.toString(), "DataFileDir");
        vs.setVar(type, "DataFileType");
        DataFileChooserPanel files = new SamplePanel(vs).DataFiles;
        DefaultListModel model = new DefaultListModel();
        for (String name : names) model.addElement(name);
        files.FilenamesList.setModel(model);
        return files;
    }

    /** angle -> {summed counts, summed monitor} from the combined file */
    private Map<String, double[]> bins(String name) throws Exception {
        Map<String, double[]> bins = new HashMap<>();
        for (String line : Files.readAllLines(dir.resolve(name))) {
            if (line.startsWith("#")) continue;
            // Keys keep the output's own text, so lookups must match its format exactly, e.g.
            // 10.50 here but 10.5000000 for xrdml.
            String[] w = line.trim().split("\\s+");
            bins.put(w[0], new double[]{Double.parseDouble(w[1]), Double.parseDouble(w[2])});
        }
        return bins;
    }

    private void twoFiles(String type) throws Exception {
        // a has three angles and b two; they share 10.50 and 10.52, so the combined data has three
        // angles, with 20.0000 from a alone.
        Files.writeString(dir.resolve("a." + type), "# header\n10.50 100 10\n10.52 200 10\n20.0000 300 10\n");
        Files.writeString(dir.resolve("b." + type), "10.50 400 20\n10.52 400 20\n");
    }

    @ParameterizedTest
    @CsvSource({"xy, XYtxt, 2", "xye, XYEtxt, 2", "xym, XYMtxt, 30"})
    void readDataSumsTheFilesAtEachAngle(String type, String out, double monitor) throws Exception {
        twoFiles(type);
        DataFileChooserPanel files = panel(type, "a." + type, "b." + type);
        files.readData();
        assertTrue(files.DataReadTest.isSelected());
        assertEquals("*", files.TubeVoltage.getText());
        assertEquals("*", files.Wavelength.getText());
        // The step is 10.52 - 10.50 = 0.02, printed with seven decimals.
        assertEquals("0.0200000", files.AngleStep.getText());
        assertEquals("2", files.dp.getNoOfScans());
        assertEquals("3", files.dp.getNoOfAngles());
        assertEquals("20.0000", files.dp.getLastAngle());
        Map<String, double[]> bins = bins("a." + out);
        assertEquals(3, bins.size());
        assertArrayEquals(new double[]{500, monitor}, bins.get("10.50"), 1e-6);

        // A missing data file, or a combined file that cannot be written, fails the read
        Files.delete(dir.resolve("b." + type));
        assertThrows(UncheckedIOException.class, files::readData);
        Files.delete(dir.resolve("a." + out));
        Files.createDirectory(dir.resolve("a." + out));
        assertThrows(UncheckedIOException.class, panel(type, "a." + type)::readData);
    }

    private static JButton button(DataFileChooserPanel files, String name) throws Exception {
        Field field = DataFileChooserPanel.class.getDeclaredField(name);
        field.setAccessible(true);
        // The buttons are private fields, read by reflection so that doClick can press them.
        return (JButton) field.get(files);
    }

    @Test
    void dataFactorsScaleTheirFile() throws Exception {
        twoFiles("xy");
        DataFileChooserPanel files = panel("xy", "a.xy", "b.xy");
        files.readData();
        // OK keeps the factor still being typed in its cell
        SwingUtilities.invokeAndWait(() -> {
            files.DataFactorsTable.editCellAt(1, 1);
            ((JTextField) files.DataFactorsTable.getEditorComponent()).setText("2.0");
        });
        button(files, "OKDataFactors").doClick();
        files.readData();
        // b's counts are doubled, 100 + 2 × 400 = 900, while the second value stays 2.
        assertArrayEquals(new double[]{900, 2}, bins("a.XYtxt").get("10.50"), 1e-6);

        // Adding files past the table's first twenty rows gives each a row, and b.xy keeps its factor
        List<File> chosen = new ArrayList<>();
        for (int i = 1; i <= 21; i++) chosen.add(Files.createFile(dir.resolve("c" + i + ".xy")).toFile());
        // A helper thread chooses the 21 new files in the dialog that Add opens; join waits for it
        // to finish.
        Thread approver = FileUtilitiesTest.approveWhenShown(chosen.toArray(new File[0]));
        button(files, "Add").doClick();
        approver.join();
        // The 2 existing rows plus 21 added give 23.
        assertEquals(23, files.getDataFactors().size());
        assertEquals(2.0, files.getDataFactors().get(1));
        assertEquals(files.FilenamesList.getModel().getElementAt(22), files.DataFactorsTable.getValueAt(22, 0));
    }

    private static String scan(String counts, String time, String tag) {
        // Each scan runs 2Theta from 10.5 to 10.54 with three count values, so its points fall at
        // 10.50, 10.52 and 10.54; tag names the element that holds the counts.
        return "<scan><header><startTimeStamp>2024-01-01T10:00</startTimeStamp><author><name>Tester</name></author></header>"
                + "<dataPoints><positions axis=\"Omega\"><startPosition>5</startPosition><endPosition>6</endPosition></positions>"
                + "<positions axis=\"2Theta\"><startPosition>10.5</startPosition><endPosition>10.54</endPosition></positions>"
                + "<commonCountingTime unit=\"seconds\">" + time + "</commonCountingTime>"
                + "<" + tag + ">" + counts + "</" + tag + "></dataPoints></scan>";
    }

    @Test
    void xrdmlScansAreSummedUnlessExcluded() throws Exception {
        Files.writeString(dir.resolve("s.xrdml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<xrdMeasurements><xrdMeasurement>"
                + "<usedWavelength><kAlpha1>1.5405980</kAlpha1><kAlpha2>1.5444260</kAlpha2><kBeta>1.3922500</kBeta>"
                + "<ratioKAlpha2KAlpha1>0.5000</ratioKAlpha2KAlpha1></usedWavelength>"
                + "<incidentBeamPath><xRayTube><tension unit=\"kV\">45</tension><current unit=\"mA\">40</current>"
                + "<anodeMaterial>Cu</anodeMaterial></xRayTube></incidentBeamPath>"
                + scan("100 200 300", "1.0", "intensities") + scan("1000 1000 1000", "2.0", "counts")
                + "</xrdMeasurement></xrdMeasurements>\n");
        assertThrows(UncheckedIOException.class, panel("xrdml", "gone.xrdml")::readData);
        DataFileChooserPanel files = panel("xrdml", "s.xrdml");
        files.readData();
        assertEquals("45", files.TubeVoltage.getText());
        assertEquals("40", files.TubeCurrent.getText());
        assertEquals("Cu", files.AnodeMaterial.getText());
        assertEquals("1.5405980", files.kAlpha1.getText());
        assertEquals("1.3922500", files.kBeta.getText());
        // kAlpha1 and kAlpha2 weighted by the ratio 0.5: (1.5405980 + 0.5 × 1.5444260) / 1.5 =
        // 1.5418740.
        assertEquals("1.5418740", files.Wavelength.getText().trim());
        assertEquals("2", files.dp.getNoOfScans());
        assertEquals("3", files.dp.getNoOfAngles());
        String text = Files.readString(dir.resolve("s.XRDtxt"));
        assertTrue(text.contains("#Header block information for measurement: 1"));
        assertTrue(text.contains("#name: Tester"));
        // Both scans are summed: 100 + 1000 = 1100 at 10.5 and 300 + 1000 = 1300 at 10.54, with
        // counting times 1.0 + 2.0 = 3 as the second value.
        assertArrayEquals(new double[]{1100, 3}, bins("s.XRDtxt").get("10.5000000"), 1e-6);
        assertArrayEquals(new double[]{1300, 3}, bins("s.XRDtxt").get("10.5400000"), 1e-6);

        // After this entry only the first scan contributes: 100 at 10.5 and 200 at 10.52, each
        // with time 1.
        files.DataFactorsTable.setValueAt("2", 0, 2);
        files.readData();
        assertArrayEquals(new double[]{100, 1}, bins("s.XRDtxt").get("10.5000000"), 1e-6);
        assertArrayEquals(new double[]{200, 1}, bins("s.XRDtxt").get("10.5200000"), 1e-6);
    }
}

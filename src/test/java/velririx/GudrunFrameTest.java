/*
 * Tests the whole GudrunFrame through its buttons. frame() builds a frame on the event thread and
 * points its folders and file lists at a temporary directory. It points GudrunBinDir at the stubs
 * folder, whose gudrun_dcs script writes a .gud file that suggests a tweak factor. Tests press the
 * create, run and iterate buttons and then join the cmd or iteration thread before checking the
 * panels and the files written. script() writes a different gudrun_dcs into its own folder, and
 * changing GudrunBinDir makes later runs use it.
 */
package velririx;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import brasabex.DCSCleanUpPanel;
import vallavia.FileUtilitiesTest;

class GudrunFrameTest {

    @TempDir
    Path dir;

    /**
     * Gives the list a new raw DefaultListModel holding the names in order.
     */
    static void setFiles(JList list, String... names) {
        DefaultListModel model = new DefaultListModel();
        for (String name : names) {
            model.addElement(name);
        }
        list.setModel(model);
    }

    // A frame whose input file is run.txt in dir, with a data file in every tab and the stand-in
    GudrunFrame frame(String... samplefiles) throws Exception {
        // The frame is built on the event thread, with a one-element array carrying it out of the
        // lambda.
        GudrunFrame[] gf = new GudrunFrame[1];
        SwingUtilities.invokeAndWait(() -> gf[0] = new GudrunFrame());
        GudrunFrame f = gf[0];
        // The INSTRUMENT tab's on-show refresh runs before the settings below are made
        SwingUtilities.invokeAndWait(() -> { });
        f.vs.setVar(dir.toString(), "InputFileDir");
        f.vs.setVar(dir.resolve("run.txt").toString(), "InputFileName");
        // Runs use the gudrun_dcs found in the stubs folder under the working directory.
        f.vs.setVar(new File("stubs").getAbsolutePath(), "GudrunBinDir");
        f.INSTRUMENT.IPanelN.DataFileDir.setText(dir.toString());
        // Tab 1 is NORMALISATION, 2 SAMPLE BACKGROUND and 4 CONTAINER; sample tabs are reached
        // through Samples.
        setFiles(f.Tabs.get(1).NPanelN.DataFiles.FilenamesList, "van.raw");
        setFiles(f.Tabs.get(1).NPanelN.BackgroundDataFiles.FilenamesList, "bkg.raw");
        setFiles(f.Tabs.get(2).SBPanelN.DataFiles.FilenamesList, "sbkg.raw");
        setFiles(f.Samples.get(0).SPanelN.DataFiles.FilenamesList, samplefiles);
        setFiles(f.Tabs.get(4).CPanelN.DataFiles.FilenamesList, "can.raw");
        return f;
    }

    /**
     * The first sample tab is index 0.
     */
    DCSCleanUpPanel cleanup(GudrunFrame f, int i) {
        return f.Samples.get(i).SPanelN.DCSCleanUpPanel;
    }

    String read(String name) throws Exception {
        return Files.readString(dir.resolve(name));
    }

    void script(String folder, String body) throws Exception {
        Path bin = Files.createDirectories(dir.resolve(folder));
        // Writes a bash gudrun_dcs running body and marks it executable, so that pointing
        // GudrunBinDir at this folder runs it.
        File file = Files.writeString(bin.resolve("gudrun_dcs"), "#!/bin/bash\n" + body + "\n").toFile();
        file.setExecutable(true);
    }

    @Test
    void mainOpensTheFrameWithItsTabs() throws Exception {
        GudrunFrame.main(new String[0]);
        // An empty task on the event thread waits for the frame that main queued to be shown.
        SwingUtilities.invokeAndWait(() -> { });
        GudrunFrame f = null;
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof GudrunFrame && frame.isVisible()) {
                f = (GudrunFrame) frame;
            }
        }
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < f.TabbedPane.getTabCount(); i++) {
            titles.add(f.TabbedPane.getTitleAt(i));
        }
        assertEquals(List.of("INSTRUMENT", "NORMALISATION", "SAMPLE BACKGROUND", "SAMPLE", "CONTAINER"), titles);
        assertEquals(1, f.Samples.size());
        f.dispose();
    }

    @Test
    void writtenFileOpensAgainWithEveryTabAndMissingFilesListed() throws Exception {
        GudrunFrame f = frame("s1.raw", "s1b.raw");
        f.INSTRUMENT.IPanelN.MergePower.setText("3");
        f.Tabs.get(1).NPanelN.ParPanel.Geometry.setSelectedItem("CYLINDRICAL");
        assertTrue(f.Tabs.get(1).NPanelN.ParPanel.CylValuesPanel.isVisible());
        cleanup(f, 0).TweakFactor.setText("0.9");
        cleanup(f, 0).TopHatWidth.setText("-0.3");
        f.Tabs.get(4).CPanelN.TweakFactor.setText("1.2");
        // The create button writes the current input file, run.txt, from every tab.
        f.createDatared_GudrunJButton.doClick();
        assertTrue(f.ErrorReporter.isEmpty(), f.ErrorReporter.toString());
        // A second SAMPLE section, after the CONTAINER, gives a second SAMPLE tab
        String text = read("run.txt");
        // The copied section runs from the SAMPLE header through the closing brace, its line break
        // and one more character, with s1 renamed s2 in it.
        int start = text.indexOf("SAMPLE     {");
        String second = text.substring(start, text.indexOf("}\n", start) + 3).replace("s1", "s2");
        text += second;
        Files.writeString(dir.resolve("run.txt"), text);
        // Only s1.raw and S2.RAW exist, so s2.raw is found only because the lookup ignores case.
        Files.createFile(dir.resolve("s1.raw"));
        Files.createFile(dir.resolve("S2.RAW"));

        GudrunFrame g = frame();
        // Reading the file adds a sixth tab for the second SAMPLE section and returns the checker
        // that lists the missing files.
        int missing = g.readInputFile().getFilesNotFoundPanel().getComponentCount();
        assertEquals(6, g.TabbedPane.getTabCount());
        assertEquals("SAMPLE", g.TabbedPane.getTitleAt(5));
        assertEquals(2, g.Samples.size());
        assertEquals("3", g.INSTRUMENT.IPanelN.MergePower.getText());
        assertEquals("-0.3", cleanup(g, 0).TopHatWidth.getText());
        // van, bkg, sbkg, s1b, can and s2b are missing; S2.RAW is found in another case
        assertEquals(6, missing);
        assertEquals("S2.RAW", g.Samples.get(1).SPanelN.DataFiles.FilenamesList.getModel().getElementAt(0));
        g.vs.setVar(dir.resolve("again.txt").toString(), "InputFileName");
        g.updateContentsOfCurrentInputFile();
        // The second sample's data file is written in the case found on disk; everything else
        // matches the edited file.
        assertEquals(text.replace("s2.raw", "S2.RAW"), read("again.txt"));
    }

    /**
     * Checks only the direct children of c, returning the first button whose text matches or null.
     */
    static AbstractButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
        }
        return null;
    }

    @Test
    void dataFilesAddedFromAnotherFolderAreWrittenWithThatFolder() throws Exception {
        GudrunFrame f = frame();
        Path data = Files.createDirectories(dir.resolve("data"));
        // The approver selects a file in a data folder other than the one set in frame(), once the
        // Add button's chooser appears.
        Thread approver = FileUtilitiesTest.approveWhenShown(Files.createFile(data.resolve("s1.raw")).toFile());
        button(f.Samples.get(0).SPanelN.DataFiles, "Add").doClick();
        approver.join();
        f.createDatared_GudrunJButton.doClick();
        // The folder of the added file becomes the data file directory line that opens the
        // INSTRUMENT section.
        assertTrue(read("run.txt").contains("INSTRUMENT     {\n" + data + "     Data file directory\n"), read("run.txt"));
        // The INSTRUMENT tab shows the folder when it is shown again
        SwingUtilities.invokeAndWait(() -> f.TabbedPane.setSelectedIndex(3));
        SwingUtilities.invokeAndWait(() -> f.TabbedPane.setSelectedIndex(0));
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(data.toString(), f.INSTRUMENT.IPanelN.DataFileDir.getText());
    }

    @Test
    void emptyDataListIsReportedAndNothingRuns() throws Exception {
        GudrunFrame f = frame();
        // The sample has no data files, so Run reports this and starts no command; Iterate
        // likewise starts no iteration.
        f.RunButton.doClick();
        assertEquals(List.of("No data files found for tab: SAMPLE"), f.ErrorReporter);
        assertNull(f.cmd);
        f.IterateButton.doClick();
        assertNull(f.iteration);
    }

    @Test
    void runSetsTheFlagRunsTheStandInAndClearsTheFlag() throws Exception {
        GudrunFrame f = frame("s1.raw");
        cleanup(f, 0).TweakFactor.setText("0.9");
        List<String> labels = new ArrayList<String>();
        // Records each text the ScriptRunning button takes during the run.
        f.ScriptRunning.addPropertyChangeListener("text", e -> labels.add(e.getNewValue().toString()));
        f.RunButton.doClick();
        f.cmd.join(20000);
        assertEquals(List.of(" Stop Gudrun_dcs ", " No program running "), labels);
        assertFalse(f.rf.get());
        // The stubs script turns the tweak factor 0.9 into a suggestion of 0.99, which is 0.9
        // times 1.1.
        assertEquals("Suggested tweak factor: 0.99\n", read("s1.gud"));
    }

    @Test
    void iterationsLeaveTheQSettingsAndRefineTheTweakFactors() throws Exception {
        GudrunFrame f = frame("s1.raw");
        // Two iterations of the ordinary kind, with a top-hat width and a tweak factor that must
        // survive.
        f.INSTRUMENT.IPanelN.Iterate.setSelected(true);
        f.INSTRUMENT.IPanelN.NoOfIterations.setText("2");
        cleanup(f, 0).TopHatWidth.setText("-0.3");
        cleanup(f, 0).TweakFactor.setText("0.9");
        f.IterateButton.doClick();
        f.iteration.join(20000);
        assertTrue(f.INSTRUMENT.IPanelN.QScaleButton.isSelected());
        assertTrue(f.INSTRUMENT.IPanelN.WavelengthDataSubtraction.isSelected());
        assertFalse(f.INSTRUMENT.IPanelN.LogarithmicBinning.isSelected());
        assertEquals("-0.3", cleanup(f, 0).TopHatWidth.getText());
        // The iteration points the self-scattering file at the output of the first pass.
        assertEquals("s1.msubw01", cleanup(f, 0).SelfFilename.getText());
        assertEquals("0.9", cleanup(f, 0).TweakFactor.getText());

        // Passes 0, 1 and 2 each take the suggestion, 0.9 times 1.1 three times
        f.IterateTweakFactorsButton.doClick();
        f.iteration.join(20000);
        // 0.9 × 1.1³ = 1.1979.
        assertEquals("1.1979", cleanup(f, 0).TweakFactor.getText());

        // A stand-in that writes no .gud file leaves the tweak factor as it was
        Files.delete(dir.resolve("s1.gud"));
        // This script does nothing, so no new s1.gud is written.
        script("quiet", "true");
        f.vs.setVar(dir.resolve("quiet").toString(), "GudrunBinDir");
        f.IterateTweakFactorsButton.doClick();
        f.iteration.join(20000);
        assertEquals("1.1979", cleanup(f, 0).TweakFactor.getText());

        // So does one that cannot be read, and every pass still runs
        Files.createDirectory(dir.resolve("s1.gud"));
        // s1.gud is now a folder, so it cannot be read as a file; each pass appends a line to
        // passes, giving a count of the runs.
        script("quiet", "echo pass >> passes");
        f.IterateTweakFactorsButton.doClick();
        f.iteration.join(20000);
        assertEquals("1.1979", cleanup(f, 0).TweakFactor.getText());
        assertEquals(3, Files.readAllLines(dir.resolve("passes")).size());
    }

    @Test
    void scriptRunningButtonStopsARun() throws Exception {
        // exec makes sleep replace the shell, so stopping that process ends the run.
        script("slow", "exec sleep 60");
        GudrunFrame f = frame("s1.raw");
        f.vs.setVar(dir.resolve("slow").toString(), "GudrunBinDir");
        f.RunButton.doClick();
        // The button becomes enabled only once the run has started, so the wait ensures there is
        // something to stop.
        while (!f.ScriptRunning.isEnabled()) {
            Thread.sleep(50);
        }
        long start = System.currentTimeMillis();
        f.ScriptRunning.doClick();
        f.cmd.join(20000);
        assertFalse(f.cmd.isAlive());
        // The run ends well before the 60-second sleep would have finished.
        assertTrue(System.currentTimeMillis() - start < 10000);
        assertEquals(" No program running ", f.ScriptRunning.getText());
    }
}

/*
 * Tests file-name handling: Filename's parts and replacements, GudrunFileFilter2 matching, a plot
 * row's text form and its line/points buttons, and the save-as dialogs. The dialog tests use
 * approveWhenShown, which starts a thread that waits for a showing file chooser, selects the given
 * files in it and approves them. This lets a blocking dialog call return without a user.
 * GudrunFrameTest uses the same helper.
 */
package vallavia;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import java.awt.Component;
import java.awt.Container;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class FileUtilitiesTest {

    @TempDir
    Path dir;

    @Test
    void filenamePartsAndReplacements() {
        // extension() drops the dot, and filename() drops both the folder and the extension.
        Filename f = new Filename("/data/my run.dat");
        assertEquals("dat", f.extension());
        assertEquals("my run", f.filename());
        assertEquals(new File("/data/my run.xml"), f.replaceExtension(".xml"));
        // replaceSpaces changes the object itself, so later replacements use underscores.
        f.replaceSpaces();
        assertEquals(new File("/data/my_run.gud"), f.replaceExtension(".gud"));
        // For a name with no dot, extension() returns the whole name.
        assertEquals("noext", new Filename("noext").extension());
        // The two-argument form keeps the first argument's folder and the second argument's file
        // name.
        assertEquals(new File("/out/run.dat"), new Filename("/out", "/in/run.dat").replaceExtension(".dat"));
    }

    @Test
    void filterMatchesExtensionsAsWritten() {
        GudrunFileFilter2 filter = new GudrunFileFilter2(new String[]{"dat", ".xye"});
        // Extensions match regardless of case and may be given with or without a leading dot;
        // "a.data" passes the "dat" entry, while "a.xyem" fails the ".xye" entry.
        assertTrue(filter.accept(new File("a.DAT")));
        assertTrue(filter.accept(new File("a.data")));
        assertTrue(filter.accept(new File("a.xye")));
        assertFalse(filter.accept(new File("a.xyem")));
        assertFalse(filter.accept(new File("dat")));
        // Folders are always accepted, so the chooser can still browse into them.
        assertTrue(filter.accept(dir.toFile()));
        // A name that only starts with a dot has no extension.
        assertNull(filter.getExtension(new File(".profile")));
        assertEquals(".dat, .xml", new GudrunFileFilter2(new String[]{"dat", "xml"}).getDescription());
    }

    @Test
    void plotRowContentsRoundTripAndButtonsSwitch() {
        VariableStore vs = new VariableStore();
        vs.setVar(dir.toString(), "InputFileDir");
        PlotFilenamePanel row = new PlotFilenamePanel(vs, new String[]{"dat"});
        row.PlotFilename.setText("a.dat");
        String line = row.getContents();
        // The row writes the file as a full path in InputFileDir, and its fields are separated by
        // two spaces, ending with a line break.
        assertEquals(dir + File.separator + "a.dat  1  true  false  1  0.0  *  1\n", line);
        // Clicking Points clears Line, and clicking Line clears Points, so only one of the two
        // stays selected.
        row.PointsButton.doClick();
        assertFalse(row.LineButton.isSelected());
        row.LineButton.doClick();
        assertTrue(row.LineButton.isSelected());
        assertFalse(row.PointsButton.isSelected());

        PlotFilenamePanel other = new PlotFilenamePanel(vs, new String[]{"dat"});
        other.setContents("/elsewhere/b.dat  2  false  true  4  0.5  title  3");
        assertEquals("/elsewhere/b.dat", other.PlotFilename.getText());
        assertTrue(other.PointsButton.isSelected());
        assertEquals("title", other.LineTitle.getText());
        // Reading the first row's line back, the path inside InputFileDir is shown as the bare
        // name "a.dat".
        other.setContents(line);
        assertEquals("a.dat", other.PlotFilename.getText());
    }

    @Test
    void saveAsForcesOneOfTheFileTypes() throws Exception {
        // No extension gets the first type, dat; XML keeps its own case because it matches xml;
        // txt is not allowed, so it is replaced by dat.
        assertEquals(dir.resolve("run.dat").toString(), saveAs("run"));
        assertEquals(dir.resolve("run.XML").toString(), saveAs("run.XML"));
        assertEquals(dir.resolve("run.dat").toString(), saveAs("run.txt"));
        // A dot in the folder's name is not the file's extension
        Files.createDirectory(dir.resolve("runs.2024"));
        assertEquals(dir.resolve("runs.2024/run.dat").toString(), saveAs("runs.2024/run"));
    }

    /**
     * Saves through both dialogs, answering each one with approveWhenShown, and returns the stored
     * name after checking that both variables agree.
     */
    private String saveAs(String name) throws Exception {
        VariableStore vs = new VariableStore();
        vs.setVar(dir.toString(), "InputFileDir");
        // The approver must be running before doSaveAs, because the dialog call blocks until the
        // selection is approved.
        Thread approver = approveWhenShown(new File(dir.toFile(), name));
        new FileChooserPanel().doSaveAs(vs, "InputFileDir", "GudrunFile", "Save", new String[]{"dat", "xml"});
        approver.join();
        // Save and carry on names the file in the same way
        approver = approveWhenShown(new File(dir.toFile(), name));
        assertTrue(new FileChooserPanel().doSaveAsCarryOn(vs, "InputFileDir", "CarryOnFile", "Save", new String[]{"dat", "xml"}));
        approver.join();
        assertEquals(vs.getVar("GudrunFile"), vs.getVar("CarryOnFile"));
        return vs.getVar("GudrunFile");
    }

    // Picks the files in the next file dialog shown, as the user would, and approves them
    public static Thread approveWhenShown(File... files) {
        // Checks the open windows up to 100 times, 100 ms apart, giving about ten seconds before
        // it gives up quietly.
        Thread approver = new Thread(() -> {
            for (int tries = 0; tries < 100; tries++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        JFileChooser fc = find((JDialog) w);
                        if (fc != null) {
                            // The selection and approval run on the event thread, since Swing
                            // components are changed there; after that the approver thread ends.
                            SwingUtilities.invokeLater(() -> {
                                fc.setSelectedFiles(files);
                                fc.approveSelection();
                            });
                            return;
                        }
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // An interrupt ends the search without approving anything.
                    return;
                }
            }
        });
        approver.start();
        return approver;
    }

    /**
     * Depth-first search of the component tree, returning the first JFileChooser found or null.
     */
    private static JFileChooser find(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JFileChooser) {
                return (JFileChooser) child;
            }
            if (child instanceof Container) {
                JFileChooser fc = find((Container) child);
                if (fc != null) {
                    return fc;
                }
            }
        }
        return null;
    }
}

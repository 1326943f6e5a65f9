/*
 * Tests getSectionVariables, CheckFilenameExists and FileCheck. getSectionVariables turns section
 * text into an ordered list of values, with the descriptions left out. With a header given, it
 * reads only that named section. CheckFilenameExists looks a name up in folders stored in a
 * VariableStore and collects the names it cannot find in a panel of message rows. FileCheck
 * shortens paths that lie directly in a stored folder to bare names.
 */
package vallavia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SectionAndFileCheckTest {

    @TempDir
    Path dir1;
    @TempDir
    Path dir2;

    @Test
    void sectionValuesComeBackInOrderWithoutDescriptions() {
        // Tab-based separators show that any strings may act as spc2 and spc5.
        String spc2 = "\t", spc5 = "  \t\t  ";
        // On each line, the values are split on spc2 and everything after spc5 is description; the
        // blank line gives no value, and the tabs inside a description do not split it.
        String text = "2" + spc2 + "1" + spc5 + "Number of files and period\n"
                + "a.raw" + spc5 + "Data file\n\n"
                + "x y" + spc2 + spc2 + "3" + spc5 + "a\tdescription\twith tabs\n";
        // "x y" stays one value because it contains no spc2, and the doubled spc2 after it gives
        // no empty value.
        assertEquals(List.of("2", "1", "a.raw", "x y", "3"),
                List.copyOf(new getSectionVariables(spc2, spc5, text).values()));
    }

    @Test
    void namedSectionIsReadAmongSeveral() {
        String spc2 = "  ", spc5 = "     ";
        // Each section is a header followed by spc5 and "{", its lines, and a closing "}".
        String text = "SAMPLE 1" + spc5 + "{\n1  2" + spc5 + "first\n}\n"
                + "SAMPLE 2" + spc5 + "{\n3" + spc5 + "second\n4\n}\n"
                + "CONTAINER" + spc5 + "{\n5\n}\n";
        assertEquals(List.of("3", "4"),
                List.copyOf(new getSectionVariables(spc2, spc5, text, "SAMPLE 2" + spc5).values()));
        // An unknown header gives an empty list.
        assertTrue(new getSectionVariables(spc2, spc5, text, "NONE" + spc5).values().isEmpty());
    }

    @Test
    void filesAreFoundInEitherFolderIgnoringCaseAndMissingOnesListed() throws Exception {
        Files.writeString(dir2.resolve("Run01.RAW"), "");
        VariableStore vs = new VariableStore();
        vs.setVar(dir1.toString(), "InputFileDir");
        vs.setVar(dir2.toString(), "DataFileDir");
        CheckFilenameExists cfe = new CheckFilenameExists(vs);
        // The file exists only in the second folder and with other letter case; the name is
        // returned as it is on disk.
        assertEquals("Run01.RAW", cfe.CheckFilenameExists("run01.raw", "SAMPLE", "InputFileDir", "DataFileDir"));
        String absolute = dir2.resolve("Run01.RAW").toString();
        // An absolute path comes back unchanged, and so does "*".
        assertEquals(absolute, cfe.CheckFilenameExists(absolute, "SAMPLE", "InputFileDir"));
        assertEquals("*", cfe.CheckFilenameExists("*", "SAMPLE", "InputFileDir"));
        assertEquals(0, cfe.getFilesNotFoundPanel().getComponentCount());

        // A missing name is returned unchanged and adds one row that records the file and the tab
        // it came from.
        assertEquals("gone.raw", cfe.CheckFilenameExists("gone.raw", "CONTAINER", "InputFileDir"));
        assertEquals(1, cfe.getFilesNotFoundPanel().getComponentCount());
        FileNotFoundMessagePanel row = (FileNotFoundMessagePanel) cfe.getFilesNotFoundPanel().getComponent(0);
        assertEquals("gone.raw", row.Filename.getText());
        assertEquals("CONTAINER", row.TabName.getText());
    }

    @Test
    void namesInsideTheFoldersBecomeBareNames() {
        VariableStore vs = new VariableStore();
        vs.setVar(dir1.toString(), "InputFileDir");
        vs.setVar(dir2.toString(), "GudrunStartupFolder");
        FileCheck fck = new FileCheck(vs);
        JTextField field = new JTextField();
        // A file directly in the folder named by the first key is shown as its bare name.
        fck.fileCheck(dir2.resolve("van.dcs").toString(), field, "GudrunStartupFolder", "InputFileDir");
        assertEquals("van.dcs", field.getText());
        // This path is in a subfolder of InputFileDir and is in neither named folder, so it stays
        // whole.
        String elsewhere = new File(dir1.toFile(), "sub" + File.separator + "van.dcs").getPath();
        fck.fileCheck(elsewhere, field, "GudrunStartupFolder", "InputFileDir");
        assertEquals(elsewhere, field.getText());

        // convertToRelative shortens only paths inside InputFileDir; a path in the other folder
        // stays whole.
        assertEquals("in.txt", fck.convertToRelative(dir1.resolve("in.txt").toString()));
        assertEquals(dir2.resolve("in.txt").toString(), fck.convertToRelative(dir2.resolve("in.txt").toString()));
        assertEquals("*", fck.convertToRelative("*"));
    }
}

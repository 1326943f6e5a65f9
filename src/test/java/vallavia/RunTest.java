/*
 * Tests running outside commands and the shared run flag. RunACommand splits a command line into
 * arguments. RunFlag keeps a running state in InputFileDir, so that two flags on the same folder
 * see each other's state. RunScript runs a command on its own thread, sets the flag while it runs
 * and clears it at the end, including when a stop is requested.
 */
package vallavia;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RunTest {

    @TempDir
    Path dir;

    private VariableStore store() {
        VariableStore vs = new VariableStore();
        vs.setVar(dir.toString(), "InputFileDir");
        return vs;
    }

    @Test
    void quotedTextIsOneArgument() throws Exception {
        // The single-quoted text reaches sh as one argument, and the shell then splits "one  two"
        // into two words, so echo writes a single space.
        new RunACommand("sh -c 'echo one  two > \"out file\"'", dir.toFile(), "test", true);
        // The file is read as soon as the constructor returns, so by then the command has
        // finished.
        assertEquals("one two\n", Files.readString(dir.resolve("out file")));
    }

    @Test
    void runFlagIsSharedThroughTheFolder() {
        VariableStore vs = store();
        JButton mine = new JButton(), theirs = new JButton();
        // Both flags use the same InputFileDir, so they share one state.
        RunFlag rf = new RunFlag(vs, mine);
        RunFlag other = new RunFlag(vs, theirs);
        rf.set("Running Gudrun_dcs");
        assertTrue(rf.get());
        assertTrue(rf.hasFocus());
        assertTrue(other.get());
        assertFalse(other.hasFocus());
        // Only the flag that was set holds the focus; the other flag's button is relabelled
        // instead.
        assertEquals(" Program already running ", theirs.getText());
        rf.unset();
        assertFalse(other.get());
        // After unset the owner's button is disabled.
        assertFalse(mine.isEnabled());

        // A folder that cannot hold the status file leaves set and unset working here
        VariableStore gone = new VariableStore();
        // InputFileDir points at a folder that does not exist.
        gone.setVar(dir.resolve("gone").toString(), "InputFileDir");
        RunFlag lost = new RunFlag(gone, new JButton());
        lost.set("Running Gudrun_dcs");
        assertTrue(lost.hasFocus());
        lost.unset();
        assertFalse(lost.hasFocus());
    }

    @Test
    void runScriptSetsThenClearsTheFlag() throws Exception {
        JButton label = new JButton();
        RunFlag rf = new RunFlag(store(), label);
        // The script sleeps half a second and then writes "ran", which gives time to check the
        // running state.
        RunScript rs = new RunScript("sh -c 'sleep 0.5; echo done > ran'", dir.toFile(), "test", true, rf, label);
        rs.setLabelText("Stop test run");
        rs.start();
        // Waiting 200 ms puts this check inside the half-second sleep, while the flag is still
        // set.
        Thread.sleep(200);
        assertTrue(rf.get());
        assertEquals("Stop test run", label.getText());
        rs.join(10000);
        assertFalse(rf.get());
        assertTrue(Files.exists(dir.resolve("ran")));
    }

    @Test
    void stopRequestEndsTheProcess() throws Exception {
        JButton label = new JButton();
        RunFlag rf = new RunFlag(store(), label);
        RunScript rs = new RunScript("sh -c 'sleep 3; echo late > ran'", dir.toFile(), "test", true, rf, label);
        rs.start();
        Thread.sleep(300);
        assertTrue(rs.runningStatus());
        // The stop comes within the 3-second sleep.
        rs.requestStop();
        rs.join(2000);
        assertFalse(rs.runningStatus());
        assertFalse(rf.get());
        // Waiting past the script's own 3 seconds shows that the process was ended before the echo
        // could run.
        Thread.sleep(3500);
        assertFalse(Files.exists(dir.resolve("ran")));
    }
}

package vallavia;

import java.io.File;

import javax.swing.JButton;

/**
 * Runs one command in its own thread. The run flag is set, with the label text, while the command
 * runs. requestStop interrupts the thread, and RunACommand then kills the process it waits for.
 */
public class RunScript extends Thread {

    private String command;
    private File dir;
    private String prompt;
    private boolean waitfor;
    private RunFlag rf;
    private String labeltext;

    public RunScript(String command, File dir, String prompt, boolean waitfor, RunFlag rf, JButton ScriptRunning) {
        this.command = command;
        this.dir = dir;
        this.prompt = prompt;
        this.waitfor = waitfor;
        this.rf = rf;
        labeltext = "Stop " + prompt;
    }

    public void setLabelText(String labeltext) {
        this.labeltext = labeltext;
    }

    @Override
    public void run() {
        rf.set(labeltext);
        new RunACommand(command, dir, prompt, waitfor);
        rf.unset();
    }

    public boolean runningStatus() {
        return isAlive();
    }

    public void requestStop() {
        interrupt();
    }
}

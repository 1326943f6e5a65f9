/*
 * Starts an external process from one command string and optionally waits for it, all within the
 * constructor. Words before the first apostrophe become separate arguments, and the quoted text
 * after it becomes a single argument, so it may contain spaces. Any failure, including a failed
 * start, is printed and swallowed, so the caller gets no signal.
 */
package vallavia;

import java.io.File;
import java.util.ArrayList;

public class RunACommand {
    private String stop;

    public RunACommand(String command, File dir, String prompt, boolean waitfor) {
        try {
            int ncharcommand=command.length();
            int firstapostrophe=command.indexOf("'");
            int lastapostrophe=firstapostrophe;
            String remainingcommand=command;
            // Example: prog -x 'a b' gives prog, -x and a b; with one apostrophe, prog 'a b gives
            // prog and a b. Text after the last apostrophe is dropped.
            if (firstapostrophe>-1){
                lastapostrophe=command.lastIndexOf("'");
                remainingcommand=command.substring(0,firstapostrophe);
            }
            ArrayList<String> cmdlist = new ArrayList<String>();
            String[] cmdtemp=remainingcommand.split("\\s+");
            int nwords=cmdtemp.length;
            System.out.println(nwords);
            for (int iref=0;iref<nwords;iref++){
                cmdlist.add(cmdtemp[iref]);
            }
            if (lastapostrophe > firstapostrophe) {
                cmdlist.add(command.substring(firstapostrophe + 1, lastapostrophe));
            } else {
                if ((ncharcommand>(firstapostrophe+1)) && (firstapostrophe>-1)) {
                    cmdlist.add(command.substring((firstapostrophe + 1),ncharcommand));
                }
            }
            System.out.println(cmdlist.size());
            String[] cmd = new String[cmdlist.size()];
            for (int i=0;i<cmdlist.size();i++){
                cmd[i]=cmdlist.get(i);
            }
            for (int i=0;i<cmd.length;i++){
                    System.out.println(cmd[i]);
            }
            String[] envp = null;
            Runtime rt = Runtime.getRuntime();
            
            System.out.println("Running "+cmd[0]);
            Process proc = rt.exec(cmd, envp, dir);
            
            // Both process streams go to StreamGobbler threads started before any wait; an
            // interrupted wait destroys the process and reports exit value -1.
            StreamGobbler errorGobbler = new StreamGobbler(proc.getErrorStream(), "ERROR");
            StreamGobbler outputGobbler = new StreamGobbler(proc.getInputStream(), prompt);
            errorGobbler.start();
            outputGobbler.start();
            if (waitfor) {
                int exitVal;
                try {
                    exitVal = proc.waitFor();
                } catch (InterruptedException e) {
                    proc.destroy();
                    exitVal = -1;
                }
                System.out.println("ExitValue: " + exitVal);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}

package vallavia;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Copies each line of a process's output to standard output behind a prompt, so the process
 * never blocks on a full pipe.
 */
public class StreamGobbler extends Thread {

    private InputStream is;
    private String prompt;

    public StreamGobbler(InputStream is, String prompt) {
        this.is = is;
        this.prompt = prompt;
    }

    @Override
    public void run() {
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = br.readLine()) != null) {
                System.out.println(prompt + "> " + line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

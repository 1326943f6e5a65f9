/*
 * Tracks whether a script is running, shares that state through runflag.stat in the InputFileDir
 * folder, and shows it on a JButton. The button is red with the script's text while this instance
 * runs one, green when none runs, and yellow when the file says another holder of the flag is
 * running. set and unset write the file; read and get reload it and refresh the button. The focus
 * field separates the instance that called set from others that only see the file.
 */
package vallavia;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JButton;

public class RunFlag {

    private boolean scriptrunning;
    /**
     * True only between this instance's set and unset; it decides whether a running flag read from
     * the file is this instance's own run or someone else's.
     */
    private boolean focus = false;
    private VariableStore vs;
    private String currenttext;
    private Color currentcolor;
    private JButton currentlabel;

    public RunFlag() {
        focus = false;
    }

    public RunFlag(VariableStore vs, JButton currentlabel) {
        this.vs = vs;
        this.currentlabel=currentlabel;
        focus = false;
    }

    public void read() {
        readStatus();
        if (!hasFocus() && scriptrunning) {
            currenttext=" Program already running ";
            currentcolor=Color.yellow;
            currentlabel.setText(currenttext);
            currentlabel.setBackground(currentcolor);
        }
    }

    public void set(String currenttext) {
        scriptrunning = true;
        focus = true;
        this.currenttext = currenttext;
        currentcolor = Color.red;
        currentlabel.setText(" " + currenttext + " ");
        currentlabel.setBackground(currentcolor);
        currentlabel.setEnabled(true);
        writeStatus();
    }

    public void unset() {
        scriptrunning = false;
        focus = false;
        currenttext=" No program running ";
        currentcolor=Color.green;
        currentlabel.setText(currenttext);
        currentlabel.setBackground(currentcolor);
        currentlabel.setEnabled(false);
        writeStatus();
    }

    /**
     * Same refresh as read, but returns the running flag, which comes from the file whenever the
     * file has content.
     */
    public boolean get() {
        readStatus();
        if (!hasFocus() && scriptrunning) {
            currenttext=" Program already running ";
            currentcolor=Color.yellow;
            currentlabel.setText(currenttext);
            currentlabel.setBackground(currentcolor);
        }
        return scriptrunning;
    }

    public boolean hasFocus() {
        return focus;
    }

    private void writeStatus() {
        // Stored as the running flag, the Color's toString and the text, separated by spaces for
        // readStatus to split on whitespace. Example: unset stores false
        // java.awt.Color[r=0,g=255,b=0]  No program running , which reads back as No program
        // running with the outer spaces gone.
        String str=String.valueOf(scriptrunning)+" "+currentcolor.toString()+" "+currenttext;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(vs.getVar("InputFileDir"), "runflag.stat"));
            fos.write(str.getBytes());
        } catch (IOException e) {
            System.out.println("runflag.stat could not be written in folder: "+vs.getVar("InputFileDir"));
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
            }
        }
    }
    
    private void readStatus() {
        String str="";
        FileInputStream fis = null;
        if (new File(vs.getVar("InputFileDir"), "runflag.stat").exists()) {
            try {        // read the file
                fis = new FileInputStream(new File(vs.getVar("InputFileDir"), "runflag.stat"));
                int size = fis.available();
                byte barray[] = new byte[size];
                fis.read(barray);
                str = new String(barray);
            } catch (IOException e) {
            } finally {
                try {
                    if (fis != null) fis.close();
                } catch (IOException e) {
                }
            }
        } else {
            System.out.println("runflag.stat does not exist in folder: "+vs.getVar("InputFileDir"));
        }
        // An empty or missing file leaves the fields as they were; if this instance holds focus,
        // it calls unset, which rewrites the file as not running.
        if (!str.isEmpty()){
            String[] values=str.split("\\s+");
            scriptrunning=Boolean.valueOf(values[0]);
            currentcolor=getColor(values[1]);
            currenttext=values[2];
            for (int i=3;i<values.length;i++) {
                currenttext=currenttext+" "+values[i];
            }
            currentlabel.setText(currenttext);
            currentlabel.setBackground(currentcolor);
        } else {
            if (hasFocus()){
                unset();
            }
        }
    }
    
    /**
     * Parses the r, g and b numbers from the form Color.toString writes; any negative component
     * gives fully transparent black.
     */
    private Color getColor(String str){
        int red=Integer.valueOf(str.substring(str.indexOf("[r=")+3, str.indexOf(",g=")));
        int green=Integer.valueOf(str.substring(str.indexOf(",g=")+3,str.indexOf(",b=")));
        int blue=Integer.valueOf(str.substring(str.indexOf(",b=")+3,str.indexOf("]")));
        if ((red >=0) && (green >=0) && (blue >=0)){
            return new Color(red,green,blue);
        } else {
            return new Color(0,0,0,0);
        }
    }
}

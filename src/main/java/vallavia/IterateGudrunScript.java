/*
 * Runs Gudrun_dcs repeatedly on a background thread, changing the GudrunFrame's input fields
 * between runs so that each pass reads settings derived from the one before. The constructor
 * snapshots each sample's top-hat width, tweak factor and first data filename before anything is
 * changed. run then drives one of two loops, chosen by refinetweakfactors. Each pass writes the
 * GUI to the input file, then starts a RunScript and joins it, so passes never overlap.
 * requestStop, called from another thread, sets the shared interrupted flag, stops the current
 * RunScript and interrupts this thread.
 */
package vallavia;

import velririx.GudrunFrame;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JButton;

public class IterateGudrunScript extends Thread {
    private GudrunFrame gf;
    private RunFlag rf;
    private String command;
    private File dir;
    private JButton ScriptRunning;
    private volatile boolean stop;
    private RunScript cmd;
    private boolean interrupted;
    /**
     * Parallel lists indexed by sample position in gf.Samples and filled once in the constructor;
     * the loops assume the sample count has not changed since then.
     */
    private ArrayList<String> tophatwidths;
    private ArrayList<String> subfilenames;
    private ArrayList<String> tweakfactors;
    private boolean savedlogscale;
    private boolean refinetweakfactors;
    
    public IterateGudrunScript(GudrunFrame gf, String command, File dir, RunFlag rf, JButton ScriptRunning,
            boolean refinetweakfactors){
        this.rf=rf;
        this.gf = gf;
        this.command=command;
        this.dir=dir;
        this.ScriptRunning=ScriptRunning;
        this.refinetweakfactors=refinetweakfactors;
        stop=true;
        tophatwidths = new ArrayList<String>();
        subfilenames = new ArrayList<String>();
        tweakfactors = new ArrayList<String>();
        // The snapshot lets resetQvalues restore each top-hat width and lets every pass derive
        // self filenames from the first data filename; getElementAt(0) needs each sample to list
        // at least one data file.
        for (int i=0;i<gf.Samples.size();i++) {
            tophatwidths.add(gf.Samples.get(i).SPanelN.DCSCleanUpPanel.TopHatWidth.getText());
            tweakfactors.add(gf.Samples.get(i).SPanelN.DCSCleanUpPanel.TweakFactor.getText());
            subfilenames.add(gf.Samples.get(i).SPanelN.DataFiles.FilenamesList.getModel().getElementAt(0).toString());
            for (int j=0; j<gf.Samples.get(i).SPanelN.DCSCleanUpPanel.SpecifyExponentialParametersPanel.ValuesTable
                    .getRowCount();j++){
                gf.Samples.get(i).SPanelN.DCSCleanUpPanel.SpecifyExponentialParametersPanel.ValuesTable.setValueAt(0.0, j, 0);
            }
        }
        gf.INSTRUMENT.IPanelN.MergePower.setText("4");
    }
    
    @Override
    public void run() {
        stepScript();
    }

    /**
     * Order matters: the flag stops both loops at their next check, the current RunScript is asked
     * to stop its run, and interrupt wakes this thread if it is blocked in cmd.join.
     */
    public void requestStop() {
        interrupted=true;
        try{
            // cmd is null until the first pass builds it, so a stop before then lands in the empty
            // catch and carries on.
            if (cmd.runningStatus()){
                cmd.requestStop();
            }
        }catch (NullPointerException err){
            
        }
        if (runningStatus()) {
            interrupt();
        }
    }

    public boolean runningStatus() {
        return isAlive();
    }
    
    private void stepScript() {   // setup and run Gudrun_dcs
        // Nothing runs unless iteration is enabled; log binning is saved first because the
        // wavelength passes force it on and resetQvalues restores it.
        boolean test = gf.INSTRUMENT.IPanelN.IterateEnabled();
        savedlogscale=gf.INSTRUMENT.IPanelN.LogarithmicBinning.isSelected();
        if (test) {
            // A non-numeric count throws NumberFormatException here and ends the thread before any
            // run.
            int noofiterations=Integer.valueOf(gf.INSTRUMENT.IPanelN.NoOfIterations.getText());
            interrupted=false;
            if (!refinetweakfactors) {
                // Each iteration makes two passes: a wavelength pass with top-hat width 0 and each
                // self file renamed to .mint01, then a Q pass after resetQvalues. Example: 3
                // iterations give 6 runs, labelled wavelength 1, Q 1, wavelength 2 and so on.
                int it=1;
                gf.INSTRUMENT.IPanelN.WavelengthDataSubtraction.setSelected(false);
                for (;it<=noofiterations && !interrupted;it++){              
                    gf.INSTRUMENT.IPanelN.WavelengthScaleButton.setSelected(true);
                    gf.INSTRUMENT.IPanelN.LogarithmicBinning.setSelected(true);
                    for (int i = 0; i < gf.Samples.size(); i++) {
                        String subfile = subfilenames.get(i);
                        subfile = new Filename(subfile).replaceExtension(".mint01").getName();
                        gf.Samples.get(i).SPanelN.DCSCleanUpPanel.SelfFilename.setText(subfile);
                        gf.Samples.get(i).SPanelN.DCSCleanUpPanel.TopHatWidth.setText("0");
                    }
                    // A new RunScript is built for every pass, since runScript calls start on it.
                    cmd = new RunScript(command, dir, "Gudrun_dcs", true, rf, ScriptRunning);
                    String str = "Stop wavelength iteration: "+String.valueOf(it);
                    cmd.setLabelText(str);
                    if (!interrupted){runScript();}
                    resetQvalues();
                    cmd = new RunScript(command, dir, "Gudrun_dcs", true, rf, ScriptRunning);
                    str = "Stop Q iteration: "+String.valueOf(it);
                    cmd.setLabelText(str);
                    if (!interrupted){runScript();}
                }
                // Leaves the GUI in the Q settings after the last iteration, including after a
                // stop.
                resetQvalues();
            } else {
                // Runs from 0 to noofiterations inclusive, so a count of 3 gives 4 runs: an
                // initial run, then 3 refinements. After each run, every sample's tweak factor is
                // replaced by the one suggested in its .gud file and written to the GUI for the
                // next run.
                for (int it=0;it<=noofiterations && !interrupted;it++){
                    cmd = new RunScript(command, dir, "Gudrun_dcs", true, rf, ScriptRunning);
                    String str = "Tweak the tweak factors iteration: "+String.valueOf(it);
                    if (it==0){
                        str = "Initial Gudrun_dcs calculation";
                    }
                    cmd.setLabelText(str);
                    if (!interrupted){runScript();}
                    for (int i = 0; i < gf.Samples.size(); i++) {
                        String subfile = subfilenames.get(i);
                        subfile = new Filename(subfile).replaceExtension(".gud").getName();
                        tweakfactors.set(i,getNewTweakFactor(subfile,dir,tweakfactors.get(i)));
                        gf.Samples.get(i).SPanelN.DCSCleanUpPanel.TweakFactor.setText(tweakfactors.get(i));
                    }
                }
            }
        }
    }
    
    /**
     * The GUI is written to the current input file first; if that leaves an error in
     * ErrorReporter, the pass is skipped and the loop carries on.
     */
    private void runScript() {
        gf.updateContentsOfCurrentInputFile();
        if (gf.ErrorReporter.isEmpty()) {
            cmd.start();
            try {
                cmd.join();
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
    }
    
    /**
     * Restores the Q-pass settings: Q scale and wavelength subtraction selected, log binning back
     * to its saved value, each self file renamed to .msubw01 and each top-hat width back to its
     * snapshot.
     */
    private void resetQvalues(){
        gf.INSTRUMENT.IPanelN.QScaleButton.setSelected(true);
        gf.INSTRUMENT.IPanelN.WavelengthDataSubtraction.setSelected(true);
        gf.INSTRUMENT.IPanelN.LogarithmicBinning.setSelected(savedlogscale);
        for (int i = 0; i < gf.Samples.size(); i++) {
            String subfile = subfilenames.get(i);
            subfile = new Filename(subfile).replaceExtension(".msubw01").getName();
            gf.Samples.get(i).SPanelN.DCSCleanUpPanel.SelfFilename.setText(subfile);
            gf.Samples.get(i).SPanelN.DCSCleanUpPanel.TopHatWidth.setText(tophatwidths.get(i));
        }
    }
    
    /**
     * Returns oldtweakfactor when the file is missing, unreadable, empty or has no suggestion
     * line, so a failed lookup keeps the current factor.
     */
    private String getNewTweakFactor(String gudfilename, File dir, String oldtweakfactor) {
        File filetoread=FilenameExists(gudfilename,dir);
        String newtweakfactor=oldtweakfactor;
        if (filetoread.exists()) {
            System.out.println(gudfilename);
            System.out.println(filetoread.getAbsolutePath());
            FileInputStream fis = null;
            String str=null;
            try {        // read the file
                fis = new FileInputStream(filetoread);
                int size = fis.available();
                byte barray[] = new byte[size];
                fis.read(barray);
                str=new String(barray);
            } catch (IOException e) {
            } finally {
                try {
                    if (fis != null) fis.close();
                } catch (IOException e) {
                }
            }
            if (str != null && str.length()>0){        // get the suggested tweak factor from the .gud file
                String search="Suggested tweak factor: ";
                int lensearch=search.length();
                // If the marker is absent, indexOf gives -1 and begin equals lensearch - 1 (23 for
                // this 24-character marker), so the test below fails.
                int begin=str.indexOf(search)+lensearch;
                if (begin > -1 + lensearch) {
                    // The value runs to the end of its line and is trimmed; a marker on a last
                    // line with no newline after it gives end -1 and keeps the old factor.
                    int end=str.indexOf("\n", begin);
                    if (end>begin){
                        newtweakfactor=str.substring(begin, end).trim();
                    }
                }
            }
            
        }
        return newtweakfactor;
    }
    // find file, relative to given directory, and in a case insensitive way
    // return the first name found, or the original name passed
    public File FilenameExists(String filename, File dir) {
        File filetest = new File(filename);
        if (!filetest.isAbsolute()) {
            filetest = new File(dir, filename);
        }
        boolean fileexists = filetest.exists();
        // Fallback scan of dir for a non-directory entry whose name matches ignoring case, taking
        // the first one listed; with no match the non-existent File is returned and callers test
        // exists().
        if (!fileexists) {
            final String filter = filetest.getName().toLowerCase();
            FileFilter filefilter = new FileFilter() {
                public boolean accept(File file) {
                    if (file.toString().length() < 2) {
                        return false;
                    }
                    if (file.isDirectory()) {
                        return false;
                    }
                    String localfilename = file.getName().toLowerCase();
                    if (localfilename.equals(filter)) {
                        return true;
                    }                    
                    return false;
                }
            };
            File[] files = dir.listFiles(filefilter);
            fileexists = (files.length > 0);
            if (fileexists) {
                filetest = files[0];
            }
        }
        return filetest;
    }
    
}

package alrenia;

import vallavia.VariableStore;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;

/**A class used by the main class of alrenia, Alrenia, to read in data from 
 * the available formats.  Writes selected items from the input data file
 * to a *.XxxtXT file used subsequently in further processing.
 */

public class DataPackage {

    /**
     * The angle step is kept as text in AngleFormatString. readData resets it to "0.0" and then
     * sets it from the first two bins.
     */
    private String AngleStep;
    /**
     * Constructor for the DataPackage class. Requires a
     * <code>VariableStore</code> to contain run parameters.
     *
     * @param vs <code>VariableStore</code> object containing parameters needed
     */
    public DataPackage(VariableStore vs) {
        this.vs = vs;
    }

    /**
     * Reads the input data files according to the file format given
     * 
     * @param filenames names of the input files
     * @param filetype extension of input file names
     * @param factors weight factors to be applied to the data read in
     * @param excludescans flags indicating scans to exclude form the data read in
     */
    public void readData(ArrayList<String> filenames, String filetype,
            ArrayList<Double> factors, ArrayList<String> excludescans) {
        for (int i = 0; i < filenames.size(); i++) {
            System.out.println(filenames.get(i));
        }
        // At least one file name is required. The output name comes from the first one only.
        String filename = filenames.get(0);
        // Build the output file name from the first input file name
        int iref = filename.lastIndexOf(".");
        if (iref > -1)
            filename = filename.substring(0, iref);
        if (filetype.trim().equalsIgnoreCase("xrdml")) {
            filename += ".XRDtxt";
        } else if (filetype.trim().equalsIgnoreCase("xym")) {
            filename += ".XYMtxt";
        } else if (filetype.trim().equalsIgnoreCase("xy")) {
            filename += ".XYtxt";
        } else {
            // Any type other than xrdml, xym or xy is named and read as XYE.
            filename += ".XYEtxt";
        }
        outputFile = new File(filename);
        // Every list is cleared before reading. Otherwise a second call would keep the earlier
        // run's bins and headers, and every get(0) would return the first run's values.
        HeaderBlock.clear();
        TubeVoltage.clear();
        TubeCurrent.clear();
        AnodeMaterial.clear();
        kAlpha1.clear();
        kAlpha2.clear();
        kBeta.clear();
        ratioKAlpha2KAlpha1.clear();
        NumberOfScans.clear();
        AngleBins.clear();
        MonitorBins.clear();
        CountsBins.clear();
        AngleStep = "0.0";
        ArrayList<String> ValidLines = new ArrayList<String>();
        if (filetype.trim().equalsIgnoreCase("xrdml")) {
            for (int i = 0; i < filenames.size(); i++) {
                filename = filenames.get(i);
                Double factor = 1.0d;
                // The factors and exclude flags match file names by index. Missing entries default
                // to 1.0 and "0".
                if (i < factors.size()) {
                    factor = factors.get(i);
                }
                String excludescan = "0";
                if (i<excludescans.size()){
                    excludescan = excludescans.get(i);
                }
                // Read in data
                new ReadXRDMLFile(filename, HeaderBlock, TubeVoltage,
                        TubeCurrent, AnodeMaterial, kAlpha1, kAlpha2, kBeta,
                        ratioKAlpha2KAlpha1, NumberOfScans, ValidLines, factor,
                        excludescan);
            }
            // This same xstep is used by both the sort and the summing, so both agree on which
            // angles count as equal.
            double xstep = 1.e-4d; // Minimum step size in bins
            // Sort by X value
            Collections.sort(ValidLines, new byXvalue(xstep));
            // Sum channels
            sumXYMChannels(ValidLines, xstep);
            // The step is the difference between the first two bins. At least two bins are needed,
            // or get(1) throws. Bins 10.0000 and 10.0200 give "0.0200000".
            AngleStep = String.format(AngleFormatString,
                    Double.valueOf(AngleBins.get(1)) - Double.valueOf(AngleBins.get(0)));
        } else if (filetype.trim().equalsIgnoreCase("xym")) {
            for (int i = 0; i < filenames.size(); i++) {
                filename = filenames.get(i);
                Double factor = 1.0d;
                if (i < factors.size()) {
                    factor = factors.get(i);
                }
                // Read in data
                ReadXYMFile(filename, ValidLines, factor);
                // Store string values
                TubeVoltage.add("*");
                TubeCurrent.add("*");
                AnodeMaterial.add("*");
                kAlpha1.add("*");
                kAlpha2.add("*");
                kBeta.add("*");
                ratioKAlpha2KAlpha1.add("*");
                NumberOfScans.add(1);
            }
            System.out.println("ReadXYMFile: No. of lines of data read = "
                    + ValidLines.size());
            double xstep = 1.e-4d; // Minimum step size in bins
            // Sort by X value
            Collections.sort(ValidLines, new byXvalue(xstep));
            // Sum channels
            sumXYMChannels(ValidLines, xstep);
            AngleStep = String.format(AngleFormatString,
                    Double.valueOf(AngleBins.get(1)) - Double.valueOf(AngleBins.get(0)));
        } else if (filetype.trim().equalsIgnoreCase("xy")) {
            for (int i = 0; i < filenames.size(); i++) {
                filename = filenames.get(i);
                Double factor = 1.0d;
                if (i < factors.size()) {
                    factor = factors.get(i);
                }
                // Read in data
                ReadXYFile(filename, ValidLines, factor);
                // Store string values
                TubeVoltage.add("*");
                TubeCurrent.add("*");
                AnodeMaterial.add("*");
                kAlpha1.add("*");
                kAlpha2.add("*");
                kBeta.add("*");
                ratioKAlpha2KAlpha1.add("*");
                NumberOfScans.add(1);
            }
            System.out.println("ReadXYFile: No. of lines of data read = "
                    + ValidLines.size());
            double xstep = 1.e-4d; // Minimum step size in bins
            // Sort by X value
            Collections.sort(ValidLines, new byXvalue(xstep));
            // Sum channels
            sumXYMChannels(ValidLines, xstep);
            AngleStep = String.format(AngleFormatString,
                    Double.valueOf(AngleBins.get(1)) - Double.valueOf(AngleBins.get(0)));
        } else {
            for (int i = 0; i < filenames.size(); i++) {
                filename = filenames.get(i);
                Double factor = 1.0d;
                if (i < factors.size()) {
                    factor = factors.get(i);
                }
                // Read in data
                ReadXYEFile(filename, ValidLines, factor);
                // Store string values
                TubeVoltage.add("*");
                TubeCurrent.add("*");
                AnodeMaterial.add("*");
                kAlpha1.add("*");
                kAlpha2.add("*");
                kBeta.add("*");
                ratioKAlpha2KAlpha1.add("*");
                NumberOfScans.add(1);
            }
            System.out.println("ReadXYEFile: No. of lines of data read = "
                    + ValidLines.size());
            double xstep = 1.e-4d; // Minimum step size in bins
            // Sort by X value
            Collections.sort(ValidLines, new byXvalue(xstep));
            // Sum channels
            sumXYEChannels(ValidLines, xstep);
            AngleStep = String.format(AngleFormatString,
                    Double.valueOf(AngleBins.get(1)) - Double.valueOf(AngleBins.get(0)));
        }
        // Write out data to *.XxxtXT file 
        StringBuilder contents = new StringBuilder();
        String outputText = "";
        for (int i = 0; i < HeaderBlock.size(); i++) {
            outputText = "#Header block information for measurement: "
                    + (i + 1);
            contents.append(outputText);
            contents.append(System.getProperty("line.separator"));
            outputText = HeaderBlock.get(i);
            contents.append(outputText);
            contents.append(System.getProperty("line.separator"));
        }
        // Only the first file's tube and wavelength values are written, even when several files
        // were read.
        outputText = "#Tube voltage (kV): " + TubeVoltage.get(0);
        contents.append(outputText);
        contents.append(System.getProperty("line.separator"));
        outputText = "#Tube current (mA): " + TubeCurrent.get(0);
        contents.append(outputText);
        contents.append(System.getProperty("line.separator"));
        outputText = "#Anode material: " + AnodeMaterial.get(0);
        contents.append(outputText);
        contents.append(System.getProperty("line.separator"));
        outputText = "#kAlpha1: " + kAlpha1.get(0);
        contents.append(outputText);
        contents.append(System.getProperty("line.separator"));
        outputText = "#kAlpha2: " + kAlpha2.get(0);
        contents.append(outputText);
        contents.append(System.getProperty("line.separator"));
        outputText = "#kBeta: " + kBeta.get(0);
        contents.append(outputText);
        contents.append(System.getProperty("line.separator"));
        outputText = "#ratioKAlpha2KAlpha1: " + ratioKAlpha2KAlpha1.get(0);
        contents.append(outputText);
        contents.append(System.getProperty("line.separator"));
        outputText = "#Number of angles: " + AngleBins.size();
        contents.append(outputText);
        contents.append(System.getProperty("line.separator"));
        outputText = "#Angle step: " + AngleStep;
        contents.append(outputText);
        contents.append(System.getProperty("line.separator"));
        for (int idx = 0; idx < AngleBins.size(); idx++) {
            // Each data line is the angle string as first read for its bin, then the summed
            // counts, then the summed monitor, both in %13.6e.
            outputText = AngleBins.get(idx)
                    + String.format(" %13.6e %13.6e", CountsBins.get(idx),
                    MonitorBins.get(idx));
            contents.append(outputText);
            contents.append(System.getProperty("line.separator"));
        }
        outputText = contents.toString();
        Writer output = null;
        try {
            // FileWriter replaces any existing file of the same name.
            output = new BufferedWriter(new FileWriter(outputFile));
            output.write(outputText);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException ex) {
            }
        }
    } // End of readData

    /**
     * Read in *.XYE file
     *
     * @param filename name of the file to read
     * @param factor weight factor applied to the counts
     */
    public void ReadXYEFile(String filename, Double factor) {
        // Read whole file as a single string
        FileInputStream fis = null;
        String fileText = null;
        try {
            fis = new FileInputStream(new File(filename));
            int size = fis.available();
            byte[] bytes = new byte[size];
            fis.read(bytes);
            fileText = new String(bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException ex) {
            }
        }
        // Parse read-in data
        if (fileText != null) {
            // This reader fills the bins directly rather than building ValidLines. Lines end in
            // "\r\n" or "\n", and fields are split on runs of spaces or a single tab.
            String[] lines = fileText.trim().split("\r\n|\n");
            boolean test = true;
            int iang = 0;
            String[] words = lines[iang].trim().split("[ ]+|\t");
            // Skip any lines with header information
            while (iang < lines.length && test) {
                words = lines[iang].trim().split("[ ]+|\t");
                test = !words[0].matches(NumberPattern) || lines[iang].contains("#");
                iang++;
            }
            System.out.println(iang + " " + words.length + " " + lines.length
                    + " " + words[0] + " " + words[1] + " " + words[2]);
            // Bins are only filled when none exist yet, so a second call after data is loaded adds
            // nothing.
            if (AngleBins.isEmpty()) {
                // Data is only stored if no bins have been filled yet
                while (iang < lines.length) {
                    if (!test) {
                        String anglebin = words[0];
                        double y = Double.valueOf(words[1]);
                        double e = Double.valueOf(words[2]);
                        // y is weighted by y/e², as in sumXYEChannels, so these bins combine in
                        // the same way.
                        double monitor = y / (e * e);
                        double counts = monitor * y;
                        AngleBins.add(anglebin);
                        CountsBins.add(counts * factor);
                        MonitorBins.add(monitor);
                    }
                    // After the header, only lines containing "#" are skipped. Each pass stores
                    // the line held in words and then loads the next one, so the last line is
                    // still pending when the loop ends.
                    test = lines[iang].contains("#");
                    words = lines[iang].trim().split("[ ]+|\t");
                    iang++;
                }
                // Process data one final time
                if (!test) {
                    String anglebin = words[0];
                    double y = Double.valueOf(words[1]);
                    double e = Double.valueOf(words[2]);
                    double monitor = y / (e * e);
                    double counts = monitor * y;
                    AngleBins.add(anglebin);
                    CountsBins.add(counts * factor);
                    MonitorBins.add(monitor);
                }
                System.out.println(iang + " " + words.length + " "
                        + lines.length + " " + AngleBins.size() + " "
                        + words[0] + " " + words[1] + " " + words[2]);
            }
        }
    } // End of ReadXYEFile

    /**
     * Read in *.XYE file and finds valid strings
     *
     * @param filename name of the file to read
     * @param ValidLines list the valid data lines are appended to
     * @param factor weight factor appended to each valid line
     */
    public void ReadXYEFile(String filename, ArrayList<String> ValidLines,
            Double factor) {
        // Read whole file as a single string
        FileInputStream fis = null;
        String fileText = null;
        try {
            fis = new FileInputStream(new File(filename));
            int size = fis.available();
            byte[] bytes = new byte[size];
            fis.read(bytes);
            fileText = new String(bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException ex) {
            }
        }
        // Parse read-in data
        if (fileText != null) {
            String[] lines = fileText.trim().split("\r\n|\n");
            System.out.println("Number of lines read = " + lines.length);
            boolean test = true;
            int iang = 0;
            while (iang < lines.length) {
                String[] words = lines[iang].trim().split("[ ]+|\t");
                // Skip any lines with header information
                test = !words[0].matches(NumberPattern) || lines[iang].contains("#");
                iang++;
                // Stack up valid strings
                if (!test) {
                    // iang has already been advanced, so iang-1 is the line just tested. The whole
                    // line is kept and the factor is added as the last field.
                    ValidLines.add(lines[iang-1] + " " + String.valueOf(factor));
                }
            }
        }
    } // End of ReadXYEFile

    /**
     * Read in *.XYM file
     *
     * @param filename name of the file to read
     * @param factor weight factor applied to the counts
     */
    public void ReadXYMFile(String filename, Double factor) {
        // Read whole file as a single string
        FileInputStream fis = null;
        String fileText = null;
        try {
            fis = new FileInputStream(new File(filename));
            int size = fis.available();
            byte[] bytes = new byte[size];
            fis.read(bytes);
            fileText = new String(bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException ex) {
            }
        }
        // Parse read-in data
        if (fileText != null) {
            String[] lines = fileText.trim().split("\r\n|\n");
            boolean test = true;
            int iang = 0;
            String[] words = lines[iang].trim().split("[ ]+|\t");
            // Skip any lines with header information
            while (iang < lines.length && test) {
                words = lines[iang].trim().split("[ ]+|\t");
                test = !words[0].matches(NumberPattern) || lines[iang].contains("#");
                iang++;
            }
            System.out.println(iang + " " + words.length + " " + lines.length
                    + " " + words[0] + " " + words[1] + " " + words[2]);
            if (AngleBins.isEmpty()) {
                // Data is only stored if no bins have been filled yet
                while (iang < lines.length) {
                    if (!test) {
                        String anglebin = words[0];
                        double y = Double.valueOf(words[1]);
                        // For XYM the third field is used directly as the monitor and the second
                        // is multiplied by it.
                        double monitor = Double.valueOf(words[2]);
                        double counts = monitor * y;
                        AngleBins.add(anglebin);
                        CountsBins.add(counts * factor);
                        MonitorBins.add(monitor);
                    }
                    test = lines[iang].contains("#");
                    words = lines[iang].trim().split("[ ]+|\t");
                    iang++;
                }
                // Process data one final time
                if (!test) {
                    String anglebin = words[0];
                    double y = Double.valueOf(words[1]);
                    double monitor = Double.valueOf(words[2]);
                    double counts = monitor * y;
                    AngleBins.add(anglebin);
                    CountsBins.add(counts * factor);
                    MonitorBins.add(monitor);
                }
                System.out.println(iang + " " + words.length + " "
                        + lines.length + " " + AngleBins.size() + " "
                        + words[0] + " " + words[1] + " " + words[2]);
            }
        }
    } // End of ReadXYMFile

    /**
     * Read in *.XYM file and finds valid strings
     *
     * @param filename name of the file to read
     * @param ValidLines list the valid data lines are appended to
     * @param factor weight factor appended to each valid line
     */
    public void ReadXYMFile(String filename, ArrayList<String> ValidLines,
            Double factor) {
        // Read whole file as a single string
        FileInputStream fis = null;
        String fileText = null;
        try {
            fis = new FileInputStream(new File(filename));
            int size = fis.available();
            byte[] bytes = new byte[size];
            fis.read(bytes);
            fileText = new String(bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException ex) {
            }
        }
        // Parse read-in data
        if (fileText != null) {
            String[] lines = fileText.trim().split("\r\n|\n");
            System.out.println("Number of lines read = " + lines.length);
            boolean test = true;
            int iang = 0;
            while (iang < lines.length) {
                String[] words = lines[iang].trim().split("[ ]+|\t");
                // Skip any lines with header information
                test = !words[0].matches(NumberPattern) || lines[iang].contains("#");
                iang++;
                // Stack up valid strings
                if (!test) {
                    ValidLines.add(lines[iang-1] + " " + String.valueOf(factor));
                }
            }
        }
    } // End of ReadXYMFile

    /**
     * Read in *.XY file and finds valid strings
     *
     * @param filename name of the file to read
     * @param ValidLines list the valid data lines are appended to
     * @param factor weight factor appended to each valid line
     */
    public void ReadXYFile(String filename, ArrayList<String> ValidLines,
            Double factor) {
        // Read whole file as a single string
        FileInputStream fis = null;
        String fileText = null;
        try {
            fis = new FileInputStream(new File(filename));
            int size = fis.available();
            byte[] bytes = new byte[size];
            fis.read(bytes);
            fileText = new String(bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException ex) {
            }
        }
        // Parse read-in data
        if (fileText != null) {
            String[] lines = fileText.trim().split("\r\n|\n");
            System.out.println("Number of lines read = " + lines.length);
            boolean test = true;
            int iang = 0;
            while (iang < lines.length) {
                String[] words = lines[iang].trim().split("[ ]+|\t");
                // Skip any lines with header information
                test = !words[0].matches(NumberPattern) || lines[iang].contains("#");
                iang++;
                // Stack up valid strings, with a monitor value of 1
                if (!test) {
                    // Only angle and y are kept, with a monitor of 1, so XY lines fit the XYM
                    // layout. Two points y=50 and y=70 in one bin give counts 120 and monitor 2,
                    // which getData turns into 60.
                    ValidLines.add(words[0] + " " + words[1] + " 1 " + String.valueOf(factor));
                }
            }
        }
    } // End of ReadXYFile

    /**
     * Sums selected data fields
     *
     * @param ValidLines sorted valid data lines
     * @param xstep minimum step size in bins
     */
    public void sumXYEChannels(ArrayList<String> ValidLines, double xstep) {
        AngleBins.clear();
        CountsBins.clear();
        MonitorBins.clear();
        int ivalidlines = 0;
        // ValidLines must not be empty, because the first line seeds the running bin.
        String[] words = ValidLines.get(ivalidlines).trim().split("[ ]+|\t");
        String anglebinfirst = words[0];
        long x1 = Math.round(Double.valueOf(anglebinfirst) / xstep);
        String anglebinnext = anglebinfirst;
        long x2 = Math.round(Double.valueOf(anglebinnext) / xstep);
        // Two lines fall in the same bin when their angles round to the same multiple of xstep.
        // With xstep 1e-4, 10.00001 and 10.00004 both give 100000 and are summed, while 10.00006
        // gives 100001 and starts a new bin. Each new line is compared with x1, the rounded angle
        // of the bin's first line, not with the previous line.
        int out = Long.valueOf(x1 - x2).intValue();
        // The factor is read from the fourth field. Lines must therefore carry exactly angle, y
        // and e before the factor that the readers append.
        double factor = Double.valueOf(words[3]);
        double y = Double.valueOf(words[1]);
        double e = Double.valueOf(words[2]);
        // Each point is weighted by y/e². With y=100 and e=10 this gives monitor 1 and counts
        // 100·factor, so counts/monitor in getData gives back y·factor. When bins merge, the
        // result is the weighted mean of y.
        double monitor = y / (e * e);
        double counts = monitor * y * factor;
        double summonitor = monitor;
        double sumcounts = counts;
        // Merging only joins neighbouring lines, so ValidLines must already be sorted with the
        // same xstep. Otherwise equal angles that are not adjacent end up as separate bins.
        while (ivalidlines < ValidLines.size() - 1) {
            ivalidlines++;
            String[] wordsnext = ValidLines.get(ivalidlines).trim().split("[ ]+|\t");
            anglebinnext = wordsnext[0];
            factor = Double.valueOf(wordsnext[3]);
            y = Double.valueOf(wordsnext[1]);
            e = Double.valueOf(wordsnext[2]);
            monitor = y / (e * e);
            counts = monitor * y * factor;
            x2 = Math.round(Double.valueOf(anglebinnext) / xstep);
            out = Long.valueOf(x1 - x2).intValue();
            if (out == 0) {
                summonitor += monitor;
                sumcounts += counts;
            } else {
                AngleBins.add(anglebinfirst);
                MonitorBins.add(summonitor);
                CountsBins.add(sumcounts);
                anglebinfirst = anglebinnext;
                x1 = x2;
                summonitor = monitor;
                sumcounts = counts;
            }
        }
        // Add last value(s)
        AngleBins.add(anglebinfirst);
        MonitorBins.add(summonitor);
        CountsBins.add(sumcounts);
    } // End of sumXYEChannels

    /**
     * Sums selected data fields
     *
     * @param ValidLines sorted valid data lines
     * @param xstep minimum step size in bins
     */
    public void sumXYMChannels(ArrayList<String> ValidLines, double xstep) {
        AngleBins.clear();
        CountsBins.clear();
        MonitorBins.clear();
        int ivalidlines = 0;
        String[] words = ValidLines.get(ivalidlines).trim().split("[ ]+|\t");
        String anglebinfirst = words[0];
        long x1 = Math.round(Double.valueOf(anglebinfirst) / xstep);
        String anglebinnext = anglebinfirst;
        long x2 = Math.round(Double.valueOf(anglebinnext) / xstep);
        int out = Long.valueOf(x1 - x2).intValue();
        // For XYM and XY lines the second field is scaled by the factor and the third field is
        // summed unchanged as the monitor.
        double factor = Double.valueOf(words[3]);
        double counts = Double.valueOf(words[1]) * factor;
        double monitor = Double.valueOf(words[2]);
        double summonitor = monitor;
        double sumcounts = counts;
        while (ivalidlines < ValidLines.size() - 1) {
            ivalidlines++;
            String[] wordsnext = ValidLines.get(ivalidlines).trim().split("[ ]+|\t");
            anglebinnext = wordsnext[0];
            factor = Double.valueOf(wordsnext[3]);
            counts = Double.valueOf(wordsnext[1]) * factor;
            monitor = Double.valueOf(wordsnext[2]);
            x2 = Math.round(Double.valueOf(anglebinnext) / xstep);
            out = Long.valueOf(x1 - x2).intValue();
            if (out == 0) {
                summonitor += monitor;
                sumcounts += counts;
            } else {
                AngleBins.add(anglebinfirst);
                MonitorBins.add(summonitor);
                CountsBins.add(sumcounts);
                anglebinfirst = anglebinnext;
                x1 = x2;
                summonitor = monitor;
                sumcounts = counts;
            }
        }
        // Add last value(s)
        AngleBins.add(anglebinfirst);
        MonitorBins.add(summonitor);
        CountsBins.add(sumcounts);
    } // End of sumXYMChannels

    /**
     * Return Tube Voltage
     * 
     * @return Tube Voltage
     */
    public String getTubeVoltage() {
        // This returns the value from the first file only. Before any readData call the list is
        // empty and get(0) throws.
        return TubeVoltage.get(0);
    }

    /**
     * Return Tube Current
     * 
     * @return Tube Current
     */
    public String getTubeCurrent() {
        return TubeCurrent.get(0);
    }

    /**
     * Return Anode Material
     * 
     * @return Anode Material
     */
    public String getAnodeMaterial() {
        return AnodeMaterial.get(0);
    }

    /**
     * Return kAlpha1
     * 
     * @return kAlpha1
     */
    public String getkAlpha1() {
        return kAlpha1.get(0);
    }

    /**
     * Return kAlpha2
     * 
     * @return kAlpha2
     */
    public String getkAlpha2() {
        return kAlpha2.get(0);
    }
    /**
     * Return kBeta
     * 
     * @return kBeta
     */
    public String getkBeta() {
        return kBeta.get(0);
    }
    /**
     * Return ratioKAlpha2KAlpha1
     * 
     * @return ratioKAlpha2KAlpha1
     */
    public String getratioKAlpha2KAlpha1() {
            return ratioKAlpha2KAlpha1.get(0);
        }
    /**
     * Return first angle value in the array
     * 
     * @return first angle
     */
    public String getFirstAngle(){
        return AngleBins.get(0);
    }

    /**
     * Return last angle value in the array
     * 
     * @return last angle
     */
    public String getLastAngle(){
        // At least one bin must exist, or this index is -1.
        return AngleBins.get(AngleBins.size()-1);
    }

    /**
     * Return number of angles
     * 
     * @return number of angles
     */
    public String getNoOfAngles(){
        return String.valueOf(AngleBins.size());
    }

    /**
     * Return angle step
     * 
     * @return angle step
     */
    public String getAngleStep(){
        return AngleStep;
    }

    /**
     * Return number of scans
     * 
     * @return total number of scans
     */
    public String getNoOfScans(){
        // This is the sum over all files. Each XY, XYM or XYE file adds 1.
        int noofscans = 0;
        for (int i = 0; i<NumberOfScans.size(); i++){
            noofscans += NumberOfScans.get(i);
        }
        return String.valueOf(noofscans);
    }
    /**
     * Gets a DataSet object from data read in
     * 
     * @return Dataset object containing read in data
     */
    public vallavia.DataSet getData() {
        int i;
        vallavia.DataSet newDataSet = new vallavia.DataSet(AngleBins.size());
        
        for (i = 0;i<AngleBins.size();i++) {
            double monitor = MonitorBins.get(i);
            // Summed counts are divided by the summed monitor, and the error is that result
            // divided by the monitor again. For counts 200 and monitor 4 this gives 50 and error
            // 12.5.
            double counts = CountsBins.get(i)/monitor;
            double error = counts/monitor;
            newDataSet.set(i, Double.valueOf(AngleBins.get(i)),counts,error);

        }
        
        return(newDataSet);
    }

    private ArrayList<String> HeaderBlock = new ArrayList<String>();
    private ArrayList<String> TubeVoltage = new ArrayList<String>();
    private ArrayList<String> TubeCurrent = new ArrayList<String>();
    private ArrayList<String> AnodeMaterial = new ArrayList<String>();
    private ArrayList<String> kAlpha1 = new ArrayList<String>();
    private ArrayList<String> kAlpha2 = new ArrayList<String>();
    private ArrayList<String> kBeta = new ArrayList<String>();
    private ArrayList<String> ratioKAlpha2KAlpha1 = new ArrayList<String>();
    private ArrayList<Integer> NumberOfScans = new ArrayList<Integer>();
    /**
     * Angles are kept as the strings read in, so the output repeats the input formatting. Each bin
     * is labelled by the first angle that sorted into it.
     */
    private ArrayList<String> AngleBins = new ArrayList<String>(1000);
    private ArrayList<Double> MonitorBins = new ArrayList<Double>(1000);
    private ArrayList<Double> CountsBins = new ArrayList<Double>(1000);
    private VariableStore vs = new VariableStore();
    private File outputFile;
    private String AngleFormatString = "%9.7f";
    /**
     * A data line starts with a number, e.g. "10.0000", "-1.5" or "1.2e1"; any other first word
     * marks a header line.
     */
    private String NumberPattern = "[-+]?([0-9]+\\.?[0-9]*|\\.[0-9]+)([eE][-+]?[0-9]+)?";
    private String WavelengthFormatString = "%10.6f";
}

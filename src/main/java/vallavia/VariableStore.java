package vallavia;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Named string settings shared by all the panels of one program. A name never set reads as "".
 * The folders default to the one the program starts in; the folder holding the reduction program
 * comes from the system property gudrun.bindir.
 */
public class VariableStore {

    private HashMap<String, String> vars = new HashMap<String, String>();

    public VariableStore() {
        String startup = new File(System.getProperty("user.dir")).getAbsolutePath();
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        setVar(startup, "GudrunStartupFolder");
        setVar("StartupFiles", "GudrunStartupFileFolderName");
        setVar(startup, "InputFileDir");
        setVar(startup, "DataFileDir");
        setVar("raw", "DataFileType");
        setVar("false", "LogQbins");
        setVar("FLATPLATE", "SampleGeom");
        // Input files written before this date hold flat plate dimensions in the old form
        setVar("20090101", "DateOfFlatPlateDimensionConversion");
        setVar(today, "DateLastWritten");
        setVar(System.getProperty("gudrun.bindir", startup), "GudrunBinDir");
    }

    public String getVar(String name) {
        String value = vars.get(name);
        return value == null ? "" : value;
    }

    /**
     * The value comes first, then the name it is stored under.
     */
    public void setVar(String value, String name) {
        vars.put(name, value);
    }
}

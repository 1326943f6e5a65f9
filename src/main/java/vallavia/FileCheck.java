package vallavia;

import java.io.File;

import javax.swing.JTextField;

/**
 * Puts filenames read from an input file into their fields, as bare names when they stand in one
 * of the folders the program looks in, which is the form FileChooserPanel.BrowseFilename gives.
 */
public class FileCheck {

    private VariableStore vs;

    public FileCheck(VariableStore vs) {
        this.vs = vs;
    }

    public void fileCheck(String filename, JTextField field, String DirVarName1, String DirVarName2) {
        if (isIn(filename, vs.getVar(DirVarName1)) || isIn(filename, vs.getVar(DirVarName2))) {
            filename = new File(filename).getName();
        }
        field.setText(filename);
    }

    /**
     * An absolute path inside InputFileDir gives its bare name; any other name is returned as it
     * is.
     */
    public String convertToRelative(String filename) {
        if (isIn(filename, vs.getVar("InputFileDir"))) {
            return new File(filename).getName();
        }
        return filename;
    }

    private boolean isIn(String filename, String dir) {
        File file = new File(filename);
        return file.isAbsolute() && file.getParentFile() != null
                && file.getParentFile().equals(new File(dir).getAbsoluteFile());
    }
}

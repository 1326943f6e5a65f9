/*
 * Holds one File and splits its last name part into base name and extension at the last dot,
 * returns its parent folder, builds a sibling file with a new suffix, and rewrites spaces in the
 * name.
 */
package vallavia;

import java.io.File;

/**
 * 
 * Filename utilities
 */
public class Filename {

    private char extensionSeparator = '.';
    private File Filename;

    public Filename(String str) {
        Filename = new File(str);
    }

    /**
     * Keeps only the last name part of str and places it under path, so ("/out", "/in/run.dat")
     * gives "/out/run.dat".
     */
    public Filename(String path, String str) {
        Filename = new File(path, new File(str).getName());
    }

    /**
     * Text after the last dot of the name. A name without a dot returns the whole name: "a.b.dat"
     * gives "dat" and "run" gives "run".
     */
    public String extension() {
        int dot = Filename.getName().lastIndexOf(extensionSeparator);
        return Filename.getName().substring(dot + 1);
    }

    /**
     * Name up to the last dot, so "a.b.dat" gives "a.b". A name without a dot is returned whole.
     */
    public String filename() {
        int dot = Filename.getName().lastIndexOf(extensionSeparator);
        if (dot > -1) {
            return Filename.getName().substring(0, dot);
        }
        return Filename.getName();
    }

    public String path() {
        return Filename.getParent();
    }

    /**
     * The new suffix is appended directly, so it must include its dot: ".xml" turns "/d/run.dat"
     * into "/d/run.xml".
     */
    public File replaceExtension(String newext) {
        return new File(path(), filename() + newext);
    }

    /**
     * Changes only the held file's name, not its parent folders, turning each space into an
     * underscore, so "my run.dat" becomes "my_run.dat".
     */
    public void replaceSpaces() {
        String filenametext = Filename.getName();
        String newfilenametext = "";
        for (int i = 0; i < filenametext.length(); i++) {
            char c = filenametext.charAt(i);
            if (c == ' ') {
                newfilenametext = newfilenametext + "_";
            } else {
                newfilenametext = newfilenametext + String.valueOf(c);
            }

        }
        Filename = new File(Filename.getParent(), newfilenametext);


    }
    
}

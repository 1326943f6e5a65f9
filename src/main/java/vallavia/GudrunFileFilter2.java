/*
 * Swing file filter that always shows folders and shows files whose extension matches any
 * configured entry. An entry starting with a dot must equal the extension ignoring case, while an
 * entry without one only needs to appear inside it. The description shown in the chooser is built
 * on demand from an optional text plus the entry list, then cached until a setter clears it.
 */
package vallavia;

import java.io.File;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * A file filter class to select specific file types
 */

public class GudrunFileFilter2 extends FileFilter {

    private static String TYPE_UNKNOWN = "Type Unknown";
    private static String HIDDEN_FILE = "Hidden File";
    private String description = null;
    private String fullDescription = null;
    private boolean useExtensionsInDescription = true;
    /**
     * The array constructor keeps the caller's array itself, not a copy.
     */
    private String[] filters = null;

    public GudrunFileFilter2(String filter) {
        if (filter == null) {
            throw new IllegalArgumentException();
        }
        filters = new String[]{filter};
        if (description != null) {
            setDescription(description);
        }
    }

    public GudrunFileFilter2(String[] filters) {
        if (filters == null) {
            throw new IllegalArgumentException();
        }
        this.filters = filters;
        if (description != null) {
            setDescription(description);
        }

    }

    /**
     * Each list element is turned into an entry through toString.
     */
    public GudrunFileFilter2(List filters) {
        if (filters == null) {
            throw new IllegalArgumentException();
        }
        this.filters = new String[filters.size()];
        for (int i = 0; i < filters.size(); i++) {
            this.filters[i] = filters.get(i).toString();
        }
        if (description != null) {
            setDescription(description);
        }
    }

    /**
     * Folders are always accepted so the user can move through them. A file with no usable
     * extension is rejected.
     */
    @Override
    public boolean accept(File f) {
        boolean accept = false;
        if (f.isDirectory()) {
            accept = true;
        } else {
            String extension = getExtension(f);
            if (extension != null) {
                // The loop stops at the first matching entry.
                for (int i = 0; i < filters.length && accept == false; i++) {
                    // a filter with a leading dot must match the whole extension
                    boolean hasdot = filters[i].startsWith(".");
                    if (hasdot) {
                        accept = extension.equalsIgnoreCase(filters[i].substring(1));
                    } else {
                        // Substring match: "dat" accepts extensions "dat", "data" and "xdat".
                        accept = extension.contains(filters[i]);
                    }
                }
            }
        }
        return accept;
    }

    /**
     * Returns null when the name has no dot, starts with its only dot, or ends in a dot, so ".cfg"
     * and "run." yield null. Otherwise the extension is lower-cased, so "run.DAT" gives "dat".
     */
    public String getExtension(File f) {
        String ext = null;
        String s = f.getName();
        int i = s.lastIndexOf('.');
        if (i > 0 && i < s.length() - 1) {
            ext = s.substring(i + 1).toLowerCase();
        }
        return ext;
    }

    public void addExtension(String extension) {
        fullDescription = null;
    }

    /**
     * Built once and cached. With no description text, {"dat",".xml"} gives ".dat, .xml". Each
     * entry gets a leading dot only if it lacks one, and the text, when set, comes directly before
     * the list.
     */
    @Override
    public String getDescription() {
        if (fullDescription == null) {
            // When list display is turned off and text is set, only the text is shown.
            if (description != null && isExtensionListInDescription() == false) {
                fullDescription = description;

            } else {
                fullDescription = description == null ? "" : description;
                if (filters != null) {
                    fullDescription = fullDescription + (filters[0].startsWith(".") ? "" : ".") + filters[0];
                    for (int i = 1; i < filters.length; i++) {
                        fullDescription = fullDescription + ", " + (filters[i].startsWith(".") ? "" : ".")
                                + filters[i];
                    }
                }

            }
        }
        return fullDescription;
    }

    /**
     * Clears the cache so the next getDescription rebuilds it.
     */
    public void setDescription(String description) {
        this.description = description;
        fullDescription = null;
    }

    /**
     * Also clears the cache, because the flag changes what getDescription builds.
     */
    public void setExtensionListInDescription(boolean b) {
        useExtensionsInDescription = b;
        fullDescription= null;
    }

    public boolean isExtensionListInDescription() {
        return useExtensionsInDescription;
    }
}

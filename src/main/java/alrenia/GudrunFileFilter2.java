package alrenia;

import java.io.File;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * A FileFilter that accepts directories and files whose extension matches one
 * of the given filters.
 * 
 * <p>
 * A filter starting with "." must match the extension exactly, ignoring case;
 * any other filter need only be contained in the extension.
 */
public class GudrunFileFilter2 extends FileFilter {

	/** The full string to describe this filter */
	private String fullDescription;

	/** The partial description to be combined with the filter suffixes */
	private String description;

	private static String TYPE_UNKNOWN = "Type Unknown";

	private static String HIDDEN_FILE = "Hidden File";

	/**
	 * Determines whether the extension list (.jpg, .gif, etc) should show up in
	 * the human readable description.
	 */
	private boolean useExtensionsInDescription;

	private String[] filters;

	/**
	 * Creates a file filter that accepts all files that have one of the passed
	 * in type extensions.
	 */
	public GudrunFileFilter2(String filter) {
		this.description = null;
		this.fullDescription = null;
		this.useExtensionsInDescription = true;
		this.filters = null;
		if (filter == null) {
			throw new IllegalArgumentException();
		}
		this.filters = new String[] { filter };
		if (description != null) {
			setDescription(description);
		}
	}
	
	/**
	 * Creates a file filter that accepts all files that have one of the passed
	 * in type extensions.
	 */
	public GudrunFileFilter2(String[] filters) {
		this.description = null;
		this.fullDescription = null;
		this.useExtensionsInDescription = true;
		this.filters = null;
		
		if (filters == null) {
			throw new IllegalArgumentException();
		}
		this.filters = filters;
		if (description != null) {
			setDescription(description);
		}
	}

	/**
	 * Creates a file filter from the string forms of the elements of the given
	 * list.
	 * 
	 * @param containerList
	 */
	public GudrunFileFilter2(List containerList) {
		this.description = null;
		this.fullDescription = null;
		this.useExtensionsInDescription = true;
		this.filters = null;
		if (containerList == null) {
			throw new IllegalArgumentException();
		}
		this.filters = new String[containerList.size()];
		for (int i = 0; i < containerList.size(); i++) {
			this.filters[i] = containerList.get(i).toString();
		}

		if (description != null) {
			setDescription(description);
		}
	}

	/**
	 * Return true if this file should be shown in the directory pane, false if
	 * it shouldn't.
	 */
	@Override
	public boolean accept(File f) {
		boolean accept = false;
		if (f.isDirectory()) {
			accept = true;
		} else {
			// A null extension means the file is rejected. This happens when the name has no dot,
			// starts with its only dot, or ends with a dot.
			String extension = getExtension(f);
			boolean hasdot = false;
			if (extension != null) {
				for (int i = 0; (i < filters.length) && (!accept); i++) {
					hasdot = filters[i].startsWith(".");
					if (hasdot) {
						// ".raw" accepts "RUN.RAW" but not "run.rawdata".
						accept = extension.equalsIgnoreCase(filters[i].substring(1));
					} else {
						// The extension is already lower case, so a filter without a leading dot
						// matches only as a lower-case substring; "raw" accepts "run.rawdata".
						accept = extension.contains(filters[i]);
					}
				}
			}
		}
		return accept;
	}

	/**
	 * Return the extension portion of the file's name .
	 * 
	 * @see #getExtension
	 * @see FileFilter#accept
	 */
	public String getExtension(File f) {
		String ext = null;
		String s = f.getName();
		int i = s.lastIndexOf('.');
		// i > 0 excludes names that begin with their only dot, and the upper bound excludes a
		// trailing dot.
		if ((i > 0) && (i < s.length() - 1)) {
			ext = s.substring(i + 1).toLowerCase();
		}
		return ext;
	}

	/**
	 * Clears the cached description; the given extension is not stored.
	 */
	public void addExtension(String extension) {
		this.fullDescription = null;
	}

	/**
	 * Returns the human readable description of this filter.
	 * 
	 * @see #setDescription
	 * @see #setExtensionListInDescription
	 * @see #isExtensionListInDescription
	 * @see FileFilter#getDescription
	 */
	@Override
	public String getDescription() {
		// The result is cached. Every setter resets fullDescription to null so that it is rebuilt
		// on the next call.
		if (this.fullDescription == null) {
			if ((this.description != null)
					&& (isExtensionListInDescription()==false)) {
				this.fullDescription = this.description;
			} else {
				this.fullDescription = (this.description == null) ? ""
						: this.description;
				if (this.filters != null) {
					this.fullDescription += (filters[0].startsWith(".") ? "" : ".") + filters[0];
					for (int i = 1; i < filters.length; i++) {

						this.fullDescription += ", " + (filters[i].startsWith(".") ? "" : ".") + filters[i];

					}
				}
			}
		}
		return this.fullDescription;
	}

	/**
	 * Sets the human readable description of this filter. For example: filter
	 * .setDescription("Gif and JPG Images");
	 * 
	 * @see #setDescription
	 * @see #setExtensionListInDescription
	 * @see #isExtensionListInDescription
	 */
	public void setDescription(String description) {
		this.description = description;
		this.fullDescription = null;
	}

	/**
	 * Determines whether the extension list (.jpg, .gif, etc) should show up in
	 * the human readable description.
	 * 
	 * Only relevent if a description was provided using setDescription();
	 * 
	 * @see #getDescription
	 * @see #setDescription
	 * @see #isExtensionListInDescription
	 */
	public void setExtensionListInDescription(boolean b) {
		this.useExtensionsInDescription = b;
		this.fullDescription = null;
	}

	/**
	 * Returns whether the extension list (.jpg, .gif, etc) should show up in
	 * the human readable description.
	 * 
	 * Only relevent if a description was provided using setDescription();
	 * 
	 * @see #getDescription
	 * @see #setDescription
	 * @see #setExtensionListInDescription
	 */
	public boolean isExtensionListInDescription() {
		return this.useExtensionsInDescription;
	}
}

/*
 * Wraps a java.io.File and splits its last name component at the final '.' into a base name and an
 * extension. replaceExtension joins the base name with the parent path into a new File, while
 * replaceSpaces swaps the held File for one whose name has underscores instead of spaces.
 */
package alrenia;

import java.io.File;

public class Filename {

private char extensionSeparator = '.';
private File Filename;
	
	public Filename(String name) {
		Filename = new File(name);
	}
	
	public Filename(String path, String name) {
		// Only the last component of name is kept, so any directory part in name gives way to
		// path.
		Filename = new File(path,new File(name).getName());
	}
	
	public String extension() {
		int dot = Filename.getName().lastIndexOf(extensionSeparator);
		return Filename.getName().substring(dot + 1);
	}
	
	public String filename() {
		int dot = Filename.getName().lastIndexOf(extensionSeparator);
		if (dot > -1) {
			return Filename.getName().substring(0, dot);
		} else {
			return Filename.getName();
		}
	}
	
	public String path() {
		return Filename.getParent();
	}
	
	public File replaceExtension(String newext) {
		// newext is appended as given, so it must carry its own separator: "a.txt" with ".dat"
		// gives "a.dat".
		return new File(path(),filename() + newext);
	}
	
	public void replaceSpaces() {
		String filenametext = Filename.getName();
		String newfilenametext = "";
		for (int i=0; i<filenametext.length(); i++) {
			char c = filenametext.charAt(i);
			if (c != ' ') {
				newfilenametext = newfilenametext + String.valueOf(c);
			} else {
				newfilenametext = newfilenametext + "_";
			}
		}
		Filename = new File(Filename.getParent(),newfilenametext);
	}

}

package vallavia;

import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Pattern;

/**
 * Collects the values of a section of an input file, in the order they are written. Each line is
 * cut at its first spc5, since what follows is the description, and the part before it is split on
 * spc2; empty pieces are dropped. With a section name only the lines between the line
 * "sectionname{" and its closing "}" are read.
 */
public class getSectionVariables {

    private ArrayList<String> values = new ArrayList<String>();

    public getSectionVariables(String spc2, String spc5, String text) {
        readLines(spc2, spc5, text.split("\r\n|\r|\n"), 0, -1);
    }

    public getSectionVariables(String spc2, String spc5, String text, String sectionname) {
        String[] lines = text.split("\r\n|\r|\n");
        int start = 0;
        while (start < lines.length && !lines[start].trim().equals((sectionname + "{").trim())) {
            start++;
        }
        int end = start + 1;
        while (end < lines.length && !lines[end].trim().equals("}")) {
            end++;
        }
        readLines(spc2, spc5, lines, start + 1, end);
    }

    private void readLines(String spc2, String spc5, String[] lines, int start, int end) {
        if (end < 0 || end > lines.length) {
            end = lines.length;
        }
        for (int i = start; i < end; i++) {
            String line = lines[i];
            int cut = line.indexOf(spc5);
            if (cut > -1) {
                line = line.substring(0, cut);
            }
            for (String piece : line.split(Pattern.quote(spc2))) {
                if (!piece.trim().isEmpty()) {
                    values.add(piece.trim());
                }
            }
        }
    }

    public Collection<String> values() {
        return values;
    }
}

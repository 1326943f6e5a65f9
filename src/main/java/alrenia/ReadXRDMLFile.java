package alrenia;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads one XRDML file, the diffractometer's XML format, and appends what it finds to the lists
 * DataPackage.readData gives it. The elements read, by name wherever they stand:
 * <ul>
 * <li>header: the leaf elements of the first one, one line "#name: text" each, make the file's
 * header block;</li>
 * <li>tension, current, anodeMaterial (of the X-ray tube): the tube voltage, current and anode;</li>
 * <li>kAlpha1, kAlpha2, kBeta, ratioKAlpha2KAlpha1 (of usedWavelength): the wavelengths;</li>
 * <li>scan, each holding dataPoints with the positions of axis "2Theta" (startPosition and
 * endPosition), commonCountingTime and the counts, in intensities or counts, as a list of numbers
 * separated by spaces. The points are evenly spaced from the start to the end angle.</li>
 * </ul>
 * The number of scans in the file is added to NumberOfScans. Each point of a scan not listed in
 * excludescan (scan numbers from 1, separated by spaces; "0" is none) adds the line
 * "angle counts countingtime factor" to ValidLines.
 */
public class ReadXRDMLFile {

    public ReadXRDMLFile(String filename, ArrayList<String> HeaderBlock, ArrayList<String> TubeVoltage,
            ArrayList<String> TubeCurrent, ArrayList<String> AnodeMaterial, ArrayList<String> kAlpha1,
            ArrayList<String> kAlpha2, ArrayList<String> kBeta, ArrayList<String> ratioKAlpha2KAlpha1,
            ArrayList<Integer> NumberOfScans, ArrayList<String> ValidLines, Double factor, String excludescan) {
        Document doc;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(filename));
        } catch (Exception e) {
            throw new UncheckedIOException(new IOException("ReadXRDMLFile: cannot read " + filename + ": " + e.getMessage(), e));
        }
        // Header block
        String header = "";
        NodeList headers = doc.getElementsByTagName("header");
        if (headers.getLength() > 0) {
            NodeList items = ((Element) headers.item(0)).getElementsByTagName("*");
            for (int i = 0; i < items.getLength(); i++) {
                if (((Element) items.item(i)).getElementsByTagName("*").getLength() == 0) {
                    header += "#" + items.item(i).getNodeName() + ": " + items.item(i).getTextContent().trim()
                            + System.getProperty("line.separator");
                }
            }
        }
        HeaderBlock.add(header.trim());
        // Tube and wavelengths
        TubeVoltage.add(getText(doc.getDocumentElement(), "tension"));
        TubeCurrent.add(getText(doc.getDocumentElement(), "current"));
        AnodeMaterial.add(getText(doc.getDocumentElement(), "anodeMaterial"));
        kAlpha1.add(getText(doc.getDocumentElement(), "kAlpha1"));
        kAlpha2.add(getText(doc.getDocumentElement(), "kAlpha2"));
        kBeta.add(getText(doc.getDocumentElement(), "kBeta"));
        ratioKAlpha2KAlpha1.add(getText(doc.getDocumentElement(), "ratioKAlpha2KAlpha1"));
        // Scans
        NodeList scans = doc.getElementsByTagName("scan");
        NumberOfScans.add(scans.getLength());
        List<String> excluded = Arrays.asList(excludescan.trim().split("\\s+"));
        for (int iscan = 0; iscan < scans.getLength(); iscan++) {
            if (excluded.contains(String.valueOf(iscan + 1))) {
                continue;
            }
            Element scan = (Element) scans.item(iscan);
            double start = 0.0;
            double end = 0.0;
            NodeList positions = scan.getElementsByTagName("positions");
            for (int i = 0; i < positions.getLength(); i++) {
                Element axis = (Element) positions.item(i);
                if (axis.getAttribute("axis").equals("2Theta")) {
                    start = Double.valueOf(getText(axis, "startPosition"));
                    end = Double.valueOf(getText(axis, "endPosition"));
                }
            }
            String countingtime = getText(scan, "commonCountingTime");
            String counts = getText(scan, "intensities");
            if (counts.isEmpty()) {
                counts = getText(scan, "counts");
            }
            String[] values = counts.split("\\s+");
            double step = values.length > 1 ? (end - start) / (values.length - 1) : 0.0;
            for (int i = 0; i < values.length; i++) {
                ValidLines.add(String.format("%9.7f", start + i * step) + " " + values[i] + " "
                        + countingtime + " " + String.valueOf(factor));
            }
        }
    }

    /**
     * The text of the first element of this name inside parent, or "" when there is none.
     */
    private String getText(Element parent, String name) {
        NodeList nodes = parent.getElementsByTagName(name);
        if (nodes.getLength() == 0) {
            return "";
        }
        return nodes.item(0).getTextContent().trim();
    }
}

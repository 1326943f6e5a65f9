/*
 * Wraps one section of the input file as a tab. The constructor picks the panel class from the
 * section name. getPanelContents, setPanelContents and checkFilenamesExist then forward to
 * whichever typed panel field is non-null. They test the fields in the same fixed order
 * (instrument, normalisation, sample background, sample, container), so they rely on the
 * constructor having set just one of them.
 */
package velririx;

import brasabex.ContainerPanel;
import brasabex.InstrumentPanel;
import brasabex.NormalisationPanel;
import brasabex.SampleBackgroundPanel;
import brasabex.SamplePanel;
import vallavia.CheckFilenameExists;
import vallavia.VariableStore;
import vallavia.getSectionVariables;

import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * One tab of GudrunFrame and one section of the input file: its name and its panel. Only the
 * panel field of the tab's kind is set; the others stay null.
 */
public class GudrunTab {

    public String Name;
    public JPanel Panel;
    /**
     * After construction exactly one of these five is non-null, and it is the same object as
     * Panel; each forwarding method chooses its branch by that.
     */
    public InstrumentPanel IPanelN;
    public NormalisationPanel NPanelN;
    public SampleBackgroundPanel SBPanelN;
    public SamplePanel SPanelN;
    public ContainerPanel CPanelN;

    /**
     * The name is the section name: INSTRUMENT, NORMALISATION, SAMPLE BACKGROUND, SAMPLE or
     * CONTAINER.
     */
    public GudrunTab(String Name, VariableStore vs) {
        this.Name = Name;
        if (Name.equals("INSTRUMENT")) {
            Panel = IPanelN = new InstrumentPanel(vs);
        } else if (Name.equals("NORMALISATION")) {
            Panel = NPanelN = new NormalisationPanel(vs);
        } else if (Name.equals("SAMPLE BACKGROUND")) {
            Panel = SBPanelN = new SampleBackgroundPanel(vs);
            // Only this kind gets its data-files label set here, e.g. "SAMPLE BACKGROUND data
            // files".
            SBPanelN.DataFiles.DataFilesLabel.setText(Name + " data files");
        } else if (Name.equals("SAMPLE")) {
            Panel = SPanelN = new SamplePanel(vs);
        } else {
            // Any name not matched above builds a container panel, including CONTAINER and any
            // other text.
            Panel = CPanelN = new ContainerPanel(vs);
        }
        // Gives the Swing component the section name too, so getName on Panel matches Name.
        Panel.setName(Name);
    }

    public String getPanelContents(String spc2, String spc5, String pathSeparator, ArrayList<String> ErrorReporter) {
        if (IPanelN != null) {
            // The instrument panel takes no tab name or error list, so ErrorReporter gains nothing
            // on this branch.
            return IPanelN.getPanelContents(spc2, spc5, pathSeparator);
        } else if (NPanelN != null) {
            return NPanelN.getPanelContents(spc2, spc5, pathSeparator, Name, ErrorReporter);
        } else if (SBPanelN != null) {
            return SBPanelN.getPanelContents(spc2, spc5, pathSeparator, Name, ErrorReporter);
        } else if (SPanelN != null) {
            return SPanelN.getPanelContents(spc2, spc5, pathSeparator, Name, ErrorReporter);
        }
        // Reached only when the other four fields are null, that is for a container tab.
        return CPanelN.getPanelContents(spc2, spc5, pathSeparator, Name, ErrorReporter);
    }

    public void setPanelContents(String pathSeparator, getSectionVariables SectionVariables) {
        if (IPanelN != null) {
            IPanelN.setPanelContents(pathSeparator, SectionVariables);
        } else if (NPanelN != null) {
            NPanelN.setPanelContents(pathSeparator, SectionVariables);
        } else if (SBPanelN != null) {
            SBPanelN.setPanelContents(pathSeparator, SectionVariables);
        } else if (SPanelN != null) {
            SPanelN.setPanelContents(pathSeparator, SectionVariables);
        } else {
            CPanelN.setPanelContents(pathSeparator, SectionVariables);
        }
    }

    /**
     * The instrument tab names no files.
     */
    public void checkFilenamesExist(CheckFilenameExists cfe) {
        // Normalisation alone is called without the tab name; an instrument tab falls through
        // every branch.
        if (NPanelN != null) {
            NPanelN.checkFilenamesExist(cfe);
        } else if (SBPanelN != null) {
            SBPanelN.checkFilenamesExist(cfe, Name);
        } else if (SPanelN != null) {
            SPanelN.checkFilenamesExist(cfe, Name);
        } else if (CPanelN != null) {
            CPanelN.checkFilenamesExist(cfe, Name);
        }
    }
}

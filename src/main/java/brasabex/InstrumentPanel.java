/*
 * The INSTRUMENT tab of the neutron program. It holds the settings the other tabs read from the
 * VariableStore (DataFileDir, DataFileType, SampleGeom), which it stores there whenever they
 * change, the binning and scale settings the iterations switch between passes, and the iteration
 * switch and count. getPanelContents writes the settings in the order setPanelContents reads them;
 * the iteration switch and count are not written.
 */
package brasabex;

import vallavia.FileChooserPanel;
import vallavia.VariableStore;
import vallavia.getSectionVariables;

import java.awt.FlowLayout;
import java.util.Iterator;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Builds its rows once. Listeners keep the store's DataFileDir, DataFileType and SampleGeom equal
 * to the widgets, so other tabs see each edit without a save and getPanelContents can take the
 * folder from the store. The other settings live only in the widgets.
 */
public class InstrumentPanel extends JPanel {

    private VariableStore vs;

    /**
     * vs is assigned before initComponents because building the fields reads DataFileDir,
     * DataFileType and SampleGeom from it; a null store makes that first getVar call throw a
     * NullPointerException.
     */
    public InstrumentPanel(VariableStore vs) {
        this.vs = vs;
        initComponents();
    }

    private void initComponents() {
        DataFileDir = new JTextField(vs.getVar("DataFileDir"), 40);
        JButton BrowseDataFileDir = new JButton("Browse");
        DataFileType = new JTextField(vs.getVar("DataFileType"), 6);
        SampleGeom = new JComboBox(new String[] {"FLATPLATE", "CYLINDRICAL"});
        // The listener is added only further down, so this first selection does not write back to
        // the store. A stored value that is neither item leaves FLATPLATE selected, because the
        // box is not editable.
        SampleGeom.setSelectedItem(vs.getVar("SampleGeom"));
        MergePower = new JTextField("4", 4);
        LogarithmicBinning = new JCheckBox("Logarithmic binning in Q?");
        LogarithmicBinning.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
        WavelengthDataSubtraction = new JCheckBox("Subtract wavelength-binned data?");
        WavelengthDataSubtraction.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
        WavelengthDataSubtraction.setSelected(true);
        QScaleButton = new JRadioButton("Q [1/\u00C5]");
        WavelengthScaleButton = new JRadioButton("Wavelength [\u00C5]");
        // The group lets only one scale be selected at a time, so setPanelContents only has to
        // select the one it wants, and getPanelContents can treat anything but Q as wavelength.
        ButtonGroup ScaleGroup = new ButtonGroup();
        ScaleGroup.add(QScaleButton);
        ScaleGroup.add(WavelengthScaleButton);
        QScaleButton.setSelected(true);
        Iterate = new JCheckBox("Iterate?");
        Iterate.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
        NoOfIterations = new JTextField("1", 4);

        // The other tabs read these three from the store, so every change is put there at once.
        storeOnChange(DataFileDir, "DataFileDir");
        // A setText call from setPanelContents, componentShown or a chooser fires these listeners
        // too, so it also updates the store.
        storeOnChange(DataFileType, "DataFileType");
        SampleGeom.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                vs.setVar(SampleGeom.getSelectedItem().toString(), "SampleGeom");
            }
        });
        // Add on the other tabs puts the folder it ends in into DataFileDir; the field shows it again.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                // This setText writes the same value back to the store through the DataFileDir
                // listener.
                DataFileDir.setText(vs.getVar("DataFileDir"));
            }
        });
        BrowseDataFileDir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FileChooserPanel fcp = new FileChooserPanel();
                // If the chooser sets the field's text, the new folder reaches the store through
                // the document listener; nothing here writes it directly.
                fcp.BrowseFileDir(DataFileDir, "Choose the data file folder", DataFileDir.getText());
            }
        });

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        addRow(new JLabel("Data file directory"), DataFileDir, BrowseDataFileDir);
        addRow(new JLabel("Data file type"), DataFileType, new JLabel("   Sample geometry"), SampleGeom);
        addRow(new JLabel("Power for merging detectors"), MergePower, LogarithmicBinning, WavelengthDataSubtraction);
        addRow(new JLabel("X scale for the final results"), QScaleButton, WavelengthScaleButton);
        addRow(Iterate, new JLabel("   No. of iterations"), NoOfIterations);
        // The glue takes the spare height, so the rows stay at the top instead of spreading out.
        add(javax.swing.Box.createVerticalGlue());
    }

    private void addRow(javax.swing.JComponent... components) {
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (javax.swing.JComponent c : components) {
            row.add(c);
        }
        row.setAlignmentX(LEFT_ALIGNMENT);
        // Capping the height at the preferred height stops BoxLayout stretching the row
        // vertically, while the width can still grow to the panel's.
        row.setMaximumSize(new java.awt.Dimension(Short.MAX_VALUE, row.getPreferredSize().height));
        add(row);
    }

    /**
     * insertUpdate and removeUpdate each copy the whole text, not just the change. A setText that
     * replaces existing text fires a remove and then an insert, so the store briefly holds empty
     * text in between. changedUpdate reports attribute changes, which carry no text here.
     */
    private void storeOnChange(final JTextField field, final String name) {
        field.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                vs.setVar(field.getText(), name);
            }
            public void removeUpdate(DocumentEvent e) {
                vs.setVar(field.getText(), name);
            }
            public void changedUpdate(DocumentEvent e) {
            }
        });
    }

    /**
     * The switch the user sets to let the Iterate buttons run.
     */
    public boolean IterateEnabled() {
        return Iterate.isSelected();
    }

    public String getPanelContents(String spc2, String spc5, String pathSeparator) {
        // The folder comes from the store, which the document listener keeps equal to the field's
        // text.
        String GINstring = vs.getVar("DataFileDir") + spc5 + "Data file directory" + "\n";
        GINstring += DataFileType.getText() + spc5 + "Data file type" + "\n";
        GINstring += SampleGeom.getSelectedItem() + spc5 + "Sample geometry" + "\n";
        GINstring += MergePower.getText() + spc5 + "Power for merging detectors" + "\n";
        // Check boxes are written as 1 or 0, followed by their own label text as the description.
        GINstring += (LogarithmicBinning.isSelected() ? "1" : "0") + spc5 + LogarithmicBinning.getText() + "\n";
        GINstring += (WavelengthDataSubtraction.isSelected() ? "1" : "0") + spc5 + WavelengthDataSubtraction.getText() + "\n";
        GINstring += (QScaleButton.isSelected() ? "Q" : "WAVELENGTH") + spc5 + "X scale for the final results" + "\n";
        return GINstring;
    }

    /**
     * Setting the fields puts DataFileDir, DataFileType and SampleGeom back into the store.
     */
    public void setPanelContents(String pathSeparator, getSectionVariables SectionVariables) {
        // Values are taken strictly in the written order: directory, type, geometry, merge power,
        // two switches, scale. A section with fewer than seven values makes next() throw
        // NoSuchElementException partway through, leaving the earlier fields already set.
        Iterator it = SectionVariables.values().iterator();
        DataFileDir.setText(it.next().toString());
        DataFileType.setText(it.next().toString());
        // An unknown geometry leaves the current selection. A known one fires the action listener
        // and so updates the store.
        SampleGeom.setSelectedItem(it.next().toString());
        MergePower.setText(it.next().toString());
        // Only the exact text 1 selects a switch; 0, 1.0 or anything else clears it.
        LogarithmicBinning.setSelected(it.next().toString().equals("1"));
        WavelengthDataSubtraction.setSelected(it.next().toString().equals("1"));
        // Any value other than Q, lower-case q included, selects the wavelength scale.
        if (it.next().toString().equals("Q")) {
            QScaleButton.setSelected(true);
        } else {
            WavelengthScaleButton.setSelected(true);
        }
    }

    public JTextField DataFileDir;
    public JTextField DataFileType;
    /**
     * Read through IterateEnabled. Neither it nor NoOfIterations is written, so both keep their
     * current values when a file is read.
     */
    public JCheckBox Iterate;
    public JCheckBox LogarithmicBinning;
    public JTextField MergePower;
    public JTextField NoOfIterations;
    public JRadioButton QScaleButton;
    public JComboBox SampleGeom;
    public JCheckBox WavelengthDataSubtraction;
    public JRadioButton WavelengthScaleButton;
}

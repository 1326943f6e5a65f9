/*
 * Swing row describing one file to plot: its path, a group number, a line or point style with a
 * type number, a line colour, a Y-spacing, a title and a remove checkbox. initComponents builds
 * the fields with their defaults and lays them out as a single horizontal row. getContents turns
 * the row into one text line whose fields are separated by two spaces, and setContents parses such
 * a line back. Paths inside the InputFileDir variable are stored absolute but shown relative. The
 * Line and Points buttons are kept mutually exclusive by their own handlers, which also relabel
 * the type field.
 */
package vallavia;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class PlotFilenamePanel extends JPanel {
    /**
     * Supplies InputFileDir for browsing and for path conversion; the no-argument constructor
     * leaves it null, so Browse, getContents on a relative path and setContents on an absolute
     * path need the two-argument constructor.
     */
    private VariableStore vs;
    /**
     * File-type filters handed to the chooser on Browse; setFileTypes can replace them after
     * construction.
     */
    private String[] filetypes;
    private JButton BrowsePlotFilename;
    public JTextField GroupNo;
    public JRadioButton LineButton;
    public JTextField LineColour;
    private JLabel LineColourLabel;
    public JTextField LineOrPointType;
    private JLabel LineOrPointTypeLabel;
    public JTextField LineTitle;
    public JTextField PlotFilename;
    public JRadioButton PointsButton;
    public JCheckBox RemoveFile;
    public JTextField Ydel;
    public JLabel YdelLabel;

    public PlotFilenamePanel() {
        initComponents();
    }
    
    public PlotFilenamePanel(VariableStore vs, String[] filetypes) {
        this.vs = vs;
        this.filetypes = filetypes;
        initComponents();
    }
    
    /**
     * Sets the values a new row starts with (group 1, line style, type 1, colour 1, Y-spacing 0.0,
     * title *), wires the three handlers and lays the row out.
     */
    private void initComponents() {
        PlotFilename = new JTextField();
        BrowsePlotFilename = new JButton();
        GroupNo = new JTextField();
        LineButton = new JRadioButton();
        PointsButton = new JRadioButton();
        LineOrPointTypeLabel = new JLabel();
        LineOrPointType = new JTextField();
        RemoveFile = new JCheckBox();
        YdelLabel = new JLabel();
        Ydel = new JTextField();
        LineTitle = new JTextField();
        LineColourLabel = new JLabel();
        LineColour = new JTextField();

        setAutoscrolls(true);

        BrowsePlotFilename.setText("Browse");
        BrowsePlotFilename.setPreferredSize(new Dimension(58, 27));
        BrowsePlotFilename.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                BrowsePlotFilenameActionPerformed(evt);
            }
        });

        GroupNo.setText("1");

        // Line starts selected and Points does not; the two buttons share no ButtonGroup here, so
        // the handlers below keep them exclusive.
        LineButton.setSelected(true);
        LineButton.setText("Line?");
        LineButton.setHorizontalTextPosition(SwingConstants.LEADING);
        LineButton.setPreferredSize(new Dimension(57, 27));
        LineButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                LineButtonActionPerformed(evt);
            }
        });

        PointsButton.setText("Points?");
        PointsButton.setHorizontalTextPosition(SwingConstants.LEADING);
        PointsButton.setPreferredSize(new Dimension(70, 27));
        PointsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                PointsButtonActionPerformed(evt);
            }
        });

        LineOrPointTypeLabel.setText("Line type");
        LineOrPointTypeLabel.setPreferredSize(new Dimension(58, 27));

        LineOrPointType.setText("1");

        RemoveFile.setText("Remove");
        RemoveFile.setHorizontalTextPosition(SwingConstants.LEFT);

        YdelLabel.setText("Y-spacing");
        YdelLabel.setMinimumSize(new Dimension(150, 24));

        Ydel.setText("0.0");

        LineTitle.setText("*");
        LineTitle.setToolTipText("Use * for default title.");

        LineColourLabel.setText("Line colour");
        LineColourLabel.setPreferredSize(new Dimension(69, 27));

        LineColour.setText("1");

        // All thirteen components sit in one sequential row at fixed preferred widths; the
        // trailing container gap can stretch to Short.MAX_VALUE, so extra width goes to the right
        // end rather than to the fields.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(PlotFilename, GroupLayout.PREFERRED_SIZE, 260, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(BrowsePlotFilename, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(GroupNo, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(LineButton, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(PointsButton, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(LineOrPointTypeLabel, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(LineOrPointType, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(LineColourLabel, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)
                .addGap(6, 6, 6)
                .addComponent(LineColour, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(YdelLabel, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(Ydel, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(LineTitle, GroupLayout.PREFERRED_SIZE, 126, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(RemoveFile)
                .addContainerGap(29, Short.MAX_VALUE))
        );
        // Every component shares one baseline-aligned group, so the row is as tall as its tallest
        // member; the Browse button is fixed at 28 pixels high.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(PlotFilename, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(BrowsePlotFilename, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addComponent(GroupNo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(LineButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(PointsButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(LineOrPointTypeLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(LineOrPointType, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(LineColourLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(LineColour, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(YdelLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(Ydel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(LineTitle, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(RemoveFile))
        );
    }

    private void BrowsePlotFilenameActionPerformed(ActionEvent evt) {
        FileChooserPanel fcp = new FileChooserPanel();
        fcp.BrowseFilename(PlotFilename, "Choose plot file", filetypes, vs.getVar("InputFileDir"));
    }

    /**
     * Runs after the click has already toggled LineButton: if it is now on, Points is cleared; if
     * the click turned it off, Points is switched on instead. Either way a click leaves exactly
     * one style selected and the label names the active type.
     */
    private void LineButtonActionPerformed(ActionEvent evt) {
        if (LineButton.isSelected()) {
            LineButton.setSelected(true);
            PointsButton.setSelected(false);
            LineOrPointTypeLabel.setText("Line type");
        } else {
            LineButton.setSelected(false);
            PointsButton.setSelected(true);
            LineOrPointTypeLabel.setText("Point type");
        }
    }

    /**
     * Mirror of the Line handler with the roles of the two buttons swapped.
     */
    private void PointsButtonActionPerformed(ActionEvent evt) {
        if (PointsButton.isSelected()) {
            LineButton.setSelected(false);
            PointsButton.setSelected(true);
            LineOrPointTypeLabel.setText("Point type");
        } else {
            LineButton.setSelected(true);
            PointsButton.setSelected(false);
            LineOrPointTypeLabel.setText("Line type");
        }
    }
    
    public void setFileTypes(String[] filetypes){
        this.filetypes=filetypes;
    }
    
    /**
     * A relative path is made absolute by prefixing InputFileDir and the platform separator.
     * Fields follow in a fixed order: path, group, Line flag, Points flag, type, Y-spacing, title,
     * colour, ending with a newline. Example: data.txt with InputFileDir /work gives
     * /work/data.txt  1  true  false  1  0.0  *  1.
     */
    public String getContents() {
        String plotfilename = PlotFilename.getText();
        if (!new File(plotfilename).isAbsolute()) {
            plotfilename = vs.getVar("InputFileDir") + System.getProperty("file.separator") + plotfilename;
        }
        return plotfilename + "  " + GroupNo.getText() + "  " + LineButton.isSelected() + "  " + PointsButton.isSelected()
                + "  " + LineOrPointType.getText() + "  " + Ydel.getText() + "  " + LineTitle.getText() + "  "
                + LineColour.getText() + "\n";
    }

    public void setContents(String str) {
        // Splits on two spaces or on any line ending, matching what getContents writes; fields are
        // read in the same order, and any missing from the end leave their components unchanged.
        String [] parts = str.split("  |\r\n|\r|\n");
        if (parts.length>0) {
            String plotfilename = parts[0];
            // An absolute path whose folder equals InputFileDir is cut back to its bare name,
            // reversing getContents; paths elsewhere stay absolute. Example: /work/data.txt with
            // InputFileDir /work shows as data.txt.
            if (new File(plotfilename).isAbsolute()) {
                int index=plotfilename.lastIndexOf(System.getProperty("file.separator"));
                String plotfiledir=plotfilename.substring(0, index);
                if (plotfiledir.equals(vs.getVar("InputFileDir"))) {
                    plotfilename=plotfilename.substring(index+1);
                }
            }       
            PlotFilename.setText(plotfilename);
        }
        if (parts.length>1){
            GroupNo.setText(parts[1]);
        }
        if (parts.length>2){
            // Boolean.valueOf gives true only for the text true, ignoring case, and false for
            // anything else.
            LineButton.setSelected(Boolean.valueOf(parts[2]));
        }
        if (parts.length>3){
            PointsButton.setSelected(Boolean.valueOf(parts[3]));
            // The label follows the Points flag alone, so a line with both flags false shows Line
            // type.
            LineOrPointTypeLabel.setText(PointsButton.isSelected() ? "Point type" : "Line type");
        }
        if (parts.length>4){
            LineOrPointType.setText(parts[4]);
        }
        if (parts.length>5){
            Ydel.setText(parts[5]);
        }
        if (parts.length>6){
            LineTitle.setText(parts[6]);
        }
        if (parts.length>7){
            LineColour.setText(parts[7]);
        }
    }
}

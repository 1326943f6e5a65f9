/*
 * Builds one Swing tab that edits a sample's analysis settings: a data-file chooser, a shared
 * parameter panel, correction and filter fields, and three modal dialogs for resonance ranges,
 * exponential terms and per-element fluorescence levels. getPanelContents writes every field as
 * one line of GUDRUN input text in a fixed order, and setPanelContents reads the same values back,
 * token by token, from a getSectionVariables iterator in that same order. getaClone and
 * convertToContainer run these two halves back to back to copy a panel or re-read it as a
 * ContainerPanel. The fluorescence table's rows follow the element list that ParPanel reports, so
 * composition rows must be filled before fluorescence values are set. When the shared variable
 * LogQbins is "true", a positive top hat width is replaced by -10.
 */
package alrenia;

import vallavia.CheckFilenameExists;
import vallavia.VariableStore;
import vallavia.getSectionVariables;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

/**
 * Describes most of the contents of a Sample or Standard tab in the GUI.
 *
 */
public class SamplePanel extends javax.swing.JPanel {
    
    /**
     * Shared variable store, set only by the one-argument constructor and handed on to the
     * data-file panel, the parameter panel, any ContainerPanel built here and the fluorescence
     * table listeners; this class reads "LogQbins" from it.
     */
    private VariableStore vs;
    
// Variables used for coupling Sample with container tabs
    public ArrayList<Integer> ContainerList=new ArrayList<Integer>();
    /**
     * These four indices are stored together by setTabIndices and only returned by their getters;
     * nothing else in this class reads them.
     */
    private int sampletab;
    private int noofcontainers;
    private int firstcontainertab;
    private int firstcontainerindex;
    
    public int SampleBackgroundList;

    // Listener for edits made to the fluorescence levels table
    private TableCellListener   tcl;
    /**
     * Created by initialiseTableCellListener along with tcl; nothing else in this class reads
     * either field after that.
     */
    private TableAction action;
    
    /** Creates new form SamplePanel */
    public SamplePanel() {
        // initComponents must run first because it creates the fluorescence table that the next
        // call fills.
        initComponents();
        // Replaces every null cell in the fluorescence table with an empty string, so the later
        // toString().isEmpty() checks in populateFluorescenceLevelsTable and getFluorescenceLevels
        // find a value in each cell.
        initialiseFluorescenceLevelsTable();
    }
    
    public SamplePanel(VariableStore vs) {
        // Assigned before initComponents, which passes vs into the DataFileChooserPanel and
        // ParameterPanel constructors; with the order swapped, both would receive null.
        this.vs = vs;
        initComponents();
        initialiseFluorescenceLevelsTable();
    }


    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {
        // Creates every component, then gives each dialog its table model and layout, wires the
        // button, key and component listeners, and lays out the main panel; the three dialogs are
        // built here but only shown by their own buttons.
        SpecifyResonanceValues = new JDialog();
        ResonanceValues = new JScrollPane();
        ResonanceValuesTable = new JTable();
        FinishedResonanceSpec = new JButton();
        SpecifyExponentialParameters = new JDialog();
        ExponentialParameters = new JScrollPane();
        ExponentialParametersTable = new JTable();
        FinishedExponentialParameters = new JButton();
        SpecifyFluorescenceLevelsDialog = new JDialog();
        jPanel1 = new JPanel();
        jScrollPane1 = new JScrollPane();
        FluorescenceLevelsTable = new JTable();
        OverallFluorescenceLevelLabel = new JLabel();
        OverallFluorescenceLevel = new JTextField();
        FluorescenceOKButton = new JButton();
        ForceFluorescenceCalculation = new JCheckBox();
        DataFiles = new DataFileChooserPanel(vs);
        ParPanel = new ParameterPanel(vs);
        DCSCleanUpPanel = new JPanel();
        TopHatWidthLabel = new JLabel();
        TopHatWidth = new JTextField();
        RMinLabel = new JLabel();
        RMin = new JTextField();
        QMaxLorchLabel = new JLabel();
        QMaxLorch = new JTextField();
        BroadeningPowerLabel = new JLabel();
        BroadeningPower = new JTextField();
        SampleCalibrationFactorLabel = new JLabel();
        SampleCalibrationFactor = new JTextField();
        NoOfIterationsLabel = new JLabel();
        NoOfIterations = new JTextField();
        MulScatFactorLabel = new JLabel();
        MulScatFactor = new JTextField();
        PolarizationFactorLabel = new JLabel();
        PolarizationFactor = new JTextField();
        ComptonScatteringFactorLabel = new JLabel();
        ComptonScatteringFactor = new JTextField();
        SpecifyFluorescenceLevelsButton = new JButton();
        ForceCalcCorr = new JCheckBox();
        RunFilesSeparately = new JCheckBox();
        AnalyseThisSample = new JCheckBox();
        BremsstrahlungPanel = new JPanel();
        BremsstrahlungFactorLabel = new JLabel();
        BremsstrahlungFactor = new JTextField();
        NoOfBremIterationsLabel = new JLabel();
        NoOfBremIterations = new JTextField();
        RelativeIntensitiesLabel = new JLabel();
        kAlpha2RelativeIntensity = new JTextField();
        kBetaRelativeIntensity = new JTextField();

        // Modal, so showing this dialog blocks its caller until FinishedResonanceSpec hides it
        // again.
        SpecifyResonanceValues.setTitle("Specify wavelength range (A) for each resonance");
        SpecifyResonanceValues.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        SpecifyResonanceValues.setModal(true);

        ResonanceValues.setMinimumSize(new Dimension(600, 400));

        // Five rows of empty min/max pairs cap the number of resonance ranges at five;
        // getPanelContents writes only the rows where both cells are filled.
        ResonanceValuesTable.setModel(new DefaultTableModel(
                new Object [][] {
                    {null, null},
                    {null, null},
                    {null, null},
                    {null, null},
                    {null, null}
                },
                new String [] {
                    "Minimum wavelength", "Maximum wavelength"
                }
            ) {
                // Declaring Float columns makes JTable use its number editor, so typed values are
                // stored as Float and a cell left untouched stays null.
                Class[] types = new Class [] {
                    Float.class, Float.class
                };

                // Looked up by column index, so this array must have one entry per column name
                // above (two here).
                public Class getColumnClass(int columnIndex) {
                    return types [columnIndex];
                }
            });
            // Cell selection lets a single min or max value be picked and edited on its own, and
            // focus-cycle-root keeps Tab key traversal inside the table.
            ResonanceValuesTable.setCellSelectionEnabled(true);
            ResonanceValuesTable.setFocusCycleRoot(true);
            ResonanceValues.setViewportView(ResonanceValuesTable);

            SpecifyResonanceValues.getContentPane().add(ResonanceValues, BorderLayout.CENTER);

            FinishedResonanceSpec.setText("Press when finished");
            // A JTable cell being edited keeps its typed text in the editor until editing stops,
            // so a value still being typed when the dialog closes never reaches the model.
            FinishedResonanceSpec.setToolTipText("(Remember to press ENTER to save the last typed value before leaving the table");
            FinishedResonanceSpec.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    FinishedResonanceSpecActionPerformed(evt);
                }
            });
            SpecifyResonanceValues.getContentPane().add(FinishedResonanceSpec, BorderLayout.NORTH);

            SpecifyExponentialParameters.setTitle("Specify amplitude, decay and stretch of exponential");
            SpecifyExponentialParameters.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            SpecifyExponentialParameters.setModal(true);

            ExponentialParameters.setMinimumSize(new Dimension(600, 400));

            // One row with defaults 0, 0 and 1; getPanelContents always reads row 0 of this table,
            // so these defaults are written out even if the dialog is never opened.
            ExponentialParametersTable.setModel(new DefaultTableModel(
                    new Object [][] {
                        {new Float(0), new Float(0), new Float(1)}
                    },
                    new String [] {
                        "Amplitude", "Decay constant [\u00C5]", "Stretch constant"
                    }
                ) {
                    // Same Float-column rule as the resonance table: one entry per column, three
                    // here.
                    Class[] types = new Class [] {
                        Float.class, Float.class, Float.class
                    };

                    public Class getColumnClass(int columnIndex) {
                        return types [columnIndex];
                    }
                });
                ExponentialParametersTable.setCellSelectionEnabled(true);
                ExponentialParametersTable.setFocusCycleRoot(true);
                ExponentialParameters.setViewportView(ExponentialParametersTable);

                SpecifyExponentialParameters.getContentPane().add(ExponentialParameters, BorderLayout.CENTER);

                FinishedExponentialParameters.setText("Press when finished");
                FinishedExponentialParameters.setToolTipText("(Remember to press ENTER to save the last typed value before leaving the table");
                // Closing only hides the dialog; the values stay in the table model for
                // getPanelContents to read.
                FinishedExponentialParameters.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        FinishedExponentialParametersActionPerformed(evt);
                    }
                });
                SpecifyExponentialParameters.getContentPane().add(FinishedExponentialParameters, BorderLayout.NORTH);

                SpecifyFluorescenceLevelsDialog.setTitle("Specify fluorescence levels");
                SpecifyFluorescenceLevelsDialog.setMinimumSize(new Dimension(800, 250));
                // Modal, so SpecifyFluorescenceLevelsButtonActionPerformed blocks at
                // setVisible(true) until the OK button hides the dialog.
                SpecifyFluorescenceLevelsDialog.setModal(true);

                // Twenty rows cap how many elements can have fluorescence values: each method
                // below loops over min(row count, element count). The null cells are replaced by
                // empty strings in initialiseFluorescenceLevelsTable.
                FluorescenceLevelsTable.setModel(new DefaultTableModel(
                        new Object [][] {
                            {null, null, null},
                            {null, null, null},
                            {null, null, null},
                            {null, null, null},
                            {null, null, null},
                            {null, null, null},
                            {null, null, null},
                            {null, null, null},
                            {null, null, null},
                            {null, null, null},
                            {null, null, null},
                            {null, null, null},
                            {null, null, null},
                            {null, null, null},
                            {null, null, null},
                            {null, null, null},
                            {null, null, null},
                            {null, null, null},
                            {null, null, null},
                            {null, null, null}
                        },
                        new String [] {
                            "Element", "Fluorescence energy [keV]", "Relative fluorescence level"
                        }
                    ) {
                        // The element column is filled in from the composition and cannot be edited
                        boolean[] canEdit = new boolean [] {
                                false, true, true
                        };

                        // This affects only edits through the UI; populateFluorescenceLevelsTable
                        // still writes element symbols into column 0 with setValueAt.
                        public boolean isCellEditable(int rowIndex, int columnIndex) {
                            return canEdit [columnIndex];
                        }
                    });
                    jScrollPane1.setViewportView(FluorescenceLevelsTable);

                    OverallFluorescenceLevelLabel.setText("Overall fluorescence level: ");

                    // This text becomes the first token of the string returned by
                    // getFluorescenceLevels and is replaced by the first token read in
                    // setFluorescenceLevels.
                    OverallFluorescenceLevel.setText("0.0");

                    FluorescenceOKButton.setText("OK");
                    FluorescenceOKButton.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent evt) {
                            FluorescenceOKButtonActionPerformed(evt);
                        }
                    });

                    ForceFluorescenceCalculation.setText("Force fluorescence calculation");
                    ForceFluorescenceCalculation.setHorizontalTextPosition(SwingConstants.LEADING);

                    // The table stretches to fill the width, and the row of controls under it
                    // keeps the OK button at the right edge through the flexible gap before it.
                    GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
                    jPanel1.setLayout(jPanel1Layout);
                    jPanel1Layout.setHorizontalGroup(
                        jPanel1Layout.createParallelGroup(Alignment.LEADING)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 770, Short.MAX_VALUE)
                                    .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addComponent(OverallFluorescenceLevelLabel)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(OverallFluorescenceLevel, GroupLayout.PREFERRED_SIZE, 129, GroupLayout.PREFERRED_SIZE)
                                        .addGap(18, 18, 18)
                                        .addComponent(ForceFluorescenceCalculation)
                                        .addPreferredGap(ComponentPlacement.RELATED, 16, Short.MAX_VALUE)
                                        .addComponent(FluorescenceOKButton, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)))
                                .addContainerGap())
                    );
                    jPanel1Layout.setVerticalGroup(
                        jPanel1Layout.createParallelGroup(Alignment.LEADING)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 183, Short.MAX_VALUE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                                    .addComponent(OverallFluorescenceLevelLabel)
                                    .addComponent(OverallFluorescenceLevel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(FluorescenceOKButton)
                                    .addComponent(ForceFluorescenceCalculation))
                            )
                    );

                    GroupLayout SpecifyFluorescenceLevelsDialogLayout = new GroupLayout(SpecifyFluorescenceLevelsDialog.getContentPane());
                    SpecifyFluorescenceLevelsDialog.getContentPane().setLayout(SpecifyFluorescenceLevelsDialogLayout);
                    SpecifyFluorescenceLevelsDialogLayout.setHorizontalGroup(
                        SpecifyFluorescenceLevelsDialogLayout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    );
                    SpecifyFluorescenceLevelsDialogLayout.setVerticalGroup(
                        SpecifyFluorescenceLevelsDialogLayout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    );

                    // Runs formComponentShown each time this panel becomes visible, for example
                    // when its tab is selected, so the geometry panels and the top hat width are
                    // refreshed then.
                    addComponentListener(new ComponentAdapter() {
                        public void componentShown(ComponentEvent evt) {
                            formComponentShown(evt);
                        }
                    });

                    TopHatWidthLabel.setText("Top hat width (1/\u00C5) for cleaning up Fourier Transform");

                    // Enlarges the font by one point; RMin and QMaxLorch get the same change
                    // below.
                    TopHatWidth.setFont(TopHatWidth.getFont().deriveFont(TopHatWidth.getFont().getSize()+1f));
                    TopHatWidth.setText("0");
                    TopHatWidth.setToolTipText("Will be set to whole number fo Qsteps. Use 0 to prevent top hat function from being used. ");
                    // Applies the LogQbins rule after every keystroke, so a positive width typed
                    // while LogQbins is "true" is replaced at once.
                    TopHatWidth.addKeyListener(new KeyAdapter() {
                        public void keyReleased(KeyEvent evt) {
                            TopHatWidthKeyReleased(evt);
                        }
                    });

                    RMinLabel.setText("Minimum radius for Fourier Transform [\u00C5]");

                    RMin.setFont(RMin.getFont().deriveFont(RMin.getFont().getSize()+1f));
                    RMin.setText("0.0");

                    QMaxLorchLabel.setText("Width of broadening in r-space [A]");

                    QMaxLorch.setFont(QMaxLorch.getFont().deriveFont(QMaxLorch.getFont().getSize()+1f));
                    QMaxLorch.setText("0.1");
                    QMaxLorch.setToolTipText("Use 0 to avoid use of the Lorch function");

                    BroadeningPowerLabel.setText("Broadening power");

                    BroadeningPower.setText("0");

                    // Two rows: top hat width and minimum radius, then the broadening width and
                    // power; the fixed 352 gap at the end of the second row sets its width.
                    GroupLayout DCSCleanUpPanelLayout = new GroupLayout(DCSCleanUpPanel);
                    DCSCleanUpPanel.setLayout(DCSCleanUpPanelLayout);
                    DCSCleanUpPanelLayout.setHorizontalGroup(
                        DCSCleanUpPanelLayout.createParallelGroup(Alignment.LEADING)
                            .addGroup(DCSCleanUpPanelLayout.createSequentialGroup()
                                .addGap(12, 12, 12)
                                .addComponent(TopHatWidthLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(TopHatWidth, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(RMinLabel, GroupLayout.PREFERRED_SIZE, 293, GroupLayout.PREFERRED_SIZE)
                                .addGap(12, 12, 12)
                                .addComponent(RMin, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addGroup(DCSCleanUpPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(QMaxLorchLabel, GroupLayout.PREFERRED_SIZE, 283, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(QMaxLorch, GroupLayout.PREFERRED_SIZE, 51, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(BroadeningPowerLabel)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(BroadeningPower, GroupLayout.PREFERRED_SIZE, 73, GroupLayout.PREFERRED_SIZE)
                                .addGap(352, 352, 352))
                    );
                    DCSCleanUpPanelLayout.setVerticalGroup(
                        DCSCleanUpPanelLayout.createParallelGroup(Alignment.LEADING)
                            .addGroup(DCSCleanUpPanelLayout.createSequentialGroup()
                                .addGroup(DCSCleanUpPanelLayout.createParallelGroup(Alignment.BASELINE)
                                    .addComponent(TopHatWidthLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(TopHatWidth, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(RMinLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(RMin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(DCSCleanUpPanelLayout.createParallelGroup(Alignment.BASELINE)
                                    .addComponent(QMaxLorchLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(QMaxLorch, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(BroadeningPowerLabel)
                                    .addComponent(BroadeningPower, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGap(12, 12, 12))
                    );

                    SampleCalibrationFactorLabel.setText("Sample calibration factor");

                    SampleCalibrationFactor.setText("1.0");

                    NoOfIterationsLabel.setText("No. of iterations");

                    NoOfIterations.setText("1");

                    MulScatFactorLabel.setText("Factor to modify multiple scattering (0 - 1)");

                    MulScatFactor.setText("1.0");

                    PolarizationFactorLabel.setText("Incident beam polarization factor (-1 -> +1)");

                    PolarizationFactor.setText("0.0");
                    PolarizationFactor.setToolTipText("(+1 means in-plane polarisation, -1 means perpendicular polarisation, 0 means no polarisation");

                    ComptonScatteringFactorLabel.setText("Factor for Compton scattering");

                    ComptonScatteringFactor.setText("1.0");

                    SpecifyFluorescenceLevelsButton.setText("Specify fluorescence levels");
                    SpecifyFluorescenceLevelsButton.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent evt) {
                            SpecifyFluorescenceLevelsButtonActionPerformed(evt);
                        }
                    });

                    // Selected by default and disabled, so the user cannot change it from the GUI
                    // and getPanelContents writes "1" for it unless code elsewhere changes the
                    // selection.
                    ForceCalcCorr.setSelected(true);
                    ForceCalcCorr.setText("Force calculation of sample corrections?");
                    ForceCalcCorr.setEnabled(false);
                    ForceCalcCorr.setHorizontalTextPosition(SwingConstants.LEADING);

                    RunFilesSeparately.setText("Run files separately?");
                    RunFilesSeparately.setHorizontalTextPosition(SwingConstants.LEFT);

                    AnalyseThisSample.setFont(AnalyseThisSample.getFont());
                    // Selected by default, so a new sample is written with "1" for the analyse
                    // flag.
                    AnalyseThisSample.setSelected(true);
                    AnalyseThisSample.setText("Analyse this sample? ");
                    AnalyseThisSample.setHorizontalTextPosition(SwingConstants.LEADING);

                    BremsstrahlungFactorLabel.setText("Bremsstrahlung scattering amplitude");

                    BremsstrahlungFactor.setText("0.0");

                    NoOfBremIterationsLabel.setText("No. of bremsstrahlung iterations");

                    NoOfBremIterations.setText("10");

                    RelativeIntensitiesLabel.setText("kAlpha2 and kBeta relative intensities:  ");

                    kAlpha2RelativeIntensity.setText("0.0");

                    kBetaRelativeIntensity.setText("0.00");

                    // The two labels share one column on the left; the factor and iteration fields
                    // sit in one row and the two relative intensity fields in the next.
                    GroupLayout BremsstrahlungPanelLayout = new GroupLayout(BremsstrahlungPanel);
                    BremsstrahlungPanel.setLayout(BremsstrahlungPanelLayout);
                    BremsstrahlungPanelLayout.setHorizontalGroup(
                        BremsstrahlungPanelLayout.createParallelGroup(Alignment.LEADING)
                            .addGroup(BremsstrahlungPanelLayout.createSequentialGroup()
                                .addGroup(BremsstrahlungPanelLayout.createParallelGroup(Alignment.LEADING)
                                    .addComponent(BremsstrahlungFactorLabel)
                                    .addComponent(RelativeIntensitiesLabel))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(BremsstrahlungPanelLayout.createParallelGroup(Alignment.LEADING)
                                    .addGroup(BremsstrahlungPanelLayout.createSequentialGroup()
                                        .addComponent(kAlpha2RelativeIntensity, GroupLayout.PREFERRED_SIZE, 101, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(ComponentPlacement.UNRELATED)
                                        .addComponent(kBetaRelativeIntensity, GroupLayout.PREFERRED_SIZE, 101, GroupLayout.PREFERRED_SIZE))
                                    .addGroup(BremsstrahlungPanelLayout.createSequentialGroup()
                                        .addComponent(BremsstrahlungFactor, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(NoOfBremIterationsLabel)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(NoOfBremIterations, GroupLayout.PREFERRED_SIZE, 61, GroupLayout.PREFERRED_SIZE)))
                                .addGap(0, 158, Short.MAX_VALUE))
                    );
                    BremsstrahlungPanelLayout.setVerticalGroup(
                        BremsstrahlungPanelLayout.createParallelGroup(Alignment.LEADING)
                            .addGroup(BremsstrahlungPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(BremsstrahlungPanelLayout.createParallelGroup(Alignment.BASELINE)
                                    .addComponent(BremsstrahlungFactorLabel)
                                    .addComponent(BremsstrahlungFactor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(NoOfBremIterationsLabel)
                                    .addComponent(NoOfBremIterations, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(BremsstrahlungPanelLayout.createParallelGroup(Alignment.BASELINE)
                                    .addComponent(RelativeIntensitiesLabel)
                                    .addComponent(kAlpha2RelativeIntensity, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(kBetaRelativeIntensity, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            )
                    );

                    // Top to bottom: data files, the three checkboxes, the parameter panel, the
                    // fluorescence button with the multiple scattering factor, polarization and
                    // Compton factors, calibration factor and iterations, the bremsstrahlung
                    // panel, then the Fourier clean-up panel.
                    GroupLayout layout = new GroupLayout(this);
                    this.setLayout(layout);
                    layout.setHorizontalGroup(
                        layout.createParallelGroup(Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                    .addComponent(ParPanel, GroupLayout.PREFERRED_SIZE, 1285, Short.MAX_VALUE)
                                    .addGroup(layout.createSequentialGroup()
                                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                            .addComponent(DCSCleanUpPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(DataFiles, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                            .addGroup(layout.createSequentialGroup()
                                                .addContainerGap()
                                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                                    .addGroup(layout.createSequentialGroup()
                                                        .addComponent(ForceCalcCorr)
                                                        .addPreferredGap(ComponentPlacement.UNRELATED)
                                                        .addComponent(RunFilesSeparately)
                                                        .addPreferredGap(ComponentPlacement.UNRELATED)
                                                        .addComponent(AnalyseThisSample))
                                                    .addGroup(layout.createSequentialGroup()
                                                        .addComponent(SpecifyFluorescenceLevelsButton, GroupLayout.PREFERRED_SIZE, 280, GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(ComponentPlacement.RELATED)
                                                        .addComponent(MulScatFactorLabel)
                                                        .addPreferredGap(ComponentPlacement.RELATED)
                                                        .addComponent(MulScatFactor, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE))
                                                    .addGroup(layout.createSequentialGroup()
                                                        .addComponent(PolarizationFactorLabel)
                                                        .addPreferredGap(ComponentPlacement.RELATED)
                                                        .addComponent(PolarizationFactor, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(ComponentPlacement.RELATED)
                                                        .addComponent(ComptonScatteringFactorLabel)
                                                        .addPreferredGap(ComponentPlacement.RELATED)
                                                        .addComponent(ComptonScatteringFactor, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
                                                    .addComponent(BremsstrahlungPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                    .addGroup(layout.createSequentialGroup()
                                                        .addComponent(SampleCalibrationFactorLabel)
                                                        .addPreferredGap(ComponentPlacement.RELATED)
                                                        .addComponent(SampleCalibrationFactor, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(ComponentPlacement.RELATED)
                                                        .addComponent(NoOfIterationsLabel)
                                                        .addPreferredGap(ComponentPlacement.RELATED)
                                                        .addComponent(NoOfIterations, GroupLayout.PREFERRED_SIZE, 41, GroupLayout.PREFERRED_SIZE)))))
                                        .addGap(0, 0, Short.MAX_VALUE)))
                                .addContainerGap())
                    );
                    layout.setVerticalGroup(
                        layout.createParallelGroup(Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(DataFiles, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                    .addComponent(ForceCalcCorr)
                                    .addComponent(RunFilesSeparately)
                                    .addComponent(AnalyseThisSample))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(ParPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                    .addComponent(SpecifyFluorescenceLevelsButton)
                                    .addComponent(MulScatFactorLabel)
                                    .addComponent(MulScatFactor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(PolarizationFactorLabel)
                                        .addComponent(PolarizationFactor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(ComptonScatteringFactorLabel)
                                        .addComponent(ComptonScatteringFactor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                )
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                    .addComponent(SampleCalibrationFactorLabel)
                                    .addComponent(SampleCalibrationFactor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(NoOfIterationsLabel)
                                    .addComponent(NoOfIterations, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(BremsstrahlungPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(DCSCleanUpPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    );
    }// </editor-fold>//GEN-END:initComponents

    private void CalibrationDataFilesComponentShown(ComponentEvent evt) {//GEN-FIRST:event_CalibrationDataFilesComponentShown
    }//GEN-LAST:event_CalibrationDataFilesComponentShown

    private void CalibrationBackgroundDataFilesComponentShown(ComponentEvent evt) {//GEN-FIRST:event_CalibrationBackgroundDataFilesComponentShown
    }//GEN-LAST:event_CalibrationBackgroundDataFilesComponentShown

    /**
     * Shows the cylinder or flat-plate dimension panel to match ParPanel's geometry, hides
     * ParPanel's geometry selector, relabels two of its fields for a sample, and then applies the
     * same top hat rule as TopHatWidthKeyReleased.
     */
    private void formComponentShown(ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
        // Any geometry other than "CYLINDRICAL" is treated as flat, so an unset or unknown
        // geometry shows the flat-plate panel.
        if (ParPanel.getSampleGeom().equals("CYLINDRICAL")) {
            ParPanel.FlatValuesPanel.setVisible(false);
            ParPanel.CylValuesPanel.setVisible(true);
        }
        else {
            ParPanel.FlatValuesPanel.setVisible(true);
            ParPanel.CylValuesPanel.setVisible(false);
        }
        // The geometry chooser on ParPanel is hidden on this tab; setPanelContents sets the
        // geometry itself, either to "SameAsBeam" or to a name read from the file.
        ParPanel.GeometryLabel.setVisible(false);
        ParPanel.Geometry.setVisible(false);
        ParPanel.CompositionLabel.setText("Sample atomic composition");
        ParPanel.TweakFactorLabel.setText("Sample tweak factor");
        // Starts at 0 so that text which fails to parse never triggers the override below.
        double thw=0.0;
        try {
            thw=Double.valueOf(TopHatWidth.getText()).doubleValue();
        }
        catch (NumberFormatException nfe) {
            // A blank or unfinished width, such as a lone minus sign, is left as typed
        }
        // Example: LogQbins "true" and width "0.5" gives thw 0.5 > 0, so the field becomes "-10.0"
        // (String.valueOf of -10.0). A width of "0" or "-3" is left as it is. The match here
        // ignores case, unlike the check in setPanelContents.
        if (vs.getVar("LogQbins").equalsIgnoreCase("true") && thw>0) {
            thw= -10;
            TopHatWidth.setText(String.valueOf(thw));
        }
}//GEN-LAST:event_formComponentShown

    private void CompositionComponentShown(ComponentEvent evt) {//GEN-FIRST:event_CompositionComponentShown
}//GEN-LAST:event_CompositionComponentShown

    /**
     * Only hides the modal dialog; the resonance rows stay in the table for getPanelContents.
     */
    private void FinishedResonanceSpecActionPerformed(ActionEvent evt) {//GEN-FIRST:event_FinishedResonanceSpecActionPerformed
        SpecifyResonanceValues.setVisible(false);
    }//GEN-LAST:event_FinishedResonanceSpecActionPerformed

    private void FinishedExponentialParametersActionPerformed(ActionEvent evt) {//GEN-FIRST:event_FinishedExponentialParametersActionPerformed
        SpecifyExponentialParameters.setVisible(false);
    }//GEN-LAST:event_FinishedExponentialParametersActionPerformed

    /**
     * Same parse-and-override steps as the end of formComponentShown; a change to the LogQbins
     * rule should be made in both places and in setPanelContents.
     */
    private void TopHatWidthKeyReleased(KeyEvent evt) {//GEN-FIRST:event_TopHatWidthKeyReleased
        double thw=0.0;
        try {
            thw=Double.valueOf(TopHatWidth.getText()).doubleValue();
        }
        catch (NumberFormatException nfe) {
            // A blank or unfinished width, such as a lone minus sign, is left as typed
        }
        // Example: typing "2" with LogQbins "TRUE" replaces the text with "-10.0" right after the
        // key is released.
        if (vs.getVar("LogQbins").equalsIgnoreCase("true") && thw>0) {
            thw= -10;
            TopHatWidth.setText(String.valueOf(thw));
        }
    }//GEN-LAST:event_TopHatWidthKeyReleased

    /**
     * Refreshes the element column from the current composition before showing, so rows match the
     * elements now in ParPanel; the modal setVisible call returns only after OK hides the dialog.
     */
    private void SpecifyFluorescenceLevelsButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_SpecifyFluorescenceLevelsButtonActionPerformed
        populateFluorescenceLevelsTable();
        SpecifyFluorescenceLevelsDialog.setVisible(true);
    }//GEN-LAST:event_SpecifyFluorescenceLevelsButtonActionPerformed

    /**
     * Hiding is all OK does; values edited in the table and the overall level field are read later
     * by getFluorescenceLevels.
     */
    private void FluorescenceOKButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_FluorescenceOKButtonActionPerformed
        SpecifyFluorescenceLevelsDialog.setVisible(false);
    }//GEN-LAST:event_FluorescenceOKButtonActionPerformed

    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:variables
    public JCheckBox AnalyseThisSample;
    /**
     * Public fields that are read here directly, and can be read by other classes, when the panel
     * is written out or copied.
     */
    public JTextField BremsstrahlungFactor;
    private JLabel BremsstrahlungFactorLabel;
    private JPanel BremsstrahlungPanel;
    public JTextField BroadeningPower;
    private JLabel BroadeningPowerLabel;
    public JTextField ComptonScatteringFactor;
    private JLabel ComptonScatteringFactorLabel;
    private JPanel DCSCleanUpPanel;
    /**
     * Built with the shared variable store; supplies file names, per-file data factors and
     * excluded scans for the written text.
     */
    public DataFileChooserPanel DataFiles;
    private JScrollPane ExponentialParameters;
    private JTable ExponentialParametersTable;
    private JButton FinishedExponentialParameters;
    private JButton FinishedResonanceSpec;
    /**
     * Public, so other classes can reach the fluorescence values directly as well as through the
     * getters below.
     */
    public JTable FluorescenceLevelsTable;
    private JButton FluorescenceOKButton;
    public JCheckBox ForceCalcCorr;
    public JCheckBox ForceFluorescenceCalculation;
    public JTextField MulScatFactor;
    private JLabel MulScatFactorLabel;
    public JTextField NoOfBremIterations;
    private JLabel NoOfBremIterationsLabel;
    public JTextField NoOfIterations;
    private JLabel NoOfIterationsLabel;
    public JTextField OverallFluorescenceLevel;
    private JLabel OverallFluorescenceLevelLabel;
    /**
     * Built with the shared variable store; supplies composition, geometry, dimensions, density
     * and tweak factor for both output and input.
     */
    public ParameterPanel ParPanel;
    public JTextField PolarizationFactor;
    private JLabel PolarizationFactorLabel;
    public JTextField QMaxLorch;
    private JLabel QMaxLorchLabel;
    public JTextField RMin;
    private JLabel RMinLabel;
    private JLabel RelativeIntensitiesLabel;
    private JScrollPane ResonanceValues;
    private JTable ResonanceValuesTable;
    public JCheckBox RunFilesSeparately;
    public JTextField SampleCalibrationFactor;
    private JLabel SampleCalibrationFactorLabel;
    private JDialog SpecifyExponentialParameters;
    private JButton SpecifyFluorescenceLevelsButton;
    private JDialog SpecifyFluorescenceLevelsDialog;
    private JDialog SpecifyResonanceValues;
    public JTextField TopHatWidth;
    private JLabel TopHatWidthLabel;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    public JTextField kAlpha2RelativeIntensity;
    public JTextField kBetaRelativeIntensity;
    // </editor-fold>//GEN-END:variables

    /**
     * Creates and returns the information contained in the panel in a string suitable for
     * inserting into a GUDRUN input file.
     * 
     * @param spc2 A TAB character
     * @param spc5 Padding before an entry's description, consists of number 0-5 spaces, 2 TABs, number 0-5 spaces
     * @param pathSeparator Either "/" or "\" depending on OS
     */
    public String getPanelContents(String spc2, String spc5, String pathSeparator, String TabTitle, ArrayList<String> ErrorReporter) {
        // Report when no data files are specified
        if (DataFiles.getNoOfFiles()<=0) {
           // A missing file list is only recorded in ErrorReporter; the text is still built and
           // returned in full.
           ErrorReporter.add("No data files found for tab: "+TabTitle);
        }
        // Get filenames of data files
        String GINstring=DataFiles.getPanelContents(spc2, spc5, pathSeparator);
        // Get whether we should force the recalculation of sample corrections
        if (ForceCalcCorr.isSelected()) GINstring += "1"+spc5+ForceCalcCorr.getText()+'\n';
        else GINstring += "0"+spc5+ForceCalcCorr.getText()+'\n';
        // Get all relevant information from the parameter panel
        GINstring += ParPanel.getPanelContents(spc2, spc5, pathSeparator, " ", TabTitle, ErrorReporter);
        // Get the top hat and other filtering information
        GINstring += TopHatWidth.getText() + spc5 + TopHatWidthLabel.getText() + '\n';
        // Each line is value, spc5 padding, then the label's on-screen text, so editing a label's
        // text also changes the written input file.
        GINstring += RMin.getText() + spc5 + RMinLabel.getText() + '\n';
        GINstring += QMaxLorch.getText() + spc5 + QMaxLorchLabel.getText() + '\n';
        // Get all resonances to be excluded
        int numRows= ResonanceValuesTable.getRowCount();
        // Rows are written in table order, and a row with either cell empty is skipped. Example:
        // rows (1.2, 1.5), (null, 2.0) and (2.4, 2.6) give two resonance lines.
        for (int i=0;i<numRows;i++) {
            if (ResonanceValuesTable.getValueAt(i,0)!=null && ResonanceValuesTable.getValueAt(i,1)!=null ) {
                GINstring += ResonanceValuesTable.getValueAt(i,0)+ spc2 +ResonanceValuesTable.getValueAt(i,1)+spc5+"Min. and max resonance wavelength [\uFFFD]. 0  0 to end."+'\n';
            }
        }
        // The "0 0" pair is always appended after the resonances; setPanelContents stops reading
        // resonances at the first pair whose minimum is not above zero, so this line ends the
        // list.
        GINstring += 0+spc2+0+spc5+"0   0"+spc5+"to finish specifying wavelength range of resonance"+'\n';
        // Get the exponential parameter
        GINstring += ExponentialParametersTable.getValueAt(0,0) + spc2 + ExponentialParametersTable.getValueAt(0,1) + spc2 + ExponentialParametersTable.getValueAt(0,2) + spc5 + "Exponential amplitude, decay [\uFFFD] and stretch" + '\n';
        // Get the correction factors etc
        GINstring += SampleCalibrationFactor.getText() + spc5 + SampleCalibrationFactorLabel.getText() + '\n';
        // The next line's value comes from getFluorescenceLevels, which also writes "0.0" into any
        // blank energy or level cell as a side effect of being called.
        GINstring += NoOfIterations.getText() + spc5 + NoOfIterationsLabel.getText() + '\n';
        // The whole fluorescence string, with its spaces, sits before spc5, and setPanelContents
        // hands that one value to setFluorescenceLevels to split again.
        GINstring += getFluorescenceLevels() + spc5 + "Fluorescence levels" + '\n';
        GINstring += MulScatFactor.getText() + spc5 + MulScatFactorLabel.getText() + '\n';
        GINstring += PolarizationFactor.getText() + spc5 + PolarizationFactorLabel.getText() + '\n';
        GINstring += ComptonScatteringFactor.getText() + spc5 + ComptonScatteringFactorLabel.getText() + '\n';
        GINstring += BremsstrahlungFactor.getText() + spc5 + BremsstrahlungFactorLabel.getText() + '\n';
        GINstring += NoOfBremIterations.getText() + spc5 + NoOfBremIterationsLabel.getText() + '\n';
        GINstring += BroadeningPower.getText() + spc5 + BroadeningPowerLabel.getText() + '\n';
        // The two relative intensities share one line, separated by spc2, and setPanelContents
        // reads them as two values in this order.
        GINstring += kAlpha2RelativeIntensity.getText() + spc2 + kBetaRelativeIntensity.getText() + spc5 + RelativeIntensitiesLabel.getText() + '\n';
        // Get the factor by which we need to multiply the data contents of each data file
        GINstring+= DataFiles.getDataFactorValues(spc2, spc5, pathSeparator);
        // Check whether the sample (and its data files) will be included in the calculation
        if (AnalyseThisSample.isSelected()) GINstring += "1"+spc5+AnalyseThisSample.getText() + '\n';
        else GINstring += "0"+spc5+AnalyseThisSample.getText() + '\n';
        // For each data file, return the list of scans and/or detector ranges to exclude 
        GINstring+=DataFiles.getDataExcludeScanValues(spc2, spc5, pathSeparator);
        // The order of lines here must match the order in which setPanelContents consumes values,
        // since getaClone depends on that round trip.
        return GINstring;
    }
    /**
     * Creates and returns a string containing all relevant GUDRUN input variables from this panel,
     * passing the given selection of data files on to the data file panel.
     * 
     * @param spc2 A TAB character
     * @param spc5 Padding before an entry's description, consists of number 0-5 spaces, 2 TABs, number 0-5 spaces
     * @param pathSeparator Either "/" or "\" depending on OS
     * @param iget Which data files to include
     * 
     */
    public String getPanelContents(String spc2, String spc5, String pathSeparator, String TabTitle, ArrayList<String> ErrorReporter, int iget) {
        // Report when no data files are specified
        if (DataFiles.getNoOfFiles()<=0) {
           // Identical to the other overload except that only the data files selected by iget are
           // written; any change to the line order must be made in both overloads and in
           // setPanelContents.
           ErrorReporter.add("No data files found for tab: "+TabTitle);
        }
        // Get filenames of data files, specified number only
        String GINstring=DataFiles.getPanelContents(spc2, spc5, pathSeparator, iget);
        // Get whether we should force the recalculation of sample corrections
        if (ForceCalcCorr.isSelected()) GINstring += "1"+spc5+ForceCalcCorr.getText()+'\n';
        else GINstring += "0"+spc5+ForceCalcCorr.getText()+'\n';
        // Get all relevant information from the parameter panel
        GINstring += ParPanel.getPanelContents(spc2, spc5, pathSeparator, " ", TabTitle, ErrorReporter);
        // Get the top hat and other filtering information
        GINstring += TopHatWidth.getText() + spc5 + TopHatWidthLabel.getText() + '\n';
        // Same value, padding, label format as the other overload.
        GINstring += RMin.getText() + spc5 + RMinLabel.getText() + '\n';
        GINstring += QMaxLorch.getText() + spc5 + QMaxLorchLabel.getText() + '\n';
        // Get all resonances to be excluded
        int numRows= ResonanceValuesTable.getRowCount();
        for (int i=0;i<numRows;i++) {
            // Rows with either cell empty are skipped here as well.
            if (ResonanceValuesTable.getValueAt(i,0)!=null && ResonanceValuesTable.getValueAt(i,1)!=null ) {
                GINstring += ResonanceValuesTable.getValueAt(i,0)+ spc2 +ResonanceValuesTable.getValueAt(i,1)+spc5+"Min. and max resonance wavelength [\uFFFD]. 0  0 to end."+'\n';
            }
        }
        // The same "0 0" terminator line that setPanelContents looks for.
        GINstring += 0+spc2+0+spc5+"0   0"+spc5+"to finish specifying wavelength range of resonance"+'\n';
        // Get the exponential parameter
        GINstring += ExponentialParametersTable.getValueAt(0,0) + spc2 + ExponentialParametersTable.getValueAt(0,1) + spc2 + ExponentialParametersTable.getValueAt(0,2) + spc5 +"Exponential amplitude, decay [\uFFFD] and stretch" + '\n';
        // Get the correction factors etc
        GINstring += SampleCalibrationFactor.getText() + spc5 + SampleCalibrationFactorLabel.getText() + '\n';
        GINstring += NoOfIterations.getText() + spc5 + NoOfIterationsLabel.getText() + '\n';
        // Also fills blank fluorescence cells with "0.0" when it runs.
        GINstring += getFluorescenceLevels() + spc5 + "Fluorescence levels" + '\n';
        GINstring += MulScatFactor.getText() + spc5 + MulScatFactorLabel.getText() + '\n';
        GINstring += PolarizationFactor.getText() + spc5 + PolarizationFactorLabel.getText() + '\n';
        GINstring += ComptonScatteringFactor.getText() + spc5 + ComptonScatteringFactorLabel.getText() + '\n';
        GINstring += BremsstrahlungFactor.getText() + spc5 + BremsstrahlungFactorLabel.getText() + '\n';
        GINstring += NoOfBremIterations.getText() + spc5 + NoOfBremIterationsLabel.getText() + '\n';
        GINstring += BroadeningPower.getText() + spc5 + BroadeningPowerLabel.getText() + '\n';
        // Same two-value line as the other overload.
        GINstring += kAlpha2RelativeIntensity.getText() + spc2 + kBetaRelativeIntensity.getText() + spc5 + RelativeIntensitiesLabel.getText() + '\n';
        // Get the factor by which we need to multiply the data contents of each data file
        GINstring+= DataFiles.getDataFactorValues(spc2, spc5, pathSeparator);
        // Check whether the sample (and its data files) will be included in the calculation
        if (AnalyseThisSample.isSelected()) GINstring += "1"+spc5+AnalyseThisSample.getText() + '\n';
        else GINstring += "0"+spc5+AnalyseThisSample.getText() + '\n';
        // For each data file, return the list of scans and/or detector ranges to exclude
        GINstring+=DataFiles.getDataExcludeScanValues(spc2, spc5, pathSeparator);
        // Returned text has the same shape as the full overload; only the file list part differs.
        return GINstring;
    }
    /**
     * Sets the contents of the Sample Panel fields from the section variables given after
     * reading in an existing GIN file.
     * 
     * @param pathSeparator Either "/" or "\" depending on OS
     * @param SectionVariables  An interface for holding the section variables read from the Section in the GIN file
     */
    public void setPanelContents(String pathSeparator, getSectionVariables SectionVariables) {
        // Set the geometry to be the same as the Geometry variable in Parameter Panel
        // (AKA Sample Geometry Panel in GUI)
        ParPanel.setGeometry("SameAsBeam");
        // Values used in reading in the section variables
        Float Abundance;
        // The values are consumed strictly in the order the iterator returns them, which must be
        // the line order of getPanelContents; each it.next() moves one value forward, so a skipped
        // or extra read shifts every later field.
        String ElementSymbol;
        String FormFactorSymbol;
        Float qmod;
        Float delta;
        // Reads values in the iterator's order; when fewer values are present than a step reads,
        // it.next() throws NoSuchElementException, which is why the later optional steps test
        // hasNext first.
        Iterator it = SectionVariables.values().iterator();

        // Reused as the row or loop index by several steps below, so each step resets it before
        // use.
        int i = 0;
        //
        // First up are the filenames of the data files used for the Sample
        //
        int nfiles=Integer.valueOf(it.next().toString()).intValue();
        DefaultListModel filenames = new DefaultListModel();
        for (i=0;i<nfiles;i++) filenames.addElement(it.next().toString());
        // Replaces the list model outright, so file names already shown on this tab are dropped.
        DataFiles.FilenamesList.setModel(filenames);
        //
        // Now the single flag used to indicate whether we should force calculation of the geometric corrections
        //
        if (Integer.valueOf(it.next().toString()).intValue()==1) ForceCalcCorr.setSelected(true);
        else ForceCalcCorr.setSelected(true);
        //
        // Now the sample atom family
        //
        ElementSymbol=it.next().toString();
        // Each composition row takes five values: symbol, form factor symbol, abundance, qmod and
        // delta. The row that ends the list starts with "*" and its other four values are read
        // too, so they must parse as Float.
        FormFactorSymbol=it.next().toString();
        Abundance=Float.valueOf(it.next().toString());
        qmod=Float.valueOf(it.next().toString());
        delta=Float.valueOf(it.next().toString());
        // for each atom type family fill in the next row
        for (i=0; !ElementSymbol.equals("*");i++) {
            // Example: "Si Si 1.0 0.0 0.0", "O O 2.0 0.0 0.0", then "* 0 0 0 0" fills rows 0 and 1
            // and leaves i at 2 for the blanking loop.
            ParPanel.Composition.setValueAt(ElementSymbol, i, 0);
            ParPanel.Composition.setValueAt(FormFactorSymbol, i, 1);
            ParPanel.Composition.setValueAt(Abundance, i, 2);
            ParPanel.Composition.setValueAt(qmod, i, 3);
            ParPanel.Composition.setValueAt(delta, i, 4);
            ElementSymbol=it.next().toString();
            FormFactorSymbol=it.next().toString();
            Abundance=Float.valueOf(it.next().toString());
            qmod=Float.valueOf(it.next().toString());
            delta=Float.valueOf(it.next().toString());
        }
        // After the last "*", blank out the rest of the table
        for ( ;i<ParPanel.Composition.getRowCount();i++) {
            // Clears leftover rows from any earlier composition, so the table holds only what this
            // section lists.
            ParPanel.Composition.setValueAt(null, i, 0);
            ParPanel.Composition.setValueAt(null, i, 1);
            ParPanel.Composition.setValueAt(null, i, 2);
            ParPanel.Composition.setValueAt(null, i, 3);
            ParPanel.Composition.setValueAt(null, i, 4);
        }
        //
        // We now need to fill the sample dimensions, tweak factor, density and CS filename
        // The format of this varies depending on whether the geometry is cylindrical or slab
        //
        // If the first entry is not a number it names the geometry
        String itest=it.next().toString();
        // A value that does not parse as a number names the geometry and is consumed here;
        // otherwise the geometry stays as set at the top of this method and the value is the first
        // dimension.
        try{
            Double.valueOf(itest);
        } catch(NumberFormatException nfe) {
            ParPanel.setGeometry(itest);
            itest=it.next().toString();	// and move on to next entry
        }
        // OK, now we have the first of the dimension values
        if (ParPanel.getSampleGeom().equals("CYLINDRICAL")) {
            // Cylinder takes three values: inner, outer and height. They are mirrored into the
            // flat-plate fields, with angle 0.0 and width equal to height, so both dimension
            // panels hold values whichever is shown.
            ParPanel.CylInnerDim.setText(itest);
            ParPanel.CylOuterDim.setText(it.next().toString());
            ParPanel.setFlatPlateDimensions(ParPanel.CylInnerDim.getText(), ParPanel.CylOuterDim.getText());
            ParPanel.CylValuesHeight.setText(it.next().toString());
            ParPanel.FlatValuesAngle.setText("0.0");
            ParPanel.FlatValuesWidth.setText(ParPanel.CylValuesHeight.getText());
        }
        else { // SLAB
            // Slab takes four values: upstream, downstream, angle and width; upstream and
            // downstream are copied to the cylinder inner and outer fields, and width to the
            // cylinder height.
            ParPanel.FlatUpstreamDim.setText(itest);
            ParPanel.FlatDownstreamDim.setText(it.next().toString());
            ParPanel.CylInnerDim.setText(ParPanel.FlatUpstreamDim.getText());
            ParPanel.CylOuterDim.setText(ParPanel.FlatDownstreamDim.getText());
            // Now get the remaining dimensions
            ParPanel.FlatValuesAngle.setText(it.next().toString());
            ParPanel.FlatValuesWidth.setText(it.next().toString());
            ParPanel.CylValuesHeight.setText(ParPanel.FlatValuesWidth.getText());
        }
        //
        // density of sample in g/cm^3, a -ve is interpreted to mean atoms/AA^3
        //
        double DensityTest=Double.valueOf(it.next().toString()).doubleValue();
        // Example: "-0.0712" selects atoms per cubic angstrom and shows "0.0712"; "2.2" selects
        // grams per cubic centimetre and shows "2.2".
        if (DensityTest<0) {
            ParPanel.DensityGrams.setSelected(false);
            ParPanel.DensityAtoms.setSelected(true);
            DensityTest= -DensityTest;
            ParPanel.Density.setText(String.valueOf(DensityTest));
        }
        else  {
            ParPanel.DensityGrams.setSelected(true);
            ParPanel.DensityAtoms.setSelected(false);
            ParPanel.Density.setText(String.valueOf(DensityTest));
        }
        //
        // name of coherent scattering file or "TABLES"
        //
        String CSTest=it.next().toString();
        // Exactly "TABLES" selects the tables option; any other value is taken as a file name and
        // shown in the file name field.
        if (CSTest.equals("TABLES")) {
            ParPanel.CSTABLES.setSelected(true);
            ParPanel.CSFilenameSelect.setSelected(false);
            ParPanel.CSFilename.setVisible(false);
        }
        else {
            ParPanel.CSTABLES.setSelected(false);
            ParPanel.CSFilenameSelect.setSelected(true);
            ParPanel.CSFilename.setText(CSTest);
            ParPanel.CSFilenameSelectPanel.setVisible(true);
        }
        //
        // Then get SAMPLE_TWEAK_FACTOR
        //
        ParPanel.TweakFactor.setText(it.next().toString());
        // Everything from here on is read only when values remain, so a section that ends early
        // leaves the later fields at their current contents.
        ParPanel.setVisible(true);

        // The remaining entries are read only if present
        if (it.hasNext()) {
        //
        // Now the top hat filter values
        //
        TopHatWidth.setText(it.next().toString());
        // Unlike the key and show handlers, this match is case sensitive, so "TRUE" would not
        // force -10.0 here.
        if (vs.getVar("LogQbins").equals("true")) TopHatWidth.setText("-10.0");
        RMin.setText(it.next().toString());
        QMaxLorch.setText(it.next().toString());
        //
        // Then the list of any resonances, value pairs (SamLoRes, SamHiRes)
        // note that these may be zero, meaning no resonances have been specified
        //
        Float WaveMin=Float.valueOf(it.next().toString());
        // Read before the loop, so the first pair is always consumed even when it is the "0 0"
        // terminator.
        Float WaveMax=Float.valueOf(it.next().toString());
        int numRows= ResonanceValuesTable.getRowCount();
        // Fills rows until a pair with minimum not above zero or until all five rows are used.
        // Example: "1.2 1.5 2.4 2.6 0 0" fills rows 0 and 1, then reads "0 0" and stops.
        for ( i=0; WaveMin.floatValue()>0 && i<numRows;i++ ) {
            ResonanceValuesTable.setValueAt(WaveMin, i, 0);
            ResonanceValuesTable.setValueAt(WaveMax, i, 1);
            WaveMin=Float.valueOf(it.next().toString());
            WaveMax=Float.valueOf(it.next().toString());
        }
        }
        //
        // and the "exponential" line with its 3 values
        //
        if (it.hasNext()) {
            // The three exponential values go into row 0 in amplitude, decay, stretch order,
            // matching how getPanelContents writes them.
            Float ExponAmp=Float.valueOf(it.next().toString());
            Float ExponDecay=Float.valueOf(it.next().toString());
            Float ExponStretch=Float.valueOf(it.next().toString());
            ExponentialParametersTable.setValueAt(ExponAmp, 0, 0);
            ExponentialParametersTable.setValueAt(ExponDecay, 0, 1);
            ExponentialParametersTable.setValueAt(ExponStretch, 0, 2);
        }
        //
        // Then SAMPLE_CALIBRATION_FACTOR
        //
        if (it.hasNext()) SampleCalibrationFactor.setText(it.next().toString());
        //
        // The number of iterations
        //
        if (it.hasNext()) NoOfIterations.setText(it.next().toString());
        //
        // And fluorescence levels
        //
        if (it.hasNext()) {
            // The single value holds the whole space-separated fluorescence line. The composition
            // rows above are already filled, so the element list that setFluorescenceLevels uses
            // matches this section.
            setFluorescenceLevels(it.next().toString());
        }

        //
        // And sundry other parameters
        //
        if (it.hasNext()) MulScatFactor.setText(it.next().toString());
        if (it.hasNext()) PolarizationFactor.setText(it.next().toString());
        if (it.hasNext()) ComptonScatteringFactor.setText(it.next().toString());
        if (it.hasNext()) BremsstrahlungFactor.setText(it.next().toString());
        if (it.hasNext()) NoOfBremIterations.setText(it.next().toString());
        if (it.hasNext()) BroadeningPower.setText(it.next().toString());
        if (it.hasNext()) kAlpha2RelativeIntensity.setText(it.next().toString());
        if (it.hasNext()) kBetaRelativeIntensity.setText(it.next().toString());
        //
        // Then the Factors to multiply actual data, one for each data file
        // 
        ArrayList<String> factors=new ArrayList<String>();
        // Takes at most nfiles factors, one per data file in list order; fewer are collected if
        // the values run out.
        for (i=0;it.hasNext() && i<nfiles;i++) factors.add(it.next().toString());
        DataFiles.setDataFactorValues(nfiles,factors);
        // Should we still consider this panel
        if (it.hasNext()) {
           // "1" selects the sample for analysis and any other integer clears it; a value that is
           // not an integer throws NumberFormatException.
           if (Integer.valueOf(it.next().toString()).intValue()==1) AnalyseThisSample.setSelected(true);
           else AnalyseThisSample.setSelected(false);
        }
        // For each data file, get the list of excluded scans/channels
        ArrayList<String> excludescans=new ArrayList<String>();
        // As with the factors, at most nfiles exclusion entries, one per data file in order.
        for (i=0;it.hasNext() && i<nfiles;i++) excludescans.add(it.next().toString());
        DataFiles.setDataExcludeScanValues(nfiles, excludescans);
    }
    /**
     * Converts a SamplePanel to a ContainerPanel.
     * This is necessary because the GIN file syntax treats a container differently from a sample.
     *
     * @param spc2 A TAB character
     * @param spc5 Padding before an entry's description, consists of number 0-5 spaces, 2 TABs, number 0-5 spaces
     * @param pathSeparator Either "/" or "\" depending on OS
     */
    public ContainerPanel convertToContainer(String spc2, String spc5, String pathSeparator, String TabTitle, ArrayList<String> ErrorReporter) {

        // Create a blank ContainerPanel
        ContainerPanel c = new ContainerPanel(vs);
        // Get filenames of data files
        String GINstring=DataFiles.getPanelContents(spc2, spc5, pathSeparator);
        // Get all relevant information from the container portion of the parameter panel
        GINstring += ParPanel.getPanelContents(spc2, spc5, pathSeparator, "CONTAINER", TabTitle, ErrorReporter);
        // Get the factor by which we need to multiply the data contents of each data file
        GINstring+=DataFiles.getDataFactorValues(spc2, spc5, pathSeparator);
        // Set the new Container Panel with the values as in this Sample Panel
        getSectionVariables values =new getSectionVariables(spc2, spc5, GINstring);
        // The text holds only file names, the "CONTAINER" part of the parameter panel and the data
        // factors, in that order, so ContainerPanel.setPanelContents must read those values in
        // that order.
        c.setPanelContents(pathSeparator, values);
        // The returned panel is new and not yet placed in any tab.
        return c;
    }
    /**
     * Change the geometry for this Sample tab.
     */
    public void setGeometry(String SampleGeom) {
            // Visibility follows the geometry ParPanel currently reports, the same switch used in
            // formComponentShown, so ParPanel's geometry must be set before this is called.
            if (ParPanel.getSampleGeom().equals("CYLINDRICAL")) {
                ParPanel.FlatValuesPanel.setVisible(false);
                ParPanel.CylValuesPanel.setVisible(true);
            }
            else {
                ParPanel.FlatValuesPanel.setVisible(true);
                ParPanel.CylValuesPanel.setVisible(false);
            }
    }
    /**
     * Return the names of the data files associated with this tab.
     * 
     * @param spc2 A TAB character
     * @param spc5 Padding before an entry's description, consists of number 0-5 spaces, 2 TABs, number 0-5 spaces
     * @param pathSeparator Either "/" or "\" depending on OS
     */
    public String getPurgeDetInfo(String spc2, String spc5, String pathSeparator) {

        // Starts empty, so a tab with no data files returns "".
        String GINstring="";

        // Get filenames of data files
        ListModel filenames = DataFiles.FilenamesList.getModel();
        // Read straight from the list model, so the result matches the names shown on screen.
        int nfiles=filenames.getSize();
        // Now we write out all of the data file names
        for (int i=0;i<nfiles;i++) {
            // One line per file, name then spc5 then a newline; unlike getPanelContents, no count
            // line comes first.
            GINstring+=filenames.getElementAt(i).toString()+spc5 +'\n';
        }
        return GINstring;
    }
    /**
     * Returns a clone of this panel with all text fields, checkboxes etc appropriately duplicated.
     * 
     * @param spc2 A TAB character
     * @param spc5 Padding before an entry's description, consists of number 0-5 spaces, 2 TABs, number 0-5 spaces
     * @param pathSeparator Either "/" or "\" depending on OS
     */
    public SamplePanel getaClone(String spc2, String spc5, String pathSeparator, ArrayList<String> ErrorReporter) {
        // The copy is made by writing this panel out and reading the text back into a new panel,
        // so any field missing from that round trip is not copied.
        SamplePanel Clone = new SamplePanel(vs);
        // Need to do this in a rather roundabout way
        // First we get the contents of this SamplePanel then
        // we use them to regenerate another SamplePanel
        // Get the tab title
        String TabTitle=this.getName();
        // Wraps the text as a section named "CLONE" with spc5 and braces, so the four-argument
        // getSectionVariables can find it by that name.
        String sectionname="CLONE"+spc5;
        // Errors found while writing this panel, such as an empty file list, are added to
        // ErrorReporter during cloning too.
        String str=sectionname+"{\n"+this.getPanelContents(spc2, spc5, pathSeparator, TabTitle, ErrorReporter)+"}\n";
        getSectionVariables SectionVariables = new getSectionVariables(spc2, spc5, str, sectionname);
        // Set the clone to the values of this sample
        Clone.setPanelContents(pathSeparator, SectionVariables);
        // Give the clone the label and name of this panel
        Clone.DataFiles.DataFilesLabel.setText(TabTitle+" data files");
        // The tab name is also the default tab name used by checkFilenamesExist(cfe) on the clone.
        Clone.setName(TabTitle);
        return Clone;
    }
    /**
     * Check the filenames found in the Sample target tab to see if they exist in the filesystem.
     * 
     * @param cfe Interface used for doing this operation
     */
    public void checkFilenamesExist(CheckFilenameExists cfe) {
        // Uses the component name set with setName as the tab name in any reports.
        checkFilenamesExist(cfe, getName());
    }
    /**
     * Check the filenames found in the Sample target tab to see if they exist in the filesystem.
     * 
     * @param cfe Interface used for doing this operation
     * @param tabname The name of this tab in the GUI
     */
    public void checkFilenamesExist(CheckFilenameExists cfe, String tabname) {
        // Checks the data file names first, then any file names ParPanel holds, such as a coherent
        // scattering file.
        DataFiles.checkFilenamesExist(cfe,tabname);
        ParPanel.checkFilenamesExist(cfe,tabname);
    }
    /**
     * Stores the four indices for the getters below; they are not checked or used by anything else
     * in this class.
     */
    public void setTabIndices(int sampletab, int noofcontainers, int firstcontainertab, int firstcontainerindex) {
        this.sampletab=sampletab;
        this.noofcontainers=noofcontainers;
        this.firstcontainertab=firstcontainertab;
        this.firstcontainerindex=firstcontainerindex;
    }
    public int getSampleTab() {
        return sampletab;
    }
    public int getNoOfContainers() {
        return noofcontainers;
    }
    public int getFirstContainerTab() {
        return firstcontainertab;
    }
    public int getFirstContainerIndex() {
        return firstcontainerindex;
    }
    /**
     * Delegates to the data-file panel, the same count getPanelContents tests before reporting an
     * empty file list.
     */
    public int getNoOfDataFiles() {
        return DataFiles.getNoOfFiles();
    }
    /**
     * Called once from each constructor after initComponents; every cell of the 20-row table
     * starts as "" rather than null.
     */
    private void initialiseFluorescenceLevelsTable() {
        for (int i=0;i<FluorescenceLevelsTable.getRowCount();i++) {
            for (int j=0;j<FluorescenceLevelsTable.getColumnCount();j++) {
                // Non-null cells are needed because the later readers call toString() on each
                // cell.
                FluorescenceLevelsTable.setValueAt("", i, j);
            }
        }
        // Initialise listener for table edits
        initialiseTableCellListener();
    }
    /**
     * Puts the current element list into column 0 and leaves existing energy and level values in
     * place by row index. Example: elements [Si, O] set rows 0 and 1 in column 0, turn blank
     * energy or level cells there into "0.0", and clear rows 2 to 19 to "".
     */
    public void populateFluorescenceLevelsTable() {
        // This method obtains the row elements from ParPanel
        // and uses them to populate, or at least partially populate, the
        // FluorescenceLevelsTable

        // Get the list of elements
        ArrayList<String> ListOfElements=ParPanel.getListOfElements();
        // How many rows to fill in and copy across
        int imax=Math.min(FluorescenceLevelsTable.getRowCount(), ListOfElements.size());
        int i=0;
        for (i=0;i<imax;i++) {
                FluorescenceLevelsTable.setValueAt(ListOfElements.get(i), i, 0);
                // Set the other 2 cells to 0.0 if they are empty
                for (int j=1;j<FluorescenceLevelsTable.getColumnCount();j++) {
                    // Relies on every cell being non-null, which initialiseFluorescenceLevelsTable
                    // and this method keep true.
                    if (FluorescenceLevelsTable.getValueAt(i, j).toString().isEmpty()) {
                        FluorescenceLevelsTable.setValueAt("0.0", i, j);
                    }
                }
        }
        // Clear any rows on the table not used by the element entries
        for ( ;i<FluorescenceLevelsTable.getRowCount();i++) {
            for (int j=0;j<FluorescenceLevelsTable.getColumnCount();j++) {
               // Clears unused rows with "" rather than null for the same reason.
               FluorescenceLevelsTable.setValueAt("", i, j);
            }
        }
    }
    /**
     * Builds "overall energy level energy level ..." with one pair per row up to min(row count,
     * element count). Example: overall "0.0", Si with 1.74 and 0.1, O with blanks gives "0.0 1.74
     * 0.1 0.0 0.0 " with a trailing space, and the O cells become "0.0".
     */
    public String getFluorescenceLevels() {
        // This returns the overall level followed by the energy and level of each element
        String FluorescenceLevels=OverallFluorescenceLevel.getText()+" ";
        // Rows are matched to elements by position only; column 0 is not read here.
        ArrayList<String> ListOfElements=ParPanel.getListOfElements();
        // How many rows to loop over
        int imax=Math.min(FluorescenceLevelsTable.getRowCount(), ListOfElements.size());
        for (int i=0;i<imax;i++) {
            // Set the other 2 cells to 0.0 if they are empty
            for (int j=1;j<FluorescenceLevelsTable.getColumnCount();j++) {
                // Writes "0.0" into the table itself, so calling this getter also edits the table.
                if (FluorescenceLevelsTable.getValueAt(i, j).toString().isEmpty()) {
                    FluorescenceLevelsTable.setValueAt("0.0", i, j);
                }
            }
            // This output is split on spaces by setFluorescenceLevels, so a cell value containing
            // a space would shift every later token.
            FluorescenceLevels=FluorescenceLevels.concat(FluorescenceLevelsTable.getValueAt(i, 1).toString()+" "+FluorescenceLevelsTable.getValueAt(i, 2)+" ");
        }
        // With no elements the result is just the overall level followed by one space.
        return FluorescenceLevels;
    }
    public void setFluorescenceLevels(String FluorescenceLevels) {
        // Populating first aligns column 0 with the current elements and zeroes blank cells before
        // the values from the text are placed.
        populateFluorescenceLevelsTable();
        // Split on runs of spaces after trimming. An empty input gives one empty token, so the
        // overall level field becomes blank and no rows are filled from the text.
        String[] FluorLevels=FluorescenceLevels.trim().split("[ ]+");
        // Token 0 always goes to the overall level field.
        OverallFluorescenceLevel.setText(FluorLevels[0]);
        ArrayList<String> ListOfElements=ParPanel.getListOfElements();
        // How many rows to loop over
        int imax=Math.min(FluorescenceLevelsTable.getRowCount(), ListOfElements.size());
        // Fill in the values in 2nd and 3rd columns
        imax=Math.min(2*(imax)+1, FluorLevels.length);
        // Token 0 is the overall level, so n rows need 2n+1 tokens. With 2 elements and the text
        // "0.5 8.05 0.2 6.4 0.0", imax is min(5, 5) = 5. Tokens 1 to 4 then fill row 0 energy, row
        // 0 level, row 1 energy and row 1 level. A shorter text fills cells only as far as its
        // tokens go, and the loop below sets the rest to 0.0.
        int i=1, j=1, rowref=0;
        // Walks tokens left to right, filling columns 1 and 2 of a row and then moving to the next
        // row; extra tokens beyond 2n+1 are ignored because imax caps the loop.
        while (i<imax) {
            FluorescenceLevelsTable.setValueAt(FluorLevels[i], rowref, j);
            i++;
            j++;
            // The wrap to column 1 of the next row happens after column 2 because the table has
            // three columns.
            if (j>=FluorescenceLevelsTable.getColumnCount()) {
                j=1;
                rowref++;
            }
        }
        // Fill in any missing cells with 0.0
        while (i<2*Math.min(FluorescenceLevelsTable.getRowCount(), ListOfElements.size())+1) {
            // Example: 2 elements with text "0.5 8.05" gives imax 2, so the first loop sets only
            // row 0 energy; this loop then writes "0.0" into row 0 level and both row 1 cells,
            // replacing any values those cells held before.
            FluorescenceLevelsTable.setValueAt("0.0", rowref, j);
            j++;
            i++;
            if (j>=FluorescenceLevelsTable.getColumnCount()) {
                j=1;
                rowref++;
            }
        }
    }
    /**
     * Returns one entry per element; entries past the table's 20 rows keep Java's default 0.0.
     * Example: 25 elements gives entries 20 to 24 as 0.0.
     */
    public double[] getFluorescenceEnergies() {
        // This returns an array of the fluorescence energies
        ArrayList<String> ListOfElements=ParPanel.getListOfElements();
        double[] FluorescenceLevels=new double[ListOfElements.size()];
        // How many rows to loop over
        int imax=Math.min(FluorescenceLevelsTable.getRowCount(), ListOfElements.size());
        for (int i=0;i<imax;i++) {
            try {
                // Column 1 holds the energy; a blank or non-numeric cell gives 0.0 through the
                // catch below.
                FluorescenceLevels[i]=Double.valueOf(FluorescenceLevelsTable.getValueAt(i, 1).toString());
            }
            catch (NumberFormatException nfe) {
                FluorescenceLevels[i]=0.0;
            }
        }
        return FluorescenceLevels;
    }
    /**
     * Same shape as getFluorescenceEnergies but reads column 2, the relative level.
     */
    public double[] getFluorescenceCounts() {
        // This returns an array of the relative fluorescence levels
        ArrayList<String> ListOfElements=ParPanel.getListOfElements();
        double[] FluorescenceLevels=new double[ListOfElements.size()];
        // How many rows to loop over
        int imax=Math.min(FluorescenceLevelsTable.getRowCount(), ListOfElements.size());
        for (int i=0;i<imax;i++) {
            try {
                // A blank or non-numeric level also becomes 0.0 here.
                FluorescenceLevels[i]=Double.valueOf(FluorescenceLevelsTable.getValueAt(i, 2).toString());
            }
            catch (NumberFormatException nfe) {
                FluorescenceLevels[i]=0.0;
            }
        }
        return FluorescenceLevels;
    }
    /**
     * Returns the column 0 symbol of each row whose energy and level are both above zero. Example:
     * Si with 1.74 and 0.1 is listed, O with 0.0 and 0.3 is not.
     */
    public ArrayList<String> getListOfFluorescingElements() {
        ArrayList<String> ListOfElements=ParPanel.getListOfElements();
        ArrayList<String> ListOfFluorescingElements= new ArrayList<String>();
        for (int i=0;i<Math.min(FluorescenceLevelsTable.getRowCount(), ListOfElements.size());i++) {
            // No fallback here: each energy and level cell in the used rows must hold a number, as
            // populateFluorescenceLevelsTable and setFluorescenceLevels leave them; an empty cell
            // throws NumberFormatException.
            if ( Double.valueOf(FluorescenceLevelsTable.getValueAt(i,1).toString()) > 0.0
              && Double.valueOf(FluorescenceLevelsTable.getValueAt(i,2).toString()) > 0.0    ) {
                ListOfFluorescingElements.add(FluorescenceLevelsTable.getValueAt(i,0).toString());
            }
        }
        return ListOfFluorescingElements;
    }
    /**
     * Called at the end of initialiseFluorescenceLevelsTable, after the cells hold "", so the
     * listener starts from filled cells.
     */
    private void initialiseTableCellListener() {
        // Create the listener
        action = new TableAction(vs,"1 2");
        // Attaches a cell listener to the fluorescence table that passes edits to the action just
        // built with the shared store.
        tcl = new TableCellListener(FluorescenceLevelsTable, action);
        // Also watches the overall level field, so changes to its text reach a listener holding
        // the same shared store.
        OverallFluorescenceLevel.getDocument().addDocumentListener(new MyDocumentListener(vs));
    }
}

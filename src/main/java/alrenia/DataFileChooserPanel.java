/*
 * A Swing panel that keeps an ordered list of data file names, a companion table of per-file scale
 * factors and excluded scans, and a set of read-only fields showing what was read from those
 * files. Adding or removing files rebuilds the table by file name, so factors already entered
 * follow their files. readData resolves each name against the DataFileDir variable and passes
 * paths, file type, factors and exclusions to the DataPackage. It then copies the results into the
 * fields and ticks the indicator box, which any later change to files or factors clears. Other
 * public methods turn the list and table into text lines and fill the table back from lists of
 * strings.
 */
package alrenia;

import vallavia.CheckFilenameExists;
import vallavia.FileChooserPanel;
import vallavia.VariableStore;

import java.io.File;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;
import javax.swing.ListModel;

/**
 * Row i of DataFactorsTable always describes entry i of FilenamesList, and every method that reads
 * factors first resyncs the filename column from the list.
 */
public class DataFileChooserPanel extends javax.swing.JPanel
{

    /**
     * Receives the paths, factors and exclusions in readData, and supplies every value shown in
     * the read-only fields plus the Kα2/Kα1 ratio used by getWavelength.
     */
    public DataPackage dp;

    /**
     * Source of the DataFileDir and DataFileType variables. The no-argument constructor leaves
     * this and dp unset, so getFilenamesList, readData and every method built on them need the
     * other constructor.
     */
    private VariableStore vs;

    public vallavia.DataSet ThisData;

    /** Creates new form DataFileChooserPanel */
    public DataFileChooserPanel()
    {
        // initialiseDataFactorsTable must run after initComponents has built the table. It
        // replaces the model's null cells with empty strings, which repopulateDataFactorsTable
        // needs because it calls toString on every cell.
        initComponents();
        this.initialiseDataFactorsTable();
    }

    /** Creates new form DataFileChooserPanel */
    public DataFileChooserPanel(VariableStore vs)
    {
        this.vs = vs;
        // Components are built before dp is created, and the table is blanked before any file can
        // be added.
        initComponents();
        this.initialiseDataFactorsTable();
        // DataPackage gets the same VariableStore, so both objects read the same stored settings.
        this.dp = new DataPackage(vs);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        DataFactorsDialog = new javax.swing.JDialog();
        DataFactorsPanel = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        DataFactorsTable = new javax.swing.JTable();
        OKDataFactors = new javax.swing.JButton();
        DataFactorsLabel = new javax.swing.JLabel();
        DataFilesLabel = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        FilenamesList = new javax.swing.JList();
        Add = new javax.swing.JButton();
        Remove = new javax.swing.JButton();
        ReadDataButton = new javax.swing.JButton();
        AnodeMaterialLabel = new javax.swing.JLabel();
        WavelengthLabel = new javax.swing.JLabel();
        AngleLabel = new javax.swing.JLabel();
        AnodeMaterial = new javax.swing.JTextField();
        Wavelength = new javax.swing.JTextField();
        NoOfAngles = new javax.swing.JTextField();
        FirstAngle = new javax.swing.JTextField();
        LastAngle = new javax.swing.JTextField();
        AngleStep = new javax.swing.JTextField();
        NoOfScansLabel = new javax.swing.JLabel();
        NoOfScans = new javax.swing.JTextField();
        DataReadTest = new javax.swing.JCheckBox();
        TubeVoltageLabel = new javax.swing.JLabel();
        TubeVoltage = new javax.swing.JTextField();
        kAlpha1Label = new javax.swing.JLabel();
        kAlpha1 = new javax.swing.JTextField();
        kAlpha2Label = new javax.swing.JLabel();
        kAlpha2 = new javax.swing.JTextField();
        kBetaLabel = new javax.swing.JLabel();
        kBeta = new javax.swing.JTextField();
        SetDataFactors = new javax.swing.JButton();
        TubeCurrentLabel = new javax.swing.JLabel();
        TubeCurrent = new javax.swing.JTextField();

        DataFactorsDialog.setTitle("Factors for individual files");
        DataFactorsDialog.setMinimumSize(new java.awt.Dimension(400, 300));
        // Modal, so the setVisible(true) call in specifyDataFactors blocks until OK hides the
        // dialog again.
        DataFactorsDialog.setModal(true);

        // A 20-row model to start with: column 0 holds the short file name, column 1 the factor
        // text, column 2 the exclusion text. populateDataFactorsTable and
        // repopulateDataFactorsTable add a row for each file past these.
        DataFactorsTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, ""},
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
                "Filename", "Factor", "Exclude scans"
            }
        ) {
            // The filename column is read-only because its text comes from the file list. Only the
            // factor and exclude-scans columns accept user edits.
            boolean[] canEdit = new boolean [] {
                false, true, true
            };

            // Indexed by model column, so the three flags must stay in the same order as the three
            // column names above.
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jScrollPane2.setViewportView(DataFactorsTable);

        OKDataFactors.setText("OK");
        // OK only hides the dialog. Edits already sit in the table model and are read on demand by
        // the getData methods.
        OKDataFactors.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                OKDataFactorsActionPerformed(evt);
            }
        });

        GroupLayout DataFactorsPanelLayout = new GroupLayout(DataFactorsPanel);
        DataFactorsPanel.setLayout(DataFactorsPanelLayout);
        DataFactorsPanelLayout.setHorizontalGroup(
            DataFactorsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(DataFactorsPanelLayout.createSequentialGroup()
                .addContainerGap(510, Short.MAX_VALUE)
                .addComponent(OKDataFactors, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE))
            .addComponent(jScrollPane2, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 588, Short.MAX_VALUE)
        );
        DataFactorsPanelLayout.setVerticalGroup(
            DataFactorsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, DataFactorsPanelLayout.createSequentialGroup()
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 146, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(OKDataFactors, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE))
        );

        DataFactorsLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        DataFactorsLabel.setText("Data factors");

        GroupLayout DataFactorsDialogLayout = new GroupLayout(DataFactorsDialog.getContentPane());
        DataFactorsDialog.getContentPane().setLayout(DataFactorsDialogLayout);
        DataFactorsDialogLayout.setHorizontalGroup(
            DataFactorsDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(DataFactorsDialogLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(DataFactorsDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(DataFactorsLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 588, Short.MAX_VALUE)
                    .addComponent(DataFactorsPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        DataFactorsDialogLayout.setVerticalGroup(
            DataFactorsDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, DataFactorsDialogLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(DataFactorsLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(DataFactorsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Makes this panel the dialog's accessible parent, so assistive tools see the dialog as
        // belonging to the panel.
        DataFactorsDialog.getAccessibleContext().setAccessibleParent(this);

        // Enlarges the label font by one point relative to the look-and-feel default. Add and
        // Remove do the same below.
        DataFilesLabel.setFont(DataFilesLabel.getFont().deriveFont(DataFilesLabel.getFont().getSize()+1f));
        DataFilesLabel.setText("Data files");

        // The list's model is replaced wholesale by Remove and checkFilenamesExist rather than
        // edited in place.
        jScrollPane1.setViewportView(FilenamesList);

        Add.setFont(Add.getFont().deriveFont(Add.getFont().getSize()+1f));
        Add.setText("Add");
        Add.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AddActionPerformed(evt);
            }
        });

        Remove.setFont(Remove.getFont().deriveFont(Remove.getFont().getSize()+1f));
        Remove.setText("Remove");
        Remove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                RemoveActionPerformed(evt);
            }
        });

        ReadDataButton.setText("Read data");
        ReadDataButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ReadDataButtonActionPerformed(evt);
            }
        });

        AnodeMaterialLabel.setText("Anode material:");

        WavelengthLabel.setText("Wavelength [A]:");

        AngleLabel.setText("No. of angles, first, last and step in angle [deg.]");

        // The result fields are not editable. readData fills them, and their zeros and asterisks
        // only show that nothing has been read yet.
        AnodeMaterial.setEditable(false);

        Wavelength.setEditable(false);
        Wavelength.setText("0.0");

        NoOfAngles.setEditable(false);
        NoOfAngles.setText("0.0");

        FirstAngle.setEditable(false);
        FirstAngle.setText("0.0");

        LastAngle.setEditable(false);
        LastAngle.setText("0.0");

        AngleStep.setEditable(false);
        AngleStep.setText("0.0");

        NoOfScansLabel.setText("No. of scans:");

        NoOfScans.setEditable(false);
        NoOfScans.setText("0");

        // Acts as an indicator, not an input. It is disabled, readData ticks it, and Add, Remove
        // and OK on the factors dialog untick it, so it shows whether the fields match the current
        // files and factors.
        DataReadTest.setText("Data read?");
        DataReadTest.setBorderPaintedFlat(true);
        DataReadTest.setEnabled(false);
        DataReadTest.setFocusPainted(false);
        DataReadTest.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);

        TubeVoltageLabel.setText("Tube voltage [kV]");

        TubeVoltage.setEditable(false);

        kAlpha1Label.setText("kAlpha1 [A] ");

        kAlpha1.setEditable(false);
        // An asterisk is not a number, so getWavelength returns "*" until readData has written
        // real Kα values.
        kAlpha1.setText("*");

        kAlpha2Label.setText("kAlpha2 [A] ");

        kAlpha2.setEditable(false);
        kAlpha2.setText("*");

        kBetaLabel.setText("kBeta [A] ");

        kBeta.setEditable(false);
        kBeta.setText("*");

        SetDataFactors.setText("Specify data factors");
        SetDataFactors.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                SetDataFactorsActionPerformed(evt);
            }
        });

        TubeCurrentLabel.setText("Tube current [mA]");

        TubeCurrent.setEditable(false);

        // Main panel layout: the file row (label, list, Add/Remove, Read data, factors button)
        // sits on top, followed by four rows of result fields.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(DataFilesLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 332, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(Add, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(Remove, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(ReadDataButton, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(SetDataFactors, GroupLayout.DEFAULT_SIZE, 212, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(AnodeMaterialLabel)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(AnodeMaterial, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(TubeVoltageLabel)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(TubeVoltage, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(TubeCurrentLabel)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(TubeCurrent, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(WavelengthLabel)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(Wavelength, GroupLayout.PREFERRED_SIZE, 137, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(NoOfScansLabel)
                                .addGap(18, 18, 18)
                                .addComponent(NoOfScans, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(DataReadTest))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(AngleLabel)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(NoOfAngles, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(FirstAngle, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(LastAngle, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(AngleStep, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(kAlpha1Label)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(kAlpha1, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(kAlpha2Label)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(kAlpha2, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(kBetaLabel)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(kBeta, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE)))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );

        // Vertical layout: the Read data and factors buttons stretch to the height of the
        // Add/Remove column, and the four result rows are baseline aligned below.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(ReadDataButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(Add, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(Remove, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addComponent(DataFilesLabel, GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1)
                    .addComponent(SetDataFactors, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(AnodeMaterialLabel)
                    .addComponent(AnodeMaterial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(TubeVoltageLabel)
                    .addComponent(TubeVoltage, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(TubeCurrentLabel)
                    .addComponent(TubeCurrent, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(WavelengthLabel)
                    .addComponent(Wavelength, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(NoOfScansLabel)
                    .addComponent(NoOfScans, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(DataReadTest))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(AngleLabel, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
                    .addComponent(NoOfAngles, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(FirstAngle, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(LastAngle, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(AngleStep, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(kAlpha1Label)
                    .addComponent(kAlpha1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(kAlpha2Label)
                    .addComponent(kAlpha2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(kBetaLabel)
                    .addComponent(kBeta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Lets FileChooserPanel add the chosen files to FilenamesList, filtered by the DataFileType
     * variable and using the DataFileDir key. It then marks the data as unread and rebuilds the
     * factors table by name.
     */
    private void AddActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_AddActionPerformed
    {//GEN-HEADEREND:event_AddActionPerformed
        String DataFileType = vs.getVar("DataFileType");
        String filetypes[] = { DataFileType };
        FileChooserPanel fcp = new FileChooserPanel();
        // The filter list holds just the one configured file type.
        fcp.addFiles(FilenamesList, vs, "Choose data files", filetypes, "DataFileDir");
        DataReadTest.setSelected(false);
        // repopulateDataFactorsTable, rather than populateDataFactorsTable, keeps each surviving
        // file's factor and exclusion and gives new files 1.0 and 0.
        this.repopulateDataFactorsTable();
}//GEN-LAST:event_AddActionPerformed

    /**
     * Rebuilds the list without the selected entries, keeping the others in their order, then
     * unticks the indicator and realigns the factors table by name.
     */
    private void RemoveActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_RemoveActionPerformed
    {//GEN-HEADEREND:event_RemoveActionPerformed
        DefaultListModel newnames = new DefaultListModel();
        ListModel filenames = FilenamesList.getModel();
        int iselected[] = FilenamesList.getSelectedIndices();
        int irefmax = iselected.length - 1;
        // With nothing selected the method returns before touching the model. The loop below would
        // otherwise index an empty selection array.
        if (irefmax < 0)
        {
            return;
        }
        int iref = 0;
        // Walks the old list while iref points at the next selected index, relying on
        // getSelectedIndices returning indices in ascending order. For example, with 5 entries and
        // selection {1,3}: 0 is kept, 1 is dropped (iref becomes 1), 2 is kept, 3 is dropped (iref
        // stays at 1, its maximum), 4 differs from 3 and is kept. The result is entries 0, 2 and
        // 4.
        for (int i = 0; i < filenames.getSize(); i++)
        {
            if (iselected[iref] != i)
            {
                newnames.addElement(filenames.getElementAt(i).toString());
            }
            else
            {
                // Once the last selected index has been consumed, iref stops advancing. Every
                // later i exceeds iselected[irefmax], so all remaining entries are kept.
                if (iref < irefmax)
                {
                    iref++;
                }
            }
        }
        // The new model also drops the selection.
        FilenamesList.setModel(newnames);
        DataReadTest.setSelected(false);
        this.repopulateDataFactorsTable();
}//GEN-LAST:event_RemoveActionPerformed

    private void ReadDataButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_ReadDataButtonActionPerformed
    {//GEN-HEADEREND:event_ReadDataButtonActionPerformed
        try
        {
            this.readData();
        }
        catch (java.io.UncheckedIOException e)
        {
            // A data file that cannot be read, or a combined file that cannot be written
            javax.swing.JOptionPane.showMessageDialog(this, e.getCause().getMessage(), "Read data", javax.swing.JOptionPane.ERROR_MESSAGE);
        }
}//GEN-LAST:event_ReadDataButtonActionPerformed

    private void SetDataFactorsActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_SetDataFactorsActionPerformed
    {//GEN-HEADEREND:event_SetDataFactorsActionPerformed
        this.specifyDataFactors();
}//GEN-LAST:event_SetDataFactorsActionPerformed

    private void OKDataFactorsActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_OKDataFactorsActionPerformed
    {//GEN-HEADEREND:event_OKDataFactorsActionPerformed
        // A value still in the cell editor is kept, as if the user had left the cell first.
        if (DataFactorsTable.isEditing())
        {
            DataFactorsTable.getCellEditor().stopCellEditing();
        }
        DataFactorsDialog.setVisible(false);
        // Factors or exclusions may have changed in the dialog, so any data already read no longer
        // matches and the indicator is cleared.
        DataReadTest.setSelected(false);
}//GEN-LAST:event_OKDataFactorsActionPerformed

    /**
     * This text is also the tag written after each file name by getPanelContents.
     */
    public void setLabelText(String LabelText)
    {
	DataFilesLabel.setText(LabelText);
    }

    /**
     * Builds a count line and then one line per file. With 2 files the first line is "2" + spc2 +
     * spc5 + "Number of  files" (two spaces, from the joined literals). Each file line is the list
     * entry as stored, then spc5, then the current label text.
     */
    public String getPanelContents(String spc2, String spc5, String pathSeparator)
    {
        String GINstring = "";
        ListModel filenames = FilenamesList.getModel();
        int nfiles = filenames.getSize();
        GINstring = GINstring + nfiles + spc2 + spc5 + "Number of "
                + " files" + "\n";
        for (int i = 0; i < nfiles; i++)
        {
            GINstring = GINstring + filenames.getElementAt(i).toString() + spc5
                    + DataFilesLabel.getText() + "\n";
        }
        return GINstring;
    }

    /**
     * Same header, still giving the full file count, but only entry iget follows. When iget is not
     * below the count, only the header is returned.
     */
    public String getPanelContents(String spc2, String spc5, String pathSeparator, int iget)
    {
        String GINstring = "";
        ListModel filenames = FilenamesList.getModel();
        int nfiles = filenames.getSize();
        GINstring = GINstring + nfiles + spc2 + spc5 + "Number of "
                + " files" + "\n";
        if ( iget < nfiles)
        {
            GINstring = GINstring + filenames.getElementAt(iget).toString() + spc5
                    + DataFilesLabel.getText() + "\n";
        }
        return GINstring;
    }

    /**
     * Emits one "factor, spc5, Data factor" line per listed file. populateDataFactorsTable(false)
     * first refreshes the filename column without touching factors. Text that does not parse falls
     * back to 1.0. Output goes through String.valueOf(double), so a cell reading "2" is written as
     * "2.0".
     */
    public String getDataFactorValues(String spc2, String spc5, String pathSeparator)
    {
	this.populateDataFactorsTable();
        String GINstring = "";
        ListModel filenames = FilenamesList.getModel();
        int nfiles = filenames.getSize();
        for (int i = 0; i < nfiles; i++)
        {
	    double factor = 1.0;
	    try
            {
		factor = Double.valueOf( DataFactorsTable.getValueAt(i, 1).toString());
	    }
            catch (NumberFormatException nfe)
            {
	    }
            GINstring = GINstring + String.valueOf(factor) + spc5
                    + "Data factor" + "\n";
        }
        return GINstring;
    }

    /**
     * Emits one exclusion line per file. The cell is trimmed, split on runs of whitespace, and
     * each token is rewritten through Integer.valueOf. For example, " 3  07 " becomes "3 7". If
     * any token is not an integer, the whole entry becomes "0". An empty cell splits to a single
     * empty token, which also fails and gives "0".
     */
    public String getDataExcludeScanValues(String spc2, String spc5, String pathSeparator)
    {
	this.populateDataFactorsTable();
        String GINstring = "";
        ListModel filenames = FilenamesList.getModel();
        int nfiles = filenames.getSize();
        for (int i = 0; i < nfiles; i++)
        {
	    String excludescans = "0";
	    try
            {
		String values[] = DataFactorsTable.getValueAt(i, 2).toString().trim().split("[\\s]+");
		int j = 0;
		String test = "";
		while (j < values.length)
		{
		    test += String.valueOf(Integer.valueOf(values[j]));
		    j++;
		    if (j < values.length)
		    {
			test += " ";
		    }
		}
		// Only reached if every token parsed, so a partly valid list is never written.
		excludescans = test;
	    }
            catch (NumberFormatException nfe)
            {
	    }
            GINstring = GINstring + excludescans + spc5
                    + "Exclude scans" + "\n";
        }
        return GINstring;
    }

    /**
     * Fills the factor column for the first nfiles rows from the given strings. Missing or
     * unparsable entries become "1.0", and every row's exclusion column is reset to "0". Callers
     * restoring both columns must therefore call this before setDataExcludeScanValues.
     */
    public void setDataFactorValues(int nfiles, ArrayList<String> factors)
    {
	this.populateDataFactorsTable();
        for (int i = 0; i < nfiles; i++)
        {
	    double factor = 1.0;
	    String excludescan = "0";
	    try
            {
                if (i < factors.size())
                {
                    factor = Double.valueOf( factors.get(i) );
                }
	    }
            catch (NumberFormatException nfe)
            {
	    }
            // Written back as text through String.valueOf, so "2" is stored as "2.0".
            DataFactorsTable.setValueAt(String.valueOf(factor), i, 1);
            DataFactorsTable.setValueAt(excludescan, i, 2);
        }
    }

    /**
     * Copies exclusion strings into column 2 as they are, without the integer check that
     * getDataExcludeScanValues applies on the way out. Rows beyond the list's length get "0".
     */
    public void setDataExcludeScanValues(int nfiles, ArrayList<String> excludescans)
    {
	this.populateDataFactorsTable();
        for (int i = 0; i < nfiles; i++)
        {
	    String excludescan = "0";
	    try
            {
                if (i < excludescans.size())
                {
                    excludescan = excludescans.get(i).toString();
                }
	    }
            catch (NumberFormatException nfe)
            {
	    }
            DataFactorsTable.setValueAt(excludescan, i, 2);
        }
    }

    /**
     * Same parse-or-1.0 rule as getDataFactorValues, but returned as numbers in list order for
     * DataPackage.
     */
    public ArrayList<Double> getDataFactors()
    {
	this.populateDataFactorsTable();
	ArrayList<Double> factors = new ArrayList<>();
	ListModel filenames = FilenamesList.getModel();
	int nfiles = filenames.getSize();
	for (int i = 0; i < nfiles; i++)
	{
	    double factor = 1.0;
	    try
            {
		factor = Double.valueOf( DataFactorsTable.getValueAt(i, 1).toString());
	    }
            catch (NumberFormatException nfe)
            {
	    }
	    factors.add( factor );
	}
	return factors;
    }

    /**
     * Returns the raw text of each exclusion cell, unlike getDataExcludeScanValues, which
     * normalises or replaces it. These strings are what DataPackage receives in readData.
     */
    public ArrayList<String> getDataExcludeScans()
    {
	this.populateDataFactorsTable();
	ArrayList<String> excludescans = new ArrayList<>();
	ListModel filenames = FilenamesList.getModel();
	int nfiles = filenames.getSize();
	for (int i = 0; i < nfiles; i++)
	{
	    String excludescan = DataFactorsTable.getValueAt(i, 2).toString();
	    excludescans.add( excludescan );
	}
	return excludescans;
    }
    public int getNoOfFiles()
    {
        ListModel filenames = FilenamesList.getModel();
        return filenames.getSize();
    }

    /**
     * Replaces each list entry, in order, with whatever cfe returns for that name, the tab name
     * and the DataFileDir key. Neither the factors table nor the indicator is refreshed here.
     */
    public void checkFilenamesExist(CheckFilenameExists cfe, String tabname)
    {
	ListModel filenames = FilenamesList.getModel();
        DefaultListModel newfilenames = new DefaultListModel();
        int nfiles = filenames.getSize();
	for (int i = 0; i < nfiles; i++)
	{
            newfilenames.addElement(cfe.CheckFilenameExists(filenames.getElementAt(i).toString(), tabname, "DataFileDir" ));
        }
        FilenamesList.setModel(newfilenames);

    }

    /**
     * Defaults to absolute paths, which is the form readData passes to DataPackage.
     */
    public ArrayList<String> getFilenamesList()
    {
	return this.getFilenamesList(true);
    }

    /**
     * Resolves every list entry against the directory held in the DataFileDir variable. With a
     * directory of /data and the entry run1.dat, fullname gives /data/run1.dat, otherwise the last
     * path component, run1.dat. The short form is the key used by the factors table.
     */
    public ArrayList<String> getFilenamesList(boolean fullname)
    {
	ArrayList<String> newfilenames = new ArrayList<>();
	ListModel filenames = FilenamesList.getModel();
        int nfiles = filenames.getSize();
	File DataFileDirectory = new File(vs.getVar("DataFileDir"));
	for (int i = 0; i < nfiles; i++)
	{
	    File filename = new File(DataFileDirectory, filenames.getElementAt(i).toString());
	    if (fullname)
            {
		newfilenames.add(filename.getAbsolutePath());
	    }
            else
	    {
		newfilenames.add(filename.getName());
	    }
        }
	return newfilenames;
    }

    /**
     * Reads all listed files through dp, then copies dp's results into the read-only fields and
     * ticks the indicator.
     */
    public void readData()
    {
        ArrayList<String> filenameslist = this.getFilenamesList();
	// Factors and exclusions come from the table, via methods that first resync its filename
	// column, so they line up with filenameslist by index.
	dp.readData(filenameslist, vs.getVar("DataFileType"), this.getDataFactors(), this.getDataExcludeScans());
	TubeVoltage.setText(dp.getTubeVoltage());
	TubeCurrent.setText(dp.getTubeCurrent());
	AnodeMaterial.setText(dp.getAnodeMaterial());
	kAlpha1.setText(dp.getkAlpha1());
	kAlpha2.setText(dp.getkAlpha2());
	kBeta.setText(dp.getkBeta());
	// Must come after the kAlpha1 and kAlpha2 fields are set, because getWavelength parses their
	// text rather than asking dp.
	Wavelength.setText(this.getWavelength());
	NoOfScans.setText(dp.getNoOfScans());
	NoOfAngles.setText(dp.getNoOfAngles());
	FirstAngle.setText(dp.getFirstAngle());
	LastAngle.setText(dp.getLastAngle());
	AngleStep.setText(dp.getAngleStep());
	DataReadTest.setSelected(true);
    }

    /**
     * Refreshes names only. Factors and exclusions stay where they are by row.
     */
    private void populateDataFactorsTable()
    {
	this.populateDataFactorsTable(false);
    }

    /**
     * Adds blank rows until there is one for each file, then writes short names into those rows.
     * When initialise is true it resets their factor to "1.0" and exclusion to "0". All later
     * rows are blanked in every column. Values stay tied to row position here, so realigning them
     * after a list change is left to repopulateDataFactorsTable.
     */
    private void populateDataFactorsTable(boolean initialise)
    {
	ArrayList<String> shortfilenameslist = this.getFilenamesList(false);
	while (DataFactorsTable.getRowCount() < shortfilenameslist.size())
	{
	    ((javax.swing.table.DefaultTableModel) DataFactorsTable.getModel()).addRow(new Object[] {"", "", ""});
	}
	int imax = Math.min(DataFactorsTable.getRowCount(), shortfilenameslist.size());
	for (int i = 0; i < imax; i++)
	{
	    DataFactorsTable.setValueAt(shortfilenameslist.get(i), i, 0);
	}
	if (initialise)
	{
	    for (int i = 0; i < imax; i++)
	    {
		DataFactorsTable.setValueAt("1.0", i, 1);
		DataFactorsTable.setValueAt("0", i, 2);
	    }
	}
	// Blanking the tail keeps rows for removed files from leaving stale names or factors behind.
	for (int i = imax; i < DataFactorsTable.getRowCount(); i++)
	{
	    for (int j = 0; j < DataFactorsTable.getColumnCount(); j++)
	    {
		DataFactorsTable.setValueAt("", i, j);
	    }
	}
    }

    /**
     * Realigns factors with a changed file list by name. It snapshots every row whose name cell is
     * non-empty, then rewrites row i for each new file. For example, old rows a:2.0 and b:0.5 with
     * new list [b, c] give row 0 b with 0.5 and its exclusion, row 1 c with 1.0 and "0", and the
     * remaining rows blank.
     */
    private void repopulateDataFactorsTable()
    {
	ArrayList<String> newfilenameslist = this.getFilenamesList(false);
	while (DataFactorsTable.getRowCount() < newfilenameslist.size())
	{
	    ((javax.swing.table.DefaultTableModel) DataFactorsTable.getModel()).addRow(new Object[] {"", "", ""});
	}
	ArrayList<String> oldfilenameslist = new ArrayList<>();
	ArrayList<String> oldfactors = new ArrayList<>();
	ArrayList<String> oldexcludescans = new ArrayList<>();
	for (int i = 0; i < DataFactorsTable.getRowCount(); i++)
	{
	    // Relies on every cell holding a string. The blank rows written by
	    // initialiseDataFactorsTable and the tail-blanking loops keep nulls out of the model.
	    if (! DataFactorsTable.getValueAt(i, 0).toString().isEmpty())
	    {
		oldfilenameslist.add( DataFactorsTable.getValueAt(i, 0).toString());
		oldfactors.add( DataFactorsTable.getValueAt(i, 1).toString());
		oldexcludescans.add( DataFactorsTable.getValueAt(i, 2).toString());
	    }
	}
	for (int i = 0; i <  newfilenameslist.size(); i++)
	{
	    boolean test = false;
	    int j = 0;
	    // Linear search for the first old row with the same short name. When names repeat, the
	    // earliest row's values win.
	    while ( j < oldfilenameslist.size() && ! test)
	    {
		test = oldfilenameslist.get(j).equals( newfilenameslist.get(i) );
		j++;
	    }
	    DataFactorsTable.setValueAt(newfilenameslist.get(i), i, 0);
	    if (test)
	    {
		// j was incremented after the matching comparison, so j-1 is the index of the match.
		DataFactorsTable.setValueAt(oldfactors.get(j-1), i, 1);
		DataFactorsTable.setValueAt(oldexcludescans.get(j-1), i, 2);
	    }
	    else
	    {
		DataFactorsTable.setValueAt("1.0", i, 1);
		DataFactorsTable.setValueAt("0", i, 2);
	    }
	}
	// Rows past the new list length are cleared, so a removed file's values cannot reappear later
	// at a shifted index.
	for (int i =  newfilenameslist.size(); i < DataFactorsTable.getRowCount(); i++)
	{
	    for (int j = 0; j < DataFactorsTable.getColumnCount(); j++)
	    {
		DataFactorsTable.setValueAt("", i, j);
	    }
	}
    }

    /**
     * Turns the model's initial nulls into empty strings, so every later toString on a cell has an
     * object to work on.
     */
    private void initialiseDataFactorsTable()
    {
	for (int i = 0; i < DataFactorsTable.getRowCount(); i++)
	{
	    for (int j = 0; j < DataFactorsTable.getColumnCount(); j++)
	    {
		DataFactorsTable.setValueAt("", i, j);
	    }
	}
    }

    /**
     * Syncs names into the table before the modal dialog opens. The call returns only after the
     * dialog is hidden.
     */
    private void specifyDataFactors()
    {
	this.populateDataFactorsTable();
	DataFactorsDialog.setVisible(true);
    }


    /**
     * Returns the weighted mean (Kα1 + r·Kα2)/(1 + r), where r is the Kα2/Kα1 ratio from dp,
     * formatted as "%10.7f". For example, Kα1=1.5406, Kα2=1.5444 and r=0.5 give 2.3128/1.5 =
     * 1.5418667, padded to " 1.5418667". If either field or the ratio fails to parse, for instance
     * the initial "*", the result is "*".
     */
    public String getWavelength()
    {
	double kA1;
	try
        {
	    kA1 = Double.valueOf(kAlpha1.getText());
	}
	catch (NumberFormatException nfe)
        {
	    return "*";
	}
	double kA2;
	try
        {
	    kA2 = Double.valueOf(kAlpha2.getText());
	}
	catch (NumberFormatException nfe)
        {
	    return "*";
	}
	double rat;
	try
        {
	    rat = Double.valueOf(dp.getratioKAlpha2KAlpha1());
	}
	catch (NumberFormatException nfe)
        {
	    return "*";
	}
	// The width of 10 with 7 decimals gives one leading space for values below 10.
	return String.format("%10.7f", (kA1 + rat * kA2)/(1.0 + rat));
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    public javax.swing.JTextField AngleStep;
    private javax.swing.JLabel AngleLabel;
    public javax.swing.JTextField AnodeMaterial;
    private javax.swing.JLabel AnodeMaterialLabel;
    private javax.swing.JButton Add;
    private javax.swing.JDialog DataFactorsDialog;
    private javax.swing.JLabel DataFactorsLabel;
    private javax.swing.JPanel DataFactorsPanel;
    /**
     * Public, so outside code can read the same cells. Column 1 and column 2 hold text that the
     * getters parse; they are not numbers.
     */
    public javax.swing.JTable DataFactorsTable;
    public javax.swing.JLabel DataFilesLabel;
    /**
     * Ticked only by readData. Add, Remove and the factors dialog's OK untick it.
     */
    public javax.swing.JCheckBox DataReadTest;
    /**
     * Entries are names resolved against DataFileDir by getFilenamesList. Their order defines the
     * row order of DataFactorsTable.
     */
    public javax.swing.JList FilenamesList;
    private javax.swing.JTextField FirstAngle;
    private javax.swing.JTextField LastAngle;
    private javax.swing.JTextField NoOfAngles;
    private javax.swing.JTextField NoOfScans;
    private javax.swing.JLabel NoOfScansLabel;
    private javax.swing.JButton OKDataFactors;
    private javax.swing.JButton ReadDataButton;
    private javax.swing.JButton Remove;
    private javax.swing.JButton SetDataFactors;
    public javax.swing.JTextField TubeCurrent;
    private javax.swing.JLabel TubeCurrentLabel;
    public javax.swing.JTextField TubeVoltage;
    private javax.swing.JLabel TubeVoltageLabel;
    public javax.swing.JTextField Wavelength;
    private javax.swing.JLabel WavelengthLabel;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    /**
     * The text of this field and kAlpha2 is the input to getWavelength, so replacing it from
     * outside also changes the computed wavelength.
     */
    public javax.swing.JTextField kAlpha1;
    private javax.swing.JLabel kAlpha1Label;
    public javax.swing.JTextField kAlpha2;
    private javax.swing.JLabel kAlpha2Label;
    public javax.swing.JTextField kBeta;
    private javax.swing.JLabel kBetaLabel;
    // End of variables declaration//GEN-END:variables

}

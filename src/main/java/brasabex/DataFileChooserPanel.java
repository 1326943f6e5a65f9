/*
 * A list of neutron data file names with the period number they share, and Add / Remove buttons.
 * getPanelContents writes the number of files and the period number on one line, then one line
 * per file; the readers (NormalisationPanel, SampleBackgroundPanel, SamplePanel, ContainerPanel)
 * take them back in that order: count, period, names.
 */
package brasabex;

import vallavia.CheckFilenameExists;
import vallavia.FileChooserPanel;
import vallavia.VariableStore;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListModel;

public class DataFileChooserPanel extends javax.swing.JPanel {

    /**
     * Holds DataFileDir and DataFileType, which Add uses. It stays null with a null store, and Add
     * then cannot be used.
     */
    private VariableStore vs;

    public DataFileChooserPanel(VariableStore vs) {
        this.vs = vs;
        initComponents();
    }

    private void initComponents() {
        DataFilesLabel = new JLabel();
        jScrollPane1 = new JScrollPane();
        FilenamesList = new JList(new DefaultListModel());
        Add = new JButton();
        Remove = new JButton();
        PeriodNoLabel = new JLabel();
        PeriodNo = new JTextField();

        DataFilesLabel.setFont(DataFilesLabel.getFont().deriveFont(DataFilesLabel.getFont().getSize()+1f));
        DataFilesLabel.setText("Data files");

        jScrollPane1.setViewportView(FilenamesList);

        Add.setText("Add");
        Add.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AddActionPerformed(evt);
            }
        });

        Remove.setText("Remove");
        Remove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                RemoveActionPerformed(evt);
            }
        });

        PeriodNoLabel.setText("Period number");
        // All the files of one list are read with the same period number.
        PeriodNo.setText("1");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(DataFilesLabel, GroupLayout.PREFERRED_SIZE, 330, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 332, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(Add, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(Remove, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(18, 18, 18)
                .addComponent(PeriodNoLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(PeriodNo, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(DataFilesLabel)
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(Add)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(Remove))
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(PeriodNoLabel)
                        .addComponent(PeriodNo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
    }

    /**
     * The chooser shows files of the DataFileType extension, starting in DataFileDir, and puts the
     * folder the user ends in back into DataFileDir.
     */
    private void AddActionPerformed(java.awt.event.ActionEvent evt) {
        String filetypes[] = { vs.getVar("DataFileType") };
        FileChooserPanel fcp = new FileChooserPanel();
        fcp.addFiles(FilenamesList, vs, "Choose data files", filetypes, "DataFileDir");
    }

    /**
     * Keeps the names that are not selected, in their order.
     */
    private void RemoveActionPerformed(java.awt.event.ActionEvent evt) {
        DefaultListModel newnames = new DefaultListModel();
        ListModel filenames = FilenamesList.getModel();
        for (int i = 0; i < filenames.getSize(); i++) {
            if (!FilenamesList.isSelectedIndex(i)) {
                newnames.addElement(filenames.getElementAt(i).toString());
            }
        }
        FilenamesList.setModel(newnames);
    }

    /**
     * The first line is the number of files and the period number joined by spc2, e.g. "2  1"
     * with spc2 of two spaces; each file then has a line of its own, described by the label text.
     */
    public String getPanelContents(String spc2, String spc5, String pathSeparator) {
        ListModel filenames = FilenamesList.getModel();
        int nfiles = filenames.getSize();
        String GINstring = nfiles + spc2 + PeriodNo.getText() + spc5
                + "Number of files and period number" + "\n";
        for (int i = 0; i < nfiles; i++) {
            GINstring += filenames.getElementAt(i).toString() + spc5 + DataFilesLabel.getText() + "\n";
        }
        return GINstring;
    }

    public int getNoOfFiles() {
        return FilenamesList.getModel().getSize();
    }

    /**
     * Each name is looked up as given and then in DataFileDir; the list keeps the name cfe
     * returns, and cfe remembers those not found under tabname.
     */
    public void checkFilenamesExist(CheckFilenameExists cfe, String tabname) {
        ListModel filenames = FilenamesList.getModel();
        DefaultListModel newfilenames = new DefaultListModel();
        for (int i = 0; i < filenames.getSize(); i++) {
            newfilenames.addElement(cfe.CheckFilenameExists(filenames.getElementAt(i).toString(), tabname, "DataFileDir"));
        }
        FilenamesList.setModel(newfilenames);
    }

    private JButton Add;
    public JLabel DataFilesLabel;
    public JList FilenamesList;
    public JTextField PeriodNo;
    private JLabel PeriodNoLabel;
    private JButton Remove;
    private JScrollPane jScrollPane1;
}

/*
 * Lays out a file-name text field, an "in tab " label and a tab-name text field on one
 * baseline-aligned row. The two-argument constructor fills both fields, and because the fields are
 * public, callers can also read or set them directly.
 */
package vallavia;

import java.awt.Dimension;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 *
 * Panel showing a file name and the tab it belongs to
 * 
 */
public class FileNotFoundMessagePanel extends javax.swing.JPanel {

    /**
     * Leaves both fields empty for callers to fill through the public fields.
     */
    public FileNotFoundMessagePanel() {
        initComponents();
    }
    /**
     * Creates a panel showing the given file name and tab name
     * @param filename
     * @param tabname
     */
    public FileNotFoundMessagePanel(String filename, String tabname) {
        initComponents();
        // The given text goes in as is, with no checks on the name or the tab.
        Filename.setText(filename);
        TabName.setText(tabname);
    }

    /**
     * The file-name field is fixed at 362 wide and followed by a 24-pixel gap. A stretchable gap
     * pushes the 209-wide tab field to the right edge as the panel widens.
     */
    private void initComponents() {

        Filename = new JTextField();
        TabTextLabel = new JLabel();
        TabName = new JTextField();

        setAutoscrolls(true);

        TabTextLabel.setText("in tab ");
        TabTextLabel.setPreferredSize(new Dimension(69, 27));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(Filename, GroupLayout.PREFERRED_SIZE, 362, GroupLayout.PREFERRED_SIZE)
                .addGap(24, 24, 24)
                .addComponent(TabTextLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(TabName, GroupLayout.PREFERRED_SIZE, 209, GroupLayout.PREFERRED_SIZE))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(TabTextLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(Filename, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(TabName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
    }

    /**
     * Public, so code that builds the panel can read or change the shown file name.
     */
    public JTextField Filename;

    private JLabel TabTextLabel;

    /**
     * Public for the same reason as Filename, holding the tab name.
     */
    public JTextField TabName;

}

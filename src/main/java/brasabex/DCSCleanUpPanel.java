/*
 * The values of a sample tab that clean up its differential cross section: the tweak factor, the
 * top hat width, the self scattering file to subtract and the exponentials to subtract. The
 * iteration (vallavia.IterateGudrunScript) rewrites the top hat width, the self filename, the
 * tweak factor and the amplitudes. SamplePanel writes and reads these values.
 */
package brasabex;

import java.awt.FlowLayout;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

public class DCSCleanUpPanel extends JPanel {

    public DCSCleanUpPanel() {
        initComponents();
    }

    private void initComponents() {
        TweakFactorLabel = new JLabel("Sample tweak factor");
        TweakFactor = new JTextField("1.0", 8);
        TopHatWidthLabel = new JLabel("Top hat width (1/\u00C5) for cleaning up Fourier Transform");
        TopHatWidth = new JTextField("0", 6);
        TopHatWidth.setToolTipText("Use 0 to prevent the top hat function from being used");
        SelfFilenameLabel = new JLabel("Self scattering filename to subtract");
        // "*" is no file
        SelfFilename = new JTextField("*", 20);
        SpecifyExponentialParametersPanel = new ExponentialValuesPanel();

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
        row.add(TweakFactorLabel);
        row.add(TweakFactor);
        row.add(TopHatWidthLabel);
        row.add(TopHatWidth);
        row.setAlignmentX(LEFT_ALIGNMENT);
        add(row);
        row = new JPanel(new FlowLayout(FlowLayout.LEFT));
        row.add(SelfFilenameLabel);
        row.add(SelfFilename);
        row.setAlignmentX(LEFT_ALIGNMENT);
        add(row);
        SpecifyExponentialParametersPanel.setAlignmentX(LEFT_ALIGNMENT);
        add(SpecifyExponentialParametersPanel);
    }

    /**
     * The exponentials subtracted from the data: one row each of amplitude, decay and stretch. An
     * amplitude of 0 subtracts nothing.
     */
    public static class ExponentialValuesPanel extends JPanel {

        public ExponentialValuesPanel() {
            ValuesTable = new JTable(new DefaultTableModel(
                    new Object[][] {
                        {0.0, 0.0, 1.0},
                        {0.0, 0.0, 1.0},
                        {0.0, 0.0, 1.0}
                    },
                    new String[] {"Amplitude", "Decay [\u00C5]", "Stretch"}) {
                Class[] types = new Class[] {Double.class, Double.class, Double.class};

                public Class getColumnClass(int columnIndex) {
                    return types[columnIndex];
                }
            });
            ValuesTable.setPreferredScrollableViewportSize(new java.awt.Dimension(360, 48));
            setLayout(new FlowLayout(FlowLayout.LEFT));
            add(new JLabel("Exponentials to subtract"));
            add(new JScrollPane(ValuesTable));
        }

        public JTable ValuesTable;
    }

    public JTextField SelfFilename;
    private JLabel SelfFilenameLabel;
    public ExponentialValuesPanel SpecifyExponentialParametersPanel;
    public JTextField TopHatWidth;
    private JLabel TopHatWidthLabel;
    public JTextField TweakFactor;
    public JLabel TweakFactorLabel;
}

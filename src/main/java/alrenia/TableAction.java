package alrenia;

import vallavia.VariableStore;

import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.AbstractAction;

/**
 * Called by a TableCellListener when a cell's value is changed. An edit in one of the listed
 * columns sets CalculateFluorescence to "true", as MyDocumentListener does for text.
 */
public class TableAction extends AbstractAction {

    private VariableStore vs;
    private String columns;

    /**
     * @param columns the column numbers, separated by spaces, e.g. "1 2"
     */
    public TableAction(VariableStore vs, String columns) {
        this.vs = vs;
        this.columns = columns;
    }

    public void actionPerformed(ActionEvent e) {
        TableCellListener tcl = (TableCellListener) e.getSource();
        if (Arrays.asList(columns.trim().split("[ ]+")).contains(String.valueOf(tcl.getColumn()))) {
            vs.setVar("true", "CalculateFluorescence");
        }
    }
}

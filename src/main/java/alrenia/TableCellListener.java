package alrenia;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Objects;

import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Watches the edits made to the cells of a table. When an edit ends with a value different from
 * the one the cell held before, the action is called with this listener as the event's source, so
 * the action can ask which row and column were edited.
 */
public class TableCellListener implements PropertyChangeListener, Runnable {

    private JTable table;
    private Action action;
    private int row = -1;
    private int column = -1;
    private Object oldValue;

    public TableCellListener(JTable table, Action action) {
        this.table = table;
        this.action = action;
        table.addPropertyChangeListener("tableCellEditor", this);
    }

    /**
     * The table sets its cell editor when an edit starts, before it sets the editing row and
     * column, so the cell is read later on the event queue. When the edit ends the value has
     * already been stored in the model.
     */
    public void propertyChange(PropertyChangeEvent e) {
        if (table.isEditing()) {
            SwingUtilities.invokeLater(this);
        } else if (row > -1 && column > -1) {
            if (!Objects.equals(oldValue, table.getModel().getValueAt(row, column))) {
                action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
            }
            row = -1;
            column = -1;
        }
    }

    /**
     * Remembers the cell being edited and its value.
     */
    public void run() {
        if (table.isEditing()) {
            row = table.convertRowIndexToModel(table.getEditingRow());
            column = table.convertColumnIndexToModel(table.getEditingColumn());
            oldValue = table.getModel().getValueAt(row, column);
        }
    }

    public int getColumn() {
        return column;
    }
}

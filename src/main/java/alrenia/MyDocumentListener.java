/*
 * Sets the CalculateFluorescence variable to "true" in the shared VariableStore whenever text is
 * inserted into or removed from the watched document; attribute changes are ignored.
 */
package alrenia;

import vallavia.VariableStore;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class MyDocumentListener implements DocumentListener{

	private VariableStore vs;
	
	public MyDocumentListener(VariableStore vs){
		this.vs = vs;
	}
	
    public void insertUpdate(DocumentEvent e) {
       updateVariable("CalculateFluorescence", "true");
    }
    public void removeUpdate(DocumentEvent e) {
    	updateVariable("CalculateFluorescence", "true");
    }
    public void changedUpdate(DocumentEvent e) {
    }
    
    private void updateVariable(String variable, String value){
    	vs.setVar(value, variable);
    }
    
}

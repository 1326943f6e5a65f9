/*
 * Wraps one data-file chooser in a panel and converts its state to and from text for a sample
 * background section. getPanelContents writes out the chooser's files and records an error when
 * the list is empty. setPanelContents reads values back in a fixed order: the file count, the
 * period number, then that many file names. getaClone chains the two to build a copy, and the
 * filename check and file count pass straight to the chooser.
 */
package brasabex;

import vallavia.CheckFilenameExists;
import vallavia.VariableStore;
import vallavia.getSectionVariables;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.ListModel;

public class SampleBackgroundPanel extends JPanel {
    /**
     * Stays null when the no-argument constructor is used, and is then handed to the chooser as
     * null.
     */
    private VariableStore vs;
    public DataFileChooserPanel DataFiles;
    /** Creates new form SampleBackgroundPanel */
    public SampleBackgroundPanel(VariableStore vs) {
        this.vs=vs;
        initComponents();
    }
    public SampleBackgroundPanel() {
        initComponents();
    }

    private void initComponents(){
        // The chooser must exist before the layout is built so both layout groups can refer to it;
        // it is held at preferred size, with a stretching gap to its right and below it.
        DataFiles = new DataFileChooserPanel(vs);
        
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        
        layout.setHorizontalGroup(
                                 layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                 .addGroup(layout.createSequentialGroup()
                                     .addComponent(DataFiles, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                     .addContainerGap(24, Short.MAX_VALUE)));
        
        layout.setVerticalGroup(
                               layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                               .addGroup(layout.createSequentialGroup()
                                   .addComponent(DataFiles, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                   .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
    }
    
    public String getPanelContents(String spc2, String spc5, String pathSeparator, String TabTitle, ArrayList<String> ErrorReporter)
    {
        
        // An empty list only adds a message to ErrorReporter; the contents are still built and
        // returned.
        if(DataFiles.getNoOfFiles()<=0)
        {
            ErrorReporter.add("No data files found for tab: "+TabTitle);
        }
        String GINstring=DataFiles.getPanelContents(spc2, spc5, pathSeparator);
        return GINstring;
    }
    public void setPanelContents(String pathSeparator, getSectionVariables SectionVariables)
    {
        
        // Values are taken strictly in order, so their sequence must match what getPanelContents
        // writes; for example "2", "1", "a.raw", "b.raw" gives two files with period number 1. A
        // count larger than the values left makes it.next() throw NoSuchElementException.
        Iterator it = SectionVariables.values().iterator();
        int i=0;
        int nfiles = Integer.valueOf(it.next().toString());
        DataFiles.PeriodNo.setText(it.next().toString());
        DefaultListModel filenames = new DefaultListModel();
        
        for (i = 0; i < nfiles; i++)
            filenames.addElement(it.next().toString());
        
        DataFiles.FilenamesList.setModel(filenames);
        
    }
    public String getPurgeDetInfo(String spc2, String spc5, String pathSeparator)
    {
        String GINstring="";
        ListModel filenames=DataFiles.FilenamesList.getModel();
        int nfiles=filenames.getSize();
        for(int i=0; i<nfiles; i++)
            GINstring+=filenames.getElementAt(i).toString()+spc2+DataFiles.PeriodNo.getText()+spc5+"\n";
        return GINstring;
    }
    
    public SampleBackgroundPanel getaClone(String spc2, String spc5, String pathSeparator, ArrayList<String> ErrorReporter){
        SampleBackgroundPanel Clone=new SampleBackgroundPanel(vs);
        
        String TabTitle= getName();
        
        // The clone is filled from this panel's own written-out text, so it carries over only what
        // getPanelContents writes.
        String contents = this.getPanelContents(spc2, spc5, pathSeparator, TabTitle, ErrorReporter);
        
        getSectionVariables SectionVariables=new getSectionVariables(spc2,spc5,contents);
        Clone.setPanelContents(pathSeparator, SectionVariables);
        
        // The label and name are set after filling so the clone shows this tab's title.
        Clone.DataFiles.DataFilesLabel.setText(TabTitle+" data files");
        
        Clone.setName(TabTitle);
        return Clone;
    }
    public void checkFilenamesExist(CheckFilenameExists cfe) {
        checkFilenamesExist(cfe, getName());
    }
        public void checkFilenamesExist(CheckFilenameExists cfe, String tabname) {
        DataFiles.checkFilenamesExist(cfe, tabname);
    }

    public int getNoOfDataFiles() {
        return DataFiles.getNoOfFiles();
    }
    
}

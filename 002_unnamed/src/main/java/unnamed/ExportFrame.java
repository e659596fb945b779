package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.text.Style;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;
import org.jdesktop.swingx.JXTable;

public class ExportFrame extends JFrame {

	private static final long serialVersionUID = -1385175209613859822L;
	
	public Style titleStyle;
	public Style boldStyle;
	public Style plainStyle;
	private HeaderPanel contentPanel;
	private JPanel buttonPanel;
	private JPanel checkBoxPanel;
	private JButton exportButton;
    public int state = 2;
    public String title = "";
    ActionListener escListener = (ActionEvent event) -> {
        this.closeWindow();
    };
    private JXTable table;
    private JScrollPane tableScroll;
    /**
     * reference to this frame
     */
    private ExportFrame self;
    private JCheckBox[] columnBoxes;
    private final int defaultCloseOperation = 2;
    private static final String[] strings;

    static {
        // decode the string table: length-prefixed segments in two parts, each XORed with its own key
        String[] decoded = new String[60];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = '\u0003';
        int key = 121;
        boolean lastPart = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int idx = 0;
            do {
                int mask;
                switch (idx % 7) {
                    case 0:
                        mask = 51;
                        break;
                    case 1:
                        mask = 58;
                        break;
                    case 2:
                        mask = 114;
                        break;
                    case 3:
                        mask = 78;
                        break;
                    case 4:
                        mask = 6;
                        break;
                    case 5:
                        mask = 36;
                        break;
                    default:
                        mask = 1;
                        break;
                }
                chars[idx] = (char) (chars[idx] ^ (key ^ mask));
                idx++;
            } while (idx < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += segmentLength) < dataLength) {
                segmentLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = '*';
            pos = -1;
            key = 16;
            lastPart = true;
        }
        strings = decoded;
    }

  
	public ExportFrame(){
 		setDefaultCloseOperation(this.defaultCloseOperation);
 		
 		self = this;
 		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
 		rootPane.registerKeyboardAction(
 				escListener, stroke,
 				JComponent.WHEN_IN_FOCUSED_WINDOW);
 		
 		
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(ExportFrame.class.getResource(strings[58])));
		addWindowListener(new WindowCloseHandler3(this));
		setTitle(strings[42]);
		setSize(888, 795);
		getContentPane().setLayout(new MigLayout("", strings[28], strings[51]));
		contentPanel = new HeaderPanel();
		getContentPane().add(contentPanel, strings[32]);
		checkBoxPanel = new JPanel();
		checkBoxPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		getContentPane().add(checkBoxPanel, strings[4]);
		checkBoxPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

		tableScroll = new JScrollPane();
		getContentPane().add(tableScroll, strings[35]);
		
		table = new JXTable();
		tableScroll.setViewportView(table);
		
		
		buttonPanel = new JPanel();
		buttonPanel.setBorder(null);
		getContentPane().add(buttonPanel, strings[53]);
		buttonPanel.setLayout(new MigLayout(strings[55], strings[49], strings[47]));
		
		JPanel panel = new JPanel();
		buttonPanel.add(panel, strings[41]);
		panel.setLayout(new MigLayout(strings[7], strings[10], strings[39]));
		
		JButton cancelButton = new JButton(strings[8]);
		cancelButton.setActionCommand(strings[36]);
		cancelButton.setIcon(IconLoader.loadIcon(strings[1], strings[24], 16));
		cancelButton.addActionListener(
				(ActionEvent e) -> {
					this.closeWindow();
				}
			);
		panel.add(cancelButton, strings[50]);
		
		exportButton = new JButton(strings[27]);
		exportButton.setFont(new Font(strings[59], Font.BOLD, 11));
		exportButton.setActionCommand(strings[29]);
		exportButton.setIcon(IconLoader.loadIcon(strings[16], strings[17], 16));
		exportButton.addActionListener(
				(ActionEvent e)  -> {
					this.onExport();
				}
			);
		getRootPane().setDefaultButton(exportButton);
		panel.add(exportButton, strings[18]);
	}
	
	
	
	final void populateTable() {
        boolean lic = AppContext4.getStateFlag();
        EdfMode[] editions = {
			        				EdfMode.DISCOVERPLUS,
		        					EdfMode.STANDARD,
				                    EdfMode.EXPERT,
		                            EdfMode.EDFAVANCEE
                              };
  	  	

        	DefaultTableModel tblModel = new DefaultTableModel(0, 0);
        	columnBoxes = new JCheckBox[EdfMode.values().length + 2];
        	
        	int col = 0;
        	
    		tblModel.addColumn(strings[30]);
    		col++;
    		tblModel.addColumn(strings[20]);
    		
  		/** add editions columns **/
        	
  		for (EdfMode curEdfMode : EdfMode.values()) {
  			col++;
  			boolean mode = false;
        	for (EdfMode edf : editions) {
        		if (curEdfMode.equals(edf)) {
        			mode = true;
        		}
        	}
        	columnBoxes[col] = new JCheckBox(curEdfMode.getLabel());
        	columnBoxes[col].setSelected(mode);
        	columnBoxes[col].addActionListener(new ColumnToggleListener(this, col));
        	checkBoxPanel.add(columnBoxes[col]);
        	tblModel.addColumn(curEdfMode.getLabel());
        }
        	
  		/** add AppFlags values **/
        String[] objs = new String[EdfMode.values().length+2];

        for (AppFlags cur : AppFlags.values()) {
            objs[0] = cur.getLabel();
            objs[1] = cur.getDescription();
            
            /** one cell per edition **/
            int cell = 1;
            for(EdfMode curEdf : EdfMode.values()) {
            	EditionValidator.check(curEdf);
            	if (curEdf.equals(EdfMode.EXPERT)) {
            		if (cur == AppFlags.ExportFormat_STEP) {
            			System.out.println(true);
            		}
            	}
            	cell++;
            	objs[cell] = cur.isEnabled() ? strings[21] : "";
            }
            tblModel.addRow(objs);
        }
    	
        
        table.setModel(tblModel);
        
        TableColumn col_0 = table.getColumnModel().getColumn(0);
        col_0.setMinWidth(100);
        col_0.setMaxWidth(200);
        col_0.setPreferredWidth(150);
        
        TableColumn col_1 = table.getColumnModel().getColumn(1);
        col_1.setMinWidth(150);
        col_1.setMaxWidth(250);
        col_1.setPreferredWidth(200);
        
        for(col = 2;
        		col < (EdfMode.values().length) + 2;
        		col++
        		) {
            setColumnWidths(col, 70, 100);
        }
        
        // enable button after table refresh has
        // at least once been launched
        exportButton.setEnabled(true);
        
        
        self.validate();
        self.toFront();
	}
	
	
	
	
	
	void setColumnWidths(final int columnNumber, int minWidth, int maxWidth) {
        // not to try to get a non-existent column
        if(columnBoxes[columnNumber] == null) {
            System.err.println(strings[22] + columnNumber);
            return;
        }
        if(columnNumber > table.getColumnModel().getColumnCount()) {
            System.err.println(strings[25] + columnNumber);
            return;
        }

        TableColumn col = table.getColumnModel().getColumn(columnNumber);
        if(!columnBoxes[columnNumber].isSelected()) {
           maxWidth = minWidth = 0;
        }
        col.setMinWidth(minWidth);
        col.setMaxWidth(maxWidth);
        col.setPreferredWidth(minWidth);
        self.validate();
    }
	
	
	private void refreshColumn(int colNumber, boolean displayed) {
		TableColumn col = table.getColumnModel().getColumn(colNumber);
        this.columnBoxes[colNumber].isSelected();
        self.validate();

    }
    
    
	
	
    private void onExport() {       
        exportTable();
    }
	
	
	/**
     * close window handler
     */
    final void closeWindow() {

               
        /* set state and hide window */
        state = 2;
        this.setVisible(false);
    }

	
    /**
     * ExportFrame.saveSelection() -- write AppFlags data to a file
     * @param outputFile The full path of the output file
     * @param modsL labels of the editions to write; all editions when empty
     * 
     */
    public static void saveSelection(String outputFile, ArrayList<String> modsL)
            throws FileNotFoundException, IllegalArgumentException {

        File aFile = new File(outputFile);
        
        boolean lic = AppContext4.getStateFlag();

        try (PrintWriter out = new PrintWriter(aFile)) {
            
        	/** editions to export: the given ones, or all of them if none are given **/
        	EdfMode[] exportedEditions = new EdfMode[EdfMode.values().length];
        	
        	
        	if (!modsL.isEmpty()) {
	        	int col = 0,
	        		distinct_mods = 0;
	        	for(String cur : modsL) {
	        		for(EdfMode curEdf : EdfMode.values()) {
	        			if(cur.equals(curEdf.getLabel())) {
		        			exportedEditions[col++] = curEdf;
		        			break;
		        		}
	        		}
	        		// each given label must name an edition
	        		if(++distinct_mods != col)
	            		throw new IllegalArgumentException(cur + strings[14]);
	        	}
        	} else {
        		exportedEditions = EdfMode.values();  
        	}

        	
        	
        	/** write column headers **/
        	
        	StringBuilder exportHeaderSb = new StringBuilder(strings[54]);

        	String delimiter = "";
        	    	
        	for(EdfMode curEdf : exportedEditions) {
        		if(curEdf == null) break;
        		exportHeaderSb.append(delimiter + curEdf.getLabel());
        	}
        	
        	exportHeaderSb.append(delimiter);
        	
        	out.println(exportHeaderSb.toString());
        	

        	/** one row per AppFlags value **/
        	for(AppFlags curFl : AppFlags.values()) {
        		
	            StringBuilder exportRecordSb = new StringBuilder("");
	            exportRecordSb.append(
	            							curFl.getLabel()
	    	            			+   delimiter
	    	            			+   curFl.getDescription()
	    	            			);
	            
	            for(EdfMode curEdf : exportedEditions) {
	            	if(curEdf == null) break; /** unused slots of the edition array are null **/ 
	            	EditionValidator.check(curEdf);
	            	exportRecordSb.append(
	            			delimiter
	            			+
	            			(curFl.isEnabled() ? strings[0] : "")
	                        );
	            }
	            
	            exportRecordSb.append(delimiter);
	                           
	            out.println(exportRecordSb.toString());
            }
            
            
            
        }



    }

    
    public static void main(String[] args) {
    	final String csvPath;
    	ArrayList<String> modsL;
        
        boolean lic = AppContext4.getModeFlag();      
        
        if (args.length > 0 && args[0]
				.equals(strings[33])) {
            if (args.length < 2) {
                throw new IllegalArgumentException(strings[43]);
            }
            
            csvPath = args[1];
            
            modsL = new ArrayList<>();

    		
    		for(int i = 0; i +2 < args.length ; i++) {
    			if(modsL.contains(args[i+2].toUpperCase())) {
    				continue;
    			} else {
                    modsL.add(args[i+2].toUpperCase());                        
                }
    		}
    		
    		try {
                saveSelection(csvPath, modsL);
                System.out.println(strings[37]
                        + csvPath);
                return;
            } catch (FileNotFoundException e1) {
                System.err.println(
                        strings[6] + csvPath);
                return;
            } catch (IllegalArgumentException iae) {
                System.err.println(iae.getMessage());
                if(lic)
                    return;
            }
        }

 		
		 Properties props = new Properties();
   	  	    props.put(strings[46], "");
   		    props.put(strings[26], strings[34]);
   		    props.put(strings[9], strings[38]);
   		    props.put(strings[57], strings[38]);
   		    props.put(strings[5], strings[11]);
   		    props.put(strings[15], strings[31]);
   		    props.put(strings[44], strings[13]);
   	  	    
           try {
           	AluminiumLookAndFeel.setTheme(props);
   				UIManager.setLookAndFeel(
   						strings[2]);
					
   			} catch (Exception e) {
   				Log2.logger.debug(Log2.describe(e));
   			}

   		  EventQueue.invokeLater(new AppStarter());

        
    }
    
  
  /** asks the user for a file in the given directory and adds the suffix if it is missing
  @return the chosen file, or null if the dialog was not approved
   **/
	private File chooseFile(Path pathObj, String fileName, String suffix) {
		
		File fileObj = pathObj.resolve(fileName + suffix).toFile();
		
		ExtendedFileChooser fc = new ExtendedFileChooser(pathObj.toFile());
	    fc.setDialogTitle(Localizer.translate(strings[23]));
	    fc.setMultiSelectionEnabled(false);
	    fc.setAcceptAllFileFilterUsed(false);
	    fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
	    fc.setDialogType(JFileChooser.SAVE_DIALOG);
	    
	    fc.setSelectedFile(fileObj);

	    File selectedFile = null;
	    if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
	        selectedFile = fc.getSelectedFile();
	        if(!FilenameUtils
	    	    			.getExtension(selectedFile
	    	    			.getName())
	    	    			.equalsIgnoreCase(suffix)) {
	    	    		selectedFile = new File(
	    	    				selectedFile
	    	    					+ suffix
	    	    						);
	    	    	}

	    }
	    
	    return selectedFile;
	    
	}
	
	
	
    /**
     * ExportFrame.exportTable() -- writes the table contents to a file
     * chosen by the user.
     * @return true if the file was written
     *
     */
    private boolean exportTable() {
		boolean lic = AppContext4.getStateFlag();
         
        String exportFileName = strings[12];
        File file = 
        			chooseFile(
		        		Paths
		        			.get(System.getProperty(strings[52])),
		        		exportFileName,
		        		strings[19]
		        		);

		// dialog was cancelled
		if(file == null)
			return false;
        
        boolean fileDeleted = true ;
        if(file.exists()) {
        	int overwrite = JOptionPane.showConfirmDialog(
                    this,
                    strings[40],
                    strings[3],
                    JOptionPane.OK_CANCEL_OPTION);
            if(overwrite == JOptionPane.CANCEL_OPTION)
            	return false;
        	
        	try {
				fileDeleted = file.delete();
			} catch (Exception e) {
				fileDeleted = false ;
			}	
        	
        }

        if(!fileDeleted) {
        	
			JOptionPane.showMessageDialog(this,
				    strings[48] + exportFileName + strings[56],
				    strings[45],
				    JOptionPane.ERROR_MESSAGE);
			return false ;
        }

        try {
        	
			FileWriter fw = new FileWriter(
					file,
					false
					  									   );
			
			PrintWriter printer = new PrintWriter(fw);
			final String delimiter = "";

			
			int i, j,
				maxRow = table.getRowCount(),
				maxCol = table.getColumnCount();
			
			Object[] lineHeaderObjects = new Object[table.getColumnCount()];
			Object[] lineRowObjects = new Object[table.getRowCount()];
			
			
			StringBuilder sb = new StringBuilder();
			
			for(i = 0; i < maxCol; i++) {
				sb.append(
						  table.getColumnName(i) + delimiter
						 );
			}
			printer.println(sb);
			

			
			for(i = 0; i < maxRow ; i++) {
				sb = new StringBuilder();
                for(j = 0; j < maxCol ; j++) {
					sb.append(
							(String) table.getValueAt(i,j)
							+
							delimiter
							 );
                }
				printer.println(sb);

			}

            printer.close();
			fw.close();


		} catch (IOException e) {
			Log2.logger.debug(Log2.describe(e));
			return false;

		}
		
    	return true;
	}
        
}

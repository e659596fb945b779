/*
 * Shows the pairs from a Document2 in a sortable table inside an application-modal dialog,
 * preselecting the row that matches the source's current selected pair. On confirm, the chosen
 * pair is written back to the source, the application view is refreshed and the dialog closes.
 * Cancel comes from the button or Escape. The dialog registers with AppContext2 while it is built
 * and unregisters in dispose, so table refreshes only arrive while it is open. Labels and layout
 * constraints are read from a string table decoded once in the static initializer.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.List;

import javafx.util.Pair;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

public class ItemPickerDialog extends JDialog implements Listenable, KeyHandler 
{
	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	private JPanel listPanel;
	private JLabel titleLabel;
	private JLabel hintLabel;
	private Document2 pairSource;
	private PairTable table;
	ActionListener escapeAction;
	private JButton confirmButton;
	private JButton cancelButton;
	private JPanel buttonPanel;
	/**
	 * Stays false unless confirm() runs. cancel() sets it back to false, so callers can tell which
	 * way the dialog was closed.
	 */
	private boolean confirmed = false;

	public boolean isConfirmed() {
		return this.confirmed;
	}

	
	public ItemPickerDialog(@NonNull Document2 pairSource, @Nullable Window owner)
	{
		// APPLICATION_MODAL blocks input to the application's other windows while this dialog is
		// shown.
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);
		
		escapeAction = e -> {
			cancel();
		};
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle(Localizer.translate(texts[6]));
		
		// Any failure while the components are built is logged and swallowed, so the constructor
		// still returns a dialog holding whatever was added before the failure.
		try 
		{
			
			this.pairSource = pairSource;
			
	        KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
	        // WHEN_IN_FOCUSED_WINDOW makes Escape reach cancel() no matter which child component
	        // has focus.
	        rootPane.registerKeyboardAction(escapeAction, escapeStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
	        
			
			setSize(666, 418);

			getContentPane().setLayout(new MigLayout(texts[12], texts[23], texts[18]));
			contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			getContentPane().add(contentPanel, texts[5]);
			
				contentPanel.setLayout(new MigLayout(texts[20], texts[22], texts[14]));
				this.titleLabel = new JLabel(Localizer.translate(texts[11]));
				this.titleLabel.setFont(new Font(texts[25], Font.BOLD, 12));
				
				contentPanel.add(titleLabel, texts[3]);
				
				listPanel = new JPanel();
				listPanel.setBounds(0, 115, 584, 326);
				contentPanel.add(listPanel, texts[1]);
				listPanel.setLayout(new MigLayout(texts[20], texts[18], texts[24]));
				JScrollPane scrollPane = new JScrollPane();
				listPanel.add(scrollPane, texts[17]);
					table = new PairTable();
					scrollPane.setViewportView(table.getTable());
					hintLabel = new JLabel(texts[0]);
					contentPanel.add(hintLabel, texts[2]);
					table.getTable().getSelectionModel().addListSelectionListener(selectionListener());
					
					TableColumnModel cm = table.getTable().getColumnModel();
					cm.getColumn(PairColumn.activeColumn.getIndex()).setPreferredWidth(30);
					cm.getColumn(PairColumn.inDataSysColumn.getIndex()).setPreferredWidth(30);
					cm.getColumn(PairColumn.itemNameColumn.getIndex()).setPreferredWidth(100);
					cm.getColumn(PairColumn.nameColumn.getIndex()).setPreferredWidth(100);
					cm.getColumn(PairColumn.commentColumn.getIndex()).setPreferredWidth(100);
					
					
					// Once the user sorts, view row order can differ from the source list order
					// used to compute sel below.
					table.getTable().setAutoCreateRowSorter(true);
					
					this.setLocationRelativeTo(owner);
					
					// Stays -1 when the list is empty, no pair is selected, or nothing matches. In
					// each of those cases -1 is passed to selectRow.
					int sel = -1;
					
					Pair selectedPair = this.pairSource.getSelectedPair();
					
					List<Pair> pairs = this.pairSource.getPairs();
					
					if (!CollectionUtil.isEmpty((Collection) pairs)) 
					{
						// Rows are added in list order, and a later match overwrites sel. For
						// example, matches at positions 2 and 5 leave sel at 5.
						for (int i=0; i<pairs.size(); i++) 
						{
							Pair p = pairs.get(i);
							this.table.addPair(p);
							
							if (selectedPair != null) 
							{
								
								try 
								{
									
									// Matches only when key and value are the very same objects
									// (==) as those of the selected pair.
									if (p.getKey() == selectedPair.getKey()
											&& p.getValue() == selectedPair.getValue()) 
									{
										sel = i;
									}
								}
								catch (Exception e) 
								{
									// mask returns the exception unchanged. The rethrow lands in
									// the outer catch, where it is logged.
									throw mask(e);
								}
								
							}
						}
					}
					
					table.selectRow(sel);


				buttonPanel = new JPanel();
				contentPanel.add(buttonPanel, texts[19]);
				buttonPanel.setLayout(new MigLayout(texts[20], texts[15], texts[18]));
					
					cancelButton = new JButton(Localizer.translate(texts[4]));
					cancelButton.addActionListener(e -> {
						cancel();
					});

					cancelButton.setIcon(IconLoader.load(texts[7], texts[21], 16));
					buttonPanel.add(cancelButton, texts[13]);
						
					confirmButton = new JButton(Localizer.translate(texts[8]));
					confirmButton.addActionListener(e -> {
						confirm();
					});				
					confirmButton.setIcon(IconLoader.load(texts[16], texts[26], 16));
					buttonPanel.add(confirmButton, texts[9]);
					
					// Paired with removeListener in dispose(), which every close path reaches.
					AppContext2.getInstance().addListener(this);
				

		} catch (Exception e) {
			Log.log.error(texts[10], e.getMessage());
		}
	}

	private ListSelectionListener selectionListener() {
		return e -> {
			// Skips intermediate events while the selection is still changing, so each finished
			// change is handled once.
			if (!e.getValueIsAdjusting()) 
			{
				this.onRowSelected();
			}
		};
	}
	
	protected void onRowSelected() {
		table.getTable().getSelectedRow();
	}

	public void cancel() {
		this.confirmed = false;
		this.dispose();
	}
	
	private static final String[] texts;
	
	// Decodes the dialog's string table: two encoded segments, each a run of length-prefixed chunks.
	static
	{
	    // Holds 27 entries, filled in decode order through count.
	    String[] decoded = new String[27];
	    int count = 0;
	    String encoded = "";
	    int encodedLength = "".length();
	    int size = 19;
	    int from = -1;
	    int key = 119;
	    boolean lastSegment = false;
	    
	    while( true ) {
	    	from++;
	        // from is first advanced past the length character. The chunk is then the next size
	        // characters, and the character after the chunk gives the following chunk's size.
	        char[] chars = encoded.substring(from, from+size).toCharArray();
	        int i1 = 0;
	        do {
	            int base;
	            switch( i1 % 7 ) {
	                case 0: base = 41; break;
	                case 1: base = 103; break;
	                case 2: base = 75; break;
	                case 3: base = 7; break;
	                case 4: base = 76; break;
	                case 5: base = 101; break;
	                default: base = 21; break;
	            }
	            // Each character is XORed with key ^ base, where base cycles through seven values
	            // by position within the chunk.
	            chars[i1] = (char) (chars[i1] ^ (key ^ base));
	            i1++;
	        } while( i1 < chars.length );
	        decoded[ count++ ] = new String( chars ).intern();
	        from += size;
	        if( from < encodedLength ) {
	            size = encoded.charAt(from);
	            continue;
	        }
	        // When the first segment is used up, decoding restarts on the second segment with its
	        // own key and first chunk size. It stops after that segment.
	        if( lastSegment )
	            break;
	        encoded = "";
	        encodedLength = "".length();
	        size = 6;
	        from = -1;
	        key = 26;
	        lastSegment = true;
	    }
	    texts = decoded;
	}
	

	

	@Override
	public void refresh(TableEvent event) {
		this.table.refresh();
	}
	
	@Override
	public boolean handleKey(KeyEvent event)
	{
		// Every key event is reported as consumed.
		boolean consumed = true;
		
		
		return consumed;
	}

	@Override
	public void dispose() 
	{
		// Unregistering before the window is disposed stops refresh events reaching a closed
		// dialog. cancel(), confirm() and closing the window with DISPOSE_ON_CLOSE all go through
		// here.
		AppContext2.getInstance().removeListener(this);
		super.dispose();
	}

	public void confirm() {
		// The selection is stored before refreshView, so the refreshed view sees it. confirmed is
		// set before dispose() so it is already true once the dialog has closed.
		this.pairSource.setSelectedPair(table.getSelectedPair());
		Application2.getInstance().refreshView();
		this.confirmed= true;
		this.dispose();
	}

	private static Exception mask(Exception e) {
		return e;
	}

}

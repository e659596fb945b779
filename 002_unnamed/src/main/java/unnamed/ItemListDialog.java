/*
 * A dialog that lists the items of the active session, keeps one selected and shows a detail panel
 * for it, with a context menu to activate, apply or edit an item. Construction fills the list
 * through refreshList; selection and mouse handlers built with this dialog call back into it.
 * refreshList rebuilds the model from ActiveSession and restores the selection, and updateDetail
 * swaps the detail panel in the content pane. Applying an item selects it in the session and
 * redraws the list. A second constructor builds a separate licence view with one usage panel per
 * feature key.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class ItemListDialog
extends JDialog
implements KeyHandler
{
	private static final long serialVersionUID=1;

	/**
	 * Its model is replaced wholesale by refreshList, so any reference to an earlier model goes
	 * stale after a refresh.
	 */
	JList<ListItem> itemList;
	private JComponent detailPanel;
	/**
	 * Compared by identity in updateDetail, so reselecting the same object does not rebuild the
	 * panel.
	 */
	private ItemDetail currentDetail;

	public ItemListDialog(Frame owner,String title,boolean modal)
	{
		super(owner,title,modal);
		// The column and row constraints come from STRINGS, which the static block fills once when
		// the class loads.
		getContentPane().setLayout(new MigLayout("",STRINGS[4],STRINGS[5]));
		itemList=new JList<>();
		final JScrollPane scrollPane=new JScrollPane(itemList);
		getContentPane().add(scrollPane,STRINGS[9]);
		itemList.setCellRenderer(new ItemRenderer2());
		final ListSelectionHandler h=new ListSelectionHandler(this);
		itemList.addListSelectionListener(h);
		final ListMouseHandler cm=new ListMouseHandler(this);
		itemList.addMouseListener(cm);
		Dimension d=new Dimension(600,600);
		setPreferredSize(d);
		// The list is still empty here, so refreshList takes its fallback path and selects the
		// entry equal to the session's current scene.
		refreshList();
		setLocationRelativeTo(owner);
	};

	/**
	 * Every entry acts on the item that was selected when the menu opened, not on the selection at
	 * click time; Edit is offered only for EditableItem. Always reports the event as handled.
	 */
	protected final boolean showContextMenu(MouseEvent e)
	{
		final ListItem item=itemList.getSelectedValue();
		List<BaseMenuItem> actions=new ArrayList<>();
		actions.add(new BaseMenuItem(new Messages(STRINGS[8]),false,STRINGS[7],()->
		{
			activateItem(item);
		}));
		actions.add(new BaseMenuItem(new Messages(STRINGS[3]),true,STRINGS[2],()->
		{
			applyItem(item);
		}));
		if(item instanceof EditableItem)
		{
			final EditableItem eItem=(EditableItem)item;
			actions.add(new BaseMenuItem(new Messages(STRINGS[1]),false,STRINGS[0],()->
			{
				EventBus.getInstance().edit(eItem);
			}));
		};
		ContextRequest rq=new ContextRequest(itemList,ContextProvider.toArray(actions),e.getPoint(),false);
		rq.showMenu();
		return true;
	};

	/**
	 * EditableItem is tested before Scene2, so an item that is both is activated as editable;
	 * other types skip activation but still reach refreshSelected, which applies the list's
	 * current selection, not necessarily this item.
	 */
	protected void activateItem(ListItem item)
	{
		DetailedRow id=ActiveSession.getCurrentRow();
		final ImportOptions p=id.getImportOptions();
		if(item instanceof EditableItem)
		{
			final EditableItem eItem=(EditableItem)item;
			Page2.activate(eItem,p,eItem.getContent());
		}
		else if(item instanceof Scene2)
		{
			Scene2 scn=(Scene2)item;
			EditableItem.activate(scn,p);
		};
		refreshSelected();
	};

	/**
	 * For a modal dialog setVisible blocks until the dialog is hidden, so the EventBus
	 * registration lasts as long as the dialog is open; for a non-modal one it is removed at once.
	 */
	public void showDialog()
	{
		EventBus.getInstance().register(this);
		setVisible(true);
		EventBus.getInstance().unregister(this);
	};

	@Override public boolean handleKey(final KeyEvent e)
	{
		// Returning false reports every key as not consumed.
		return false;
	};

	void refreshList()
	{
		ListItem selected=null;
		// The selection is saved first because JList.setModel clears it.
		if(itemList.isSelectionEmpty()==false)
		{
			selected=itemList.getSelectedValue();
		};
		Scene2 scn=ActiveSession.getInstance().getCurrentScene();
		ListItem items[]=ActiveSession.getItems(true);
		DefaultListModel<ListItem> m=new DefaultListModel<>();
		for(ListItem item:items)
		{
			m.addElement(item);
		};
		itemList.setModel(m);
		if(selected!=null)
		{
			// setSelectedValue matches by equals and does not scroll; if the item is gone from the
			// new list, nothing is selected.
			itemList.setSelectedValue(selected,false);
		}
		else
		{
			// Linear search for the first element equal to the current scene, e.g. a scene at
			// index 3 selects index 3; with no match nothing is selected.
			int j=0;
			while(j<itemList.getModel().getSize())
			{
				ListItem it=itemList.getModel().getElementAt(j);
				if(scn.equals(it))
				{
					itemList.setSelectedIndex(j);
					break;
				};
				j++;
			};
		};
	};

	private void updateDetail()
	{
		ItemDetail selected=itemList.getSelectedValue();
		// A null selection returns early, so clearing the selection leaves the last detail panel
		// on screen.
		if((currentDetail==selected)||(selected==null))
		{
			return;
		};
		Container c=getContentPane();
		if(detailPanel!=null) c.remove(detailPanel);
		currentDetail=selected;
		detailPanel=DetailPanelFactory.createPanel(currentDetail);
		c.add(detailPanel,STRINGS[6]);
		// pack resizes the dialog to fit the new panel before the container is laid out and
		// redrawn.
		pack();
		c.validate();
		c.repaint();
	};

	final void refreshSelected()
	{
		ListItem item=itemList.getSelectedValue();
		applyItem(item);
	};

	private void applyItem(ListItem item)
	{
		final ActiveSession sess=ActiveSession.getInstance();
		sess.select(item);
		// updateUI reinstalls the list's UI delegate, so every cell is rendered again against the
		// new session state.
		itemList.updateUI();
	};

	final void refreshDetail()
	{
		updateDetail();
	};

	public void reload()
	{
		// The list is rebuilt first so that updateDetail reads the restored selection.
		refreshList();
		refreshDetail();
	};
	private static final String[] STRINGS;
	// Decodes the string table used by this dialog.
	static
	{
		// Ten slots, one per decoded chunk; each chunk's length is read as a char from the data
		// just before it.
		String[] decoded=new String[10];
		int count=0;
		String data="";
		int dataLength="".length();
		char chunkLength='\u001b';
		int offset=-1;
		outer:
		while(true)
		{
			// The first round uses key 47; once the data is used up, a second round starts with
			// key 78 and pass 0, and only that round's case 0 publishes the table.
			int key=47;
			offset++;
			String chunk=data.substring(offset,offset+chunkLength);
			int pass=-1;
			while(true)
			{
				int currentPass=pass;
				char[] chars=chunk.toCharArray();
				int charCount=chars.length;
				int pos=0;
				int limit=charCount;
				char[] buffer=chars;
				int chunkKey=key;
				int checkEnd;
				if(charCount<=1)
				{
					checkEnd=0;
				}
				else
				{
					checkEnd=1;
				};
				while(true)
				{
					if(checkEnd!=0)
					{
						if(limit<=pos)
						{
							String value=new String(buffer).intern();
							switch(currentPass)
							{
								case 0:
									decoded[count++]=value;
									if((offset+=chunkLength)<dataLength)
									{
										chunkLength=data.charAt(offset);
										break;
									};
									STRINGS=decoded;
									break outer;
								default:
									decoded[count++]=value;
									if((offset+=chunkLength)<dataLength)
									{
										chunkLength=data.charAt(offset);
										continue outer;
									};
									data="";
									dataLength="".length();
									chunkLength='(';
									offset=-1;
									break;
							};
							key=78;
							offset++;
							chunk=data.substring(offset,offset+chunkLength);
							pass=0;
							break;
						};
						checkEnd=0;
						continue;
					};
					int decodeKey=chunkKey;
					char[] target=buffer;
					int index=pos;
					while(true)
					{
						char current=target[index];
						int salt;
						switch(pos%7)
						{
							case 0:
								salt=109;
								break;
							case 1:
								salt=102;
								break;
							case 2:
								salt=33;
								break;
							case 3:
								salt=95;
								break;
							case 4:
								salt=95;
								break;
							case 5:
								salt=63;
								break;
							default:
								salt=40;
								break;
						};
						// Each char is XORed with the key XORed with a salt chosen by position mod
						// 7; for example position 8 gives 8 % 7 = 1, salt 102, so the char is
						// XORed with 47 ^ 102.
						target[index]=(char)(current^(decodeKey^salt));
						pos++;
						if(chunkKey!=0)
						{
							checkEnd=1;
							break;
						};
						decodeKey=chunkKey;
						target=buffer;
						index=chunkKey;
					};
				};
			}
		};
	};

	// --- ScanWindow's licence dialog: the part one copy's list of one panel per key, on a licence

	/**
	 * A modal dialog that lists, one under the other with a separator between, the usage of the licence's
	 * features the keys name (the uses its meter allows, has had and has left; a feature without a meter
	 * is not licensed), and a button that closes it.
	 */
	public ItemListDialog(javax.swing.JFrame f, AppConfig2 license, String... keys)
	{
		super(f, ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle(license.getAppName());
		getContentPane().setLayout(new MigLayout("", "[grow,fill]", "[grow,fill][]"));
		setResizable(false);
		// The dialog opens at the owner's top-left corner and is capped at half the owner's size;
		// with no owner it uses a fixed spot and a 512 by 512 cap.
		if (getParent() != null)
		{
			setBounds(getParent().getX(), getParent().getY(), 356, 356);
			setMaximumSize(new Dimension(getParent().getWidth() / 2, getParent().getHeight() / 2));
		}
		else
		{
			setBounds(100, 100, 356, 356);
			setMaximumSize(new Dimension(512, 512));
		}
		javax.swing.JPanel innerPanel = new javax.swing.JPanel(new MigLayout("", "[grow,fill]", ""));
		// Each key adds its panel and then a separator, so the last panel is also followed by one;
		// with no keys the scroll pane is empty.
		for (String key : keys)
		{
			// getMeter returning null yields the "not licensed" line in meterPanel.
			innerPanel.add(meterPanel(key, license.getMeter(key)), "wrap");
			innerPanel.add(new javax.swing.JSeparator(), "wrap");
		}
		JScrollPane scrollPane = new JScrollPane(innerPanel);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		getContentPane().add(scrollPane, "wrap");
		javax.swing.JButton buttonClose = new javax.swing.JButton("Close");
		buttonClose.addActionListener(event -> dispose());
		getContentPane().add(buttonClose, "right");
		// pack replaces the 356 by 356 size with the preferred size, so setBounds above
		// effectively sets only the position.
		pack();
	}

	/** The panel of one feature: its name and its meter's uses. */
	static javax.swing.JPanel meterPanel(String feature, GrossLicenseMeter meter)
	{
		javax.swing.JPanel panel = new javax.swing.JPanel(new MigLayout("", "[grow]", "[][]"));
		javax.swing.JLabel title = new javax.swing.JLabel(feature);
		title.setFont(title.getFont().deriveFont(java.awt.Font.BOLD));
		panel.add(title, "wrap");
		// The numbers are shown as the meter reports them, e.g. total 3, allowed 10 and remaining
		// 7 read "3 of 10 used, 7 left".
		panel.add(new javax.swing.JLabel(meter == null ? "not licensed"
				: meter.getTotalUses() + " of " + meter.getAllowedUses() + " used, " + meter.getRemainingUses() + " left"));
		return panel;
	}
}

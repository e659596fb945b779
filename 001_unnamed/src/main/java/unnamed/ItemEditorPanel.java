/*
 * A Swing panel that edits one Cell: its name, its offset as a value plus unit, the scene item and
 * group it refers to, optional entries, a piece choice, and a position shown as projected x/y/z
 * coordinates. The constructor pulls its collaborators from the MainDialog and projects the
 * project's start translation into origin. It then builds the components through initPanels and
 * fills them from the cell through updateFields. While the coordinate fields are edited, the
 * current and offset vectors are kept against origin. applyTo turns the inputs back into a
 * Cell.setup call and refreshes the project, and the listener callbacks rebuild the combo models
 * or rewrite the coordinate fields when events arrive.
 */
package unnamed;

import geometry.Matrix4;
import sequence.MainPanel;
import geometry.Quaternion;
import geometry.Transform;
import geometry.Vector32;
import geometry.Vector34;

import annotations.NonNull;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;
import org.jogamp.vecmath.Matrix4d;

public class ItemEditorPanel extends JPanel implements NodeListener2, EditListener, ItemChangeListener
{
	protected MainDialog session                           = null;
	protected MainWindow2 history                              = null;
	protected Controller repository                 = null;
	protected Application2 preferences               = null;
	protected Project                       view = null;
	protected Cell                     target                 = null;
	private   PickerFrame               dialog                 = null;
	/**
	 * Maps each piece name shown in pieceCombo to its Element4; it is refilled whenever the piece
	 * list is rebuilt, and a repeated name keeps only the last piece with it.
	 */
	private   HashMap<String,Element4>      pieceLookup            = new HashMap<String,Element4>();

	private JTextField xField;

	private JTextField yField;

	private JTextField zField;

	/**
	 * Group chosen in groupCombo; only that combo's listener, initGroupCombo and updateFields
	 * assign it, and applyTo and the flags button read it.
	 */
	private Animation currentGroup = null;

	private JComboBox itemCombo;

	private JComboBox groupCombo;

	JComboBox pieceCombo = null;

	private JComboBox unitCombo;

	private JTextField nameField;

	private JTextField valueField;

	/**
	 * Projected position of the project's start translation; it is the reference for the offsets
	 * and is replaced by onCellValueChanged.
	 */
	private Vector34 origin = new Vector34();

	private JLabel zLabel;

	private JLabel yLabel;

	private JLabel xLabel;

	/**
	 * Projected position being edited; the coordinate fields and the item and open events write
	 * it, and the position button moves the item there.
	 */
	private Vector34 current = new Vector34();

	/**
	 * Per-axis difference current minus origin while the fields are edited; updateFields instead
	 * loads it with the projected end translation.
	 */
	private Vector34 offset  = new Vector34();

	private JCheckBox applyCheck;

	private JPanel topPanel;

	JPanel mainPanel;

	private JCheckBox autoCheck;

	/**
	 * All label texts and MigLayout constraint strings, looked up by fixed index throughout the
	 * panel.
	 */
	private static final String[] TEXT;

	// Unpacks the encoded UI texts
	static
	{
		// Each packed part after the first is preceded by one char holding its length, so position
		// is stepped past that char before every substring. Two blocks are read, each with its own
		// key and starting part length, and the loop ends once the second block runs out.
		String[] decoded = new String[84];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0014';
		int position = -1;
		int key = 29;
		boolean lastBlock = false;

		while ( true )
		{
			position++;
			String part = packed.substring(position, position + partLength);
			decoded[count++] = decode(part, key);
			position += partLength;

			if ( position < packedLength )
			{
				partLength = packed.charAt(position);
				continue;
			}

			if ( lastBlock )
				break;

			// switch to the second packed block
			lastBlock = true;
			packed = "";
			packedLength = "".length();
			partLength = '\b';
			position = -1;
			key = 76;
		}

		TEXT = decoded;
	}

	/**
	 * Each char is XORed with key ^ mask, where mask cycles through seven fixed values by index %
	 * 7. The result is interned so that equal texts share one String instance.
	 */
	private static String decode(String part, int key)
	{
		char[] chars = part.toCharArray();
		int index = 0;

		do
		{
			int mask;
			switch ( index % 7 )
			{
				case 0:
					mask = 120;
					break;
				case 1:
					mask = 3;
					break;
				case 2:
					mask = 105;
					break;
				case 3:
					mask = 29;
					break;
				case 4:
					mask = 73;
					break;
				case 5:
					mask = 84;
					break;
				default:
					mask = 5;
					break;
			}
			chars[index] = (char)(chars[index] ^ (key ^ mask));
			index++;
		}
		while ( index < chars.length );

		return new String(chars).intern();
	}

	
	/**
	 * Launch the application.
	 */
	public static void main(String[] args)
	{
		// Runs the launcher on the Swing event dispatch thread.
		EventQueue.invokeLater(new PanelLauncher());
	}
	
	public Cell getEntity()
	{
		return target;
	}
	
	/**
	 * Prefers the item bound to the cell and falls back to the item picked in itemCombo; it
	 * returns null when there is no cell.
	 */
	private SceneItem getCurrentItem()
	{
		if ( target==null )
			return null;
		
		if ( target.getTarget()!=null )
			return target.getTarget();
		
		return findSelectedItem();
	}
	
	private SceneItem findSelectedItem()
	{
		// The combo holds item names rather than items, so the item is found again by name in the
		// repository on each call.
		String item = (String)itemCombo.getSelectedItem();
		return repository.findItem(item);
	}
	
	/**
	 * Create the panel.
	 */
	public ItemEditorPanel( MainDialog session , @NonNull Cell target)
	{
		this.session = session;
		
		// Without a session, or after the later null checks fail, the constructor returns before
		// any component exists, so the combos and fields stay null.
		if ( this.session==null )
			return;
		
		this.history = session.getContext();
		this.repository    = session.getSettings();
		this.preferences = session.getData();
		this.target = target;
		this.view         = (Project)target.getProject();
		
		if ( this.target==null || this.history==null || this.repository==null )
			return;
		
		setBounds(100, 100, 450, 300);
		setLayout(new MigLayout("", TEXT[35], TEXT[17]));
		
		setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null), TEXT[19], TitledBorder.CENTER, TitledBorder.TOP, null, null));

		// The picker is built only when the cell has entries, which matches initCheckRow: the
		// button that shows the picker exists only in that case.
		if ( !this.target.getEntries().isEmpty() )
		{
			dialog = new PickerFrame(TEXT[68], repository, target);
		}
		
		Matrix4 ppMatrix = view.getStartMatrix();
		
		Camera cam = AppContext3.getInstance().getSolver();
		
		if ( ppMatrix!=null )
		{
			// The projection uses the translation column (m03, m13, m23) of the start matrix; with
			// no matrix, origin stays the zero vector.
			origin = cam.project(ppMatrix.m03,ppMatrix.m13,ppMatrix.m23,true);			
		}
		
		// updateFields writes into components created here, so this call has to come first.
		initPanels();
		
		updateFields();
	}
	
	private void updateFields()
	{
		if ( target==null )
			return;
		
		if ( target.getTarget()!=null )
		{
			itemCombo.setSelectedItem(target.getTarget().getName());
		}
		
		if ( target.getSchedule()!=null )
		{
			groupCombo.setSelectedItem(target.getSchedule().getName());
		}
		
		// currentGroup is replaced only when the cell has a schedule; otherwise it keeps the group
		// chosen in initGroupCombo.
		Animation group = target.getSchedule();
		
		if ( group!=null )
			currentGroup = group;
		
		long offset = target.getOffset();
		
		// The stored offset is shown in its largest fitting unit: if one unit converts to 1000, an
		// offset of 2500 is shown as 2.5.
		Unit units = TimeFormUtil.largestUnitOf(offset);
		
		double divisor = Unit.convert(1, units);
		
		double result = offset / divisor;
		
		valueField.setText(""+result);
		
		unitCombo.setSelectedItem(units);
		
		Matrix4 inMatrix = target.getStartMatrix();
		Matrix4 outMatrix = target.getEndMatrix();
		
		Camera cam = AppContext3.getInstance().getSolver();
		
		if ( inMatrix!=null )
			current = cam.project(inMatrix.getM03(),inMatrix.getM13(),inMatrix.getM23(),true);

		// With no end matrix the labels show zero offsets.
		Vector34 endOffset = new Vector34();
		
		if ( outMatrix!=null )
			endOffset = cam.project(outMatrix.getM03(),outMatrix.getM13(),outMatrix.getM23(),true);

		this.offset = endOffset;

		// The coordinate fields stay blank when the cell has no start matrix.
		this.xField.setText(inMatrix!=null ? ""+TimeFormUtil.truncate3(current.x) : "");
		this.yField.setText(inMatrix!=null ? ""+TimeFormUtil.truncate3(current.y) : "");
		this.zField.setText(inMatrix!=null ? ""+TimeFormUtil.truncate3(current.z) : "");
		
		// The chosen prefix text is added only for values of zero or more, and negative numbers
		// carry their own minus sign.
		this.xLabel.setText(TEXT[22] + (this.offset.x>=0.0 ? TEXT[76] : "") + TimeFormUtil.truncate3(this.offset.x) + "");
		this.yLabel.setText(TEXT[49] + (this.offset.y>=0.0 ? TEXT[52] : "") + TimeFormUtil.truncate3(this.offset.y) + "");
		this.zLabel.setText(TEXT[67] + (this.offset.z>=0.0 ? TEXT[52] : "") + TimeFormUtil.truncate3(this.offset.z) + "");
	
		if ( target.hasNote() )
		{
			// The piece is chosen by the cell's note text, so this takes effect only when the note
			// matches a name in the piece list.
			this.pieceCombo.setSelectedItem(target.getNoteText());
		}
	}
	
	protected void initPanels()
	{
		// topPanel holds the name, item and group rows, and mainPanel holds the value, entries,
		// position and action rows.
		topPanel = new JPanel();
		topPanel.setLayout(new MigLayout("", TEXT[79], TEXT[75]));
		add(topPanel,TEXT[5]);

		this.autoCheck = new JCheckBox(TEXT[47]);
		this.add(autoCheck,TEXT[63]);
		
		autoCheck.addActionListener(new AutoCheckListener(this));
		
		mainPanel = new MainPanel(this) ;
		mainPanel.setLayout(new MigLayout("", TEXT[35], TEXT[11]));
		
		// The upper rows must exist before setFieldsEnabled, because initPieceCombo reads the
		// current item through itemCombo.
		initRows();

		setFieldsEnabled(true);
		
		validate();
		repaint(50);
	}
	
	private void initNameRow()
	{
		JLabel nameLabel = new JLabel(TEXT[50]);
		topPanel.add(nameLabel,TEXT[58]);
		
		nameField = new JTextField();
		nameField.setText(target!=null?target.getName():"");
		nameField.setColumns(10);
		topPanel.add(nameField,TEXT[3]);
	}
	
	private void initRows()
	{
	
		initNameRow();
		initItemRow();
		initGroupRow();
	}
	
	private void setFieldsEnabled(boolean isEnabled)
	{
		// Each call builds a new set of these four rows in this order, and the flag sets whether
		// the new components start enabled.
		initValueRow(isEnabled);
		initCheckRow(isEnabled);
		initOffsetRow(isEnabled);
		initActionRow(isEnabled);
	}

	private void initActionRow(boolean isEnabled)
	{
		// Hands the picked item to the dispatcher when it is a Node4 or a Document2; other Actor
		// kinds are ignored.
		Consumer<Actor> cb = (item) ->
		{
			if ( item instanceof Node4 )
			{
				Node4 node = (Node4)item;
				repository.getDispatcher().open(node,session);
			}
			else if ( item instanceof Document2 )
			{
				Document2 doc = (Document2)item;
				repository.getDispatcher().open(doc,session);
			}
		};
		
		JLabel actionLabel = new JLabel(TEXT[28]);
		actionLabel.setEnabled(isEnabled);
		mainPanel.add(actionLabel,TEXT[43]);
	
		JButton editAction = null;
		
		initPieceCombo(isEnabled);
		
		editAction = new JButton(TEXT[31]);
		editAction.setEnabled(true);
		
		editAction.addActionListener( (ActionEvent event) ->
			{
				// The button works on the item picked in itemCombo, not on the item bound to the
				// cell.
				SceneItem target = findSelectedItem();
				if ( target instanceof Actor )
				{
					cb.accept((Actor)target);
				}
			}
		);
		
		editAction.setEnabled(isEnabled);
		mainPanel.add(editAction,TEXT[9]);
		
	}

	private void initValueRow(boolean isEnabled)
	{
		JLabel valueLabel = new JLabel(TEXT[80]);
		valueLabel.setEnabled(isEnabled);
		mainPanel.add(valueLabel,TEXT[66]);
	
		valueField = new JTextField();
		valueField.setEnabled(isEnabled);
		mainPanel.add(valueField,TEXT[69]);
		valueField.setColumns(10);
		valueField.setText("");
		
		// The combo holds the Unit values themselves, so applyTo can cast the selection straight
		// back to Unit.
		unitCombo = new JComboBox(Unit.values());
		unitCombo.setEnabled(isEnabled);
		mainPanel.add(unitCombo,TEXT[42]);
	}
	
	private void initItemRow()
	{
		JLabel itemLabel = new JLabel(TEXT[45]);
		topPanel.add(itemLabel,TEXT[81]);

		initItemCombo();
		
		JButton removeGroup = new JButton(TEXT[57]);
		
		removeGroup.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// This resets the item's transform to identity using its stored properties, then
				// dispatches the item so that listeners see the change; it does nothing when there
				// is no item.
				SceneItem item = getCurrentItem();
				
				if ( item!=null )
				{
					PropertyMap properties = repository.findProperties(item.getName());
					
					Transform t = new Transform();
					t.setIdentity();
					
					item.a(t,properties,true,true,true);
					
					MainWindow2.dispatchEvent(item);
				}
			}
		});
		
		topPanel.add(removeGroup,TEXT[78]);
	}

	private void initCheckRow(boolean isEnabled)
	{
		// With no entries this row adds nothing and applyCheck stays null, which applyTo checks
		// for.
		if (target.getEntries().size()==0 )
			return;
		
		this.applyCheck = new JCheckBox(TEXT[83]);
		
		final JButton phaseButton = new JButton(TEXT[55]);
		phaseButton.setEnabled(false);
		
		// Because of the return above, the entries are non-empty here, so the button starts
		// enabled and the box starts checked.
		if ( !target.getEntries().isEmpty() )
		{
			phaseButton.setEnabled(true);
			this.applyCheck.setSelected(true);
		}

		this.applyCheck.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				boolean isSelected = ((JCheckBox)event.getSource()).isSelected();
				// The picker button is usable only while the box is checked.
				phaseButton.setEnabled(isSelected);
			}
			
		});

		this.applyCheck.setEnabled(isEnabled);
		mainPanel.add(this.applyCheck,TEXT[0]);
		
		phaseButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dialog.setVisible(true);
				dialog.pack();
			}
			
		});
		mainPanel.add(phaseButton,TEXT[2]);
	}


	@Deprecated
	private void initOffsetRow(boolean isEnabled)
	{
		JLabel offsetLabel = new JLabel(TEXT[23]);
		offsetLabel.setEnabled(isEnabled);
		mainPanel.add(offsetLabel,TEXT[41]);
	
		JButton nowButton = null;

		initCoordFields(isEnabled);
		
		nowButton = new JButton(TEXT[62]);
		nowButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				AppContext3 context = AppContext3.getInstance();
				Camera cam = context.getSolver();
				
				// The new world matrix takes its translation from current and its rotation from
				// the item's existing transform, so only the position changes.
				Matrix4 world = AngleMath.createMatrix();
				
				Vector32 newPosition = new Vector32(ColorUtil.convert(current));
				
				world.setTranslation(new org.jogamp.vecmath.Vector3d(newPosition));
				
				SceneItem item = getCurrentItem();
				if ( item!=null )
				{
					PropertyMap properties = item.A();
					
					Matrix4 transform = new Matrix4(new org.jogamp.vecmath.Matrix4d(Cell.extractTransform(properties,(Folder)item)));
					
					Quaternion orientation = new Quaternion();
					// The rotation is read from the current transform as a quaternion and copied
					// onto the new matrix.
					transform.getRotationScale(orientation);
					world.setRotation(orientation);

					Log.log.error(TEXT[71]);
					
					Transform t = new Transform(world);
					
					item.update(t,properties,true,true);
					
					MainWindow2.dispatchEvent(item);
				}
				
			}

		});
		
		nowButton.setEnabled(isEnabled);
		mainPanel.add(nowButton,TEXT[15]);
		
	}
	
	private void initGroupRow()
	{
		JLabel groupLabel = new JLabel(TEXT[24]);
		topPanel.add(groupLabel,TEXT[74]);

		initGroupCombo();

		JButton flagsButton = new JButton(TEXT[70]);
		
		flagsButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Opens the dialog for whichever group is chosen at the moment of the click.
				Flags2 dialog = new Flags2(repository,currentGroup);
				dialog.setVisible(true);
			}
			
		});
		topPanel.add(flagsButton,TEXT[59]);
	}

	public void apply()
	{
		applyTo(target);
	}
	
	public void applyTo(Cell date)
	{
		// Double.parseDouble throws NumberFormatException when the value text is empty or not a
		// number, and the method stops there.
		double value = Double.parseDouble(valueField.getText());
		
		Unit units = (Unit)unitCombo.getSelectedItem();
		
		// This converts the value back to raw units: 2.5 in a unit that converts 1 to 1000 gives
		// 2500, which the cast to long below truncates.
		double result = Unit.convert(value, units);

		Camera cam = AppContext3.getInstance().getSolver();

		String pieceItem = (String)pieceCombo.getSelectedItem();
		
		Element4 piece = pieceLookup.get(pieceItem);
		
		if ( date!=null )
		{
			SceneItem item         = getCurrentItem(); 
			
			// The picker rows are passed only when the entries box exists and is checked;
			// otherwise null is passed.
			ArrayList acquisitionEntries = applyCheck!=null && applyCheck.isSelected() 
												? dialog.getRows()
												: null;
			
			// Without a current item, both the item and its properties are passed as null.
			PropertyMap properties = item!=null ? repository.findProperties(item.getName()) : null;
			
			Transform transform = AngleMath.createTransform();
			
			date.setup((long)result,
					   nameField.getText(), 
					   currentGroup,
					   (Folder)item,
					   properties, 
					   new Matrix4d(transform),
					   acquisitionEntries);
		}
		
		if ( date!=null )
		{
			// The project is refreshed after setup so that it reflects the changed cell.
			repository.refresh((Project)date.getProject());
		}
	}
	
	private void initPieceCombo(boolean isEnabled)
	{
		String[] parts  = null;
		
		// The list is filled from the current item's elements. The combo is created in every case
		// and stays empty when there is no item or the item has no elements.
		List<Element4> pieces = getCurrentItem()!=null ? getCurrentItem().getElements() : null;
		
		if ( pieces != null )
		{
			parts = new String[pieces.size()];
			
			for ( int i=0;i<pieces.size();i++ )
			{
				Element4 piece = pieces.get(i);
				parts[i] = piece.getName();
				pieceLookup.put(piece.getName(),piece);
				
			}
		}
		
		if ( (parts!=null && parts.length>0) )
		{
			pieceCombo = new JComboBox(parts);
			pieceCombo.setEnabled(isEnabled);
			mainPanel.add(pieceCombo,TEXT[6]);			
		}
		else
		{
			pieceCombo = new JComboBox();
			pieceCombo.setEnabled(isEnabled);
			mainPanel.add(pieceCombo,TEXT[6]);
		}
	}
	
	/**
	 * Each axis gets a text field, a change listener and an offset label. The listeners refer to
	 * the labels only when they fire, so the labels can be created after them.
	 */
	private void initCoordFields(boolean enabled)
	{
		xField = new JTextField();
		xField.setEnabled(enabled);
		mainPanel.add(xField,TEXT[32]);
		
		xField.setColumns(10);
		
		xField.setText(getCurrentItem()!=null ? "" + TimeFormUtil.truncate3(current.x) : "");
		
		ChangeListener xListener = new ChangeListener()
		{

			@Override
			public void stateChanged(ChangeEvent event)
			{
				// The text is parsed on every change, and Float.parseFloat throws on empty or
				// non-numeric text. Example: with origin.x 1.5 and a typed value of 4, offset.x
				// becomes 2.5.
				current.x = Float.parseFloat(xField.getText());
				offset.x = current.x - origin.x;
				xLabel.setText(TEXT[65] + (offset.x>=0.0 ? TEXT[52] : "") + TimeFormUtil.truncate3(offset.x) + "");
			}
			
		};
		
		UiHelper.addChangeListener(xField,xListener);
		
		// The label starts from whatever offset holds at build time, and updateFields rewrites it
		// afterwards.
		xLabel = new JLabel(TEXT[48] + (offset.x>=0.0 ? TEXT[52] : "") + TimeFormUtil.truncate3(offset.x) + "");
		xLabel.setEnabled(enabled);
		mainPanel.add(xLabel,TEXT[38]);

		/* Y */
		
		yField = new JTextField();
		yField.setEnabled(enabled);
		mainPanel.add(yField,TEXT[18]);

		yField.setColumns(10);
		
		yField.setText(getCurrentItem()!=null ? "" + TimeFormUtil.truncate3(current.y) : "");

		
		ChangeListener yListener = new ChangeListener()
		{
			
			@Override
			public void stateChanged(ChangeEvent event)
			{
				current.y = Float.parseFloat(yField.getText());
				offset.y = current.y - origin.y;
				yLabel.setText(TEXT[30] + (offset.y>=0.0 ? TEXT[52] : "") + TimeFormUtil.truncate3(offset.y) + "");
			}
			
		};
		
		UiHelper.addChangeListener(yField,yListener);
		
		yLabel = new JLabel(TEXT[39] + (offset.y>=0.0 ? TEXT[52] : "") + TimeFormUtil.truncate3(offset.y) + "");
		yLabel.setEnabled(enabled);
		mainPanel.add(yLabel,TEXT[40]);
		
		/* Z */
		
		zField = new JTextField();
		zField.setEnabled(enabled);
		mainPanel.add(zField,TEXT[44]);

		zField.setColumns(10);
		
		zField.setText(getCurrentItem()!=null ? "" + TimeFormUtil.truncate3(current.z) : "");

		
		ChangeListener zListener = new ChangeListener()
		{
			
			@Override
			public void stateChanged(ChangeEvent event)
			{
				current.z = Float.parseFloat(zField.getText());
				offset.z = current.z - origin.z;
				zLabel.setText(TEXT[12] + (offset.z>=0.0 ? TEXT[52] : "") + TimeFormUtil.truncate3(offset.z) + "");
			}
			
		};
		
		UiHelper.addChangeListener(zField,zListener);
		
		zLabel = new JLabel(TEXT[61] + (offset.z>=0.0 ? TEXT[52] : "") + TimeFormUtil.truncate3(offset.z) + "");
		zLabel.setEnabled(enabled);
		mainPanel.add(zLabel,TEXT[21]);
	}
	
	private void initGroupCombo()
	{
		List<NamedPart> groups = repository.r();
		
		String[] asList = null;
			
		if ( groups!=null )
		{
			asList = new String[groups.size()];
			
			for ( int i=0;i<groups.size();i++ )
			{
				NamedPart r = groups.get(i);
				asList[i] = r.getName();
			}
		}
		
		if ( asList!=null && asList.length>0 )
			groupCombo = new JComboBox(asList);
		else
			groupCombo = new JComboBox();
		
		// When the name list is non-empty, a new combo selects its first name, so currentGroup
		// starts as that group; an empty combo yields a null selection.
		String item = (String)groupCombo.getSelectedItem();
		currentGroup = repository.findGroup(item);
		
		groupCombo.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				String item = (String)groupCombo.getSelectedItem();
				currentGroup = repository.findGroup(item);
			}
		});
		
		topPanel.add(groupCombo,TEXT[20]);
	}

	private void initItemCombo()
	{
		List<SceneItem> items = repository.getItems();
		
		String[] asList = null;
			
		if ( items!=null )
		{
			asList = new String[items.size()];
			
			for ( int i=0;i<items.size();i++ )
			{
				SceneItem r = items.get(i);
				asList[i] = r.getName();
			}
		}
		
		if ( asList!=null && asList.length>0 )
			itemCombo = new JComboBox(asList);
		else
			itemCombo = new JComboBox();		
		
		topPanel.add(itemCombo,TEXT[4]);
		
		itemCombo.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// When the pick changes, the name field, the coordinates and the piece list are
				// all reloaded from the newly picked item.
				SceneItem source = findSelectedItem();
				
				nameField.setText(source!=null?source.getName():"");

				Matrix4 item = source!=null ? source.g() : null;

				Camera cam = AppContext3.getInstance().getSolver();
				
				// When the item has no matrix, current keeps its previous value, yet the fields
				// are still rewritten from it.
				if ( item!=null )
					current = cam.project(item.getM03(),item.getM13(),item.getM23(),true);
				
				
				xField.setText(source!=null ? "" + TimeFormUtil.truncate3(current.x) : "");
				yField.setText(source!=null ? "" + TimeFormUtil.truncate3(current.y) : "");
				zField.setText(source!=null ? "" + TimeFormUtil.truncate3(current.z) : "");
				
				List<Element4> pieces = source!=null ? source.getElements() : null;
				
				String[] parts  = new String[0];
				
				// The lookup is cleared before it is refilled, so names of the previous item's
				// pieces cannot be resolved any more.
				pieceLookup.clear();
				
				if ( pieces !=null )
				{
					parts = new String[pieces.size()];
					
					for ( int i=0;i<pieces.size();i++ )
					{
						Element4 piece = pieces.get(i);
						parts[i] = piece.getName();
						pieceLookup.put(piece.getName(),piece);
					}
						
				}
				
				DefaultComboBoxModel model = new DefaultComboBoxModel(parts);
				
				pieceCombo.setModel(model);
				
			}
		});
	}
	
	public String buildDescription()
	{
		// The text is built only from fixed TEXT entries joined in a set order, so every call
		// returns the same string.
		String result = TEXT[16];
		
		String item = TEXT[73];
		
		result = result + TEXT[82];
		
		if ( item!=null )
			result = result + TEXT[37] + item + TEXT[54];
		
		result = result + TEXT[1] + TEXT[10] + TEXT[36] + TEXT[77]
		+ TEXT[26] + TEXT[27] + TEXT[29] + TEXT[64]
		+ TEXT[46] + TEXT[13] + TEXT[72] + TEXT[64]
		+ TEXT[33] + TEXT[34] + TEXT[7] + TEXT[64]
		+ TEXT[51] + TEXT[25] + TEXT[64] + TEXT[8]
		+ TEXT[14];
		
		return result;
	}
	
	public void resetTransforms()
	{
		java.util.List<SceneItem> items = repository
				.getItems();

		// Every repository item's transform is set to identity; unlike the item row button, no
		// event is dispatched.
		for (SceneItem item : items)
		{
			PropertyMap properties = repository
					.findProperties(item.getName());

			Transform transform = new Transform();
			transform.setIdentity();
			
			item.a(transform, properties, true, true, true);
		}
		
	}
	
	private void refreshItemModel()
	{
		
			java.util.List<SceneItem> items = repository .getItems();
			
			String[] asList = null;
				
			if ( items!=null )
			{
				asList = new String[items.size()];
				
				for ( int i=0;i<items.size();i++ )
				{
					SceneItem r = items.get(i);
					asList[i] = r.getName();
				}
			}

			// The model is rebuilt from the current repository names, and the previous choice is
			// then re-selected by name.
			String item = (String)itemCombo.getSelectedItem();

			itemCombo.setModel(new DefaultComboBoxModel(asList));
			itemCombo.setSelectedItem(item);
	}
	
	private void refreshGroupModel()
	{
		
		List<NamedPart> groups = repository.r();
		
		String[] asList = null;
			
		if ( groups!=null )
		{
			asList = new String[groups.size()];
			
			for ( int i=0;i<groups.size();i++ )
			{
				NamedPart r = groups.get(i);
				asList[i] = r.getName();
			}
		}
		
		// Only the model changes here; currentGroup follows the combo only through its action
		// listener.
		String item = (String)groupCombo.getSelectedItem();

		groupCombo.setModel(new DefaultComboBoxModel(asList));
		groupCombo.setSelectedItem(item);

	}
	
	@Override
	public void onOpened(ValueCellA event)
	{
		Controller data = (Controller)event.get(TEXT[60]);
		Node4 item = (Node4)event.get(TEXT[53]);
		SceneItem node = getCurrentItem();
		// This acts only when the event's item is the same instance as the current item, then
		// reprojects that item's translation into the fields.
		if ( node==item )
		{
			Matrix4 matrix = getCurrentItem().B();

			Camera cam = AppContext3.getInstance().getSolver();
		
			current = cam.project(matrix.getM03(),matrix.getM13(),matrix.getM23(),true);
				
			xField.setText(""+TimeFormUtil.truncate3(current.x));
			yField.setText(""+TimeFormUtil.truncate3(current.y));
			zField.setText(""+TimeFormUtil.truncate3(current.z));
		}
	}

	/**
	 * Events this panel does not react to are left as empty handlers.
	 */
	@Override
	public void onCreated(ValueCellA event)
	{
		
	}

	@Override
	public void onDeleted(ValueCellA event)
	{
		
	}

	@Override
	public void onRenamed(ValueCellA event)
	{
		
	}

	@Override
	public void onMoved(ValueCellA event)
	{
		
	}

	@Override
	public void onClosed(ValueCellA event)
	{
		
	}
	
	@Override
	public void onSaved(ValueCellA event)
	{
		
	}

	@Override
	public void onLoaded(ValueCellA event)
	{
		
	}

	@Override
	public void onChanged(ValueCellA event)
	{
		
	}

	@Override
	public void onSelected(ValueCellA event)
	{
		
	}

	@Override
	public void onDeselected(ValueCellA event)
	{
		
	}

	@Override
	public void onExpanded(ValueCellA event)
	{
		
	}

	@Override
	public void onCollapsed(ValueCellA event)
	{
		// Collapse and unlock events reload the group names, while hide and sort events reload the
		// item names.
		refreshGroupModel();
	}

	@Override
	public void onLocked(ValueCellA event)
	{
		
	}

	@Override
	public void onUnlocked(ValueCellA event)
	{
		refreshGroupModel();
	}

	@Override
	public void onHidden(ValueCellA event)
	{
		refreshItemModel();
	}

	@Override
	public void onShown(ValueCellA event)
	{
		
	}

	@Override
	public void onSorted(ValueCellA event)
	{
		refreshItemModel();
	}

	@Override
	public void onFiltered(ValueCellA event)
	{
		
	}

	@Override
	public void onUpdated(ValueCellA event)
	{
		
	}

	@Override
	public void onRefreshed(ValueCellA event)
	{
		
	}

	@Override
	public void onStarted(ValueCellA event)
	{
		
	}

	@Override
	public void onStopped(ValueCellA event)
	{
		
	}

	@Override
	public void onCellCreated(ValueCellE event)
	{
		
	}

	@Override
	public void onCellRemoved(ValueCellE event)
	{
		
	}

	@Override
	public void onCellValueChanged(ValueCellE event)
	{
		// The new origin comes from the event, and the fields are set to origin plus offset so
		// that the edited offset is kept. With origin.x 1 and offset.x 2, for example, the x field
		// shows 3.
		origin = (Vector34)event.get(TEXT[56]);
		xField.setText(""+TimeFormUtil.truncate3(origin.x+offset.x));		
		yField.setText(""+TimeFormUtil.truncate3(origin.y+offset.y));
		zField.setText(""+TimeFormUtil.truncate3(origin.z+offset.z));
	}


	@Override
	public void onCellSelected(ValueCellE event)
	{
		
	}

	@Override
	public void onCellEditStarted(ValueCellE event)
	{
		
	}

	@Override
	public void onCellEditStopped(ValueCellE event)
	{
		
	}

	@Override
	public void onItemChanged(ChangeEvent3 event)
	{
		switch ( event.getType() )
		{
			case SPECIFIC_DATA_MODIFIED:
				Node4 item  = event.getItem();
				// The piece list is refilled only for the current item. A modification event for
				// any other item leaves pieces null, which empties the piece combo and the lookup.
				List<Element4> pieces = item!=null && getCurrentItem()==item ? item.getElements() : null;
				
				String[] parts  = new String[0];
				
				pieceLookup.clear();
				
				if ( pieces !=null )
				{
					parts = new String[pieces.size()];
					
					for ( int i=0;i<pieces.size();i++ )
					{
						Element4 piece = pieces.get(i);
						parts[i] = piece.getName();
						pieceLookup.put(piece.getName(),piece);
					}
						
				}
				
				DefaultComboBoxModel model = new DefaultComboBoxModel(parts);
				
				pieceCombo.setModel(model);
				break;
			default:
				break;
		}
	}

}

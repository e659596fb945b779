/*
 * Makes one table column show a button in each cell and run a supplied Action when that button is
 * clicked. The table uses one shared button for drawing every cell and a second button for the
 * cell being edited. A click on the edit button stops editing and calls the Action, passing the
 * model row as the command string. A table mouse listener also ends the edit when a press that
 * began during this editor's edit is released. Flags.mode() is read on each render or edit call
 * and picks between two variants of text, icon, colours and border.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public class ButtonCellEditor extends AbstractCellEditor
		implements TableCellRenderer, TableCellEditor, ActionListener, MouseListener
{
	private static final long serialVersionUID = 1L;
	private JTable table;
	private Action action;
	private int mnemonic;
	/**
	 * Saved before setFocusBorder runs in the constructor, so it holds the button's look-and-feel
	 * border, which cells without focus get back.
	 */
	private Border defaultBorder;
	private Border focusBorder;
	private JButton rendererButton;
	private JButton editorButton;
	private Object value;
	private boolean mouseDown;
	/**
	 * Assigned only in the static initializer; used as the UIManager key for the background colour
	 * of cells that are not selected.
	 */
	private static final String backgroundKey;

	/**
	 * Installs this object as both the renderer and the editor of the column found by passing
	 * modelColumn to getColumn on the column model.
	 */
	public ButtonCellEditor(JTable table, Action action, int modelColumn)
	{
		this.table = table;
		this.action = action;
		rendererButton = new JButton();
		editorButton = new JButton();
		editorButton.setFocusPainted(false);
		editorButton.addActionListener(this);
		// This must come before setFocusBorder below, because that call replaces the editor
		// button's border.
		defaultBorder = editorButton.getBorder();
		setFocusBorder(new LineBorder(Color.BLUE));
		TableColumnModel columnModel = table.getColumnModel();
		columnModel.getColumn(modelColumn).setCellRenderer(this);
		columnModel.getColumn(modelColumn).setCellEditor(this);
		table.addMouseListener(this);
	}

	public Border getFocusBorder()
	{
		return focusBorder;
	}

	public void setFocusBorder(Border focusBorder)
	{
		this.focusBorder = focusBorder;
		// Applied to the edit button at once; the draw button only gets it while rendering a cell
		// that has focus.
		editorButton.setBorder(focusBorder);
	}

	public int getMnemonic()
	{
		return mnemonic;
	}

	public void setMnemonic(int mnemonic)
	{
		this.mnemonic = mnemonic;
		rendererButton.setMnemonic(mnemonic);
		editorButton.setMnemonic(mnemonic);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		// When value is null and the mode is zero, control falls through to the type checks below.
		int c = Flags.mode();
		if ((value == null))
		{
			editorButton.setText("");
			editorButton.setIcon(null);
			if (c != 0)
			{
				this.value = value;
				return editorButton;
			}
		}
		// With mode zero, an Icon value is shown through its toString text rather than as an icon.
		if (value instanceof Icon)
		{
			editorButton.setText("");
			editorButton.setIcon((Icon) value);
			if (c == 0)
			{
				editorButton.setText(value.toString());
				editorButton.setIcon(null);
			}
		}
		else
		{
			editorButton.setText(value.toString());
			editorButton.setIcon(null);
		}
		// Kept so that getCellEditorValue returns the cell's value unchanged, and a button click
		// never changes the model.
		this.value = value;
		return editorButton;
	}

	@Override
	public Object getCellEditorValue()
	{
		return value;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column)
	{
		// The same button is reused for every cell, so each branch below resets its colours,
		// border, text and icon.
		int c = Flags.mode();
		if (isSelected)
		{
			rendererButton.setForeground(table.getSelectionForeground());
			rendererButton.setBackground(table.getSelectionBackground());
			// With a nonzero mode, selected cells keep the colours of unselected cells.
			if (c != 0)
			{
				rendererButton.setForeground(table.getForeground());
				rendererButton.setBackground((UIManager.getColor(backgroundKey)));
			}
		}
		else
		{
			rendererButton.setForeground(table.getForeground());
			rendererButton.setBackground(UIManager.getColor(backgroundKey));
		}
		if (hasFocus)
		{
			rendererButton.setBorder(focusBorder);
			if (c != 0)
			{
				rendererButton.setBorder(defaultBorder);
			}
		}
		else
		{
			rendererButton.setBorder(defaultBorder);
		}
		if ((value == null))
		{
			rendererButton.setText("");
			rendererButton.setIcon(null);
			if (c == 0)
			{
				return rendererButton;
			}
		}
		if (value instanceof Icon)
		{
			rendererButton.setText("");
			rendererButton.setIcon(((Icon) value));
			if (c != 0)
			{
				rendererButton.setText(value.toString());
				rendererButton.setIcon(null);
			}
		}
		else
		{
			rendererButton.setText(value.toString());
			rendererButton.setIcon(null);
		}
		return rendererButton;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Read and turned into a model index before fireEditingStopped, because stopping the edit
		// clears the table's editing row. For example, view row 2 with sorting may become model
		// row 5, and the command string becomes "5".
		int editingRow = table.getEditingRow();
		editingRow = table.convertRowIndexToModel(editingRow);
		fireEditingStopped();
		ActionEvent awtEvent = new ActionEvent(table, ActionEvent.ACTION_PERFORMED, editingRow + "");
		action.actionPerformed(awtEvent);
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		// Only a press that starts while this editor is active arms the release handler.
		if (table.isEditing() && table.getCellEditor() == this)
		{
			mouseDown = true;
		}
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		// Ends the edit even if the mouse is released outside the button. The flag is cleared on
		// every release.
		if (mouseDown && table.isEditing())
		{
			table.getCellEditor().stopCellEditing();
		}
		mouseDown = false;
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
	}

	// The key is XOR-encoded with a fixed key and a seven-value rotating mask
	static
	{
		char[] chars = "".toCharArray();
		int index = 0;
		do
		{
			int mask;
			switch (index % 7)
			{
			case 0:
				mask = 93;
				break;
			case 1:
				mask = 70;
				break;
			case 2:
				mask = 19;
				break;
			case 3:
				mask = 9;
				break;
			case 4:
				mask = 54;
				break;
			case 5:
				mask = 51;
				break;
			default:
				mask = 104;
				break;
			}
			chars[index] ^= 62 ^ mask;
			index++;
		}
		while (index < chars.length);
		backgroundKey = new String(chars).intern();
	}
}

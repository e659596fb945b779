package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import table.SelectionEvent;

/**
 * A table that follows the row under the mouse ({@link RowHoverListener}) and draws it highlighted,
 * and hands each row selection on to its dispatcher as a {@link Events#SELECT_INDEX} event
 * ({@link RowSelectionListener}).
 */
public class HoverTable extends JTable {

	private static final long serialVersionUID = 1L;

	private static final Color HOVER_BACKGROUND = new Color(180, 180, 180);

	/** What takes the table's selection events. */
	public interface Dispatcher {
		void dispatch(SelectionEvent event);
	}

	/** The row under the mouse, -1 when the mouse is over none. */
	final AtomicInteger hoveredRow = new AtomicInteger(-1);

	final Dispatcher dispatcher;

	public HoverTable(TableModel model, Dispatcher dispatcher) {
		super(model);
		// Set before the listeners are added, so any event they pass back finds the dispatcher in
		// place.
		this.dispatcher = dispatcher;
		addMouseMotionListener(new RowHoverListener(this));
		getSelectionModel().addListSelectionListener(new RowSelectionListener(this, model, getName(), this));
	}

	/** The mouse moved onto another row: the table is drawn again with that row highlighted. */
	void onRowHovered(int row, MouseEvent event) {
		// The whole table is repainted, so both the row left and the row entered are drawn again.
		repaint();
	}

	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		Component component = super.prepareRenderer(renderer, row, column);
		// Selected rows keep the renderer's selection colour. Others are always given a
		// background, because one renderer component is reused for many cells and would otherwise
		// keep the grey of an earlier hovered row.
		if (!isRowSelected(row)) {
			component.setBackground(row == hoveredRow.get() ? HOVER_BACKGROUND : getBackground());
		}
		return component;
	}
}

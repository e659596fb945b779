package unnamed;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The list part of the tool panel: the documents of the view the user works in (all those below its
 * root, depth first), each drawn by an
 * {@link ItemCellRenderer} (its label, framed in its colour). Filled when made and again whenever the
 * panel is given a context.
 */
public class ItemListPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	private AppContext2 context;

	private final DefaultListModel<Document2> model = new DefaultListModel<Document2>();

	private final JList<Document2> list = new JList<Document2>(model);

	public ItemListPanel(AppContext2 context)
	{
		super(new BorderLayout());
		this.context = context;
		list.setCellRenderer(new ItemCellRenderer(this, true));
		add(new JScrollPane(list), BorderLayout.CENTER);
		fill();
	}

	public void setContext(AppContext2 context)
	{
		this.context = context;
		// Refilled on each context change. fill takes its documents from the workspace camera.
		fill();
	}

	private void fill()
	{
		// Cleared first, so neither a refill nor the early return for a missing camera leaves old
		// rows.
		model.clear();
		Camera view = App.getWorkspace().getCamera();
		if ( view==null || view.getDocuments()==null )
			return;

		Document2 root = view.getDocuments();
		// The root itself is skipped; only its children, and what visit reaches from them, are
		// added.
		for ( int i=0;i<root.getChildCount();i++ )
			root.getChild(i).visit(model::addElement);
	}
}

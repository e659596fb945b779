/*
 * Copies expand and collapse events from a TreeView into its TreeState, recording the entry in the
 * primary or the secondary mode, whichever the state reports at that moment.
 */
package unnamed;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;

/**
 * 树展开事件处理器
 * 将用户的展开/折叠操作同步到 TreeState 中
 */
public class TreeExpansionHandler implements TreeExpansionListener {

    @Override
    public void treeExpanded(TreeExpansionEvent event) {
        // The casts need a TreeView source and a TreeEntryNode at the path end; anything else
        // throws ClassCastException.
        TreeView treeView = (TreeView) event.getSource();
        TreeState state = treeView.getState();
        TreePath path = event.getPath();
        TreeEntryNode node = (TreeEntryNode) path.getLastPathComponent();
        Exportable entry = node.getItem().getEntry();

        // The mode is read per event, so each change lands only in the mode active then.
        if (state.isPrimaryMode()) {
            state.expandInPrimary(entry);
        } else {
            state.expandInSecondary(entry);
        }
    }

    @Override
    public void treeCollapsed(TreeExpansionEvent event) {
        TreeView treeView = (TreeView) event.getSource();
        TreeState state = treeView.getState();
        TreePath path = event.getPath();
        TreeEntryNode node = (TreeEntryNode) path.getLastPathComponent();
        Exportable entry = node.getItem().getEntry();

        if (state.isPrimaryMode()) {
            state.collapseInPrimary(entry);
        } else {
            state.collapseInSecondary(entry);
        }
    }
}

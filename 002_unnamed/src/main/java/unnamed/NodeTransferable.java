/*
 * Wraps a tree node (an Exportable) as a drag-and-drop Transferable under one custom flavor, so a
 * drop target gets the whole wrapper back and can read the node, its enabled flag and its values
 * by key. An optional Task context travels with it through setContext, and clone copies only the
 * node. Values come from the node itself when it is a ReferenceNode, otherwise through
 * ColumnValueReader.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * NodeTransferable 包装树节点数据，供 JTree DnD 操作使用。
 */
public class NodeTransferable implements Transferable {

    /** 树节点 Flavor */
    public static final DataFlavor FLAVOR = new DataFlavor(NodeTransferable.class, decode(""));

    /** 树节点 DataFlavor 集合 */
    public static DataFlavor[] FLAVORS = new DataFlavor[] { FLAVOR };

    /** 树节点 */
    private final Exportable node;

    /** 关联任务 */
    private Task context;

    /**
     * 解码内置字符串。
     */
    private static String decode(String data) {
        // Each character is XORed with 92 ^ a mask chosen by its position modulo 7, so the masks
        // repeat every seven characters, and the result is interned.
        char[] chars = data.toCharArray();

        for (int n = 0; n < chars.length; n++) {
            int mask;

            switch (n % 7) {
                case 0:
                    mask = 37;
                    break;
                case 1:
                    mask = 43;
                    break;
                case 2:
                    mask = 110;
                    break;
                case 3:
                    mask = 69;
                    break;
                case 4:
                    mask = 124;
                    break;
                case 5:
                    mask = 84;
                    break;
                default:
                    mask = 67;
                    break;
            }

            chars[n] = (char) (chars[n] ^ (92 ^ mask));
        }

        return new String(chars).intern();
    }

    public Exportable getNode() {
        return node;
    }

    public Task getContext() {
        return context;
    }

    public void setContext(Task task) {
        this.context = task;
    }

    public NodeTransferable(Exportable node) {
        this.node = node;
    }

    /**
     * 节点拖拽是否启用。
     */
    public boolean isNodeEnabled() {
        // With no node there is nothing to drag, so the transfer counts as disabled.
        if (node == null)
            return false;

        return node.isEnabled();
    }

    /**
     * 获取节点 data。
     */
    public Object getNodeData(String key) throws Exception {
        if (node == null)
            return null;

        Object val;

        // Reference nodes answer the key themselves; any other node is read through
        // ColumnValueReader, whose failures propagate to the caller.
        if (node instanceof ReferenceNode) {
            ReferenceNode linkNode_ = (ReferenceNode) node;
            val = linkNode_.getValue(key);
        } else {
            val = ColumnValueReader.read(key, node);
        }

        return val;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return FLAVORS;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return flavor.equals(FLAVOR);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        try {
            // Returns the wrapper rather than the node, so receivers use getNode, getNodeData or
            // getContext on it.
            if (flavor.equals(FLAVOR))
                return this;

            throw new UnsupportedFlavorException(flavor);
        } catch (UnsupportedFlavorException e) {
            throw e;
        }
    }

    @Override
    public NodeTransferable clone() {
        // The copy shares the same node but starts with no context, so callers must set it again
        // if needed.
        return new NodeTransferable(node);
    }

    /**
     * 验证是否接收。
     */
    public boolean accepts(NodeVisitor visitor) {
        // A null visitor applies no filter, so the node is accepted.
        if (visitor == null)
            return true;

        return visitor.matches(node);
    }
}

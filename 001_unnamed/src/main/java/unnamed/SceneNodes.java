package unnamed;

import annotations.Nullable;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.TransformGroup;

public class SceneNodes {

    public static BranchGroup findBranchGroup(String name, TransformGroup root) {
        if(root == null) {
            return null;
        }
        for(int i=0; i<root.numChildren(); i++) {
            Node node = root.getChild(i);
            Object userData = node.getUserData();
            if(userData != null)
                if(userData instanceof String) {
                    String key = (String) userData;
                    if(key.equals(name) && node instanceof BranchGroup) {
                        return (BranchGroup) node;
                    }
                }
        }
        // no node found:
        return null;
    }

    /**
     * Searches for the first node that contains user data from the given
     * node up the scene hierarchy. If no such node can be found, then this
     * method returns <code>null</code>.
     * 
     */
    public static Object findUserData(Node node) {
        if(node == null) {
            return null;
        }
        while(true) {
            if(node.getUserData() != null) {
                return node.getUserData();
            } else {
                node = node.getParent();
                if(node == null) {
                    break;
                }
            }
        }
        return null;
    }

    public static @Nullable TreeItem findUserDataObject(@Nullable Node node) {
        Object userData = null;
        while(node != null) {
            if((userData = node.getUserData()) instanceof TreeItem) {
                return (TreeItem)userData;
            } else {
                node = node.getParent();
            }
        }
        return null;
    }

    /**
     * A new group named as {@link #findBranchGroup} finds groups (its name as its user
     * data), pickable or not.
     */
    public static TransformGroup createTransformGroup(String name, boolean pickable) {
        TransformGroup group = new TransformGroup();
        group.setUserData(name);
        group.setPickable(pickable);
        return group;
    }
}

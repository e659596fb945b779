/*
 * Java 3D branch group holding a fixed id, a replaceable payload and user data read back as a
 * Node4.
 */
package unnamed;

import org.jogamp.java3d.BranchGroup;

public class DataBranchGroup extends BranchGroup {

    private Object payload;

    private final long id;

    public long getId() {
        return id;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public Object getPayload() {
        return payload;
    }

    public DataBranchGroup(long id) {
        this.id = id;
    }

    /**
     * Throws ClassCastException if the user data is not a Node4; unset user data yields null.
     */
    public Node4 getNode() {
        return ((Node4) (getUserData()));
    }
}

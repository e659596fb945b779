package scene;

import java.io.DataOutputStream;

/**
 * (Part 06, ArcBar) How a scene element writes its binary state: the stream it goes to, with the
 * mode and flags of the file being written (its placement matrix is written with them).
 * Not the build's {@code unnamed.Layout} (a flow layout of components).
 */
public class Layout {

    private final DataOutputStream output;
    private final int mode;
    private final int flags;

    public Layout(DataOutputStream output, int mode, int flags) {
        this.output = output;
        this.mode = mode;
        this.flags = flags;
    }

    public DataOutputStream getOutput() {
        return output;
    }

    public int getMode() {
        return mode;
    }

    public int getFlags() {
        return flags;
    }
}

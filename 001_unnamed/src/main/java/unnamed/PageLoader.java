/*
 * Loads a path through a Job2 set up with the context's rotation, then walks the resulting node
 * tree and turns each child node of every visited item into a labelled Page. If the load throws,
 * the prefix with the path and the exception message are logged and null is returned rather than
 * an empty list. The hit and miss counters start at zero and are only read here, never changed.
 */
package unnamed;

import geometry.RotationMatrix;
import load.Node3;
import load.Page;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PageLoader {
    private Application2 loader;
    private int hitCount = 0;
    private int missCount = 0;

    /**
     * Built once in the static initializer below and placed in front of the path when a load
     * fails.
     */
    private static final String errorPrefix;

    // Decodes the obfuscated message text.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 108;
                    break;
                case 1:
                    mask = 109;
                    break;
                case 2:
                    mask = 6;
                    break;
                case 3:
                    mask = 103;
                    break;
                case 4:
                    mask = 62;
                    break;
                case 5:
                    mask = 64;
                    break;
                default:
                    mask = 76;
                    break;
            }
            // Each char is XORed with 48 combined with a mask chosen by its position modulo 7, so
            // the mask pattern repeats every seven characters.
            chars[index] = (char) (chars[index] ^ (48 ^ mask));
            index++;
        } while (index < chars.length);
        errorPrefix = new String(chars).intern();
    }

    public PageLoader(Application2 loader) {
        this.loader = loader;
    }

    public int getHitCount() {
        return hitCount;
    }

    public int getMissCount() {
        return missCount;
    }

    public List<Page> loadPages(String path, Document3 context) {
        Job2 wn;
        ProgressReporter v;
        List<Page> pages;

        v = new ProgressReporter();

        // The reporter is created fresh for each call, so progress is not shared between loads.
        wn = new Job2(loader, context, false, true, true, v);
        wn.setTransform(new RotationMatrix(context.getRotation(true)));

        try {
            // Any exception ends the call with null, so callers must check for null; no pages are
            // built in that case.
            wn.load(path);
        } catch (Exception e) {
            Log.log.error(errorPrefix + path);
            Log.log.error(e.getMessage());
            return null;
        }

        pages = new ArrayList<>();

        // The result is read only after load returned normally.
        Node3 rootNode = wn.getResult();

        // Items whose child list is null add nothing; the others add one Page per child, in
        // iteration order.
        rootNode.accept(item -> {
            String[] plan = Job2.flags();
            List<Node4> children = item.getChildren();
            if (children == null) {
                return;
            }
            Iterator<Node4> iterator = children.iterator();
            // A non-null plan takes the first child before checking for more.
            boolean takeFirst = plan != null;
            while (takeFirst || iterator.hasNext()) {
                takeFirst = false;
                Node4 node = iterator.next();
                // Each node is finished before it is wrapped, and the Page takes a null first
                // argument plus the node's own label.
                node.finish();

                Page page;
                page = new Page(null, node);

                page.setLabel(node.getLabel());
                pages.add(page);

            }
        });

        return pages;
    }
}

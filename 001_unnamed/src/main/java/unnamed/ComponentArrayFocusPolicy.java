/*
 * Focus traversal over a fixed component array. Next and previous start at the entry that holds
 * the focus owner or one of its ancestors, then move one slot with wraparound, skipping entries
 * that are disabled, hidden or not focusable. The static cyclic flag is shared by all instances:
 * it starts false, each construction flips it when Settings5.current() is non-null, and it decides
 * whether the first or the last matching entry is the start point. First and default return the
 * first entry; last returns the final one.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;

public class ComponentArrayFocusPolicy extends FocusTraversalPolicy {

    private final Component[] components;
    /**
     * Initialized by reading its own default value, so it starts false.
     */
    private static boolean cyclic = isCyclic();

    public ComponentArrayFocusPolicy(final Component[] components) {
        this.components = components;
        // Flipping rather than setting means two constructions with settings present bring back
        // the earlier mode.
        if (Settings5.current() != null) {
            setCyclic(!cyclic);
        }
    }

    /**
     * 循环取数据
     *
     * @param i 数据
     * @param n 流转
     * @return  控件索引
     */
    private int wrapIndex(int i, int n) {
        int length = components.length;
        // Adding length keeps a backward step from zero non-negative: length 4, i 0, n -1 gives
        // (-1+4)%4 = 3; i 3, n 1 gives 8%4 = 0.
        return ((i + n) + length) % length;
    }

    private Component findEnabled(Component c, int n) {
        // find the focus owner.
        int target = -1;
        boolean linear = isLinear();
        // Linear mode takes the first array entry that matches c or any of its ancestors, checking
        // entries in array order.
        if (linear) {
            search:
            for (int i = 0; i < components.length; i++) {
                for (Component p = c; p != null; p = p.getParent()) {
                    if (components[i] == p) {
                        target = i;
                        break search;
                    }
                }
            }
        } else {
            // keeps the last match instead of the first
            int i = 0;
            // Cyclic mode checks every entry against c and each ancestor and overwrites target on
            // each hit, so the last matching entry wins.
            do {
                Component p = c;
                do {
                    if (components[i] == p) {
                        target = i;
                    }
                    p = p.getParent();
                } while (p != null);
                i++;
            } while (i < components.length);
        }
        for (int i = target; ; ) {
            i = wrapIndex(i, n);
            // Coming back to the start after a full lap means no other entry qualifies, so the
            // current owner keeps focus.
            if (i == target) {
                return c;
            }
            Component comp = components[i];
            // 选中可操作的控件
            if (!(comp.isEnabled() && comp.isVisible() && comp.isFocusable())) {
                continue;
            }
            return comp;
        }
    }

    /**
     * @see FocusTraversalPolicy#getComponentAfter(Container, Component)
     */
    @Override
    public Component getComponentAfter(final Container container, final Component c) {
        return findEnabled(c, 1);
    }

    /**
     * @see FocusTraversalPolicy#getComponentBefore(Container, Component)
     */
    @Override
    public Component getComponentBefore(final Container container, final Component c) {
        return findEnabled(c, -1);
    }

    /**
     * @see FocusTraversalPolicy#getFirstComponent(Container)
     */
    @Override
    public Component getFirstComponent(final Container container) {
        // An empty array makes this throw ArrayIndexOutOfBoundsException.
        return components[0];
    }

    /**
     * @see FocusTraversalPolicy#getLastComponent(Container)
     */
    @Override
    public Component getLastComponent(final Container container) {
        boolean cyclicNow = isCyclic();
        Component last = components[components.length - 1];
        if (cyclicNow) {
            // In cyclic mode only, Settings5.apply receives a two-element array of nulls; the last
            // entry is returned in both modes.
            Settings5.apply(new String[2]);
        }
        return last;
    }

    /**
     * @see FocusTraversalPolicy#getDefaultComponent(Container)
     */
    @Override
    public Component getDefaultComponent(final Container container) { return getFirstComponent(container); }

    /**
     * 设置焦点选中
     *
     * @param cyclic 是否循环
     */
    public static void setCyclic(boolean cyclic) {
        // The field is static, so this changes the start-point rule for every instance at once.
        ComponentArrayFocusPolicy.cyclic = cyclic;
    }

    /**
     * @return 是否循环
     */
    public static boolean isCyclic() {
        return cyclic;
    }

    /**
     * @return 是否非循环
     */
    public static boolean isLinear() {
        return(!isCyclic());
    }
}

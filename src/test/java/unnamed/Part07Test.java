package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.Icon;
import javax.swing.JMenu;

import org.junit.jupiter.api.Test;

class Part07Test {

    @Test
    void subMenuRunsItsDefaultEntryOnDoubleClick() {
        AtomicInteger runs = new AtomicInteger();
        BaseMenuItem plain = new BaseMenuItem(new Messages("a"), false, (Icon) null, () -> runs.addAndGet(10));
        BaseMenuItem preferred = new BaseMenuItem(new Messages("b"), true, (Icon) null, runs::incrementAndGet);
        SubMenu sub = new SubMenu(new Messages("s")).addChildren(plain, preferred);

        JMenu menu = sub.createMenu();
        assertEquals(2, menu.getItemCount());
        for (MouseListener l : menu.getMouseListeners()) {
            if (l instanceof Listener) {
                l.mouseClicked(new MouseEvent(menu, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
                l.mouseClicked(new MouseEvent(menu, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));
            }
        }
        assertEquals(1, runs.get());

        preferred.setEnabled(false);
        assertSame(CollectionUtil.NO_OP, sub.getAction());
    }
}

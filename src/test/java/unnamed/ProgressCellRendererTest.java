/*
 * Checks how ProgressCellRenderer picks its component: a float fraction comes back as a
 * JProgressBar showing percent, while the integers 100 and -1 come back as the renderer itself,
 * which shows text.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;

import javax.swing.JProgressBar;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class ProgressCellRendererTest {

    private final ProgressCellRenderer renderer = new ProgressCellRenderer(new Platform2());
    private final JTable table = new JTable(1, 1);

    @Test
    void aShareInProgressIsShownAsABarInPercent() {
        // 0.42f is a fraction of one, so the bar's value is 0.42 × 100 = 42.
        Component shown = renderer.getTableCellRendererComponent(table, 0.42f, false, false, 0, 0);
        assertTrue(shown instanceof JProgressBar);
        assertEquals(42, ((JProgressBar) shown).getValue());
    }

    @Test
    void finishedOrFailedWorkIsShownAsText() {
        // assertSame proves the renderer returned itself rather than a bar, so these boxed Integer
        // values are not drawn as progress.
        assertSame(renderer, renderer.getTableCellRendererComponent(table, 100, false, false, 0, 0));
        assertSame(renderer, renderer.getTableCellRendererComponent(table, -1, false, false, 0, 0));
    }
}

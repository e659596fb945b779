package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class WrappingLayoutTest {

    private static JPanel panelOfThree(int width) {
        JPanel panel = new JPanel(new Layout(FlowLayout.LEFT, 5, 5));
        for (int i = 0; i < 3; i++) {
            JLabel label = new JLabel();
            label.setPreferredSize(new Dimension(40, 10));
            label.setMinimumSize(new Dimension(20, 10));
            panel.add(label);
        }
        panel.setSize(width, 0);
        return panel;
    }

    @Test
    void wrappingLayoutStartsANewRowWhenTheNextComponentWouldPassTheWidth() {
        // Width 95 is two labels of 40 plus three gaps of 5. Height 35 is two rows of 10 plus
        // three gaps.
        JPanel panel = panelOfThree(100);
        // 90 usable: two of 40 (with a gap of 5) fit, the third goes on a second row
        assertEquals(new Dimension(95, 35), panel.getLayout().preferredLayoutSize(panel));
        // minimum sizes all fit on one row; the minimum drops one gap and a pixel
        assertEquals(new Dimension(80 - 6, 20), panel.getLayout().minimumLayoutSize(panel));
    }

    @Test
    void wrappingLayoutWithoutAWidthKeepsEverythingOnOneRow() {
        JPanel panel = panelOfThree(0);
        // 140 wide: three labels, two gaps between them and two outer gaps. 20 high: one row plus
        // two gaps.
        assertEquals(new Dimension(40 * 3 + 5 * 2 + 10, 20), panel.getLayout().preferredLayoutSize(panel));
    }
}

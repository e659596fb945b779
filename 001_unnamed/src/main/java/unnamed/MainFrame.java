/*
 * Top-level window that hosts a MainPanel and runs page-processing tasks through it. runTask
 * submits the processor to the panel. Only when the returned Future is not yet done does it
 * retitle the frame with a fixed prefix plus the item's display name and make the frame visible.
 * Tasks that finish at once leave the frame unchanged. The prefix is built once in the static
 * initializer.
 */
package unnamed;

import java.awt.Dimension;
import java.util.concurrent.Future;

import javax.swing.JFrame;

import page.MainPanel;

public class MainFrame extends JFrame implements TaskRunner {

    /**
     * Set once by the static initializer; runTask puts it directly in front of the item's display
     * name, with no separator.
     */
    private static final String titlePrefix;
    /**
     * Kept in a field so that runTask submits to the same panel that is installed as the content
     * pane.
     */
    private final MainPanel contentPane;

    static {
        char[] chars = "".toCharArray();
        int len = chars.length;
        int index = 0;
        int total = len;
        char[] data = chars;
        int key = 82;
        int phase;
        if (len <= 1) {
            phase = 0;
        } else {
            phase = 1;
        }
        while (true) {
            if (phase == 0) {
                int key2 = key;
                char[] buf = data;
                int at = index;
                while (true) {
                    char ch = buf[at];
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 43;
                            break;
                        case 1:
                            mask = 53;
                            break;
                        case 2:
                            mask = 110;
                            break;
                        case 3:
                            mask = 38;
                            break;
                        case 4:
                            mask = 82;
                            break;
                        case 5:
                            mask = 105;
                            break;
                        default:
                            mask = 93;
                            break;
                    }
                    buf[at] = (char) (ch ^ (key2 ^ mask));
                    index++;
                    if (key != 0) {
                        break;
                    }
                    key2 = key;
                    buf = data;
                    at = key;
                }
                phase = 1;
                continue;
            }
            if (total <= index) {
                titlePrefix = new String(data).intern();
                break;
            }
            phase = 0;
        }
    }

    MainFrame(String title) {
        super(title);
        // Closing this window exits the JVM.
        setDefaultCloseOperation(EXIT_ON_CLOSE);

        contentPane = new MainPanel();
        setContentPane(contentPane);

        // Set before pack, and pack enlarges the window to at least this minimum, so it opens at
        // 800 by 600 or more even when the panel prefers less.
        setMinimumSize(new Dimension(800, 600));

        pack();
    }

    @Override
    public Future<Boolean> runTask(PageProcessor processor) {
        Future<Boolean> result = contentPane.submit(processor);
        // A Future that is already done means the task finished at submission, so the frame is
        // neither retitled nor shown.
        if(!result.isDone()) {
            String descriptor = processor.getItem().getDisplayName();
            setTitle(titlePrefix + descriptor);
            setVisible(true);
        }
        return result;
    }

}

/*
 * Shows a borderless, modeless popup over the application's main frame, holding one
 * MeasureSpinnerPanel built from the given application, model and a fixed title. Callers place it
 * with positionBelow and then show it. setVisible ties the popup to the application's window
 * manager, and handleKey sorts key codes into two groups.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

public class PopupDialog extends JDialog implements KeyHandler{
  
  private static final long serialVersionUID = 1L;
  
  private JPanel contentPanel;
  private MeasureSpinnerPanel previewPanel;
  
  private boolean initialized = false;
  
  private final static String title;
  
  // Decodes the panel title
  static {
    char[] chars = "".toCharArray();
    int index = 0;
    do {
      int key;
      switch (index % 7) {
        case 0:
          key = 109;
          break;
        case 1:
          key = 11;
          break;
        case 2:
          key = 101;
          break;
        case 3:
          key = 46;
          break;
        case 4:
          key = 48;
          break;
        case 5:
          key = 20;
          break;
        default:
          key = 44;
          break;
      }
      // Each char is XORed with 25 combined with a key that cycles through seven values by
      // position.
      chars[index] = (char) (chars[index] ^ (25 ^ key));
      index++;
    } while (index < chars.length);
    title = new String(chars).intern();
  }

  public PopupDialog(Application2 application, AppModel model) {
    super(application.getMainFrame(), ModalityType.MODELESS);
    setAutoRequestFocus(false);
    setType(Type.POPUP);
    setUndecorated(true);
    setResizable(false);
    // Close requests from the window system are ignored, so the popup is hidden only through
    // setVisible(false).
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    contentPanel = new JPanel();
    contentPanel.setBorder(new MatteBorder(1, 2, 2, 2, (Color) Color.BLACK));
    contentPanel.setLayout(new BorderLayout(0, 0));
    previewPanel = new MeasureSpinnerPanel(application, title, 0, 1, model);
    previewPanel.setBorder(new EmptyBorder(2, 2, 2, 2));
    contentPanel.add(previewPanel);
    setContentPane(contentPanel);
    pack();
  }

  public void positionBelow(Component component){  
    Point point = component.getLocationOnScreen();
    int padding = 2;
    Dimension dimension = component.getSize();
    // Puts the popup's top-left corner two pixels below the component's bottom edge. For example,
    // a component at screen point (100, 50) with height 20 places the popup at (100, 72).
    setLocation(new Point(point.x, (int)(point.y + dimension.getHeight() + padding)));
    pack();
  }
  
  @Override
  public void setVisible(boolean visible){
    // The pinned state is read once per call, before any registration change.
    boolean pinned = ColorPicker.isPinned();
    if (visible) {
      Application2.getWindowManager().attach(this);
      // The registration just added is kept only while ColorPicker.isPinned() returned true;
      // otherwise it is removed again at once.
      if (!pinned)
        Application2.getWindowManager().detach(this);
    } else {
      Application2.getWindowManager().detach(this);
    }
    super.setVisible(visible);
  }

  @Override
  public boolean handleKey(KeyEvent e) {
    // Escape, Q, W and Delete yield false, and every other key code yields true.
    switch(e.getKeyCode()){
    case KeyEvent.VK_ESCAPE:
    case KeyEvent.VK_Q:
    case KeyEvent.VK_W:
    case KeyEvent.VK_DELETE:
      return false;
      default:
        return true;
    }
  }

}

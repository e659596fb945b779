package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Color;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JRootPane;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.ChangeListener;

/**
 * These functions are to facilitate creating color chooser buttons from an action,
 * to enable color selection and set the button colors accordingly.
 *
 */
public class ColorChooserButtons {
  /**
   * The foreground color of the buttons is set by comparing this threshold against the color brightness
   * (used in HSB, ranging from 0-1, 0=black, 1=white)
   */
  private final static float brightnessThreshold = 0.5f;

  private ColorChooserButtons() {};

  /**
   * Updates the foreground and background color of buttons based on the selected color in a color chooser.
   * @param btn is the button to update the color properties on.
   * @param cm the color model passed to the button.
   */
  public static void updateButtonColors(JButton btn, ColorSelectionModel cm) {
    boolean flag = RuntimeFlags.isActive();
    Color newColor = cm.getSelectedColor();
    btn.setBackground(newColor);
    float[] hsb = Color.RGBtoHSB(newColor.getRed(), newColor.getGreen(), newColor.getBlue(), null);
    if (hsb[2] > brightnessThreshold) {
      btn.setForeground(Color.black);
      if (flag) {
        return;
      }
    }
    btn.setForeground(Color.white);
  }

  /**
   * Shows a dialog for picking a color.
   * @param root is the root pane the dialog is shown over.
   * @param model receives the picked color.
   * @param oldColor is the last active color, this can be null.
   */
  public static void showColorDialog(final JRootPane root, final ColorSelectionModel model, final Color oldColor) {
    if (model == null) {
      Log.info(strings[0]);
    } else {
      CollectionUtil.ensureLoaded();
      final Color c = JColorChooser.showDialog(root, Messages.format(strings[1], new Object[0]), oldColor);
      if (c != null) {
        model.setSelectedColor(c);
      }
    }
  }

  /**
   * Creates an RGB color chooser button.
   * @param button is optionally a button to assign the chooser to (can be null).
   * @param model the color selection model to use.
   * @param parent the containing frame (used for the modal dialog).
   * @param oldColor is the last selected color to initialize with.
   * @return the created or passed in button.
   */
  public static JButton createColorButton(final @Nullable JButton button, @NonNull final ColorSelectionModel model, final @Nullable JRootPane parent, final @Nullable Color oldColor) {
    // Copy over or create the passed in button.
    final JButton b = ((button == null) ? new JButton() : button);

    // If no default color was specified hook the current one for the model.
    final Color defaultColor = (oldColor == null) ? model.getSelectedColor() : oldColor;
    final AtomicBoolean isActing = new AtomicBoolean(false);
    b.addActionListener(x -> {
      if (isActing.compareAndExchange(false, true)) {
        return;
      }
      b.setEnabled(false);
      JRootPane root = parent;
      if (root == null && Application2.getCurrent() != null && Application2.getCurrent().getWindow() != null) {
        root = Application2.getCurrent().getWindow().getRootPane();
      }
      showColorDialog(root, model, defaultColor);
      b.setEnabled(true);
      isActing.set(false);
    });

    // Hook the button to listen to color changes in the model and reflect them.
    ChangeListener cl = ev -> updateButtonColors(b, model);
    b.addAncestorListener(new ColorModelListener(model, cl));
    updateButtonColors(b, model);
    return b;
  }

  private static final String[] strings;

  // Decodes the obfuscated string table.
  static {
    String[] decoded = new String[2];
    int count = 0;
    String packed = "";
    int packedLength = ""
        .length();
    char chunkLength = ';';
    int offset = -1;
    outer: while (true) {
      offset++;
      char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
      int charCount = chars.length;
      int pos = 0;
      int limit = charCount;
      char[] buffer = chars;
      int key = 110;
      int state;
      if (charCount <= 1) {
        state = 0;
      } else {
        state = 1;
      }
      while (true) {
        if (state == 0) {
          int currentKey = key;
          char[] source = buffer;
          int index = pos;
          while (true) {
            char[] target = source;
            int targetIndex = index;
            int keyCopy = currentKey;
            char ch = source[index];
            int mask;
            switch (pos % 7) {
              case 0:
                mask = 112;
                break;
              case 1:
                mask = 76;
                break;
              case 2:
                mask = 38;
                break;
              case 3:
                mask = 55;
                break;
              case 4:
                mask = 99;
                break;
              case 5:
                mask = 120;
                break;
              default:
                mask = 46;
                break;
            }
            target[targetIndex] = (char) (ch ^ (keyCopy ^ mask));
            pos++;
            if (key != 0) {
              break;
            }
            currentKey = key;
            source = buffer;
            index = key;
          }
          state = 1;
          continue;
        }
        int currentLimit = limit;
        char[] source = buffer;
        int currentKey = key;
        limit = currentLimit;
        if (currentLimit <= pos) {
          String value = new String(buffer).intern();
          int limitCopy = limit;
          decoded[count++] = value;
          if ((offset += chunkLength) < packedLength) {
            chunkLength = packed.charAt(offset);
            break;
          }
          strings = decoded;
          break outer;
        }
        state = 0;
      }
    }
  }
}

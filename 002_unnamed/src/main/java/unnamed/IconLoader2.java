/*
 * Loads two sets of icons from classpath resources once, when the class initializes. One is an
 * ordered list whose image file names come from a whitespace-separated listing resource; the other
 * is a name-to-icon map built from a properties resource. Both collections are unmodifiable. Any
 * IOException is logged, and whatever was loaded before the failure is kept. openResource resolves
 * names relative to this class and reports a missing resource as a FileNotFoundException.
 */
package unnamed;

import java.awt.Image;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconLoader2 {

  /**
   * Icons in the order their file names appear in the listing resource.
   */
  public static final List<Icon> icons;

  public static final Map<String, Icon> iconsByName;

  private static final String[] STRINGS;

  static {
    // decodes the resource names from two encoded parts; each chunk after the first is prefixed by its length
    final String[] strings = new String[5];
    int count = 0;
    String encoded = "";
    int encodedLength = ""
        .length();
    char chunkLength = '\r';
    int xor = 66;
    boolean secondPart = false;
    int pos = -1;
    while (true) {
      pos++;
      final char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
      int k = 0;
      do {
        final int mask;
        switch (k % 7) {
          case 0:
            mask = 7;
            break;
          case 1:
            mask = 46;
            break;
          case 2:
            mask = 65;
            break;
          case 3:
            mask = 47;
            break;
          case 4:
            mask = 53;
            break;
          case 5:
            mask = 49;
            break;
          default:
            mask = 44;
            break;
        }
        // Each character is XORed with the part's key combined with a mask picked by its index
        // modulo 7.
        chars[k] = (char) (chars[k] ^ (xor ^ mask));
        k++;
      } while (k < chars.length);
      strings[count++] = new String(chars).intern();
      if ((pos += chunkLength) < encodedLength) {
        chunkLength = encoded.charAt(pos);
        continue;
      }
      if (secondPart) {
        break;
      }
      // Moves on to the second part, with its own first chunk length and key.
      secondPart = true;
      encoded = "";
      encodedLength = ""
          .length();
      chunkLength = '\u0015';
      xor = 14;
      pos = -1;
    }
    STRINGS = strings;
    // These loads must follow the STRINGS assignment, since both read resource names from it.
    icons = loadIcons();
    iconsByName = loadIconMap();
  }

  private static final List<Icon> loadIcons() {

    final List<Icon> list = new ArrayList<>();
    try {
      // Each token from the listing is a file name appended to the STRINGS[2] prefix. The first
      // image that cannot be read ends the loop, and the icons already added are kept.
      final Scanner in = new Scanner(openResource(STRINGS[1]));

      for (; (in.hasNext()) || false;) {
        final String fileName = in.next();
        final InputStream in1 = openResource(STRINGS[2] + fileName);

        final Image icon = ImageIO.read(in1);

        list.add(new ImageIcon(icon));

        in1.close();
      }

      in.close();
    } catch (final IOException e) {
      Log2.logger.error(e);
    }

    return Collections.unmodifiableList(list);
  }

  private static final Map<String, Icon> loadIconMap() {

    final Map<String, Icon> map = new HashMap<>();

    try {
      final Properties p = new Properties();
      final InputStream in = openResource(STRINGS[3]);

      p.load(in);
      in.close();

      // Each property key becomes the map key, and its value becomes the image file name under the
      // STRINGS[0] prefix. Iteration follows the Properties table's order, not the file's order.
      for (final Map.Entry<Object, Object> entry : p.entrySet()) {
        final String fileName = String.valueOf(entry.getValue());
        final InputStream in1 = openResource(STRINGS[0] + fileName);

        final Image img = ImageIO.read(in1);

        map.put(entry.getKey().toString(), new ImageIcon(img));

        in1.close();
      }
    } catch (final IOException e) {
      Log2.logger.error(e);
    }

    return Collections.unmodifiableMap(map);
  }

  /**
   * Class.getResourceAsStream resolves a name without a leading slash against this class's
   * package. The catch rethrows the same exception unchanged through passThrough.
   */
  public static InputStream openResource(final String name)
      throws IOException {
    final InputStream in = IconLoader2.class
        .getResourceAsStream(name);

    try {
      if (in == null) {
        throw new FileNotFoundException(STRINGS[4] + name);
      }

      return in;
    } catch (final IOException e) {
      throw passThrough(e);
    }
  }

  /**
   * Icons of any other kind yield null, so callers must handle that case.
   */
  public static Image toImage(final Icon icon) {
    if (icon instanceof ImageIcon) {
      return ((ImageIcon) icon).getImage();
    }

    return null;
  }

  private static IOException passThrough(final IOException e) {
    return e;
  }
}

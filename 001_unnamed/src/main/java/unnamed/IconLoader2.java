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

/**
 * Resource loader for standard visual assets (icons and images).
 */
public class IconLoader2 {


    /** Collection of standard icons. */
    public static final List<Icon> icons;
    /** String-keyed map of standard icons. */
    public static final Map<String, Icon> iconsByName;

    /** Resource string array. */
    private static final String[] resourceStrings;


    // Static initializer block: decodes the packed strings, then loads the icons.
    static {
        final String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int segmentLength = 11;
        int pos = -1;
        int key = 8;
        boolean secondPart = false;
        while (true) {
            pos++;
            final char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do {
                final int mask;
                switch (j % 7) {
                    case 0:
                        mask = 77;
                        break;
                    case 1:
                        mask = 68;
                        break;
                    case 2:
                        mask = 99;
                        break;
                    case 3:
                        mask = 43;
                        break;
                    case 4:
                        mask = 18;
                        break;
                    case 5:
                        mask = 103;
                        break;
                    default:
                        mask = 32;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < packedLength) {
                segmentLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            segmentLength = 21;
            pos = -1;
            key = 98;
            secondPart = true;
        }
        resourceStrings = decoded;
        icons = loadIconList();
        iconsByName = loadIconMap();
    }


    /**
     * Loads the icons listed in a resource file.
     * 
     * @return  list of icons.
     */
    private static List<Icon> loadIconList() {
        final List<Icon> result = new ArrayList<>();
        try {
            final Scanner scanner = new Scanner(openResource(
                resourceStrings[1]
            ));
            while (scanner.hasNext()) {
                final String path = scanner.next();
                final InputStream stream = openResource(
                    resourceStrings[2] + path
                );
                result.add(new ImageIcon(ImageIO.read(stream)));
                stream.close();
            }
            scanner.close();
        } catch (IOException ex) {
            Log.log.error(ex);
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * Loads the icons named in a properties resource, keyed by property name.
     * 
     * @return  string-mapped icons by key.
     */
    private static Map<String, Icon> loadIconMap() {
        final Map<String, Icon> result = new HashMap<>();
        try {
            final Properties props = new Properties();
            final InputStream propStream = openResource(
                resourceStrings[3]
            );
            props.load(propStream);
            propStream.close();

            for (Map.Entry<Object, Object> prop : props.entrySet()) {
                final String value = String.valueOf(prop.getValue());
                final InputStream iconStream = openResource(
                    resourceStrings[4] + value
                );
                result.put(
                    prop.getKey().toString(),
                    new ImageIcon(
                    ImageIO.read(iconStream))
                );
                iconStream.close();
            }
        } catch (IOException ex) {
            Log.log.error(ex);
        }
        return Collections.unmodifiableMap(result);
    }

    /**
     * Finds & opens the given named resource.
     * 
     * @param name  given resource name.
     * @return  open input stream for resource content.
     */
    public static InputStream openResource(final String name) throws IOException {
        final InputStream result = IconLoader2.class.getResourceAsStream(name);
        if (result == null) {
            try {
                throw new FileNotFoundException(resourceStrings[0] + name);
            } catch (IOException ex) {
                throw passThrough(ex);
            }
        }
        return result;
    }

    /**
     * Returns the given icon as an image, if it is an image icon.
     * 
     * @param icon  given icon reference.
     * @return  equivalent image.
     */
    public static Image toImage(final Icon icon) {
        if (icon instanceof ImageIcon) {
            return ((ImageIcon)icon).getImage();
        } else {
            return null;
        }
    }

    /**
     * Returns the given exception unchanged.
     * 
     * @param ex  given exception instance.
     * @return  the same exception.
     */
    private static IOException passThrough(final IOException ex) {
        return ex;
    }
}

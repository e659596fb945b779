package unnamed;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

public class CursorHolder {
    private String label = "";
    private Cursor cursor = null;
    private Dimension size = new Dimension();
    public static CursorHolder instance;
    private static String sharedName;
    private static final String[] strings;
    // Decodes the string table
    static {
        String[] table = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0006';
        setSharedName(null);
        int offset = -1;
        decode : while (true) {
            int seed = 74;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int section = -1;
            while (true) {
                int currentSection = section;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int key = seed;
                boolean checkEnd = charCount > 1;
                while (true) {
                    if (checkEnd) {
                        if (charCount <= index) {
                            String decoded = new String(chars).intern();
                            switch (currentSection) {
                                case 0:
                                    table[count++] = decoded;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    strings = table;
                                    instance = new CursorHolder(0);
                                    break decode;
                                default:
                                    table[count++] = decoded;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue decode;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\n';
                                    offset = -1;
                                    break;
                            }
                            seed = 40;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            section = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int position = index;
                    while (true) {
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 64;
                                break;
                            case 1:
                                mask = 17;
                                break;
                            case 2:
                                mask = 95;
                                break;
                            case 3:
                                mask = 56;
                                break;
                            case 4:
                                mask = 5;
                                break;
                            case 5:
                                mask = 19;
                                break;
                            default:
                                mask = 27;
                                break;
                        }
                        chars[position] = (char)(chars[position] ^ (key ^ mask));
                        index++;
                        if (key != 0) {
                            checkEnd = true;
                            break;
                        }
                        position = key;
                    }
                }
            }
        }
    }

    public void setLabel(String string) {
        this.label = string;
    }

    public String getLabel() {
        return this.label;
    }

    public Cursor getCursor() {
        return this.cursor;
    }

    public CursorHolder(int n) {
        this.cursor = new Cursor(n);
    }

    private static Image loadImage(URL url) {
        Image image;
        try {
            image = Toolkit.getDefaultToolkit().getImage(url);
        }
        catch (Exception exception) {
            Log.log.error(strings[3] + url + "");
            Log.log.error(Log.stackTrace(exception));
            image = null;
        }
        return image;
    }

    public CursorHolder(URL url, Point point, String string) {
        if (url != null) {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            BufferedImage bufferedImage = null;
            try {
                bufferedImage = ImageIO.read(url);
            }
            catch (IOException iOException) {
                iOException.printStackTrace();
            }
            this.cursor = toolkit.createCustomCursor(bufferedImage.getScaledInstance(32, 32, Image.SCALE_DEFAULT), point, strings[0]);
            this.label = string;
        } else {
            Log.log.warn(strings[2] + string + strings[1]);
        }
    }

    public static void setSharedName(String string) {
        sharedName = string;
    }

    public static String getSharedName() {
        return sharedName;
    }
}

/*
 * Accepts every directory, and any file whose lowercased name ends with a suffix decoded once at
 * class load. Because directories always pass, a walk driven by this filter keeps descending while
 * only matching files get through.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

/**
 * Фильтр файлов. Определяет, надо ли подключать конкретный файл или каталог, для дальнейшей обработки
 */
class ExtensionFilter2 implements FileFilter {
    private static final String extension;

    static {
        // Each character is XORed with 49 XOR mask(pos), and the mask repeats every 7 positions.
        char[] chars = "".toCharArray();
        for (int pos = 0; pos < chars.length; pos++)
            chars[pos] = (char) (chars[pos] ^ (49 ^ mask(pos)));
        extension = new String(chars).intern();
    }

    @Override
    public boolean accept(File pathname) {
        // Only the file name is lowercased; the stored suffix is compared exactly as decoded.
        return pathname.isDirectory() || pathname.getName().toLowerCase().endsWith(extension);
    }

    private static int mask(int pos) {
        switch (pos % 7) {
            case 0:
                return 127;
            case 1:
                return 25;
            case 2:
                return 78;
            case 3:
                return 33;
            case 4:
                return 59;
            case 5:
                return 81;
            default:
                return 32;
        }
    }
}

/*
 * A point source that yields no points at all; streamPoints always returns an empty stream, and
 * getName returns a fixed name computed once when the class loads.
 */
package unnamed;

import java.util.stream.Stream;

public class EmptyPointSource implements Accessor {

    private static final String name;

    static {
        // decodes the obfuscated string constant
        char[] chars = "".toCharArray();
        // The name is produced by XOR-ing each character with a key picked by its position modulo
        // 7 and combined with a fixed constant, then interned so every caller gets the same String
        // instance.
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 66;
                    break;
                case 1:
                    mask = 51;
                    break;
                case 2:
                    mask = 21;
                    break;
                case 3:
                    mask = 42;
                    break;
                case 4:
                    mask = 52;
                    break;
                case 5:
                    mask = 88;
                    break;
                default:
                    mask = 63;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (116 ^ mask));
            index++;
        } while (index < chars.length);
        name = new String(chars).intern();
    }

    @Override
    public Stream<Action2> streamPoints() {
        // A fresh empty stream is returned on each call, so callers may consume it without
        // affecting later calls.
        return Stream.empty();
    }

    @Override
    public String getName() {
        return name;
    }
}

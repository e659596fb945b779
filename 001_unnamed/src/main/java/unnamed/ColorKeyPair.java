/*
 * Pairs a Document2 key with an AssetDescriptor value and rejects a null key. By default the value
 * is the key's own descriptor, and getColor reads the color from the key.
 */
package unnamed;

import java.awt.Color;
import java.util.Objects;

import javafx.util.Pair;

public class ColorKeyPair extends Pair<Document2, AssetDescriptor> {

    private static final String nullMessage;

    // Decodes the message used when the key is missing.
    static {
        char[] chars = ""
                .toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 7;
                    break;
                case 1:
                    mask = 71;
                    break;
                case 2:
                    mask = 6;
                    break;
                case 3:
                    mask = 6;
                    break;
                case 4:
                    mask = 42;
                    break;
                case 5:
                    mask = 98;
                    break;
                default:
                    mask = 85;
                    break;
            }
            // Each char is XORed with 17 ^ mask, and the mask cycles with the position modulo 7.
            chars[index] = (char) (chars[index] ^ (17 ^ mask));
            index++;
        } while (index < chars.length);
        nullMessage = new String(chars).intern();
    }

    public ColorKeyPair(Document2 key) {
        this(key, deriveValueFrom(key));
    }


    public ColorKeyPair(Document2 key, AssetDescriptor value) {
        super(key, value);
        // This check runs after super, which must come first; a null key throws
        // NullPointerException with nullMessage.
        Objects.requireNonNull(key, nullMessage);
    }

    static AssetDescriptor deriveValueFrom(Document2 key){
        // Returning null for a null key lets the constructor's null check report it instead of
        // failing here.
        return key != null ? key.getAssetDescriptor() : null;
    }

    public Document2 getKeyItem() {
        return getKey();
    }
    public AssetDescriptor getValueItem() {
        return getValue();
    }

    public Color getColor(){
        return getKeyItem().getColor();
    }

}

/*
 * Holds the name, optional color and kind of one CAD model item: an assembly, instance, part or
 * representation. Each constructor reads the item's Name(), and all but the representation one ask
 * ColorMapper for a color. Representations get a null color and take their kind from
 * ModelItemKind.of. The compact constructor checks every new item against a decoded string, and
 * appendTo writes a one-line description.
 */
package unnamed;

import cadex.ModelData_Assembly;
import cadex.ModelData_Instance;
import cadex.ModelData_Part;
import cadex.ModelData_Representation;

import java.awt.Color;

/// Information about a model item.
/// - `name`: the item name.
/// - `color`: optionally, the model color of the item;
record ModelItemInfo(String name, Color color, ModelItemKind kind) {

    public ModelItemInfo(ModelData_Assembly theAssembly) {
        this(theAssembly.Name().toString(), ColorMapper.colorOf(theAssembly), ModelItemKind.ASSEMBLY);
    }

    public ModelItemInfo(ModelData_Instance theAssembly) {
        this(theAssembly.Name().toString(), ColorMapper.colorOf(theAssembly), ModelItemKind.INSTANCE);
    }

    public ModelItemInfo(ModelData_Part thePart) {
        this(thePart.Name().toString(), ColorMapper.colorOf(thePart), ModelItemKind.PART);
    }

    public ModelItemInfo(ModelData_Representation theRep) {
        this(theRep.Name().toString(), null, ModelItemKind.of(theRep));
    }

    /**
     * Compares by name only, so two different assemblies with the same name both match.
     */
    public boolean matchesAssembly(ModelData_Assembly assembly) {
        return assembly.Name().toString().equals(name);
    }

    void appendTo(StringBuilder builder) {
        // A null color is written as the text "null" by StringBuilder.append(Object).
        builder.append("").append(kind.name()).append("").append('"').append(name).append('"').append(strings[1]).append(color);
    }

    /**
     * Runs for every constructor. The strings array is already set because the class is
     * initialized before any instance exists.
     */
    ModelItemInfo {
        if (strings[0].equals(name)) {
            Debug.trace();
        }
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        decode("", '7', 82, decoded, 0);
        strings = decoded;
    }

    // Decodes the masked text chunk by chunk; the character after each chunk gives the length of the next one.
    private static int decode(String encoded, int chunkLength, int seed, String[] target, int count) {
        int offset = 0;
        while (true) {
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] ^= seed ^ mask(index);
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= encoded.length()) {
                return count;
            }
            chunkLength = encoded.charAt(offset);
            offset++;
        }
    }

    /**
     * Gives a repeating key with a period of seven character positions.
     */
    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 106;
            case 1:
                return 88;
            case 2:
                return 49;
            case 3:
                return 56;
            case 4:
                return 71;
            case 5:
                return 17;
            default:
                return 31;
        }
    }
}

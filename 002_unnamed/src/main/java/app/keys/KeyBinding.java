/*
 * Binds a setting key and a Messages value to an ordered list of KeyPart entries, which the main
 * constructor builds from Modifiers arguments. matches reads a two-element list: the first element
 * must equal the key name, and each character of the second is parsed by the part at the same
 * index. toKeyString writes the key name, a separator from the table and each part's
 * modifiersText. The static strings field, read through getStrings by most loops here and in
 * Modifiers, is shared by every instance, and toKeyString sets it whenever Diagnostics.current()
 * is non-null.
 */
package app.keys;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import unnamed.Messages;
import unnamed.CollectionUtil;
import unnamed.Log2;
import unnamed.SettingKey2;
import unnamed.Diagnostics;

public class KeyBinding {
    private SettingKey2 key;
    @NonNull
    protected List<KeyPart> parts;
    @NonNull
    private final Messages value;
    // While this table is non-null, the loops below take their first element without a bounds check.
    private static String[] strings;
    private static final String[] messages;

    static {
        // Decodes the string table used by this class
        final String[] decoded = new String[6];
        int count = 0;
        // Clears the shared table before any method can run, so the loops start in their
        // bounds-checked mode.
        setStrings(null);
        String data = "";
        int dataLength = "".length();
        int chunkLength = '"';
        int position = -1;
        int seed = 88;
        boolean lastBlock = false;
        while (true) {
            ++position;
            final char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                final int key;
                switch (index % 7) {
                    case 0: {
                        key = 118;
                        break;
                    }
                    case 1: {
                        key = 75;
                        break;
                    }
                    case 2: {
                        key = 63;
                        break;
                    }
                    case 3: {
                        key = 53;
                        break;
                    }
                    case 4: {
                        key = 113;
                        break;
                    }
                    case 5: {
                        key = 63;
                        break;
                    }
                    default: {
                        key = 87;
                        break;
                    }
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                ++index;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                // The length of the next chunk is stored as a single char right after the chunk
                // just read; position already points at it.
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = 14;
            position = -1;
            seed = 13;
            lastBlock = true;
        }
        messages = decoded;
    }
    
    @NonNull
    public String keyName() {
        return this.key.name();
    }
    
    @NonNull
    public List<KeyPart> getParts() {
        return this.parts;
    }
    
    @NonNull
    public Messages getValue() {
        return this.value;
    }
    
    @NonNull
    public Messages getDescription() {
        return this.value.getDescription();
    }
    
    @Deprecated
    public KeyBinding(@NonNull final KeyBinding keyBinding) {
        // No modifiers are passed, so parts starts empty and then receives references to the
        // source's KeyPart objects, which both bindings then share.
        this(keyBinding.getKey(), keyBinding.getValue());
        this.parts.addAll(keyBinding.getParts());
    }
    
    public KeyBinding(@NonNull final SettingKey2 key, @NonNull final Messages value, final Modifiers... array) {
        final String[] messages = KeyBinding.messages;
        // Entries 0 and 5 of the table serve as the null-check messages, so a null key or value
        // fails here before parts is built.
        this.key = Objects.requireNonNull(key, messages[0]);
        this.value = Objects.requireNonNull(value, messages[5]);
        this.parts = CollectionUtil.toList(array);
    }
    
    public SettingKey2 getKey() {
        return this.key;
    }
    
    @Override
    public String toString() {
        final String[] strings = getStrings();
        // The header is formatted from table entry 3 with the value and its description; each part
        // is then appended on its own line.
        final StringBuilder sb = new StringBuilder(String.format(KeyBinding.messages[3], this.getValue().toString(), this.getDescription().toString()));
        final Iterator<KeyPart> iterator = this.getParts().iterator();
        boolean skipCheck = false;
        if (strings != null) {
            Diagnostics.record(new int[2]);
            skipCheck = true;
        }
        for (; skipCheck || iterator.hasNext(); skipCheck = false) {
            sb.append(iterator.next().toString() + "\n");
        }
        sb.append("");
        return sb.toString();
    }
    
    @NonNull
    public boolean isPartial() {
        final List<KeyPart> parts = this.getParts();
        // An empty list counts as not partial; otherwise the binding is partial when
        // KeyPart.allValid rejects the list.
        return !parts.isEmpty() && !KeyPart.allValid(parts);
    }
    
    public static boolean allPartsValid(final KeyBinding... array) {
        final String[] strings = getStrings();
        final ArrayList<KeyPart> list = new ArrayList<KeyPart>();
        final KeyBinding[] array2 = array;
        final int length = array.length;
        int i = 0;
        // Parts from every binding are pooled so that a single allValid call judges them all
        // together.
        for (boolean skipCheck = strings != null; skipCheck || i < length; skipCheck = false) {
            list.addAll(array2[i].getParts());
            ++i;
        }
        return KeyPart.allValid(list);
    }
    
    public boolean matches(final List<String> list) {
        final String[] strings = getStrings();
        // The list needs at least two elements, because the second is read once the names match.
        if (!Objects.equals(this.keyName(), list.get(0))) {
            return false;
        }
        // Splitting on the empty string yields one entry per character, so "ab" becomes "a" and
        // "b", parsed by parts 0 and 1.
        final String[] split = list.get(1).split("");
        int n = 0;
        for (boolean skipCheck = strings != null; skipCheck || n < split.length; skipCheck = false) {
            final String s = split[n];
            check: {
                // Characters past the last part are logged with table entry 1 and, in
                // bounds-checked mode, skipped rather than parsed.
                if (n >= this.getParts().size()) {
                    Log2.logger.error(KeyBinding.messages[1]);
                    if (strings == null) {
                        break check;
                    }
                }
                if (!this.getParts().get(n).parse(s)) {
                    Log2.logger.error(KeyBinding.messages[4]);
                }
            }
            ++n;
        }
        // Once the names match, the result is true even when some parts failed to parse; those
        // failures only reach the log.
        return true;
    }
    
    public static List<Modifiers> parseModifiers(final String s) {
        final String[] strings = getStrings();
        final ArrayList<Modifiers> list = new ArrayList<Modifiers>();
        // One Modifiers is built per character; an empty input still splits into a single empty
        // entry, which fromString turns into a Modifiers with no bits set.
        final String[] split = s.split("");
        int n = 0;
        for (boolean skipCheck = strings != null; skipCheck || n < split.length; skipCheck = false) {
            list.add(Modifiers.fromString(split[n]));
            ++n;
        }
        return list;
    }
    
    public String toKeyString() {
        final String[] strings = getStrings();
        final StringBuilder sb = new StringBuilder(this.keyName() + KeyBinding.messages[2]);
        int n = 0;
        for (boolean skipCheck = strings != null; skipCheck || n < this.getParts().size(); skipCheck = false) {
            // The separator appended between parts is empty, so the modifiers texts are simply
            // concatenated after the key name.
            if (n > 0) {
                sb.append("");
            }
            sb.append(this.getParts().get(n).modifiersText());
            ++n;
        }
        final String string = sb.toString();
        // Side effect: this replaces the shared table with a four-element array, which switches
        // every loop that reads getStrings, in both classes, to its other mode.
        if (Diagnostics.current() != null) {
            setStrings(new String[4]);
        }
        return string;
    }
    
    public boolean sameParts(final KeyBinding keyBinding) {
        final String[] strings = getStrings();
        // Sizes must match first, so within the loop partAt never runs past either list.
        if (this.getParts().size() != keyBinding.getParts().size()) {
            return false;
        }
        int n = 0;
        for (boolean skipCheck = strings != null; skipCheck || n < this.getParts().size(); skipCheck = false) {
            final KeyPart keyPart = keyBinding.partAt(n);
            // A null part from the other binding is skipped rather than treated as a mismatch.
            if (keyPart != null && !keyPart.equals(this.partAt(n))) {
                return false;
            }
            ++n;
        }
        return true;
    }
    
    private KeyPart partAt(final int n) {
        // An out-of-range index returns null instead of throwing.
        if (n >= this.getParts().size()) {
            return null;
        }
        return this.parts.get(n);
    }
    
    public void resetParts() {
        final String[] strings = getStrings();
        final Iterator<KeyPart> iterator = this.getParts().iterator();
        for (boolean skipCheck = strings != null; skipCheck || iterator.hasNext(); skipCheck = false) {
            // For Modifiers parts, reset sets the bits back to 0.
            iterator.next().reset();
        }
    }
    
    /**
     * The value is static, so setting it affects all bindings and the Modifiers loops at once.
     */
    public static void setStrings(final String[] strings) {
        KeyBinding.strings = strings;
    }
    
    public static String[] getStrings() {
        return KeyBinding.strings;
    }
}

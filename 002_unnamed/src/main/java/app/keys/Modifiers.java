package app.keys;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.CollectionUtil;

public class Modifiers implements KeyPart
{
    public static final int extendedMask;
    public static final String text;
    public static final String title;
    public static final String label;
    public static final String caption;
    public static final String hint;
    private static final String[] labels;
    protected int bits;
    
    public Modifiers() {
        super();
        this.reset();
    }
    
    public Modifiers(final int bits) {
        this();
        this.bits = bits;
    }
    
    public Modifiers(@NonNull final Modifiers modifiers) {
        this();
        this.bits = modifiers.bits;
    }
    
    @Override
    @NonNull
    public String toString() {
        final String modifiersText = this.modifiersText();
        return Modifiers.labels[2] + modifiersText;
    }
    
    @NonNull
    @Override
    public String modifiersText() {
        return InputEvent.getModifiersExText(this.bits);
    }
    
    @Override
    public boolean parse(final String s) {
        this.bits = fromString(s).bits;
        return this.isSet();
    }
    
    public boolean hasAny(@Nullable final Integer... array) {
        if (array == null) {
            return false;
        }
        if (array.length == 0) {
            return this.hasExtended();
        }
        final Integer[] array2 = array;
        for (int length = array.length, j = 0; j < length; ++j) {
            final Integer n = array2[j];
            if (n != null && this.hasButton(n)) {
                return true;
            }
        }
        return false;
    }
    
    public boolean hasExtended() {
        return (this.bits & Modifiers.extendedMask) != 0x0;
    }
    
    @Override
    public boolean hasOther() {
        return (this.bits & ~Modifiers.extendedMask) != 0x0;
    }
    
    public void clearExtended() {
        this.bits &= ~Modifiers.extendedMask;
    }
    
    public boolean isSet() {
        return this.bits > 0;
    }
    
    public boolean hasAll(@Nullable final Integer... array) {
        final String[] strings = KeyBinding.getStrings();
        if (array == null) {
            return false;
        }
        final Integer[] array2 = array;
        final int length = array.length;
        int i = 0;
        for (boolean skipCheck = strings != null; skipCheck || i < length; skipCheck = false) {
            final Integer n2 = array2[i];
            if (n2 == null || !this.hasButton(n2)) {
                return false;
            }
            ++i;
        }
        return true;
    }
    
    @Override
    public final void reset() {
        this.bits = 0;
    }
    
    public void setButton(final int n, final boolean b, final boolean b2) {
        if (b2 || n == 0) {
            this.clearExtended();
            if (n == 0) {
                return;
            }
        }
        this.setMask(InputEvent.getMaskForButton(n), b);
    }
    
    @Override
    public void setShift(final boolean b) {
        this.setMask(64, b);
    }
    
    @Override
    public void setCtrl(final boolean b) {
        this.setMask(128, b);
    }
    
    @Override
    public void setMeta(final boolean b) {
        this.setMask(256, b);
    }
    
    @Override
    public void setAlt(final boolean b) {
        this.setMask(512, b);
    }
    
    @Override
    public void setAltGraph(final boolean b) {
        this.setMask(8192, b);
    }
    
    public void setMask(final int n, final boolean b) {
        this.bits = CollectionUtil.setFlag(this.bits, n, b);
    }
    
    public boolean hasButton(final int n) {
        return (InputEvent.getMaskForButton(n) & this.bits) != 0x0;
    }
    
    @Override
    public boolean isShift() {
        return (this.bits & 0x40) != 0x0;
    }
    
    @Override
    public boolean isCtrl() {
        return (this.bits & 0x80) != 0x0;
    }
    
    @Override
    public boolean isMeta() {
        return (this.bits & 0x100) != 0x0;
    }
    
    @Override
    public boolean isAlt() {
        return (this.bits & 0x200) != 0x0;
    }
    
    @Override
    public boolean isAltGraph() {
        return (this.bits & 0x2000) != 0x0;
    }
    
    protected static final int combine() {
        final int[] array = {};
        int n = 0;
        for (int i = 0; i < array.length; ++i) {
            n |= array[i];
        }
        return n;
    }
    
    public int firstButton() {
        for (int a = 1; a < 21; ++a) {
            if (this.hasButton(a)) {
                return a;
            }
        }
        return 0;
    }
    
    public boolean sameBits(final Object o) {
        if (o instanceof Modifiers modifiers) {
            return this.bits == modifiers.bits;
        }
        return false;
    }
    
    @NonNull
    public static Modifiers fromString(final String s) {
        final String[] strings = KeyBinding.getStrings();
        final Modifiers modifiers = new Modifiers();
        if (CollectionUtil.isBlank(s)) {
            return modifiers;
        }
        final String[] array = Modifiers.labels;
        final List<String> list = new ArrayList<String>(Arrays.asList(s.split(array[11])));
        modifiers.setMeta(list.remove(array[8]));
        modifiers.setCtrl(list.remove(array[5]));
        modifiers.setShift(list.remove(array[10]));
        modifiers.setAlt(list.remove(array[3]));
        final Pattern compile = Pattern.compile(array[12]);
        final Iterator<String> iterator = list.iterator();
        for (boolean skipCheck = strings != null; skipCheck || iterator.hasNext(); skipCheck = false) {
            final Matcher matcher = compile.matcher(iterator.next());
            if (!matcher.find() && strings == null) {
                continue;
            }
            modifiers.setButton(Integer.parseInt(matcher.group(0).replaceAll(Modifiers.labels[1], "")), true, false);
        }
        return modifiers;
    }
    
    static {
        // Decodes the string table used by this class
        final String[] decoded = new String[13];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = '\t';
        int position = -1;
        int seed = 105;
        boolean lastBlock = false;
        while (true) {
            ++position;
            final char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                final int key;
                switch (index % 7) {
                    case 0: {
                        key = 41;
                        break;
                    }
                    case 1: {
                        key = 14;
                        break;
                    }
                    case 2: {
                        key = 125;
                        break;
                    }
                    case 3: {
                        key = 87;
                        break;
                    }
                    case 4: {
                        key = 84;
                        break;
                    }
                    case 5: {
                        key = 82;
                        break;
                    }
                    default: {
                        key = 82;
                        break;
                    }
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                ++index;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0002';
            position = -1;
            seed = 25;
            lastBlock = true;
        }
        labels = decoded;
        title = labels[7];
        caption = labels[4];
        text = labels[0];
        hint = labels[9];
        label = labels[6];
        extendedMask = combine();
    }
}

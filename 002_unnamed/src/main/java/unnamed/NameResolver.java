/*
 * Maps class, method and field names to replacement names using a table keyed by message-digest
 * values of lookup strings built from the name and its owner. translateName, resolveMethodName and
 * resolveFieldName each build such a key and pass it to lookupHashed. lookupHashed hashes the key
 * with the shared digest, finds the stored string in hashToName, XOR-decodes it through
 * decryptName and caches the result. For members with no direct hit, each supertype from
 * getHierarchy is tried in turn. A miss or any thrown error gives back the caller's input
 * unchanged. hashToName is filled by loadMappings from strings that decodeString recovers from
 * encodedTable.
 */
package unnamed;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Name resolver.
 */

public class NameResolver {

    private static int pendingIndex;
    /**
     * Appended to the lookup key before hashing in decryptName, so the per-name XOR key depends on
     * both the key and this value.
     */
    private static String salt;
    /**
     * Charset used to turn lookup keys into bytes for the digest, in both lookupHashed and
     * decryptName.
     */
    private static String charsetName;
    /**
     * Single shared, stateful digest instance; when null, every public method returns its input
     * unchanged.
     */
    private static MessageDigest digest;
    /**
     * Maps the signed BigInteger value of a key's digest to the XOR-encoded replacement name that
     * decryptName turns back into text.
     */
    private static ConcurrentHashMap hashToName;
    /**
     * Optional per-Class spellings that classPath uses for parameter types in method keys, in
     * place of the slash form of getName.
     */
    private static ConcurrentHashMap classNameOverrides;
    private static final boolean debug = false;
    /**
     * Joins the parts of every lookup key: after a class name, between a member name and its
     * parameters, and after each parameter.
     */
    private static String separator;
    /**
     * Lookup key to resolved name, or to the empty-string literal as a miss marker, so each key is
     * hashed at most once.
     */
    private static ConcurrentHashMap resolvedCache;
    /**
     * Class name to the cached supertype list built by getHierarchy.
     */
    private static ConcurrentHashMap hierarchyCache;
    /**
     * Encoded strings read by decodeString, indexed the same way as decodedCache.
     */
    private static final String[] encodedTable;
    /**
     * Decoded, interned copies of encodedTable entries; a null slot means that entry has not been
     * decoded yet.
     */
    private static final String[] decodedCache;

    /**
     * Feeds two decoded strings into the map through loadMappings; if both hold the same hash, the
     * second string's name replaces the first.
     */
    private static void registerMappings(ConcurrentHashMap map) {
        loadMappings(map, decodeString(-30870, 12637));
        loadMappings(map, decodeString(-30869, -23555));
    }

    private static void registerPlaceholderB(ConcurrentHashMap map) {
    }

    private static void registerPlaceholderC(ConcurrentHashMap map) {
    }

    private static void registerPlaceholderD(ConcurrentHashMap map) {
    }

    private static void registerPlaceholderE(ConcurrentHashMap map) {
    }

    private static void registerPlaceholderF(ConcurrentHashMap map) {
    }

    private static void registerPlaceholderG(ConcurrentHashMap map) {
    }

    private static void registerPlaceholderH(ConcurrentHashMap map) {
    }

    private static void registerPlaceholderI(ConcurrentHashMap map) {
    }

    private static void registerPlaceholderJ(ConcurrentHashMap map) {
    }

    private static void registerPlaceholderK(ConcurrentHashMap map) {
    }

    /*
     * Reads length-prefixed name / base-36 hash pairs into the map */
    private static void loadMappings(ConcurrentHashMap map, String s) {
        int count = s.length();
        int pos = 0;
        // The do-while reads a record before checking the length, so an empty string throws at
        // charAt(0). A truncated record throws from substring, and the records read before it stay
        // in the map.
        do {
            // The char's numeric value is used directly as the key's length, so lengths up to
            // 65535 fit in one char.
            char len = s.charAt(pos++);
            String key = s.substring(pos, pos + len);
            pos += key.length();
            char len3 = s.charAt(pos++);
            String val = s.substring(pos, pos + len3);
            pos += val.length();
            // Example: a record of char 3, "abc", char 2, "1z" stores key 71 (1*36+35) mapped to
            // "abc"; BigInteger also accepts a leading '-' for negative hashes.
            map.put(new BigInteger(val, 36), key);
        } while (pos < count);
    }

    /*
     * translates input name */
    public static String translateName(String s) {
        if (digest == null) return s;

        try {
            // One past the last '[' equals the count of leading '[' in a descriptor. Example:
            // "[Lcom.x.A;" gives arrLevel 1 and className "Lcom.x.A;".
            int arrLevel = s.lastIndexOf("[") + 1;
            String className = s.substring(arrLevel);
            // An array of a primitive, such as "[I", leaves a one-letter element code with nothing
            // to look up.
            if ((arrLevel > 0) && (className.length() == 1)) return s;

            boolean isObjType = false;
            // The L and ; are stripped only when both are present, so a plain name such as
            // "com.x.A" is looked up as it is.
            if ((className.charAt(0) == 'L') && (className.charAt(className.length() - 1) == ';')) {
                isObjType = true;
                className = className.substring(1, className.length() - 1);
            }

            // Keys are always hashed in slash form. Dotted input is converted here and the result
            // is converted back, so the caller gets the same style it passed in.
            boolean isExternal = (className.indexOf('.') > -1);
            if (isExternal) {
                className = className.replace('.', '/');
            }

            // A class key is the slash name plus one trailing separator, e.g. "com/x/A" +
            // separator.
            String r = lookupHashed(className + separator);
            // On a miss the untouched original string is returned, with its array prefix and L...;
            // wrapper still in place.
            if (r == null) return s;
            if (isExternal) {
                r = r.replace('/', '.');
            }

            // Rebuilds the descriptor around the resolved name. Example: resolved "p/q" for
            // "[Lcom.x.A;" becomes "p.q" and then "[Lp.q;".
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < arrLevel; i++) {
                sb.append('[');
            }
            if (isObjType) {
                sb.append('L');
            }
            sb.append(r);
            if (isObjType) {
                sb.append(';');
            }

            r = sb.toString();
            return r;
        } catch (Throwable t) {
            return s;
        }
    }

    public static String resolveMethodName(String name, Class cls, Class[] params) {
        // With no owning class there is no key to build, so the name is returned as given.
        if ((digest == null) || (cls == null)) return name;

        try {
            String className = cls.getName().replace('.', '/');
            StringBuilder sb = new StringBuilder();
            // Key layout: owner + sep + name + sep + each parameter + sep. Example: owner a.B,
            // name m, params {String.class} gives "a/B" + sep + "m" + sep + "java/lang/String" +
            // sep.
            sb.append(separator).append(name).append(separator);
            // A null and an empty params array build the same key, which ends right after the
            // separator that follows the name.
            if ((params != null) && (params.length > 0)) {
                for (int i = 0; i < params.length; i++) {
                    sb.append(classPath(params[i])).append(separator);
                }
            }

            String hashInput = sb.toString();
            String r = lookupHashed(className + hashInput);
            if (r != null)
                return r;

            // With no entry under the declaring class, the same suffix is tried with each
            // supertype, so a member reached through a subclass can still be resolved.
            r = searchHierarchy(cls, hashInput);
            if (r == null) return name;
            return r;
        } catch (Throwable t) {
            return name;
        }
    }

    /*
     * resolve field */
    public static String resolveFieldName(Class cls, String name) {
        // With no owning class there is no key to build, so the name is returned as given.
        if ((digest == null) || (cls == null)) return name;

        try {
            String className = cls.getName().replace('.', '/');
            StringBuilder sb = new StringBuilder();
            // Unlike method keys, a field key ends with the name and has no trailing separator, so
            // a field and a no-arg method of the same name hash differently.
            sb.append(separator).append(name);
            String hashInput = sb.toString();
            String r = lookupHashed(className + hashInput);
            if (r != null)
                return r;

            // Fields inherited from a superclass or interface are found by retrying the suffix
            // against each supertype.
            r = searchHierarchy(cls, hashInput);
            if (r == null) return name;
            return r;
        } catch (Throwable t) {
            return name;
        }
    }

    
    /**
     * Synchronized because the shared MessageDigest keeps state between reset, update and digest.
     * decryptName also uses it and relies on running inside this lock.
     */
    private static synchronized String lookupHashed(String s) {
        String r = (String) resolvedCache.get(s);
        // The second test is always true when the first holds, so hashing happens exactly when the
        // cache has no entry for s.
        if ((r == null) && (r != "")) {
            digest.reset();
            try {
                digest.update(s.getBytes(charsetName));
            } catch (UnsupportedEncodingException e) {
            }
            byte[] hash = digest.digest();
            // The digest bytes are read as a signed big-endian two's-complement number, so table
            // keys must use the same signed value.
            BigInteger val = new BigInteger(hash);

            r = (String) hashToName.get(val);
            if (r != null) {
                // The lookup key itself is passed as the tweak, so every key decodes its stored
                // string with its own keystream.
                r = decryptName(s, r);
                resolvedCache.put(s, r);
            } else {
                // A miss is cached as the empty-string literal, so repeated lookups of an unknown
                // key skip hashing.
                resolvedCache.put(s, "");
            }
        }

        if (r == "") return null;
        return r;
    }

    
    /**
     * Called only from lookupHashed while it holds the class lock, after that method has finished
     * with the digest, so resetting the digest here is safe for that caller.
     */
    private static String decryptName(String tweak, String obfuscated) {
        digest.reset();
        byte[] b = null;
        try {
            // The keystream is the digest of the lookup key followed by the salt.
            b = (tweak + salt).getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
        }
        digest.update(b);
        b = digest.digest();
        char[] chars = obfuscated.toCharArray();
        StringBuilder buf = new StringBuilder(chars.length);
        for (int i = 0; i < chars.length; i++) {
            byte kIndex;
            // Both branches pick the same byte, b[i % b.length], so the keystream repeats every
            // digest-length characters.
            if (i < (b.length - 1))
                kIndex = b[i];
            else
                kIndex = b[i % b.length];
            // The byte is sign-extended to a char, so (byte)0x80 XORs with 0xFF80 and flips the
            // high byte too. Because XOR is self-inverse, the same routine also encodes.
            buf.append((char) (chars[i] ^ (char) kIndex));
        }

        return buf.toString();
    }

    
    /**
     * Returns the first hit in getHierarchy order, so a supertype listed earlier wins over a later
     * one that holds the same member key.
     */
    private static String searchHierarchy(Class cls, String hashInput) {
        String r = null;
        ArrayList classNames = getHierarchy(cls);
        int count = classNames.size();
        for (int i = 0; i < count; i++) {
            String className = (String) classNames.get(i);
            r = lookupHashed(className + hashInput);
            if (r != null)
                return r;
        }

        return null;
    }

    /**
     * Overrides come first; otherwise arrays keep getName's descriptor form with slashes, e.g.
     * String[] gives "[Ljava/lang/String;", and primitives stay as "int" and the like.
     */
    private static String classPath(Class cls) {
        if (classNameOverrides.containsKey(cls)) return (String) classNameOverrides.get(cls);
        return cls.getName().replace('.', '/');
    }

    
    /**
     * The result lists only supertypes, not cls itself, because callers have already tried cls.
     * The cached list is shared between calls, so callers must not modify it.
     */
    private static ArrayList getHierarchy(Class cls) {
        String key = cls.getName();
        ArrayList result = (ArrayList) hierarchyCache.get(key);
        if (result != null)
            return result;

        result = new ArrayList();
        // Visited set for this walk only, so a type reached through two paths is listed once.
        ConcurrentHashMap immunityMap = new ConcurrentHashMap();
        collectHierarchy(cls, result, immunityMap);
        hierarchyCache.put(key, result);
        return result;
    }

    /**
     * Depth-first preorder: the full superclass chain first, then each directly declared interface
     * with its own superinterfaces. Example: C extends B implements I, B implements J gives [B,
     * java/lang/Object, J, I].
     */
    private static void collectHierarchy(Class current, ArrayList container, ConcurrentHashMap immunityMap) {
        Class superClass = current.getSuperclass();
        if (superClass != null) {
            // Only the first visit adds and recurses, so a diamond of interfaces cannot repeat
            // entries.
            if (!immunityMap.containsKey(superClass)) {
                container.add(toResourcePath(superClass));
                immunityMap.put(superClass, superClass);
                collectHierarchy(superClass, container, immunityMap);
            }
        }

        // Interfaces follow getInterfaces declaration order. For an interface getSuperclass is
        // null, so only this loop walks its superinterfaces.
        Class[] interfaces = current.getInterfaces();
        for (int i = 0; i < interfaces.length; i++) {
            Class iface = interfaces[i];
            if (!immunityMap.containsKey(iface)) {
                container.add(toResourcePath(iface));
                immunityMap.put(iface, iface);
                collectHierarchy(iface, container, immunityMap);
            }
        }
    }

    /**
     * Same slash form as classPath, but without consulting the overrides map.
     */
    private static String toResourcePath(Class cls) {
        return cls.getName().replace('.', '/');
    }

    /*
     * decodes an encoded string with input indices
     */
    private static String decodeString(int i, int j) {
        // Only the low 16 bits of i XOR a constant survive, so the index lies in 0..65535 and
        // selects the same slot in encodedTable and decodedCache.
        int tableIndex = (i ^ 0xffff876b) & 0xffff;
        // The cache is keyed by index alone, so after the first decode a later call with the same
        // i returns that result whatever j it passes.
        if (decodedCache[tableIndex] == null) {
            char[] chars = encodedTable[tableIndex].toCharArray();
            int res;
            // The first char's low byte picks a seed from a fixed 256-entry mapping. Cases cover 0
            // through 254, so default handles only 255.
            switch (chars[0] & 0xff) {
                case 0:
                    res = 51;
                    break;
                case 1:
                    res = 173;
                    break;
                case 2:
                    res = 160;
                    break;
                case 3:
                    res = 145;
                    break;
                case 4:
                    res = 245;
                    break;
                case 5:
                    res = 161;
                    break;
                case 6:
                    res = 152;
                    break;
                case 7:
                    res = 240;
                    break;
                case 8:
                    res = 121;
                    break;
                case 9:
                    res = 54;
                    break;
                case 10:
                    res = 123;
                    break;
                case 11:
                    res = 162;
                    break;
                case 12:
                    res = 116;
                    break;
                case 13:
                    res = 50;
                    break;
                case 14:
                    res = 68;
                    break;
                case 15:
                    res = 130;
                    break;
                case 16:
                    res = 48;
                    break;
                case 17:
                    res = 118;
                    break;
                case 18:
                    res = 208;
                    break;
                case 19:
                    res = 3;
                    break;
                case 20:
                    res = 131;
                    break;
                case 21:
                    res = 92;
                    break;
                case 22:
                    res = 124;
                    break;
                case 23:
                    res = 250;
                    break;
                case 24:
                    res = 96;
                    break;
                case 25:
                    res = 75;
                    break;
                case 26:
                    res = 135;
                    break;
                case 27:
                    res = 237;
                    break;
                case 28:
                    res = 13;
                    break;
                case 29:
                    res = 113;
                    break;
                case 30:
                    res = 24;
                    break;
                case 31:
                    res = 71;
                    break;
                case 32:
                    res = 144;
                    break;
                case 33:
                    res = 105;
                    break;
                case 34:
                    res = 38;
                    break;
                case 35:
                    res = 37;
                    break;
                case 36:
                    res = 224;
                    break;
                case 37:
                    res = 127;
                    break;
                case 38:
                    res = 188;
                    break;
                case 39:
                    res = 16;
                    break;
                case 40:
                    res = 219;
                    break;
                case 41:
                    res = 43;
                    break;
                case 42:
                    res = 33;
                    break;
                case 43:
                    res = 229;
                    break;
                case 44:
                    res = 172;
                    break;
                case 45:
                    res = 251;
                    break;
                case 46:
                    res = 87;
                    break;
                case 47:
                    res = 187;
                    break;
                case 48:
                    res = 165;
                    break;
                case 49:
                    res = 192;
                    break;
                case 50:
                    res = 146;
                    break;
                case 51:
                    res = 57;
                    break;
                case 52:
                    res = 67;
                    break;
                case 53:
                    res = 91;
                    break;
                case 54:
                    res = 178;
                    break;
                case 55:
                    res = 214;
                    break;
                case 56:
                    res = 106;
                    break;
                case 57:
                    res = 1;
                    break;
                case 58:
                    res = 32;
                    break;
                case 59:
                    res = 171;
                    break;
                case 60:
                    res = 122;
                    break;
                case 61:
                    res = 234;
                    break;
                case 62:
                    res = 164;
                    break;
                case 63:
                    res = 70;
                    break;
                case 64:
                    res = 77;
                    break;
                case 65:
                    res = 205;
                    break;
                case 66:
                    res = 228;
                    break;
                case 67:
                    res = 138;
                    break;
                case 68:
                    res = 62;
                    break;
                case 69:
                    res = 215;
                    break;
                case 70:
                    res = 180;
                    break;
                case 71:
                    res = 44;
                    break;
                case 72:
                    res = 158;
                    break;
                case 73:
                    res = 181;
                    break;
                case 74:
                    res = 45;
                    break;
                case 75:
                    res = 189;
                    break;
                case 76:
                    res = 12;
                    break;
                case 77:
                    res = 11;
                    break;
                case 78:
                    res = 86;
                    break;
                case 79:
                    res = 232;
                    break;
                case 80:
                    res = 255;
                    break;
                case 81:
                    res = 125;
                    break;
                case 82:
                    res = 84;
                    break;
                case 83:
                    res = 64;
                    break;
                case 84:
                    res = 89;
                    break;
                case 85:
                    res = 15;
                    break;
                case 86:
                    res = 25;
                    break;
                case 87:
                    res = 202;
                    break;
                case 88:
                    res = 97;
                    break;
                case 89:
                    res = 167;
                    break;
                case 90:
                    res = 177;
                    break;
                case 91:
                    res = 217;
                    break;
                case 92:
                    res = 83;
                    break;
                case 93:
                    res = 139;
                    break;
                case 94:
                    res = 82;
                    break;
                case 95:
                    res = 128;
                    break;
                case 96:
                    res = 100;
                    break;
                case 97:
                    res = 114;
                    break;
                case 98:
                    res = 52;
                    break;
                case 99:
                    res = 23;
                    break;
                case 100:
                    res = 239;
                    break;
                case 101:
                    res = 203;
                    break;
                case 102:
                    res = 194;
                    break;
                case 103:
                    res = 39;
                    break;
                case 104:
                    res = 80;
                    break;
                case 105:
                    res = 61;
                    break;
                case 106:
                    res = 31;
                    break;
                case 107:
                    res = 53;
                    break;
                case 108:
                    res = 166;
                    break;
                case 109:
                    res = 29;
                    break;
                case 110:
                    res = 137;
                    break;
                case 111:
                    res = 18;
                    break;
                case 112:
                    res = 169;
                    break;
                case 113:
                    res = 10;
                    break;
                case 114:
                    res = 209;
                    break;
                case 115:
                    res = 148;
                    break;
                case 116:
                    res = 198;
                    break;
                case 117:
                    res = 151;
                    break;
                case 118:
                    res = 230;
                    break;
                case 119:
                    res = 112;
                    break;
                case 120:
                    res = 207;
                    break;
                case 121:
                    res = 19;
                    break;
                case 122:
                    res = 117;
                    break;
                case 123:
                    res = 225;
                    break;
                case 124:
                    res = 4;
                    break;
                case 125:
                    res = 129;
                    break;
                case 126:
                    res = 93;
                    break;
                case 127:
                    res = 247;
                    break;
                case 128:
                    res = 9;
                    break;
                case 129:
                    res = 26;
                    break;
                case 130:
                    res = 102;
                    break;
                case 131:
                    res = 221;
                    break;
                case 132:
                    res = 236;
                    break;
                case 133:
                    res = 40;
                    break;
                case 134:
                    res = 243;
                    break;
                case 135:
                    res = 132;
                    break;
                case 136:
                    res = 200;
                    break;
                case 137:
                    res = 213;
                    break;
                case 138:
                    res = 107;
                    break;
                case 139:
                    res = 212;
                    break;
                case 140:
                    res = 159;
                    break;
                case 141:
                    res = 185;
                    break;
                case 142:
                    res = 27;
                    break;
                case 143:
                    res = 196;
                    break;
                case 144:
                    res = 66;
                    break;
                case 145:
                    res = 94;
                    break;
                case 146:
                    res = 222;
                    break;
                case 147:
                    res = 147;
                    break;
                case 148:
                    res = 248;
                    break;
                case 149:
                    res = 101;
                    break;
                case 150:
                    res = 183;
                    break;
                case 151:
                    res = 156;
                    break;
                case 152:
                    res = 199;
                    break;
                case 153:
                    res = 22;
                    break;
                case 154:
                    res = 69;
                    break;
                case 155:
                    res = 210;
                    break;
                case 156:
                    res = 7;
                    break;
                case 157:
                    res = 195;
                    break;
                case 158:
                    res = 110;
                    break;
                case 159:
                    res = 244;
                    break;
                case 160:
                    res = 85;
                    break;
                case 161:
                    res = 174;
                    break;
                case 162:
                    res = 21;
                    break;
                case 163:
                    res = 186;
                    break;
                case 164:
                    res = 154;
                    break;
                case 165:
                    res = 190;
                    break;
                case 166:
                    res = 36;
                    break;
                case 167:
                    res = 157;
                    break;
                case 168:
                    res = 81;
                    break;
                case 169:
                    res = 143;
                    break;
                case 170:
                    res = 155;
                    break;
                case 171:
                    res = 14;
                    break;
                case 172:
                    res = 98;
                    break;
                case 173:
                    res = 182;
                    break;
                case 174:
                    res = 241;
                    break;
                case 175:
                    res = 79;
                    break;
                case 176:
                    res = 134;
                    break;
                case 177:
                    res = 216;
                    break;
                case 178:
                    res = 191;
                    break;
                case 179:
                    res = 8;
                    break;
                case 180:
                    res = 193;
                    break;
                case 181:
                    res = 184;
                    break;
                case 182:
                    res = 30;
                    break;
                case 183:
                    res = 56;
                    break;
                case 184:
                    res = 65;
                    break;
                case 185:
                    res = 34;
                    break;
                case 186:
                    res = 6;
                    break;
                case 187:
                    res = 254;
                    break;
                case 188:
                    res = 223;
                    break;
                case 189:
                    res = 133;
                    break;
                case 190:
                    res = 20;
                    break;
                case 191:
                    res = 252;
                    break;
                case 192:
                    res = 126;
                    break;
                case 193:
                    res = 231;
                    break;
                case 194:
                    res = 246;
                    break;
                case 195:
                    res = 142;
                    break;
                case 196:
                    res = 72;
                    break;
                case 197:
                    res = 59;
                    break;
                case 198:
                    res = 204;
                    break;
                case 199:
                    res = 227;
                    break;
                case 200:
                    res = 95;
                    break;
                case 201:
                    res = 140;
                    break;
                case 202:
                    res = 242;
                    break;
                case 203:
                    res = 111;
                    break;
                case 204:
                    res = 176;
                    break;
                case 205:
                    res = 108;
                    break;
                case 206:
                    res = 28;
                    break;
                case 207:
                    res = 17;
                    break;
                case 208:
                    res = 76;
                    break;
                case 209:
                    res = 88;
                    break;
                case 210:
                    res = 49;
                    break;
                case 211:
                    res = 150;
                    break;
                case 212:
                    res = 206;
                    break;
                case 213:
                    res = 74;
                    break;
                case 214:
                    res = 119;
                    break;
                case 215:
                    res = 153;
                    break;
                case 216:
                    res = 120;
                    break;
                case 217:
                    res = 55;
                    break;
                case 218:
                    res = 90;
                    break;
                case 219:
                    res = 35;
                    break;
                case 220:
                    res = 168;
                    break;
                case 221:
                    res = 42;
                    break;
                case 222:
                    res = 2;
                    break;
                case 223:
                    res = 179;
                    break;
                case 224:
                    res = 109;
                    break;
                case 225:
                    res = 103;
                    break;
                case 226:
                    res = 201;
                    break;
                case 227:
                    res = 99;
                    break;
                case 228:
                    res = 47;
                    break;
                case 229:
                    res = 238;
                    break;
                case 230:
                    res = 0;
                    break;
                case 231:
                    res = 115;
                    break;
                case 232:
                    res = 41;
                    break;
                case 233:
                    res = 220;
                    break;
                case 234:
                    res = 163;
                    break;
                case 235:
                    res = 73;
                    break;
                case 236:
                    res = 233;
                    break;
                case 237:
                    res = 149;
                    break;
                case 238:
                    res = 141;
                    break;
                case 239:
                    res = 235;
                    break;
                case 240:
                    res = 170;
                    break;
                case 241:
                    res = 78;
                    break;
                case 242:
                    res = 58;
                    break;
                case 243:
                    res = 46;
                    break;
                case 244:
                    res = 104;
                    break;
                case 245:
                    res = 5;
                    break;
                case 246:
                    res = 60;
                    break;
                case 247:
                    res = 249;
                    break;
                case 248:
                    res = 136;
                    break;
                case 249:
                    res = 226;
                    break;
                case 250:
                    res = 175;
                    break;
                case 251:
                    res = 63;
                    break;
                case 252:
                    res = 211;
                    break;
                case 253:
                    res = 253;
                    break;
                case 254:
                    res = 218;
                    break;
                default:
                    res = 197;
            }

            int seed = res;
            // Each key is one byte of j minus the seed, wrapped into 0..255. Example: j = 0x1234
            // and seed 0x10 give evenKey 0x24 and oddKey 0x02.
            int evenKey = (j & 0xff) - seed;
            if (evenKey < 0) evenKey += 256;
            int oddKey = ((j & 0xffff) >>> 8) - seed;
            if (oddKey < 0) oddKey += 256;

            // Even and odd positions each use their own rolling key, and position 0 is XORed too,
            // even though it also chose the seed.
            for (int pos = 0; pos < chars.length; pos++) {
                if (pos % 2 == 0) {
                    chars[pos] = (char) (chars[pos] ^ evenKey);
                    // The key is rotated right by 3 within 8 bits, then mixed with the decoded
                    // char. Example: 0x24 rotates to 0x84 before the XOR, and the final mask drops
                    // any bits above the low byte.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 0xff;
                } else {
                    chars[pos] = (char) (chars[pos] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 0xff;
                }
            }

            // Interning lets equal decoded strings share one instance, and storing it here means
            // each index is decoded only once.
            decodedCache[tableIndex] = new String(chars).intern();
        }

        return decodedCache[tableIndex];
    }

    
}

package unnamed;

import annotations.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 文本配置解析器
 */
public class TextConfigParser {

    public static final String FIRST_TOKEN;

    public static final String SECOND_TOKEN;

    public static final String THIRD_TOKEN;

    private static final String[] strings;

    static {
        // 解码内置的字符串表
        String[] decoded = new String[26];
        int count = decodeInto(decoded, 0, "", '\t', 35);
        decodeInto(decoded, count, "", '\u0005', 19);
        strings = decoded;
        SECOND_TOKEN = strings[22];
        THIRD_TOKEN = strings[23];
        FIRST_TOKEN = strings[0];
    }

    private TextConfigParser() {}

    /**
     * 解码按长度前缀分段的字符串数据，写入 target，返回下一个写入位置。
     */
    private static int decodeInto(String[] target, int index, String data, int firstLength, int key) {
        int length = firstLength;
        int offset = 0;

        while (true) {
            char[] chars = data.substring(offset, offset + length).toCharArray();

            for (int n = 0; n < chars.length; n++)
                chars[n] = (char) (chars[n] ^ (key ^ maskAt(n)));

            target[index++] = new String(chars).intern();
            offset += length;

            if (offset >= data.length())
                return index;

            length = data.charAt(offset);
            offset++;
        }
    }

    private static int maskAt(int position) {
        switch (position % 7) {
            case 0:
                return 41;
            case 1:
                return 31;
            case 2:
                return 98;
            case 3:
                return 123;
            case 4:
                return 113;
            case 5:
                return 88;
            default:
                return 124;
        }
    }

    /**
     * 解析键值对文本，收集匹配键对应的值。
     */
    public static List<String> parseKeyValues(@Nullable String[] lines) {
        if (lines == null)
            return null;

        List<String> result = new ArrayList<String>();

        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            String content = line.replace("\t", "").trim();
            String[] tokens = content.split("");

            for (int j = 0; j < tokens.length; j++) {
                String token = tokens[j].trim();
                String[] parts = token.split("");

                if (parts.length < 2)
                    continue;

                String key = parts[0].trim();
                String value = parts[1];

                if (parts.length > 2) {
                    for (int k = 2; k < parts.length; k++)
                        value = value + "" + parts[k];
                }

                value = value.trim();

                if (strings[8].equals(key)) {
                    String prefixed = strings[13] + value;

                    if (Messages.isValid(prefixed)) {
                        Messages msg = new Messages(prefixed);
                        result.add(msg.toString());
                    } else
                        result.add(value);
                }
            }
        }

        return result;
    }

    /**
     * 解析键值对文本，仅提取特定键。
     */
    public static List<String> parseValues(@Nullable String[] lines) {
        if (lines == null)
            return null;

        List<String> result = new ArrayList<String>();

        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            String content = line.replace("\t", "").trim();
            String[] tokens = content.split("");

            for (int j = 0; j < tokens.length; j++) {
                String token = tokens[j].trim();
                String[] parts = token.split("");

                if (parts.length < 2)
                    continue;

                String key = parts[0].trim();
                StringBuilder sb = new StringBuilder();
                sb.append(parts[1]);

                if (parts.length > 2) {
                    for (int k = 2; k < parts.length; k++)
                        sb.append("" + parts[k]);
                }

                String value = sb.toString().trim();

                if (strings[1].equals(key))
                    result.add(value);
            }
        }

        return result;
    }

    /**
     * 以数组形式返回 parseValues 的结果。
     */
    public static String[] parseValueArray(@Nullable String[] lines) {
        if (lines == null)
            return null;

        List<String> list = parseValues(lines);
        String[] result = new String[list.size()];
        int idx = 0;

        for (Iterator<String> iter = list.iterator(); iter.hasNext(); idx++)
            result[idx] = iter.next().trim();

        return result;
    }

    public static String[] parseKeyValueArray(@Nullable String[] lines) {
        if (lines == null)
            return null;

        List<String> list = parseKeyValues(lines);
        String[] result = new String[list.size()];
        int idx = 0;

        for (Iterator<String> iter = list.iterator(); iter.hasNext(); idx++)
            result[idx] = iter.next().trim();

        return result;
    }

    /**
     * 解析表格文本，返回 PropertyMap。
     */
    public static PropertyMap parseTable(@Nullable String[] lines) {
        if (lines == null)
            return null;

        PropertyMap table = new PropertyMap();

        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            String content = line.replace("\t", "").trim();
            String[] tokens = content.split("");

            String currentKey = null;

            for (int j = 0; j < tokens.length; j++) {
                String token = tokens[j].trim();
                String[] parts = token.split(strings[6]);

                if (parts.length != 2)
                    continue;

                String key = parts[0].trim();
                String value = parts[1].trim();

                if (key.equals(strings[3]))
                    currentKey = value;
                else if (key.equals(strings[24]))
                    table.set(currentKey, Integer.valueOf(Integer.parseInt(value)));
            }
        }

        return table;
    }

    /**
     * 解析复杂表文本，返回 PropertyMap。
     */
    public static PropertyMap parseObjectTable(@Nullable String[] lines) {
        if (lines == null)
            return null;

        PropertyMap table = new PropertyMap();

        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            String content = line.replace("\t", "").trim();
            String[] tokens = content.split("");

            String currentKey = null;

            for (int j = 0; j < tokens.length; j++) {
                String token = tokens[j].trim();
                String[] parts = token.split("");

                if (parts.length != 2)
                    continue;

                String key = parts[0].trim();
                String value = parts[1].trim();

                if (key.equals(strings[4]))
                    table.put((Object) currentKey, (Object) value);
                else if (key.equals(strings[1]))
                    currentKey = value;
            }
        }

        return table;
    }

    /**
     * 解析嵌套数据。
     */
    public static ArrayList<PropertyMap> parseNested(String data) {
        if (data == null)
            return null;

        ArrayList<PropertyMap> result = new ArrayList<PropertyMap>();
        String content = data.replace("\n", " ").replace("\t", "");

        String[] lines = content.split("");

        PropertyMap currentNested = null;

        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            String[] tokens = line.split("");

            for (int j = 0; j < tokens.length; j++) {
                String token = tokens[j];
                String[] parts = token.split("");

                String type = parts[0].trim();
                String value = null;

                if (parts.length > 1) {
                    value = parts[1];

                    for (int k = 2; k < parts.length; k++)
                        value = value + "" + parts[k];

                    value = value.trim();
                }

                if (value == null)
                    continue;

                if (type.equals(strings[19])) {
                    currentNested = new PropertyMap();
                    currentNested.set(strings[18], new PropertyMap());
                    result.add(currentNested);
                    currentNested.put((Object) strings[21], (Object) value);
                } else if (type.equals(strings[20])) {
                    String[] attrs = value.split("");

                    for (int k = 0; k < attrs.length; k++) {
                        String[] parts1 = attrs[k].trim().split("");
                        String key = parts1[0].trim();
                        String attrValue = null;

                        if (parts1.length > 1)
                            attrValue = parts1[1].trim();

                        if (attrValue != null) {
                            PropertyMap attrs_ = (PropertyMap) currentNested.get(strings[18]);
                            attrs_.put((Object) key, (Object) attrValue);
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * 解析树形结构数据。
     */
    public static PropertyMap parseTree(@Nullable String data) {
        if (data == null)
            return null;

        PropertyMap root = new PropertyMap();

        String[] lines = data.split("");

        PropertyMap currentBranch = null;

        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            String[] tokens = line.split("");

            String type = tokens[0].trim();
            String value = null;

            if (tokens.length > 1) {
                value = tokens[1];

                for (int k = 2; k < tokens.length; k++)
                    value = value + "" + tokens[k];

                value = value.trim();
            }

            if (value == null)
                continue;

            if (type.equals(strings[16])) {
                PropertyMap branch = new PropertyMap();
                branch.set(strings[17], new PropertyMap());
                root.set(value, branch);
                currentBranch = branch;
            } else if (type.equals(strings[7])) {
                currentBranch.put((Object) strings[25], (Object) value);
            } else if (type.equals(strings[2])) {
                String[] attrs = value.split("");

                for (int k = 0; k < attrs.length; k++) {
                    String[] parts = attrs[k].trim().split("");
                    String key = parts[0].trim();
                    String attrValue = null;

                    if (parts.length > 1)
                        attrValue = parts[1].trim();

                    if (attrValue != null) {
                        PropertyMap attrs_ = (PropertyMap) currentBranch.get(strings[18]);
                        attrs_.put((Object) key, (Object) attrValue);
                    }
                }
            }
        }

        return root;
    }

    /**
     * 从表构建数据。
     */
    public static PropertyMap buildFromTable(PropertyMap table) {
        String keys = (String) table.get(strings[5]);
        String values = (String) table.get(strings[11]);
        String nested = (String) table.get(strings[15]);
        String tree = (String) table.get(strings[14]);

        return build(keys, values, nested, tree);
    }

    /**
     * 从文本构建数据。
     */
    public static PropertyMap build(String keys, String values, String nested, String tree) {
        PropertyMap row = new PropertyMap();

        if (!CollectionUtil.isEmpty(keys)) {
            String[] keys_ = keys.split("");
            row.set(strings[9], keys_);
        }

        if (!CollectionUtil.isEmpty(values))
            row.add(values);

        if (!CollectionUtil.isEmpty(nested)) {
            ArrayList<PropertyMap> nested_ = parseNested(nested);
            row.set(strings[10], nested_);
        }

        if (!CollectionUtil.isEmpty(tree)) {
            PropertyMap tree_ = parseTree(tree);
            row.set(strings[12], tree_);
        }

        return row;
    }
}

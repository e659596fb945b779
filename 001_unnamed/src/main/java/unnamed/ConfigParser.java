package unnamed;

import java.util.ArrayList;

/**
 * The configuration text parser under the name its callers use: the parsers of
 * {@link TextConfigParser} (tables, nested lists, trees), with the names the settings loader
 * calls them by. A settings block holds split keys, merged values, a list of entries (each a map
 * with its attributes) and a section tree, as {@link TextConfigParser#build} reads them.
 */
public class ConfigParser {

    /**
     * Static helpers only, so no instances are made.
     */
    private ConfigParser() {
    }

    /** Parses the entry list of a settings block: one map per entry, with its attributes. */
    public static ArrayList<PropertyMap> parseList(String data) {
        return TextConfigParser.parseNested(data);
    }

    /** Parses the section tree of a settings block: one branch per section, by its name. */
    public static PropertyMap parseSection(String data) {
        return TextConfigParser.parseTree(data);
    }

    /** Parses a block's packed section text (its sections packed in one string) into the section tree. */
    public static PropertyMap parsePacked(String data) {
        // Uses the same parser as parseSection; packed text gets no separate step here.
        return TextConfigParser.parseTree(data);
    }

    /** The columns' object table of a table's column lines (as DataBrowser reads them). */
    public static PropertyMap getFilter(String[] columns) {
        // Builds the object table, where getSettings builds the value table, from the same column
        // lines.
        return TextConfigParser.parseObjectTable(columns);
    }

    /** The columns' value table of a table's column lines (as DataBrowser reads them). */
    public static PropertyMap getSettings(String[] columns) {
        // Same input as getFilter, read as values instead of objects.
        return TextConfigParser.parseTable(columns);
    }
}

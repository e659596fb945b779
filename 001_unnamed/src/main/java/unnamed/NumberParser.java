package unnamed;

/**
 * Parses numbers from text, with a fallback value for text that is no number.
 */
public class NumberParser {

    private NumberParser() {
    }

    /**
     * @return the number in the text, or the default where the text is missing or no number
     */
    public static Double parse(String text, double defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * @return the whole number in the text, or the default where the text is missing or no whole number
     */
    public static int parse(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * @throws NumberFormatException where the text is no number
     */
    public static double parseDouble(String text) {
        return Double.parseDouble(text.trim());
    }
}

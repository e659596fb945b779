package unnamed;

/**
 * One channel of an RGBA colour.
 */
public enum ColorChannel {
    /**
     * Listed in RGBA order, so ordinal() runs from 0 for red to 3 for alpha.
     */
    RED,
    GREEN,
    BLUE,
    ALPHA
}

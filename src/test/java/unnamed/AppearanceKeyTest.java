/*
 * Checks that AppearanceKey treats two Appearance objects with equal coloring and transparency
 * attributes as one key with a shared hash code. It also checks that the keys differ when the red
 * channel, the transparency value or the attributes themselves differ.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.TransparencyAttributes;
import org.junit.jupiter.api.Test;

class AppearanceKeyTest {

    /**
     * Only the red channel and the blended transparency vary; green 0.5 and blue 0.25 stay fixed,
     * so any key difference comes from the two arguments.
     */
    private static Appearance appearance(float red, float transparency) {
        Appearance appearance = new Appearance();
        appearance.setColoringAttributes(new ColoringAttributes(red, 0.5f, 0.25f, ColoringAttributes.NICEST));
        appearance.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.BLENDED, transparency));
        return appearance;
    }

    @Test
    void appearancesWithEqualAttributesShareAKey() {
        AppearanceKey a = new AppearanceKey(appearance(1f, 0.3f));
        assertEquals(a, new AppearanceKey(appearance(1f, 0.3f)));
        assertEquals(a.hashCode(), new AppearanceKey(appearance(1f, 0.3f)).hashCode());
        assertNotEquals(a, new AppearanceKey(appearance(0.2f, 0.3f)));
        assertNotEquals(a, new AppearanceKey(appearance(1f, 0.6f)));
        // A bare Appearance has neither attribute set, so its key must not match one that has
        // both.
        assertNotEquals(a, new AppearanceKey(new Appearance()));
    }
}

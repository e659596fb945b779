/*
 * Makes appearances usable as hash keys by value, so appearances with the same colors, material,
 * transparency and level-0 texture image count as one key. equals checks the four parts in turn
 * and returns false at the first mismatch. A missing part matches only a missing part. hashCode
 * adds up hashes of the same values, so keys that compare equal hash equally.
 */
package unnamed;

import geometry.Vector33;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.TransparencyAttributes;

/**
 * Wraps an appearance so that appearances with equal colors, material, transparency
 * and texture image compare equal.
 */
class AppearanceKey {
    /**
     * Both equals and hashCode read the appearance's current attributes each time, so changing the
     * appearance while the key sits in a hash map changes its hash.
     */
    private Appearance appearance;

    /**
     * Constructs a new AppearanceKey instance.
     * @param appearance the wrapped appearance
     */
    public AppearanceKey(Appearance appearance) {
        this.appearance = appearance;
    }

    /**
     * Gets the appearance.
     * @return the appearance
     */
    public Appearance getAppearance() {
        return appearance;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AppearanceKey) {
            Appearance other = ((AppearanceKey)obj).appearance;
            ColoringAttributes thisColorAttrs = appearance.getColoringAttributes();
            ColoringAttributes otherColorAttrs = other.getColoringAttributes();
            // XOR is true when exactly one side is null, which makes the keys unequal. After this,
            // either both are null or neither is.
            if ((thisColorAttrs == null) ^ (otherColorAttrs == null)) {
                return false;
            }
            // The identity test skips the comparison for the same object, including both null, so
            // getColor is never called on null.
            if (thisColorAttrs != otherColorAttrs) {
                Vector33 thisColor = new Vector33();
                Vector33 otherColor = new Vector33();
                // Each color is copied into a fresh vector, and the copies are compared with
                // equals rather than by reference.
                thisColorAttrs.getColor(thisColor); otherColorAttrs.getColor(otherColor);
                if (!thisColor.equals(otherColor)) {
                    return false;
                }
            }
            Material thisMaterial = appearance.getMaterial();
            Material otherMaterial = other.getMaterial();
            if ((thisMaterial == null) ^ (otherMaterial == null)) {
                return false;
            }
            if (thisMaterial != otherMaterial) {
                // The two vectors are reused for all four material colors, since each getter
                // overwrites them.
                Vector33 thisColor = new Vector33();
                Vector33 otherColor = new Vector33();
                thisMaterial.getAmbientColor(thisColor); otherMaterial.getAmbientColor(otherColor);
                if (!thisColor.equals(otherColor)) {
                    return false;
                }
                thisMaterial.getDiffuseColor(thisColor); otherMaterial.getDiffuseColor(otherColor);
                if (!thisColor.equals(otherColor)) {
                    return false;
                }
                thisMaterial.getEmissiveColor(thisColor); otherMaterial.getEmissiveColor(otherColor);
                if (!thisColor.equals(otherColor)) {
                    return false;
                }
                thisMaterial.getSpecularColor(thisColor); otherMaterial.getSpecularColor(otherColor);
                if (!thisColor.equals(otherColor)) {
                    return false;
                }
                // Shininess must match exactly; for example, 64.0f and 64.5f make the keys
                // unequal.
                float thisShininess = thisMaterial.getShininess(); float otherShininess = otherMaterial.getShininess();
                if (thisShininess != otherShininess) {
                    return false;
                }
                // Materials of different classes stay unequal even when every color and the
                // shininess agree.
                if (thisMaterial.getClass() != otherMaterial.getClass()) {
                    return false;
                }
            }
            TransparencyAttributes thisTransparencyAttrs = appearance.getTransparencyAttributes();
            TransparencyAttributes otherTransparencyAttrs = other.getTransparencyAttributes();
            if ((thisTransparencyAttrs == null) ^ (otherTransparencyAttrs == null)) {
                return false;
            }
            if (thisTransparencyAttrs != otherTransparencyAttrs) {
                // Only the transparency value is compared here.
                float thisTransparency = thisTransparencyAttrs.getTransparency();
                float otherTransparency = otherTransparencyAttrs.getTransparency();
                if (thisTransparency != otherTransparency) {
                    return false;
                }
            }
            Texture thisTexture = appearance.getTexture();
            Texture otherTexture = other.getTexture();
            if ((thisTexture == null) ^ (otherTexture == null)) {
                return false;
            }
            if (thisTexture != otherTexture) {
                // Only the image at index 0 is compared, and by reference. Two textures sharing
                // one image object match, but separate image objects with identical pixels do not.
                Object thisImageComponent = thisTexture.getImage(0);
                Object otherImageComponent = otherTexture.getImage(0);
                if (thisImageComponent != otherImageComponent) {
                    return false;
                }
            }
            return true;
        } else {
            // Any object that is not an AppearanceKey, including null, is unequal.
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Each part present adds its hash to the running sum. For example, an appearance with only
        // a transparency of 0.5f hashes to Float.floatToIntBits(0.5f). The material's class is
        // left out of the sum, which is allowed because equal keys still produce equal sums.
        int i = 0;
        ColoringAttributes coloringAttributes = appearance.getColoringAttributes();
        if (coloringAttributes != null) {
            Vector33 other = new Vector33();
            coloringAttributes.getColor(other);
            i += other.hashCode();
        }
        Material material = appearance.getMaterial();
        if (material != null) {
            Vector33 other = new Vector33();
            material.getAmbientColor(other); i += other.hashCode();
            material.getDiffuseColor(other); i += other.hashCode();
            material.getEmissiveColor(other); i += other.hashCode();
            material.getSpecularColor(other); i += other.hashCode();
            i += Float.floatToIntBits(material.getShininess());
        }
        TransparencyAttributes transparencyAttributes = appearance.getTransparencyAttributes();
        if (transparencyAttributes != null) {
            i += Float.floatToIntBits(transparencyAttributes.getTransparency());
        }
        Texture texture = appearance.getTexture();
        if (texture != null) {
            // Using the hash of the level-0 image fits equals, which requires the very same image
            // object.
            i += texture.getImage(0).hashCode();
        }
        return i;
    }
}

/*
 * Abstract PropertyListener base whose onPropertyChanged does nothing by default.
 */
package unnamed;

public abstract class PropertyAdapter implements PropertyListener {
    public void onPropertyChanged(PropertyEvent event) {
        // Default: do nothing
    }
}

/*
 * Callback contract that receives each PropertyEvent through propertyChanged.
 */
package unnamed;

import java.util.EventListener;

public interface PropertyListener extends EventListener {
    void propertyChanged(PropertyEvent event);
}

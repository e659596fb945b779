package unnamed;

import java.util.EventListener;

/**
 * Registered with a {@link CustomTitleFactory} for the titles it makes.
 */
public interface TitleListener extends EventListener {
}

package unnamed;

import java.util.EventListener;

/**
 * Listener for changes of {@link PairHolder} entries.
 */
public interface PairListener extends EventListener {

        /**
         * @param item1 the added entry
         */
        void onAdded(final PairHolder item1);

        /**
         * @param item1 the removed entry
         */
        void onRemoved(final PairHolder item1);

        /**
         * @param item1 the changed entry
         */
        void onChanged(final PairHolder item1);
}

package model;

import unnamed.Messages;

/**
 * The modes the demo renders a patch in: plain virtual view, patch, flattened in high
 * quality, or augmented.
 */
public enum DemoMode {
    VIRTUAL,
    DEMO_PATCH,
    DEMO_HQ_FLATTEN,
    AUGMENT;

    public String getDisplayName() {
        // The key for AUGMENT is DemoMode.AUGMENT; renaming a constant changes its key.
        return Messages.get(DemoMode.class.getSimpleName() + "." + name());
    }
}

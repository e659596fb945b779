package unnamed;

/**
 * The points of a frame at which the 3D canvas calls its tickers, and the settings the
 * viewports keep for their rendering.
 */
public enum RenderPhase {
    PRE_RENDER,
    POST_RENDER;

    /**
     * This is shared by all constants, is null until setSettings, and is kept as given, not
     * copied.
     */
    private static Settings5[] settings;

    public static Settings5[] getSettings() {
        return settings;
    }

    public static void setSettings(Settings5[] settings) {
        RenderPhase.settings = settings;
    }
}

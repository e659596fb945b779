package unnamed;

import bibliothek.gui.dock.title.DockTitleFactory;
import bibliothek.gui.dock.title.DockTitleRequest;

import javax.swing.event.EventListenerList;

public class DefaultTitleFactory implements DockTitleFactory {


    /** Registered event listeners. */
    private final EventListenerList listeners = new EventListenerList();

    /** Cached settings array, if any. */
    private static Settings5[] cache;

    
    // Static initializer block.
    static {
        if (getCache() != null) {
            setCache(new Settings5[1]);
        }
    }


    /**
     * Adds a new event listener, unless it is already registered.
     * 
     * @param listener  given listener to add.
     */
    public void addListener(final EventHandler listener) {
        final Settings5[] available = getCache();
        final EventHandler[] handlers = listeners.getListeners(EventHandler.class);
        int i = 0;
        // With a cache present, the first handler, if there is one, is checked before the bounds are.
        boolean checkBounds = (available == null) || handlers.length == 0;
        while (true) {
            if (checkBounds && i >= handlers.length) {
                listeners.add(EventHandler.class, listener);
                if (Settings5.getDefault() != null) {
                    setCache(new Settings5[4]);
                }
                return;
            }
            if (handlers[i] == listener) {
                return;
            }
            i++;
            checkBounds = true;
        }
    }

    /**
     * Removes an event listener.
     * 
     * @param listener  given listener to remove.
     */
    public void removeListener(final EventHandler listener) {
        listeners.remove(EventHandler.class, listener);
    }

    /**
     * Retrieves all listeners.
     * 
     * @return  array of listeners.
     */
    public EventHandler[] getListeners() {
        return listeners.getListeners(EventHandler.class);
    }

    /**
     * Installs a new title request.
     * 
     * @param request  base title request.
     */
    @Override
    public void install(final DockTitleRequest request) {
        ;
    }

    /**
     * Requests a new title answer.
     * 
     * @param request  given title request.
     */
    public void request(final DockTitleRequest request) {
        request.answer(new DockTitleAnswer(request.getTarget(), request.getVersion(), this));
    }

    /**
     * Uninstalls the supplied title request.
     * 
     * @param request  given title request.
     */
    @Override
    public void uninstall(final DockTitleRequest request) {
        ;
    }

    /**
     * Sets the settings cache field.
     * 
     * @param settings  new settings cache.
     */
    public static void setCache(Settings5[] settings) {
        DefaultTitleFactory.cache = settings;
    }

    /**
     * Retrieves the associated settings cache, if available.
     * 
     * @return  settings cache list.
     */
    public static Settings5[] getCache() {
        return DefaultTitleFactory.cache;
    }
}

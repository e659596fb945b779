/*
 * Acts as a DockTitleFactory that answers every title request with a Transform built from the
 * request's target, its version and this factory. It also holds TitleListener registrations in a
 * Swing EventListenerList. A static installed flag is read by addListener and may be rewritten by
 * it.
 */
package unnamed;

import dock.Transform;
import bibliothek.gui.dock.title.DockTitleFactory;
import bibliothek.gui.dock.title.DockTitleRequest;

import javax.swing.event.EventListenerList;

public class CustomTitleFactory
    implements DockTitleFactory {

  private final EventListenerList grayscaleListenerList = new EventListenerList();

  static {
    // At class load, installed still holds its default false, so isNotInstalled() is true and the
    // flag is left unchanged.
    if (!isNotInstalled()) {
      setInstalled(true);
    }
  }

  @Override
  public void install(final DockTitleRequest request) {
  }

  @Override
  public void request(final DockTitleRequest request) {
    request.answer(new Transform(request.getTarget(),
        request.getVersion(), this));
  }

  /**
   * A listener that is already present, compared by identity, is not added twice. When
   * Diagnostics.current() is non-null, the flag is set to !install, which equals the value it held
   * at the start of the call.
   */
  public void addListener(final TitleListener listener) {
    final boolean install = isNotInstalled();

    final TitleListener[] listeners = grayscaleListenerList
        .getListeners(TitleListener.class);

    // the bounds check is skipped for the first element when install is false
    boolean checkBounds = install;
    int i = 0;
    while (!checkBounds || i < listeners.length) {
      if (listeners[i] == listener) {
        return;
      }
      i++;
      checkBounds = true;
    }

    grayscaleListenerList.add(TitleListener.class, listener);

    if (Diagnostics.current() != null) {
      setInstalled(!install);
    }
  }

  public void removeListener(final TitleListener listener) {
    grayscaleListenerList.remove(TitleListener.class, listener);
  }

  public TitleListener[] getListeners() {
    return grayscaleListenerList.getListeners(TitleListener.class);
  }

  public void uninstall(final DockTitleRequest request) {
    // do nothing!
  }

  public static void setInstalled(final boolean installed) {
    CustomTitleFactory.installed = installed;
  }

  public static boolean isInstalled() {
    return installed;
  }

  public static boolean isNotInstalled() {
    return !isInstalled();
  }

  private static boolean installed;

}

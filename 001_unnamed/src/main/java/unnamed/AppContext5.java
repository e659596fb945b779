package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The core of an open application window as its panels and the backup see it: its contexts,
 * the reading and writing of its state, and its exit.
 * (Its model, view and workspace are classes not in the build yet.)
 */
public interface AppContext5 {

	AppContext2 getAppContext();

	AppContext2 getSettings();

	/** The folder the window's project works in. */
	Workspace getWorkspace();

	/** Writes the state of the window's data. */
	void writeData(DataOutputStream out) throws IOException;

	/** Writes the window's stream of objects. */
	void writeStream(OutputStream out) throws IOException;

	/** Reads what {@link #writeData} wrote; the listener (may be null) is told how far it got. */
	void readData(InputStream in, ProgressListener listener) throws IOException;

	/** Reads what {@link #writeStream} wrote, from the given offset. */
	void readStream(InputStream in, ProgressListener listener, int offset) throws IOException;

	/** Shows the state read. */
	void refresh();

	/** Closes the window and ends its work. */
	void exit();

	/** The session whose attributes the window's backup saves and loads. */
	Session getModel();

	/** The program whose graphical settings the window's backup saves and loads. */
	Application2 getView();

	/** The program's settings. */
	default PropertyMap getConfig() {
		// Asked of getView on each call, so it follows whatever program getView returns.
		return getView().getSettings();
	}

	// What a view dockable of the window asks of it.

	/** Stops the work the window runs. */
	void stop();

	/** Whether the window's project is loaded (its scene can be shown). */
	boolean isLoaded();

	/** The priority the window draws its views at. */
	Priority getPriority();

	/** The window's settings dialog. */
	SettingsDialog2 getSettingsDialog();

	/** Shows or hides the dockable in the window. */
	void setDockableVisible(BaseViewDockable dockable, boolean visible);

	/** Posts the editor event to the program. */
	default Object fireEvent(EditorEvent event, Object data) {
		// Like the other default methods, this goes through getView; an implementation's getView
		// decides where every one of them acts.
		return getView().fire(event, data);
	}

	/** Registers the view with the program. */
	default void addView(AudioSource view) {
		getView().registerView(view);
	}

	default void removeView(AudioSource view) {
		// Undoes addView for the same view.
		getView().unregisterView(view);
	}

	/** The listener is told of the program's item changes. */
	default void addChangeListener(ItemChangeListener listener) {
		getView().addItemChangeListener(listener);
	}

	default void removeChangeListener(ItemChangeListener listener) {
		getView().removeItemChangeListener(listener);
	}
}

package unnamed;

import javax.swing.JFrame;
import java.awt.Component;

/**
 * The editor a settings dialog or an editor action works on: its frame, application, session
 * and settings, its display mode, and the start, stop and reset of its work.
 */
public interface EditorContext {

	void start();

	void stop();

	void reset();

	/** The display mode (16, 32 or 48). */
	int getMode();

	void setMode(int mode);

	void setModeEnabled(boolean enabled);

	void setModeVisible(boolean visible);

	void updateLayout();

	void reloadComponents();

	void revalidateFrame();

	JFrame getFrame();

	Component getMainWindow();

	ParentWindow getWindow();

	Application2 getApplication();

	AppContext2 getSession();

	Session2 getSettings();

	/** The options of the run the editor works in. */
	static Application2.Options getOptions() {
		return Application2.options();
	}

	/** The document the editor works on: the open project. */
	default Document3 getDocument() {
		// Not stored per context: unless it overrides this, every context sees the workspace's
		// open document.
		return Workspace.getDocument();
	}

	/** The library of the workspace (the program's library). */
	default Library getLibrary() {
		// Every context shares the default library unless it overrides this.
		return Library.getDefault();
	}
}

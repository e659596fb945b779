package unnamed;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.stream.Stream;

import javax.swing.JFrame;

/**
 * What the program's windows and panels are handed: the main frame and the program's context,
 * and the choices they remember (the optional flag of the import, the toggle of the password
 * dialog). Made without a context, it times a step: {@link #elapsed} is the time since it was made.
 */
public class Environment
{
	/**
	 * Static, so one value is shared by every environment and is not kept per context.
	 */
	private static boolean toggle;
	/**
	 * Volatile, so the shutdown hook's write on its own thread is seen by every other thread.
	 */
	private static volatile boolean active = true;

	static
	{
		// The hook runs when the JVM shuts down. From then on isActive is false.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> active = false, "environment end"));
	}

	private final long start = Log.now();
	private final AppContext2 owner;
	private boolean optionalFlag;

	/** An environment without context: times the step that starts now. */
	public Environment()
	{
		this(null);
	}

	Environment(AppContext2 owner)
	{
		this.owner = owner;
	}

	/** The environment of the current program context; null before the program has made one. */
	public static Environment getInstance()
	{
		AppContext2 context = AppContext2.current();
		// Null before a context exists, so callers must check for null.
		return context == null ? null : context.getEnvironment();
	}

	public static Environment current()
	{
		return getInstance();
	}

	/** Whether the program's environment is in force: from the start until the program shuts down. */
	public static boolean isActive()
	{
		return active;
	}

	/** Whether the program runs with nobody to answer its windows (no display). */
	public static boolean isUnattended()
	{
		return GraphicsEnvironment.isHeadless();
	}

	/** Whether the program runs as the professional edition: only under a valid, activated licence. */
	public static boolean isPro()
	{
		AppConfig2 licence = Session2.getInstance().getLicense();
		// Without a licence the program is not pro.
		return licence != null && licence.isActivated();
	}

	public static boolean getToggle()
	{
		return toggle;
	}

	public static void setToggle(boolean value)
	{
		toggle = value;
	}

	/** Milliseconds since this environment was made. */
	public long elapsed()
	{
		return Log.now() - start;
	}

	/** The main frame of the program; null without context or frame. */
	public JFrame getFrame()
	{
		return owner == null ? null : owner.getFrame();
	}

	/** The program's context (its settings and display values); null without context. */
	public AppContext2 getContext()
	{
		return owner;
	}

	/** The environment the program runs in (name, folders, preferences). */
	public AppContext getAppContext()
	{
		return AppContext.getInstance();
	}

	public boolean getOptionalFlag()
	{
		return optionalFlag;
	}

	public void setOptionalFlag(boolean optionalFlag)
	{
		this.optionalFlag = optionalFlag;
	}

	/** The program context whose main frame shows the views. */
	public AppContext2 getMainView()
	{
		return owner;
	}

	/** The attribute of the object named {@code name} (case is ignored), or null when it shows none of that name. */
	public Action2 findAttribute(String name, Settings5 object)
	{
		if (name == null)
		{
			return null;
		}
		// The name is trimmed and matched against each attribute's toString, ignoring case. The
		// first match wins. A null name returns before the object is touched, but a null object
		// throws.
		return object.streamAttributes().filter(attribute -> attribute.toString().equalsIgnoreCase(name.trim())).findFirst().orElse(null);
	}

	private boolean enabled;
	private File file;

	/** Whether the file chosen in the settings (see {@link #getFile}) is used. */
	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	/** The file chosen in the settings; null while none is chosen. */
	public File getFile()
	{
		return file;
	}

	public void setFile(File file)
	{
		this.file = file;
	}

	/** The text of the chosen file, read now (empty while there is none or it cannot be read). */
	public Content getContent()
	{
		// A missing file, or a path that is not a regular file, gives empty text without a log
		// entry.
		if (file == null || !file.isFile())
		{
			return new Content("");
		}
		try
		{
			return new Content(Files.readString(file.toPath(), StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			// A failure is logged, then gives empty text, which callers cannot tell from an empty
			// file.
			Log.log.warn(Log.stackTrace(e));
			return new Content("");
		}
	}

	/** The text of a file, as {@link #getContent} read it. */
	public static final class Content
	{
		private final String text;

		Content(String text)
		{
			this.text = text;
		}

		public String getText()
		{
			return text;
		}
	}

	/** The program's settings: one for each key of its context's settings, in their order; none without context. */
	public Stream<Setting> streamSettings()
	{
		if (owner == null || owner.getSettings() == null)
		{
			return Stream.empty();
		}
		// Each key is turned into a setting by String.valueOf, in the order keys() gives.
		return Arrays.stream(owner.getSettings().keys()).map(key -> new PlainSetting(String.valueOf(key)));
	}

	/** The workspace of the session the environment belongs to; null without one. */
	public EditorContext getWorkspace()
	{
		return owner == null ? null : owner.getWorkspace();
	}

	/** The program takes in a new layer: it is shown (activated) in the views. */
	public void e(PointCloudLayer layer)
	{
		layer.activate(true);
	}

	/** Whether the docked views share their selection (kept in the context's settings). */
	public void setLinkedSelection(boolean linked)
	{
		if (owner != null)
		{
			// Without a context nothing is stored, and the same holds for setLinkedView.
			owner.getProperties().set("view.linkedSelection", linked);
		}
	}

	/** Whether the docked views move together (kept in the context's settings). */
	public void setLinkedView(boolean linked)
	{
		if (owner != null)
		{
			owner.getProperties().set("view.linkedView", linked);
		}
	}

	/** The docked panel whose view the settings dialog works on; null while none. */
	public DockablePanel getDockablePanel()
	{
		return AppContext3.getInstance().getDockablePanel();
	}

	/** The settings dialog of the program's frame, made on first use. */
	private SettingsDialog2 settingsDialog;

	public SettingsDialog2 getSettingsDialog()
	{
		// Made once per environment. The frame it gets is the one present at the first call.
		if (settingsDialog == null)
		{
			settingsDialog = new SettingsDialog2(getFrame(), this);
		}
		return settingsDialog;
	}

	/** The program's preferences: its context's settings; none (empty) without context. */
	public PropertyMap getPreferences()
	{
		// Without a context, each call gives a new empty map, so values set on it are not kept.
		return owner != null && owner.getSettings() != null ? owner.getSettings() : new PropertyMap();
	}

    /** After a licence change: the program's preferences are read again and its window redrawn. */
    public void reload()
    {
        if (getAppContext() != null)
        {
            getAppContext().load();
        }
        if (getFrame() != null)
        {
            getFrame().repaint();
        }
    }
}

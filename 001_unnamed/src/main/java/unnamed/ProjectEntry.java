package unnamed;

import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An entry of the list of projects a profile has opened: under the session's name and the
 * project's, with the group and suffix it is listed with, where the project lies, when it was
 * last opened, whether it is shown, and the settings the project is opened with.
 */
public class ProjectEntry
{
	static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private final String name;
	private Document3 owner;
	private Date date = new Date();
	private String group = "";
	private String suffix = "";
	private Path filePath;
	private boolean visible = true;
	private Object identifier;
	private ModelInfo model;
	private final Map<String, String> settings = new LinkedHashMap<>();

	public ProjectEntry(String name, Document3 owner)
	{
		this.name = name;
		this.owner = owner;
	}

	public String getName()
	{
		return name;
	}

	/** The key the entry is found under: its name followed by the full name of its project. */
	public String getQualifiedName()
	{
		return owner == null ? name : name + owner.getName(true);
	}

	public void setOwner(Document3 owner)
	{
		this.owner = owner;
	}

	/** When the project was last opened. */
	public Date getDate()
	{
		return date;
	}

	public void setDate(Date date)
	{
		this.date = date;
	}

	/** When the project was last opened, or when its file was last written if asked for and it is there. */
	public Date getDate(boolean modified)
	{
		Path file = getFilePath();
		if (modified && file != null && file.toFile().exists())
		{
			return new Date(file.toFile().lastModified());
		}
		return date;
	}

	public void setTimestamp(long millis)
	{
		this.date = new Date(millis);
	}

	/** The project has been opened now. */
	public void touch()
	{
		this.date = new Date();
	}

	public String getFormattedDate()
	{
		return new SimpleDateFormat(DATE_FORMAT).format(date);
	}

	public String getGroup()
	{
		return group;
	}

	public void setGroup(String group)
	{
		this.group = group;
	}

	/** The group as shown in the list. */
	public String getLabel()
	{
		return group;
	}

	public String getSuffix()
	{
		return suffix;
	}

	public void setSuffix(String suffix)
	{
		this.suffix = suffix;
	}

	/** The project's file: as set, else where the project lies. */
	public Path getFilePath()
	{
		if (filePath == null && owner != null)
		{
			return owner.getLocation();
		}
		return filePath;
	}

	public Path getLocation()
	{
		return getFilePath();
	}

	/** The model of the project's file, made on first use; null while the entry has no file. */
	public ModelInfo getModel()
	{
		Path file = getFilePath();
		if (model == null && file != null)
		{
			model = new ModelInfo(file);
		}
		return model;
	}

	public void setFilePath(Path filePath)
	{
		this.filePath = filePath;
	}

	/** The folder the project lies in. */
	public Path getRootPath()
	{
		Path file = getFilePath();
		if (owner != null && (filePath == null || file == null))
		{
			return owner.getDirectory();
		}
		return file == null ? null : file.toAbsolutePath().getParent();
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public void setIdentifier(Object identifier)
	{
		this.identifier = identifier;
	}

	/** The settings the project is opened with. */
	public Map<String, String> settings()
	{
		return settings;
	}
}

package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * An entry of the list of projects a profile has opened: under the session's name and the
 * project's, with the group and suffix it is listed with, where the project lies, when it was
 * last opened, whether it is shown, and the settings the project is opened with.
 */
public class ProjectEntry
{
	/**
	 * Dates are written and read back with this pattern, so a date written under another pattern
	 * fails to parse.
	 */
	static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private final String name;
	private Document3 owner;
	private Date date = new Date();
	private String group = "";
	private String suffix = "";
	private Path filePath;
	/** The project's folder when it was set apart from its file. */
	private Path rootPath;
	private boolean visible = true;
	private Object identifier;
	private ModelInfo model;
	private SyncState state = SyncState.OUTDATED;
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
		// Joined with no separator: name "ab" of project "c" and name "a" of project "bc" both
		// give "abc".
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
		// The file's time is used only when asked for and when the file exists; otherwise the
		// recorded opening time.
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
		// A new formatter for each call, since one SimpleDateFormat must not be used by several
		// threads at once.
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
		// The owner's location serves only while no path is set; setting null brings this fallback
		// back.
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
		// Built once, from the path of that moment; a later setFilePath does not rebuild it.
		if (model == null && file != null)
		{
			model = new ModelInfo(file);
			model.setEntry(this);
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
		if (rootPath != null)
		{
			return rootPath;
		}
		Path file = getFilePath();
		// True only while no file path is set, because a set path makes file non-null. The owner's
		// directory then wins over the parent of its location.
		if (owner != null && (filePath == null || file == null))
		{
			return owner.getDirectory();
		}
		// Made absolute first so a bare name such as "p.xml" still has a parent folder.
		return file == null ? null : file.toAbsolutePath().getParent();
	}

	public void setRootPath(Path rootPath)
	{
		this.rootPath = rootPath;
	}

	/** The name of the project's folder. */
	public String getFolderName()
	{
		Path root = getRootPath();
		return root == null || root.getFileName() == null ? "" : root.getFileName().toString();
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

	public Document3 getOwner()
	{
		return owner;
	}

	/** When the project was opened, or when its file was written if asked for. */
	public Date getInfo(boolean modified)
	{
		return getDate(modified);
	}

	/** The tag shown after the entry's name. */
	public Object getTag()
	{
		return suffix;
	}

	public void setState(SyncState state)
	{
		this.state = state;
	}

	/** Whether the entry's model was never opened. */
	public boolean isClosed()
	{
		return model == null;
	}

	/**
	 * Reads the entries of a catalog file as {@link ProfileStore} writes it: one element an entry,
	 * with its {@code name} and {@code group} attributes and, in this order, the folder name, the
	 * suffix, the file path, whether it is visible, the root path and the date.
	 */
	public static List<ProjectEntry> readList(File file, Document3 owner) throws SAXException, IOException, ParserConfigurationException
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// External entities and DTDs are not loaded, so parsing reads no other files or network
		// resources. A parser lacking one of these features throws ParserConfigurationException.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document document = factory.newDocumentBuilder().parse(file);
		List<ProjectEntry> entries = new ArrayList<>();
		for (Element element : childElements(document.getDocumentElement()))
		{
			ProjectEntry entry = new ProjectEntry(element.getAttribute("name"), owner);
			entry.setGroup(element.getAttribute("group"));
			List<Element> fields = childElements(element);
			// With fewer than six fields only name and group are read; the rest keep their
			// defaults (visible, opened now). Field 0 is not read.
			if (fields.size() > 5)
			{
				entry.setSuffix(fields.get(1).getTextContent());
				// A path the file system rejects throws InvalidPathException and ends the whole
				// read.
				entry.setFilePath(Paths.get(fields.get(2).getTextContent()));
				entry.setVisible(Boolean.parseBoolean(fields.get(3).getTextContent()));
				String root = fields.get(4).getTextContent();
				// An empty root leaves it unset, so getRootPath works it out.
				if (!root.isEmpty())
				{
					entry.setRootPath(Paths.get(root));
				}
				// An unreadable date is logged and the entry keeps its creation time.
				try
				{
					entry.setDate(new SimpleDateFormat(DATE_FORMAT).parse(fields.get(5).getTextContent()));
				}
				catch (ParseException e)
				{
					Log.log.debug(Log.stackTrace(e));
				}
			}
			entries.add(entry);
		}
		return entries;
	}

	private static List<Element> childElements(Element parent)
	{
		List<Element> elements = new ArrayList<>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			// Only elements count, so whitespace text between them does not shift the field
			// indexes.
			if (nodes.item(i) instanceof Element element)
			{
				elements.add(element);
			}
		}
		return elements;
	}
}

package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * An entry of an item repository (the 002 form of {@link ProjectEntry}, made for an activation): its name, the
 * activation it belongs to, its folder and file, the prefix its name is shown with, whether it is on, its date
 * and the label of the repository it was read from.
 */
public class LibraryEntry {

	/** The form of an entry's date in a repository file (as {@link ProjectEntry}'s). */
	private static final String DATE_FORMAT = ProjectEntry.DATE_FORMAT;

	private final String name;
	private ActivationConfig project;
	private Path folder;
	private Path path;
	private String namePrefix = "";
	private boolean enabled = true;
	private Date date = new Date();
	private String label = "";

	public LibraryEntry(String name, ActivationConfig project) {
		// A null name is stored as empty, so the name getters never return null.
		this.name = name != null ? name : "";
		this.project = project;
	}

	public Date getDate() {
		return date;
	}

	public String getFormattedDate() {
		// A new format is made on each call because SimpleDateFormat is not safe to share between
		// threads.
		return new SimpleDateFormat(DATE_FORMAT).format(date);
	}

	/** The entry's place: a folder becomes its folder; a file its path (and the file's folder its folder). */
	public void setLocation(Path location) {
		if (location == null) {
			return;
		}
		// A path with no parent, such as a bare name, is taken as a folder even when no such
		// folder exists.
		if (Files.isDirectory(location) || location.getParent() == null) {
			this.folder = location;
		} else {
			this.path = location;
			this.folder = location.getParent();
		}
	}

	public Path getFolder() {
		// With no folder set this is the empty path, which resolves against the working directory.
		return folder != null ? folder : Paths.get("");
	}

	public Path getPath() {
		// Without a file, the folder stands for the entry.
		return path != null ? path : getFolder();
	}

	public String getNamePrefix() {
		return namePrefix;
	}

	public void setNamePrefix(String namePrefix) {
		this.namePrefix = namePrefix != null ? namePrefix : "";
	}

	/** The name the entry is sorted and found by. */
	public String getSortName() {
		return name;
	}

	/** The name as shown: with its prefix. */
	public String getResolvedName() {
		return namePrefix + name;
	}

	/** The name the repository files the entry under: its name with its activation's tag. */
	public String getDisplayName() {
		// Without an activation this is the bare name.
		return project != null ? name + project.getTag(true) : name;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setProject(ActivationConfig project) {
		this.project = project;
	}

	/** The label of the repository the entry was read from. */
	public String getLabel() {
		return label;
	}

	/**
	 * Reads the entries of a repository file as {@link ItemRepository} writes them: one element an entry, whose
	 * child elements hold, in this order, the repository's label, the entry's name, its folder, whether it is on,
	 * its path and its date (then the user who wrote it). The entries go into the list given (a new one where null).
	 */
	public static List<LibraryEntry> loadAll(File file, List<LibraryEntry> into)
			throws SAXException, IOException, ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// These three settings keep the parse from reading external entities or an external DTD. A
		// parser that lacks one of the features throws ParserConfigurationException here.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document document = factory.newDocumentBuilder().parse(file);
		List<LibraryEntry> entries = into != null ? into : new ArrayList<>();
		for (Element element : childElements(document.getDocumentElement())) {
			List<Element> fields = childElements(element);
			// Elements with fewer than six child elements are skipped silently. Any children after
			// the sixth are not read.
			if (fields.size() < 6) {
				continue;
			}
			// Entries read here have no activation until setProject gives them one.
			LibraryEntry entry = new LibraryEntry(fields.get(1).getTextContent(), null);
			entry.label = fields.get(0).getTextContent();
			entry.folder = Paths.get(fields.get(2).getTextContent());
			// Any text but "true", in any case, reads as off.
			entry.enabled = Boolean.parseBoolean(fields.get(3).getTextContent());
			entry.path = Paths.get(fields.get(4).getTextContent());
			try {
				// An unreadable date keeps the time the entry was made here. The failure is only
				// logged at debug level.
				entry.date = new SimpleDateFormat(DATE_FORMAT).parse(fields.get(5).getTextContent());
			} catch (ParseException e) {
				Log.log.debug(Log.stackTrace(e));
			}
			entries.add(entry);
		}
		return entries;
	}

	private static List<Element> childElements(Element parent) {
		List<Element> elements = new ArrayList<>();
		// Only element children count, so the text, whitespace and comments between fields do not
		// shift the field positions.
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				elements.add((Element) n);
			}
		}
		return elements;
	}
}

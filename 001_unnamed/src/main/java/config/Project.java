package config;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

/**
 * A project as the publish dialog edits it: its name, notes and date, its entries, whether it
 * changed since it was saved or compiled, and the folder it was published to (its details are
 * saved next to the published copy).
 * (Its category, confirm mode and state are classes not in the build yet.)
 */
public class Project {

	/** The file the details are saved in, in the publish folder. */
	static final String DETAILS_FILE = "project.properties";

	private String name = "";
	private String notes = "";
	private Date date;
	private final List<Object> entries = new ArrayList<>();
	private boolean modified;
	private boolean compiled;
	private Path publishPath;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		// Setting the same name again leaves the modified and compiled flags as they are.
		if (!name.equals(this.name)) {
			this.name = name;
			markChanged();
		}
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		if (!notes.equals(this.notes)) {
			this.notes = notes;
			markChanged();
		}
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		// The comparison allows null. Null to null is no change, while null to a date, or a date
		// to null, counts as one.
		if (date == null ? this.date != null : !date.equals(this.date)) {
			this.date = date;
			markChanged();
		}
	}

	public List<?> getEntries() {
		return entries;
	}

	public boolean isModified() {
		return modified;
	}

	/** The project changed: it must be saved, and compiled again. */
	public void markChanged() {
		modified = true;
		// Any change makes the last compile stale.
		compiled = false;
	}

	/** The project was compiled as it is now. */
	public void setCompiled() {
		compiled = true;
	}

	public void setPublishPath(Path publishPath) {
		this.publishPath = publishPath;
	}

	/** Saves the details into the publish folder (when the project was published); it is then unchanged. */
	public void save() {
		// Without a publish folder nothing is written, yet the project still ends up unmodified.
		if (publishPath != null) {
			Properties p = new Properties();
			p.setProperty("name", name);
			p.setProperty("notes", notes);
			if (date != null) {
				// The date is stored as milliseconds since the epoch. A null date leaves the key
				// out.
				p.setProperty("date", Long.toString(date.getTime()));
			}
			p.setProperty("compiled", Boolean.toString(compiled));
			try (Writer out = Files.newBufferedWriter(publishPath.resolve(DETAILS_FILE), StandardCharsets.UTF_8)) {
				p.store(out, null);
			} catch (IOException e) {
				// The throw skips the reset below, so a failed write leaves the project modified.
				throw new java.io.UncheckedIOException(e);
			}
		}
		modified = false;
	}

	// ---- where the project stands and how it is published (for PublishDialog) ----

	private ProjectState state = ProjectState.DESIGN;
	private ConfirmMode confirmMode = ConfirmMode.DISABLED;

	public ProjectState getState() {
		return state;
	}

	public void setState(ProjectState state) {
		// State and confirm mode do not mark the project changed, unlike the category.
		this.state = state;
	}

	public ConfirmMode getConfirmMode() {
		return confirmMode;
	}

	public void setConfirmMode(ConfirmMode confirmMode) {
		this.confirmMode = confirmMode;
	}

	// The category the project is published under

	private Spatial category = Spatial.NONE;

	public Spatial getCategory() {
		return category;
	}

	public void setCategory(Spatial category) {
		this.category = category;
		// The project is marked changed even when the same category is set again.
		markChanged();
	}
}

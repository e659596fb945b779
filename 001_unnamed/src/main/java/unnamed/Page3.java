package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonWriter;

import geom.Point32;
import geom.Vector32;
import org.jogamp.vecmath.Vector3f;

/**
 * A recorded session of an object's animation, kept in a file of the model: its name, the
 * numbered actions the key frames add (move to a target, turn by an angle about an origin,
 * from a base offset, for a duration) and the measured steps. {@link #commit()} writes it to
 * its file.
 */
public class Page3 extends Item2 implements ContextProvider {

	/**
	 * Every component is written out by commit. A null target, origin, offset or note makes commit
	 * throw NullPointerException.
	 */
	private record Action(int index, Vector32 target, double angle, Vector32 origin, Point32 offset,
			int duration, String note) {
	}

	private String name;
	private final List<Action> actions = new ArrayList<>();
	private final List<Measurement> measurements = new ArrayList<>();

	public Page3(String filePath, String name) {
		super(filePath);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void addAction(int index, Vector32 target, double angle, Vector32 origin, Point32 offset,
			int duration, String note) {
		actions.add(new Action(index, target, angle, origin, offset, duration, note));
	}

	public Measurement addMeasurement(int index, Vector3f offset, float angle, String mode, long duration,
			String note) {
		Measurement measurement = new Measurement(index, offset, angle, mode, duration, note);
		measurements.add(measurement);
		return measurement;
	}

	public List<Measurement> getMeasurements() {
		// This returns the live list, so changes made through it are written by the next commit.
		return measurements;
	}

	/** Writes the session (name, actions, measured steps) to its file as JSON. */
	public void commit() {
		// The JSON is rebuilt in full from the lists on every commit.
		JsonArrayBuilder actionArray = Json.createArrayBuilder();
		for (Action action : actions) {
			actionArray.add(Json.createObjectBuilder()
					.add("index", action.index())
					.add("target", xyz(action.target().x, action.target().y, action.target().z))
					.add("angle", action.angle())
					.add("origin", xyz(action.origin().x, action.origin().y, action.origin().z))
					.add("offset", xyz(action.offset().x, action.offset().y, action.offset().z))
					.add("duration", action.duration())
					.add("note", action.note()));
		}
		JsonArrayBuilder stepArray = Json.createArrayBuilder();
		for (Measurement step : measurements) {
			Vector3f offset = step.getOffset();
			stepArray.add(Json.createObjectBuilder()
					.add("index", step.getIndex())
					.add("offset", xyz(offset.x, offset.y, offset.z))
					.add("angle", step.getAngle())
					.add("mode", step.getMode())
					.add("duration", step.getDuration())
					.add("note", step.getNote()));
		}
		// The file is written in UTF-8 and replaces whatever was there. Only IOException is
		// caught, so a null name or note still escapes as NullPointerException.
		try (Writer out = Files.newBufferedWriter(Paths.get(getFilePath()));
				JsonWriter json = Json.createWriter(out)) {
			json.writeObject(Json.createObjectBuilder()
					.add("name", name)
					.add("actions", actionArray)
					.add("measurements", stepArray)
					.build());
		} catch (IOException e) {
			// Failure is only logged, so callers cannot tell whether the file was written.
			Log2.logger.error(Log2.stackTrace(e));
		}
	}

	private static JsonArrayBuilder xyz(float x, float y, float z) {
		return Json.createArrayBuilder().add(x).add(y).add(z);
	}

	/** Takes the measured step out of the session. */
	public void removeItem(Measurement measurement) {
		// This removes the first equal entry, if there is one.
		measurements.remove(measurement);
	}

	// The calendar window's tables hand a session page on as the provider of a context
	// menu (RecordTableMouseListener, its page column); that menu is ContextMenus2.buildViewMenu.

	/** The page's context menu when the program's main window is the calendar window (else none). */
	@Override
	public List<MenuEntry> getMenuEntries(ContextRequest request) {
		AppContext2 context = AppContext2.getInstance();
		// Any other main window, or no context, gives an empty list that the caller may change.
		return context != null && context.getMainWindow() instanceof MainWindow5
				? ContextMenus2.buildViewMenu(request, context) : new ArrayList<>();
	}

	/** How long the session plays: its actions' durations added up. */
	public long getDuration() {
		// The sum is kept in a long so many int durations cannot overflow. Example: two actions of
		// 2,000,000,000 each total 4,000,000,000.
		long total = 0;
		for (Action action : actions) {
			total += action.duration();
		}
		return total;
	}
}

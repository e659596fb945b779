package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/**
 * The property rows of a device's calibration (ImageCalibrationProperties itself can't load: empty
 * string table): the action of its image path row, and the slots of the rows every object has.
 */
class Part04PropertyRowsTest {

	private static Command2 device(AtomicInteger runs) {
		return new Command2() {
			@Override public void execute() { runs.incrementAndGet(); }
			@Override public String getName() { return "device"; }
			@Override public Path resolvePath(Path path, ImageState state) { return path; }
			@Override public Path getBaseDirectory() { return null; }
			@Override public boolean supportsCalibration() { return true; }
			@Override public boolean supportsOrientation() { return false; }
			@Override public Document3 getDocument() { return null; }
		};
	}

	@Test
	void imagePathRowRunsTheDevicesCommand() {
		AtomicInteger runs = new AtomicInteger();
		new CommandAction(null, "", device(runs)).actionPerformed(null);
		assertEquals(1, runs.get());
	}

	@Test
	void hiddenSlotsGiveNoRowAndTheSummaryKeepsTheShownOnes() {
		BasePropertyProvider provider = new BasePropertyProvider() {
			@Override public Node2 createSummary(Accessor be) {
				return buildSummary(be, Visibility.READ_ONLY, Visibility.HIDDEN, Visibility.READ_ONLY);
			}
			@Override public List<Node2> createFullProperties(Accessor be) {
				return buildFullProperties(be, Visibility.HIDDEN, Visibility.HIDDEN, Visibility.HIDDEN, Visibility.HIDDEN,
						Visibility.HIDDEN, Visibility.ENABLED, Visibility.HIDDEN, Visibility.ENABLED);
			}
			@Override public List<Node2> createBasicProperties(Accessor be) {
				return buildBasicProperties(be, Visibility.HIDDEN, Visibility.HIDDEN, Visibility.HIDDEN, Visibility.HIDDEN);
			}
		};
		List<Node2> rows = provider.createProperties(device(new AtomicInteger()));
		List<String> lines = new ArrayList<>();
		rows.forEach(row -> row.appendDescription(lines, 0));
		assertEquals(List.of("LOCALIZE", "NAME", "", "  CREATOR", "  DATE_CREATED"), lines);
		assertInstanceOf(ButtonProperty.class, rows.get(0));
		assertTrue(((ButtonProperty) rows.get(0)).button.isEnabled());
	}
}

/*
 * Checks the actions behind property rows and the rows BasePropertyProvider builds from per-slot
 * Visibility values. CommandAction runs a Command2, InvokeAction invokes an Executable, and
 * ResetAction2 clears the active node held by AppContext3. createProperties gathers rows through
 * the three overridden builders and gives no row for a HIDDEN slot.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/**
 * The property rows of a device's calibration and of a location (ImageCalibrationProperties and
 * LocationProperties themselves can't load: empty string tables): the actions of their rows, and the
 * slots of the rows every object has.
 */
class PropertyRowsTest {

	/**
	 * A Command2 whose execute only counts runs; every other member returns a fixed answer, with
	 * calibration supported and orientation not.
	 */
	private static Command2 device(AtomicInteger runs) {
		return new Command2() {
			@Override public void execute() { runs.incrementAndGet(); }
			@Override public String getName() { return "device"; }
			@Override public Path resolvePath(Path path, ImageState state) { return path; }
			@Override public Path getBaseDirectory() { return null; }
			@Override public boolean supportsCalibration() { return true; }
			@Override public boolean supportsOrientation() { return false; }
			@Override public Document3 getDocument() { return null; }
			@Override public boolean isPrivate() { return false; }
			@Override public boolean exportTo(ExportFormat format, Path file, ErrorSink errors) { return false; }
		};
	}

	@Test
	void imagePathRowRunsTheDevicesCommand() {
		AtomicInteger runs = new AtomicInteger();
		// Null and an empty string fill the first two constructor arguments, and one
		// actionPerformed is expected to execute the command exactly once.
		new CommandAction(null, "", device(runs)).actionPerformed(null);
		assertEquals(1, runs.get());
	}

	@Test
	void detailsButtonOfALocationRunsTheLocation() {
		AtomicInteger runs = new AtomicInteger();
		// A local class that is both an Accessor and an Executable, so InvokeAction can call
		// invoke on it; only invoke changes any state.
		class Location implements Accessor, Executable {
			@Override public String getName() { return "loc"; }
			@Override public void invoke() { runs.incrementAndGet(); }
			@Override public Dataset getDataset() { return null; }
			@Override public Command2 getOwnLevel() { return null; }
			@Override public boolean usesOwnLevel() { return false; }
		}
		new InvokeAction(null, "", new Location()).actionPerformed(null);
		assertEquals(1, runs.get());
	}

	@Test
	void pickAngleResetLetsGoOfTheSelection() {
		// select makes scan the active node that the reset action is expected to clear; creating a
		// JFrame needs a non-headless environment.
		AppContext3 context = new AppContext3(new javax.swing.JFrame(), null);
		context.select("scan");
		new ResetAction2(null, "").actionPerformed(null);
		assertNull(AppContext3.getActiveNode());
	}

	@Test
	void hiddenSlotsGiveNoRowAndTheSummaryKeepsTheShownOnes() {
		BasePropertyProvider provider = new BasePropertyProvider() {
			@Override public Node2 createSummary(Accessor be) {
				// The summary's middle slot is hidden, and the full and basic builders hide every
				// slot except the sixth and eighth full slots.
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
		// Each row appends its own description lines with its depth as indent, so the two-space
		// lines sit one level below the row before them; the hidden slots contribute nothing.
		assertEquals(List.of("LOCALIZE", "NAME", "", "  CREATOR", "  DATE_CREATED"), lines);
		assertInstanceOf(ButtonProperty.class, rows.get(0));
		assertTrue(((ButtonProperty) rows.get(0)).button.isEnabled());
	}
}

/*
 * Checks the parts a tiled image renderer relies on. These are nested progress stages, a job's
 * progress feeding its listener, placements built from axes and their inverses, and the properties
 * record written when a tiled image is registered. Each stage's progress group has the enclosing
 * zone's group as its parent, and advancing completes the current stage and moves to the next one.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.jogamp.vecmath.Point3d;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.resource.ResourceType;
import geometry.ClipPlane;
import geometry.RotationMatrix;
import geometry.Vector3;

/** The pieces TiledImageRenderer rests on (its own string table is empty: it is not loaded here). */
class TilingTest {

	@Test
	void stagesRunOneAfterAnotherInsideTheirEnclosingZone() {
		Node3 whole = new Node3(0f, 100f);
		Node3[] stages = {new Node3(0f, 30f), new Node3(30f, 70f, 50), new Node3(70f, 100f)};
		// The first stage starts as current, and each stage's group is attached under the whole
		// zone's group.
		Zones zones = new Zones(whole, stages);

		assertSame(stages[0], zones.getCurrentNode());
		assertSame(whole, stages[1].getGroup().getParent());
		// Advancing marks the current stage's progress complete before the next stage becomes
		// current.
		zones.advance(Constants.EMPTY_MESSAGE);
		assertTrue(stages[0].getProgress().isComplete());
		assertSame(stages[1], zones.getCurrentNode());

		// the tile stage counts its tiles as steps
		ProgressGroup tiles = zones.getCurrentNode().getGroup();
		assertTrue(tiles.setCountChecked(200));
		tiles.advanceOne(Constants.EMPTY_MESSAGE);
		// One step out of a count of 200 is 1/200 of 100 percent, which is 0.5 on the percent
		// scale.
		assertEquals(0.5f, tiles.getPercent(), 1e-6);

		// From the middle stage, the first advance reaches the last stage and the second has
		// nowhere to go, so the last stage stays current; a null message is accepted.
		zones.advance(null);
		zones.advance(null);
		assertSame(stages[2], zones.getCurrentNode(), "the last stage stays current");
	}

	@Test
	void aJobsProgressTellsItsListenerAndItsStagesStartAsOneZone() {
		List<Float> told = new ArrayList<>();
		// An anonymous job whose listener records every percent value it is told.
		Job job = new Job() {
			@Override
			public void trigger() {
			}

			@Override
			public Listener getListener() {
				return told::add;
			}
		};
		assertEquals(0, job.getPercent());
		job.getProgress().setPercent(42);
		assertEquals(42, job.getPercent());
		// setPercent(42) passes the value to the job and sends exactly one notification, 42f, to
		// the listener.
		assertEquals(List.of(42f), told);

		Node3 top = job.getProgressTree().getCurrentNode();
		// The top node's group has no parent, and getProgressTree returns the same tree on each
		// call.
		assertNull(top.getGroup().getParent());
		assertSame(job.getProgressTree(), job.getProgressTree());
	}

	@Test
	void aPlacementFromAxesIsUndoneByItsInverseAndStandsAtItsOffset() {
		// The three axes are the images of x, y and z, and the clip plane gives the offset (5, 6,
		// 7). Example: (1, 2, 3) becomes 1*(0,1,0) + 2*(-1,0,0) + 3*(0,0,1) = (-2, 1, 3), plus the
		// offset gives (3, 7, 10).
		RotationMatrix placement = Matrices.fromAxes(new Vector3(0, 1, 0), new Vector3(-1, 0, 0), new Vector3(0, 0, 1),
				new ClipPlane(5, 6, 7));
		Point3d p = new Point3d(1, 2, 3);
		placement.transform(p);
		assertEquals(new Point3d(5 - 2, 6 + 1, 7 + 3), p);
		ColorUtil.inverse(placement).transform(p);
		assertTrue(p.epsilonEquals(new Point3d(1, 2, 3), 1e-9));

		Dataset dataset = new Dataset("scan");
		dataset.setRotation(placement);
		// After the rotation is set, the dataset reports the placement's offset as its origin.
		assertEquals(new ClipPlane(5, 6, 7), dataset.getOrigin());
	}

	@Test
	void registeringATiledImageWritesItsRecord(@TempDir Path dir) throws Exception {
		Path record = dir.resolve(Dataset.NAMES.toFileName("scan", false));
		// register writes the record at the path it is given and returns true; the test reads it
		// back from scan.properties in the same folder.
		assertTrue(FileScanner.register(3, RenderMode.UHD, record, "scan", new RotationMatrix(), new Dimension(4096, 2048),
				new Dimension(2048, 1024), 4, 0, -1.25, 0, true, "", "group", 0, 1, 255, "", "", 0, "", new Date(0), null,
				FeatureType.UHD, "scan", ResourceType.UNDEFINED, null));

		Properties values = new Properties();
		try (Reader in = Files.newBufferedReader(dir.resolve("scan.properties"))) {
			values.load(in);
		}
		assertEquals("UHD", values.getProperty("renderMode"));
		assertEquals("2048x1024", values.getProperty("targetSize"));
		// The tile count 4 and the resource type come straight from the positional arguments and
		// are written as text.
		assertEquals("4", values.getProperty("tileCount"));
		assertEquals("UNDEFINED", values.getProperty("resourceType"));
	}
}

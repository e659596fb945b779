/*
 * Tests the 3D view parts: Capturable's camera and pose handling, SpatialIndex ray casts over a
 * Java 3D scene, GeometryBuilder's sector and outline, AudioSource.applyView and Application2's
 * viewport visiting. Each test builds its own objects, and nothing is shared between tests.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.QuadArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;

import geometry.Pose;
import geometry.Vec3;
import geometry.Vector3;
import geometry.Vector32;
import geometry.Vector34;

/** The 3D views' camera, pose, ray casting and marker geometry that Viewport3D rests on. */
class ViewTest {

	@Test
	void lookAtAndSetPositionKeepTheCameraFrame() {
		Capturable canvas = new Capturable();
		// The eye at (0, 0, 10) looking at the origin gives a view distance of 10 and a direction
		// of (0, 0, -1).
		canvas.lookAt(new Vector34(0, 0, 10), null, new Vector34(0, 0, 0), null, true, true);

		assertEquals(10, canvas.getViewDistance(), 1e-9);
		assertEquals(0, canvas.getCenter().distance(new Vector34(0, 0, 0)), 1e-9);
		assertEquals(new Vector34(0, 0, 0), canvas.getTarget(null));
		// A null filter lets the target through, while a filter that rejects everything gives
		// null.
		assertNull(canvas.getTarget(t -> false));

		// the point looked at moves, the eye follows at the view distance
		canvas.setPosition(5, 0, 0, null);
		Vector3 dir = new Vector3();
		Vector34 eye = new Vector34();
		canvas.getCameraFrame(dir, eye, null, null);
		// The target moved to (5, 0, 0), and the eye keeps its offset of 10 along +z.
		assertEquals(new Vector34(5, 0, 10), eye);
		assertEquals(new Vector3(0, 0, -1), dir);
	}

	@Test
	void poseMovedByPoseUtilIsAppliedToTheCamera() {
		Capturable canvas = new Capturable();
		Pose pose = canvas.getPose();
		PoseUtil.setPosition(pose, new Vector34(1, 2, 3));
		// The pose taken from the canvas is moved and applied back, and the position read
		// afterwards matches it.
		canvas.applyPose(pose, null, true);

		assertEquals(new Vector34(1, 2, 3), PoseUtil.getPosition(canvas.getPose()));
	}

	@Test
	void rayCastDownFindsTheFloorUnderATransform() {
		QuadArray floor = new QuadArray(4, GeometryArray.COORDINATES);
		// The four corners lie at y = 0 and span -1 to 1 in x and z; the group lifts them by 0.5,
		// so a hit at y = 0.5 shows that the transform is applied.
		floor.setCoordinates(0, new float[] { -1, 0, -1, -1, 0, 1, 1, 0, 1, 1, 0, -1 });
		Transform3D lift = new Transform3D();
		lift.setTranslation(new Vector3d(0, 0.5, 0));
		TransformGroup group = new TransformGroup(lift);
		group.addChild(new Shape3D(floor));
		BranchGroup scene = new BranchGroup();
		scene.addChild(group);
		SpatialIndex index = new SpatialIndex(scene);

		MapMarker hit = index.castRay(new Vector34(0.2, 3, 0.2), new Vector3(0, -1, 0));
		assertEquals(0.5, hit.getHit().getY(), 1e-6);
		// (5, 3, 5) lies outside the square, and a ray pointing up from above the floor never
		// meets it.
		assertNull(index.castRay(new Vector34(5, 3, 5), new Vector3(0, -1, 0)));
		assertNull(index.castRay(new Vector34(0, 3, 0), new Vector3(0, 1, 0)));
	}

	@Test
	void sectorSpansTheFieldOfViewAtTheRadius() {
		// With forward (0, 0, 1), right (1, 0, 0), angle π/4, radius 2 and 4 segments, the result
		// is the centre followed by 5 arc points, 6 in all.
		Vec3[] points = GeometryBuilder.buildSector(new Vec3(), true, new Vector32(0, 0, 1), new Vector32(1, 0, 0),
				(float) (Math.PI / 4), 2f, 4);

		assertEquals(6, points.length);
		assertEquals(new Vec3(), points[0]);
		for (int i = 1; i < points.length; i++) {
			assertEquals(2f, points[i].distance(new Vec3()), 1e-5);
		}
		// points[3] is the third of the five arc points, the middle one.
		assertEquals(2f, points[3].z, 1e-5); // the middle of the arc lies straight ahead
		// Zero segments give null instead of an array.
		assertNull(GeometryBuilder.buildSector(new Vec3(), true, new Vector32(0, 0, 1), new Vector32(1, 0, 0), 1f, 2f, 0));
		// The outline of 6 points has 7 vertices, one more than the points.
		assertEquals(7, GeometryBuilder.buildOutline(points, true, new geometry.Vector33(1, 1, 0), 0f).getVertexCount());
	}

	@Test
	void applyViewMovesTheCameraToTheViewpointAndTurnsAroundTheOrigin() {
		AudioSource view = new AudioSource(null, false, false, ViewType.VIEW3D);
		// Applying the view at (1, 1, 1) is expected to make that point the target and to place
		// the eye at the origin.
		view.applyView(new Vector34(1, 1, 1), new TrackedPose(), false);

		assertEquals(new Vector34(1, 1, 1), view.getCanvas().getTarget(null));
		Vector34 eye = new Vector34();
		view.getCanvas().getCameraFrame(null, eye, null, null);
		assertEquals(new Vector34(0, 0, 0), eye);
	}

	@Test
	void onlyShownViewsAreVisitedUnlessHiddenOnesAreAsked() {
		Application2 app = new Application2(null, new PropertyMap(), false);
		AudioSource view = new AudioSource(app, false, false, ViewType.VIEW3D);
		// The registered view is not shown, so visiting with false counts 0 and visiting with true
		// counts 1.
		app.registerView(view);
		int[] count = new int[1];

		app.forEachViewport(v -> count[0]++, false);
		assertEquals(0, count[0]);
		app.forEachViewport(v -> count[0]++, true);
		assertEquals(1, count[0]);
	}
}

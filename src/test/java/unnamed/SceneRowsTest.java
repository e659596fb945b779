/*
 * Collects small checks on scene rows and their helpers. LayoutNode schedule rows report duration
 * and lateness against a baseline. RenderContext pixel sizes depend on distance from the eye,
 * MediaFolder filters and adds playable files, and Element4 state is copied. The binary PageFile
 * header is written and read back. Animation duration and stream form are checked, Layer runs a
 * method by name, and CaptureArea turns cursor points into its own pixels.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geometry.Vector34;

class SceneRowsTest {

	private static Calendar at(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		return c;
	}

	private static LayoutNode row(Calendar finish, Calendar baselineFinish) {
		// The row starts at 1000 against a baseline start of 1000, and the notes text "a\nb"
		// splits into two notes.
		return new LayoutNode(new String[] {"t1"}, null, null, "task", "1", "a\nb", at(1000), finish, at(1000), baselineFinish, null, null, null, null) {
			@Override
			public boolean setY(int y) {
				this.y = y;
				return true;
			}

			@Override
			public boolean hasChildFor(Node4 node) {
				return false;
			}
		};
	}

	@Test
	void scheduleRowDurationAndLateMark() {
		LayoutNode late = row(at(5000), at(3000));
		// The duration is the finish minus the start: 5000 - 1000 = 4000.
		assertEquals(4000, late.getDuration());
		// The row is marked because it finishes at 5000, after the baseline finish of 3000.
		assertTrue(late.isMarked());
		assertEquals(2, late.getNotes().size());
		late.setDuration(1500);
		// A duration of 1500 moves the end to 1000 + 1500 = 2500, which is before 3000, so the
		// mark is cleared.
		assertEquals(2500, late.getEnd().getTimeInMillis());
		assertFalse(late.isMarked());
		assertTrue(late.isTask());
		assertEquals(0, late.getProgress());
	}

	@Test
	void pixelSizeShrinksWithDistanceAndFillsAroundTheEye() {
		BoundingBox box = new BoundingBox();
		box.include(-1, -1, -1);
		box.include(1, 1, 1);
		RenderContext far = new RenderContext("v", new Vector34(0, 0, 100), 500, false);
		RenderContext near = new RenderContext("v", new Vector34(0, 0, 10), 500, false);
		// The box spans -1 to 1 on each axis, so it covers more pixels from 10 away than from 100
		// away.
		assertTrue(near.getPixelSize(box) > far.getPixelSize(box));
		// With the eye at the origin, inside the box, the size is Integer.MAX_VALUE.
		assertEquals(Integer.MAX_VALUE, new RenderContext("v", new Vector34(0, 0, 0), 500, false).getPixelSize(box));
		assertFalse(new RenderContext("v", null, 500, true).isActive());
	}

	@Test
	void mediaFolderTakesPlayableFilesOnce(@TempDir Path dir) throws Exception {
		Path video = Files.createFile(dir.resolve("clip.MP4"));
		Path text = Files.createFile(dir.resolve("notes.txt"));
		// The extension is matched in any case, so clip.MP4 counts as playable.
		assertTrue(MediaFolder.fileFilter.accept(video.toFile()));
		assertFalse(MediaFolder.fileFilter.accept(text.toFile()));
		MediaFolder folder = new MediaFolder(null, null);
		assertEquals(0, folder.addFile(video, false, true));
		// Adding the same file again with the last argument true returns its existing index 0.
		assertEquals(0, folder.addFile(video, false, true));
		// With the last argument false, the same file is added again at index 1.
		assertEquals(1, folder.addFile(video, false, false));
		folder.removeItem(0, true);
		assertEquals(1, folder.getItems().size());
	}

	@Test
	void readOnlyListElementIsNotEditable() {
		Element4 element = new Element4();
		assertTrue(element.isEditable());
		Element4 locked = new Element4();
		locked.setState(Visibility.READ_ONLY);
		// copyFrom carries over the read-only state, which makes the element not editable.
		element.copyFrom(locked);
		assertFalse(element.isEditable());
	}

	@Test
	void pageFileHeaderIsReadAndOtherFilesRefused(@TempDir Path dir) throws Exception {
		Path page = dir.resolve("cloud.page");
		try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(page))) {
			// The header is the tag "PAGE", an int, a long point count, an int size per point, a
			// double resolution and six doubles for the bounds.
			out.writeBytes("PAGE");
			out.writeInt(3);
			out.writeLong(1200L);
			out.writeInt(16);
			out.writeDouble(0.05);
			for (double v : new double[] {0, 0, 0, 2, 4, 6}) {
				out.writeDouble(v);
			}
		}
		// 100 zero bytes do not start with the tag, so this file is rejected.
		Path other = Files.write(dir.resolve("other.page"), new byte[100]);
		assertTrue(PageFile.isValid(page));
		assertFalse(PageFile.isValid(other));
		assertFalse(PageFile.isValid(dir));
		PageFile file = PageFile.read(page);
		// The byte size is the point count times the size per point: 1200 * 16.
		assertEquals(1200L * 16, file.getCellKey().byteSize());
		assertEquals(0.05, file.getResolution(), 1e-12);
		// Bounds 0,0,0 to 2,4,6 give a y center of (0 + 4) / 2 = 2.
		assertEquals(2.0, file.getBoundingBox(true).getCenter().getY(), 1e-12);
		file.release();
		// After release the point count reads 0.
		assertEquals(0L, file.getCellKey().getPointCount());
		assertThrows(java.io.IOException.class, () -> PageFile.read(other));
	}

	@Test
	void animationLastsFromFirstKeyframeToLastAndWritesThem() throws Exception {
		Animation animation = new Animation(7, "lift", List.of(
				new Transaction("a", "up", null, 0L, false, 1000L, 3000L),
				new Transaction("b", "down", null, 0L, false, 3000L, 6500L)));
		// The duration runs from the first start at 1000 to the last end at 6500, so 5500.
		assertEquals(5500L, animation.getDuration());
		assertEquals(0L, new Animation(1, "none", List.of()).getDuration());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		animation.writeData(new DataOutputStream(bytes), "crane/", false, null);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		assertEquals(7, in.readInt());
		// The prefix given to writeData is put in front of the name.
		assertEquals("crane/lift", in.readUTF());
		// The id and path are followed by the keyframe count and then each keyframe, starting with
		// its id.
		assertEquals(2, in.readInt());
		assertEquals("a", in.readUTF());
	}

	/**
	 * The class is public and static so that a method can be found on it by name.
	 */
	public static class ExpressionLayer extends Layer {
		public String join(String[] words) {
			return String.join("+", words);
		}
	}

	@Test
	void layerInvokesItsOwnMethodWithTheWords() {
		assertEquals("a+b", new ExpressionLayer().invoke("join", new String[] {"a", "b"}));
		// The base Layer has no join method, so invoking it throws IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> new Layer().invoke("join", new String[0]));
	}

	@Test
	void cursorPointIsTakenInTheViewsPixels() {
		CaptureArea area = new CaptureArea("v1", "View");
		area.setLayout(null);
		javax.swing.JPanel child = new javax.swing.JPanel();
		child.setBounds(10, 20, 50, 50);
		area.add(child);
		java.awt.event.MouseEvent press = new java.awt.event.MouseEvent(child, java.awt.event.MouseEvent.MOUSE_PRESSED, 0L, 0, 5, 5, 1, false);
		geom.Point4 point = area.cursorPoint(press);
		// The child sits at (10, 20), so a press at (5, 5) inside it becomes (15, 25) in the
		// area's pixels.
		assertEquals(15.0, point.x, 1e-9);
		assertEquals(25.0, point.y, 1e-9);
		// A null event gives a null point.
		assertNull(area.cursorPoint(null));
	}
}

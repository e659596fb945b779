/*
 * Small tests of panel helpers: PropertyVisitor's text table, the refresh and repaint tasks,
 * SheetIndex lookups, RangeSlider clamping and painting, RandomAccessFileOutputStream, Java 3D
 * group lookups through SceneNodes and SceneGraphUtil, and MainToolBar's show and hide panel
 * actions. Each test builds its own objects and shares nothing with the others.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import cadex.Base_UTF16String;

class PanelActionsTest {

    @Test
    void propertyVisitorKeepsTrimmedPropertiesAsText() {
        PropertyVisitor visitor = new PropertyVisitor();
        // Keys and text values are expected trimmed and numbers stored as text, so " Mass " with
        // 2.5 is found under "Mass" as "2.5".
        visitor.Apply(new Base_UTF16String(" Mass "), 2.5);
        visitor.Apply(new Base_UTF16String("Layer"), new Base_UTF16String(" walls "));
        visitor.Apply(new Base_UTF16String("Count"), 3);
        assertEquals("2.5", visitor.getTable().get("Mass"));
        assertEquals("walls", visitor.getTable().get("Layer"));
        assertEquals("3", visitor.getTable().get("Count"));
    }

    @Test
    void refreshActionAndRepaintTaskReachTheirOwner() {
        AtomicInteger refreshed = new AtomicInteger();
        // RefreshAction2 is given a callback, here a counter increment, and one actionPerformed
        // must run it exactly once.
        new RefreshAction2(refreshed::incrementAndGet, "Refresh").actionPerformed(null);
        assertEquals(1, refreshed.get());

        AtomicInteger repainted = new AtomicInteger();
        Canvas2 canvas = new Canvas2() {
            @Override
            public void repaint() {
                repainted.incrementAndGet();
            }
        };
        // The count is read first because building the canvas could already repaint it, so only
        // the increase caused by RepaintTask.run is checked.
        int before = repainted.get();
        new RepaintTask(canvas).run();
        assertEquals(before + 1, repainted.get());
    }

    @Test
    void sheetIndexFindsNamesWithoutTheirBadFirstCharacter() {
        SheetIndex index = new SheetIndex(null, 0, 4, 1, "Sheet1");
        // A name stored with a leading space and quote and a trailing space must be found by the
        // plain name. A lookup that starts with a byte order mark must find the plain stored name.
        // An unknown name gives -1.
        index.putNameIndex(" 'P-01 ", 7);
        index.putNameIndex("P-02", 8);
        assertEquals(7, index.indexOfName("P-01"));
        assertEquals(8, index.indexOfName("\uFEFFP-02"));
        assertEquals(-1, index.indexOfName("P-03"));
        index.putHeaderIndex("X", 2);
        // After " X " is put with 3, "X" must still map to 2.
        index.putHeaderIndex(" X ", 3);
        assertEquals(2, index.getHeaderIndexes().get("X"));
    }

    @Test
    void rangeSliderKeepsItsValueInRangeAndAStepAboveTheLowerValue() {
        // The slider runs from 0 to 100 with step 5 and starts at 100. Values above the range
        // clamp to 100, and -3 is raised to 5, one step above the lower value 0.
        RangeSlider slider = new RangeSlider(0, 100, 5, false, true, false);
        assertEquals(100, slider.getValue());
        slider.setValue(150);
        assertEquals(100, slider.getValue());
        slider.setValue(40);
        assertEquals(40, slider.getValue());
        slider.setValue(-3);
        assertEquals(5, slider.getValue());
    }

    @Test
    void rangeSliderPaintsItsLabelOnlyWhenAskedAndTheExactValueAsAPercentage() {
        // The three sliders differ only in the label flags. The pixels must change when the label
        // is shown, and change again when the exact value is shown as a percentage.
        int[] hidden = paint(new RangeSlider(0, 200, 5, false, false, false));
        int[] value = paint(new RangeSlider(0, 200, 5, false, true, false));
        int[] exact = paint(new RangeSlider(0, 200, 5, false, true, true));
        assertFalse(Arrays.equals(hidden, value));
        assertFalse(Arrays.equals(value, exact));
    }

    /**
     * Paints the slider into an off-screen 200×20 RGB image and returns its pixels row by row, so
     * paints can be compared without a display.
     */
    private static int[] paint(RangeSlider slider) {
        slider.setSize(200, 20);
        BufferedImage image = new BufferedImage(200, 20, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        slider.paint(g);
        g.dispose();
        return image.getRGB(0, 0, 200, 20, null, 0, 200);
    }

    @Test
    void randomAccessFileOutputStreamWritesIntoTheFile(@TempDir File dir) throws Exception {
        File file = new File(dir, "out.bin");
        try (RandomAccessFileOutputStream out = new RandomAccessFileOutputStream(new RandomAccessFile(file, "rw"))) {
            out.write(new byte[] {1, 2, 3});
            // getFile exposes the underlying RandomAccessFile; seeking it to 1 makes the next
            // write overwrite the second byte, so the file holds 1, 9, 3.
            out.getFile().seek(1);
            out.write(9);
        }
        assertArrayEquals(new byte[] {1, 9, 3}, Files.readAllBytes(file.toPath()));
    }

    @Test
    void findBranchGroupPassesOverATransformGroupOfTheSameName() {
        org.jogamp.java3d.TransformGroup root = new org.jogamp.java3d.TransformGroup();
        // A transform group made for "walls" must not be returned by findBranchGroup. Only a
        // BranchGroup whose user data is "walls" is found.
        root.addChild(SceneNodes.createTransformGroup("walls", true));
        assertNull(SceneNodes.findBranchGroup("walls", root));
        org.jogamp.java3d.BranchGroup walls = new org.jogamp.java3d.BranchGroup();
        walls.setUserData("walls");
        root.addChild(walls);
        assertSame(walls, SceneNodes.findBranchGroup("walls", root));
    }

    @Test
    void sceneGraphUtilFindsANamedGroupAndTheUserDataAboveANode() {
        org.jogamp.java3d.TransformGroup group = new org.jogamp.java3d.TransformGroup();
        assertNull(SceneGraphUtil.findChildByName("walls", group));
        org.jogamp.java3d.BranchGroup other = new org.jogamp.java3d.BranchGroup();
        other.setUserData("roof");
        org.jogamp.java3d.BranchGroup walls = new org.jogamp.java3d.BranchGroup();
        walls.setUserData("walls");
        org.jogamp.java3d.Shape3D shape = new org.jogamp.java3d.Shape3D();
        walls.addChild(shape);
        group.addChild(other);
        group.addChild(walls);
        assertSame(walls, SceneGraphUtil.findChildByName("walls", group));
        // The shape has no user data of its own; findUserData is expected to give its parent
        // group's "walls", while findNodeData gives null.
        assertEquals("walls", SceneGraphUtil.findUserData(shape));
        assertNull(SceneGraphUtil.findNodeData(shape));
    }

    @Test
    void showAndHidePanelActionsSwitchTheDividerButtonsAndTheViewToggle() {
        // At first the left divider button shows and the right one is hidden. Showing the panel
        // selects the view toggle and swaps the buttons, and hiding it undoes both.
        toolbar.MainToolBar bar = new toolbar.MainToolBar(new DividedPane());
        assertTrue(bar.dividerLeftButton.isVisible());
        assertFalse(bar.dividerRightButton.isVisible());

        new ShowPanelAction(bar, null, "show", bar.dividerLeftButton).actionPerformed(null);
        assertTrue(bar.viewToggle.isSelected());
        assertFalse(bar.dividerLeftButton.isVisible());
        assertTrue(bar.dividerRightButton.isVisible());

        new HidePanelAction(bar, null, "hide", bar.dividerRightButton).actionPerformed(null);
        assertFalse(bar.viewToggle.isSelected());
        assertTrue(bar.dividerLeftButton.isVisible());
        assertFalse(bar.dividerRightButton.isVisible());
    }
}

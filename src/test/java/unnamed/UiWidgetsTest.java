/*
 * Tests the smaller widgets on their own, without opening a window: SpinnerItem in its number and
 * choice forms, ActionBinder's drop helpers, DialogLayout's MigLayout constraints, DockHandler's
 * two entry points, ContentDockable's canvas swap and ColorPicker's click action. Each test builds
 * a widget, drives it through its methods or a dispatched event and reads the result back. No
 * state is shared between tests.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.miginfocom.swing.MigLayout;

class UiWidgetsTest {

    @Test
    void spinnerKeepsItsValueInRangeAndReportsChanges() {
        // The value it starts with is the third argument, 15.
        SpinnerItem spinner = new SpinnerItem("samples", 1, 15, 50);
        assertEquals(15, spinner.getValue());
        List<Integer> heard = new ArrayList<>();
        // The listener reads the selected value on each change, so heard records values in the
        // order they were set.
        spinner.addValueListener(e -> heard.add(spinner.getSelectedValue()));
        spinner.setValue(7);
        // Lowering the maximum to 5 pulls the value 7 down to 5 and fires a second change, giving
        // [7, 5].
        spinner.setMaximum(5);
        assertEquals(5, spinner.getValue());
        assertEquals(List.of(7, 5), heard);
    }

    @Test
    void choiceSpinnerValueIsTheIndexOfTheChoice() {
        // In the choice form, the value is an index into the array: 1 starts on "medium".
        SpinnerItem levels = new SpinnerItem("level", new String[] {"low", "medium", "high"}, 1);
        assertEquals(1, levels.getValue());
        levels.setSelectedValue(2);
        assertEquals(2, levels.getValue());
        // 9 is past the last index 2, so the value stays at 2.
        levels.setValue(9);
        assertEquals(2, levels.getValue());
    }

    @Test
    void dropHandsOnOnlyFileLists() throws Exception {
        File file = new File("a.txt");
        // The transfer offers only the file-list flavour and returns a list of one file, which
        // filesOf turns into an array.
        Transferable files = new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] {DataFlavor.javaFileListFlavor};
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.javaFileListFlavor.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) {
                return List.of(file);
            }
        };
        assertArrayEquals(new File[] {file}, ActionBinder.filesOf(files));
        // A string transfer has no file list, so filesOf returns null rather than an empty array,
        // and isFileDrag rejects its flavours.
        assertNull(ActionBinder.filesOf(new StringSelection("a.txt")));
        assertFalse(ActionBinder.isFileDrag(new StringSelection("x").getTransferDataFlavors()));
    }

    @Test
    void layoutFillOptionIsAddedToTheLayoutConstraints() {
        // The three strings are the layout, column and row constraints.
        DialogLayout layout = new DialogLayout("insets 0", "[grow]", "[]");
        layout.setOption(true);
        MigLayout mig = layout.createLayout();
        // Turning the option on appends ", fill" to the layout constraints and leaves the column
        // constraints as given.
        assertEquals("insets 0, fill", mig.getLayoutConstraints());
        assertEquals("[grow]", mig.getColumnConstraints());
    }

    @Test
    void pageChoiceReachesTheHandlerUnderEachName() {
        List<DockItem> chosen = new ArrayList<>();
        // The handler is a lambda over its single abstract method, and both select and apply reach
        // it, so the item is recorded twice.
        DockHandler handler = selection -> chosen.add(selection.getItem());
        DockItem item = new DockItem(new ImageEntry(), "page.png");
        handler.select(new DockSelection(item, null));
        handler.apply(new DockSelection(item, null));
        assertEquals(List.of(item, item), chosen);
    }

    @Test
    void newCanvasReplacesTheOldOneInTheDockable() {
        ContentDockable dock = new ContentDockable(new bibliothek.util.Path("pages", "left"), null);
        // The title is the last element of the path, "left".
        assertEquals("left", dock.getTitleText());
        javax.swing.JPanel first = new javax.swing.JPanel();
        javax.swing.JPanel second = new javax.swing.JPanel();
        dock.setCanvas(first);
        dock.setCanvas(second);
        assertSame(second, dock.getContent());
        // Setting the second canvas removes the first from its parent and adds the second to the
        // content pane.
        assertNull(first.getParent());
        assertSame(dock.getContentPane(), second.getParent());
    }

    @Test
    void clickOnSwatchRunsItsRefreshActionWhenItHasOne() {
        ColorPicker picker = new ColorPicker();
        List<Object> runs = new ArrayList<>();
        picker.setRefreshAction(e -> runs.add(e.getSource()));
        // A single click at (1, 1) is dispatched straight to the picker, so no window is needed;
        // the action receives the picker as the event source.
        picker.dispatchEvent(new java.awt.event.MouseEvent(picker, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
        picker.setEnabled(false);
        picker.dispatchEvent(new java.awt.event.MouseEvent(picker, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
        // The click made after disabling runs nothing, so the picker appears only once.
        assertEquals(List.of(picker), runs);
    }
}

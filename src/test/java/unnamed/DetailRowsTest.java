package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The detail window's table (MainFrame2) shows the scene tree of the open document's loader, a row a document. */
class DetailRowsTest {

    @Test
    void theRowsFollowTheLoadersSceneTree() {
        EntityLoader loader = new EntityLoader(0, "project", null);
        Document2 root = loader.getSceneRoot();
        Document2 child = new Document2();
        root.addChild(child);
        Controller3 controller = new Controller3(null, null);

        // Before a loader is set the rows are empty.
        assertEquals(0, controller.getMesh().getChildCount());
        controller.setLoader(loader);
        Mesh rows = controller.getMesh();

        // The top row shows the loader's scene root, and each child document becomes one row
        // beneath it.
        assertSame(root, TreeTableModel.shownBy(rows));
        assertEquals(1, rows.getChildCount());
        assertSame(child, TreeTableModel.shownBy((Mesh) rows.getChildAt(0)));
    }
}

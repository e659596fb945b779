/*
 * Checks that choosing the select action on a tool that holds a pick makes that pick the
 * application's default item and moves the tool to stage 1.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ToolItemTest {

    @Test
    void selectingAPickResultMakesItTheToolsDefaultItem() {
        // The context is built only for its setup; the assertion later reads it back through
        // getInstance.
        new AppContext3(null, null);
        MapMarker pick = new MapMarker(new ExtendedPoint());
        Tool tool = new Tool();
        tool.start(pick, null);

        new SelectAction(tool, "select").actionPerformed(null);

        assertSame(pick, AppContext3.getInstance().getDefaultPlugin());
        assertEquals(1, tool.getStage());
    }
}

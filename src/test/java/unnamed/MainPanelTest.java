/*
 * Checks that the demolition action flips the shared demolition tool flag on every click.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;

import org.junit.jupiter.api.Test;

import bench.ToolType;

class MainPanelTest {

    @Test
    void theDemolitionToggleSwitchesTheToolTheMainPanelStartsItsButtonFrom() {
        // The flag is static and shared, so its starting value is saved and put back in finally,
        // whatever the assertions do.
        boolean before = ToolType.DEMOLITION.isActive();
        DemolitionAction action = new DemolitionAction(null, "demolition");
        ActionEvent click = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "demolition");
        try {
            action.actionPerformed(click);
            assertEquals(!before, ToolType.DEMOLITION.isActive());
            action.actionPerformed(click);
            // A second click must bring the flag back to its starting value.
            assertEquals(before, ToolType.DEMOLITION.isActive());
        } finally {
            ToolType.DEMOLITION.setActive(before);
        }
    }
}

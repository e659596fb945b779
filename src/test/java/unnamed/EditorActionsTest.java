package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.ActionEvent;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Tests that the start, stop and reset actions each call the editor method of the same name, in
 * the order the actions run.
 */
class EditorActionsTest {

	@Test
	void startStopAndResetActionsDriveTheirEditor() {
		List<String> calls = new ArrayList<>();
		// A dynamic proxy records the name of every editor method called and returns null, so the
		// test needs no real editor.
		EditorContext editor = (EditorContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { EditorContext.class }, (p, m, a) -> {
					calls.add(m.getName());
					return null;
				});
		ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "");
		new StartAction(editor, null, "start", null).actionPerformed(e);
		new StopAction(editor, null, "stop", null).actionPerformed(e);
		new ResetAction(editor, null, "reset", null).actionPerformed(e);
		assertEquals(List.of("start", "stop", "reset"), calls);
	}
}

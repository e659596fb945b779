package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class ApplyEffectActionTest {

	@Test
	void applyActionRunsItsEffect() {
		AtomicInteger runs = new AtomicInteger();
		Effect effect = new Effect() {
			@Override
			public void trigger() {
				runs.incrementAndGet();
			}

			@Override
			public String describe(boolean showTechnical) {
				return "";
			}

			@Override
			public int getType() {
				return 0;
			}
		};
		ApplyAction2 action = new ApplyAction2(effect, "apply");
		assertEquals("apply", action.getValue(javax.swing.Action.NAME));
		action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "apply"));
		assertEquals(1, runs.get());
	}
}

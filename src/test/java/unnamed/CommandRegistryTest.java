package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/**
 * What the property menu (its class cannot load: empty string table) rests on: the host hands a
 * menu the commands registered for its object, and runs one on it.
 */
class CommandRegistryTest {

	@Test
	void menuGetsOnlyTheCommandsOfItsObjectAndRunsThem() {
		Accessor scan = () -> "scan";
		Accessor other = () -> "other";
		AtomicInteger runs = new AtomicInteger();
		// The predicate compares by identity, so only this very scan accessor passes; another
		// accessor returning the same text would not.
		MetaCommand open = new MetaCommand("open", RenderFlag.COLOR, accessor -> accessor == scan, accessor -> runs.incrementAndGet());
		Host.getInstance().register(open);

		List<CommandSource> forScan = new ArrayList<>();
		Host.getInstance().visitCommands(forScan::add, scan);
		List<CommandSource> forOther = new ArrayList<>();
		Host.getInstance().visitCommands(forOther::add, other);

		// Only open is counted, because the shared Host may hold commands that other tests
		// registered.
		assertEquals(List.of(open), forScan.stream().filter(c -> c == open).toList());
		assertEquals(0, forOther.stream().filter(c -> c == open).count());
		Command command = Host.resolveCommand(open, scan);
		assertSame(RenderFlag.COLOR, command.action);
		command.execute();
		assertEquals(1, runs.get());
		// For an object the command does not apply to, resolveCommand gives null rather than a
		// command.
		assertNull(Host.resolveCommand(open, other));
	}
}

/*
 * Checks that Fetcher.lock returns an AutoCloseable FlagGuard that sets the node's flag. A second
 * lock call blocks until the first guard is closed, and the flag is false again once both guards
 * are closed.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class FlagGuardTest {

	@Test
	void lockHoldsTheNodeUntilTheGuardCloses() throws Exception {
		Fetcher node = new Fetcher(Path.of("."), "", "r", new BoundingBox(), 0, 8);
		CompletableFuture<Boolean> second;
		try (FlagGuard guard = node.lock()) {
			assertTrue(node.flag.get());
			second = CompletableFuture.supplyAsync(() -> {
				try (FlagGuard other = node.lock()) {
					return true;
				}
			});
			// The 100 ms pause gives the async task time to reach lock, so the still-pending
			// future shows that it waits.
			Thread.sleep(100);
			assertFalse(second.isDone(), "a second holder waits while the node is held");
		}
		// The 5-second timeout keeps the test from hanging if the second lock is never released.
		assertTrue(second.get(5, TimeUnit.SECONDS));
		assertFalse(node.flag.get());
	}
}

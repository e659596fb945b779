/*
 * Exercises ResourceLoader2 with an in-memory KeyResolver. A known key opens a stream over its map
 * entry, and an unknown one throws LoadException with the key's name. The tests check parsed
 * results and that repeated requests share one future. They also check that unknown keys fail
 * through ExecutionException or LoadException, and that a stream failing later fails the load.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** ResourceLoader2 on BaseLoader: keys load once, through the resolver and the parser. */
class ResourceLoaderTest {

	private static final Map<String, String> FILES = Map.of("a", "alpha");

	/**
	 * contains decides whether open succeeds, and nameOf's text becomes the exception message,
	 * which the first test expects to be "file b".
	 */
	private static final KeyResolver<String> KEYS = new KeyResolver<>() {
		@Override
		public boolean contains(String key) {
			return FILES.containsKey(key);
		}

		@Override
		public String nameOf(String key) {
			return "file " + key;
		}

		@Override
		public CompletableFuture<InputStream> open(String key) throws LoadException {
			if (!contains(key))
				throw new LoadException(nameOf(key));
			return CompletableFuture.completedFuture(new ByteArrayInputStream(FILES.get(key).getBytes(StandardCharsets.UTF_8)));
		}
	};

	@Test
	void loadsAKeyOnceAndRefusesAnUnknownOne() throws Exception {
		ResourceLoader2<String, String> loader = new ResourceLoader2<>(new LoaderSettings(ForkJoinPool.commonPool()),
				String.class, String.class, KEYS, in -> new String(in.readAllBytes(), StandardCharsets.UTF_8).toUpperCase());
		assertEquals("ALPHA", loader.compute("a"));
		// Both requests for the same key must return the same object, so a key is loaded once and
		// then reused.
		assertSame(loader.request("a"), loader.request("a"));
		assertTrue(loader.isLoaded());
		// compute is expected to wrap the resolver's LoadException in an ExecutionException,
		// keeping the message from nameOf.
		ExecutionException e = assertThrows(ExecutionException.class, () -> loader.compute("b"));
		assertInstanceOf(LoadException.class, e.getCause());
		assertEquals("file b", e.getCause().getMessage());
	}

	/** CachedImageResource's source: an unknown key fails as a LoadException (the image is then null). */
	@Test
	void sourceOfAnUnknownKeyFailsAsLoadException() throws Exception {
		ResourceLoader2<String, String> loader = new ResourceLoader2<>(new LoaderSettings(ForkJoinPool.commonPool()),
				String.class, String.class, KEYS, in -> new String(in.readAllBytes(), StandardCharsets.UTF_8));
		assertEquals("alpha", loader.getSource("a").get());
		// For an unknown key, either getSource or the get on its result throws LoadException
		// directly, not wrapped.
		assertThrows(LoadException.class, () -> loader.getSource("b").get());
	}

	/** A stream that fails after it was asked for fails the load, and nobody waits for it forever. */
	@Test
	void aKeyWhoseStreamFailsLaterFailsItsLoad() {
		KeyResolver<String> unreadable = new KeyResolver<>() {
			public boolean contains(String key) {
				return true;
			}

			public String nameOf(String key) {
				return key;
			}

			public CompletableFuture<InputStream> open(String key) {
				// open hands back an already failed future instead of throwing, so the failure
				// only shows once the loader waits for the stream.
				return CompletableFuture.failedFuture(new IOException("unreadable"));
			}
		};
		ResourceLoader2<String, String> loader = new ResourceLoader2<>(new LoaderSettings(ForkJoinPool.commonPool()),
				String.class, String.class, unreadable, in -> "");
		// The five-second limit turns a load that never completes into a timeout failure instead
		// of a hang; the cause must be the stream's IOException.
		ExecutionException e = assertThrows(ExecutionException.class, () -> loader.request("c").get(5, TimeUnit.SECONDS));
		assertInstanceOf(IOException.class, e.getCause());
	}
}

package app.resource;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/**
 * The rule the resource engine's nodes rest on: the content is made once and kept, and made again
 * after the node is invalidated or, for a node that checks its source, when the source is gone.
 * (ResourceBase, FileResource, MemoryResource, JarResource and ZipEntryResource fail on load: their
 * string tables are empty.)
 */
class ResourceNodeTest {

	/**
	 * A node that counts how often its content is made, with a source that can be switched off.
	 */
	static class Node extends ResourceNode<ResourceHandle> {
		final AtomicInteger made = new AtomicInteger();
		boolean exists = true;

		Node() {
			super(ResourceHandle.class, ResourceSettings.DEFAULT);
		}

		@Override
		public ResourceLocator<?> getLocator() {
			return null;
		}

		@Override
		public ResourceType getType() {
			return ResourceType.FILE;
		}

		@Override
		public boolean checkExists(boolean force) {
			return exists;
		}

		@Override
		public long getSize(boolean loadIfNecessary) {
			return -1;
		}

		@Override
		protected ResourceHandle createHandle() {
			made.incrementAndGet();
			return new ResourceHandle() {
				@Override
				public InputStream openStream() {
					return new ByteArrayInputStream(new byte[0]);
				}

				@Override
				public unnamed.Item getItem() {
					return unnamed.Item.EMPTY;
				}
			};
		}

		@Override
		protected <R> boolean equalsResource(ResourceNode<R> o) {
			return o == this;
		}

		@Override
		boolean invalidateCheck() {
			return true;
		}
	}

	@Test
	void contentIsKeptUntilInvalidatedOrGone() throws Exception {
		Node node = new Node();
		ResourceHandle first = node.getHandle();
		// The second call returns the kept handle, so made stays 1.
		assertSame(first, node.getHandle());
		assertEquals(1, node.made.get());
		// After invalidate, the next call makes a new handle.
		node.invalidate(false);
		assertNotSame(first, node.getHandle());
		assertEquals(2, node.made.get());
		// A source that is gone makes getHandle build again without invalidate, since checkExists
		// answers false.
		node.exists = false;
		node.getHandle();
		assertEquals(3, node.made.get());
	}
}

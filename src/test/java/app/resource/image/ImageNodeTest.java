package app.resource.image;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import app.resource.ResourceCache;
import app.resource.ResourceHandle;
import app.resource.ResourceLocator;
import app.resource.ResourceNode;
import app.resource.ResourceStore;
import app.resource.ResourceType;
import app.resource.Target;
import app.resource.TextureUtil;

/**
 * The rule app.resource.ImageResource rests on (it fails on load: its string table is empty): the image is
 * loaded once and kept while the cache is used, read again when it is not, and the source node is let go
 * when the image is dropped.
 */
class ImageNodeTest {

	/**
	 * An image source that counts its loads and cache releases. Its 3 by 2 image gives memory size
	 * 6 while loaded.
	 */
	static class Image extends ParseResult {
		int loads;
		int releases;

		Image() {
			super(Target.ANY, new ResourceCache());
		}

		@Override
		public TextureUtil getResource() {
			return new TextureUtil(new ResourceLocator<>(ResourceStore.DEFAULT, "a.png"));
		}

		@Override
		protected BufferedImage loadImage() {
			loads++;
			return new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
		}

		@Override
		public boolean isValid() {
			return true;
		}

		@Override
		public boolean prefetch(boolean allowDownload) {
			return true;
		}

		@Override
		public Path getFile() {
			return null;
		}

		@Override
		public long getMemorySize(boolean greedy) {
			return isLoaded() ? 6 : 0;
		}

		@Override
		protected <G> boolean isSameSource(ResourceNode<G> node) {
			return node == this;
		}

		@Override
		protected void releaseCache() {
			releases++;
		}

		@Override
		public int getWidth2() {
			return 3;
		}

		@Override
		public int getHeight2() {
			return 2;
		}

		@Override
		public boolean matches(ResourceNode<? extends ResourceHandle> o) {
			return false;
		}

		@Override
		public ResourceType getType() {
			return ResourceType.RAM;
		}
	}

	@Test
	void imageIsKeptWhileCachedAndItsSourceLetGoWhenDropped() throws IOException {
		Image image = new Image();
		BufferedImage first = image.getHandle();
		assertSame(first, image.getHandle());
		// Getting the handle attaches the node, and its size is the 6 from getMemorySize.
		assertTrue(image.isAttached());
		assertEquals(6, image.getSize(false));
		// With the cache off, invalidate releases once. The next getHandle loads again but keeps
		// nothing, releasing a second time.
		image.setUseCache(false);
		image.invalidate(false);
		assertEquals(1, image.releases);
		image.getHandle();
		assertFalse(image.isLoaded());
		assertEquals(2, image.loads);
		assertEquals(2, image.releases);
	}
}

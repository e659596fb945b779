package app.resource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import annotations.NonNull;
import annotations.Nullable;

/** The source nodes of the resource engine, one per locator, made when first asked for. */
public class ResourceCache {
	private final Map<ResourceLocator<?>, ResourceBase> nodes = new ConcurrentHashMap<>();

	/** @return the node of the locator where it was made already, else null */
	@Nullable
	public ResourceBase find(ResourceLocator<?> locator) {
		return nodes.get(locator);
	}

	/** @return the node of the locator, found in its store when first asked for */
	@NonNull
	public ResourceBase get(ResourceLocator<?> locator) {
		// computeIfAbsent makes at most one node per locator, even across threads. getDescriptor
		// runs inside the map's update, so it must not call back into this cache.
		return nodes.computeIfAbsent(locator, ResourceLocator::getDescriptor);
	}

	/** @return whether the node of the locator was made already */
	public boolean isCached(ResourceLocator<?> locator) {
		return nodes.containsKey(locator);
	}
}

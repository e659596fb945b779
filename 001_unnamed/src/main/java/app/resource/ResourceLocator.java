package app.resource;

import java.util.Objects;

import annotations.NonNull;

/**
 * Where a resource of the resource engine is found: the store that holds it and its key there. Two
 * locators are equal where both name the same key of the same store.
 *
 * @param <K> the key the store finds its resources by
 */
public final class ResourceLocator<K> {
	@NonNull private final ResourceStore<K> store;
	@NonNull private final K target;

	public ResourceLocator(@NonNull ResourceStore<K> store, @NonNull K target) {
		this.store = Objects.requireNonNull(store);
		this.target = Objects.requireNonNull(target);
	}

	/** @return the key of the resource in its store */
	public K getTarget() {
		return target;
	}

	@Override
	public boolean equals(Object o) {
		// Locators serve as cache keys, so the store and key need equals and hashCode that agree
		// with each other.
		return o instanceof ResourceLocator<?> l && store.equals(l.store) && target.equals(l.target);
	}

	@Override
	public int hashCode() {
		return Objects.hash(store, target);
	}

	@Override
	public String toString() {
		return store + ":" + target;
	}

	/** @return the node of the resource in its store */
	public ResourceBase getDescriptor() {
		// Asks the store on every call. ResourceCache.get keeps the first node made per locator.
		return store.find(ResourceSettings.ImageLoader, target);
	}
}

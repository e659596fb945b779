package resource;

import java.nio.file.Path;

import app.resource.ResourceScope;

/**
 * Names a resource: the scope it is looked up in and its path there.
 */
public final class ResourceLocator {
    private final ResourceScope scope;
    private final Path path;

    private ResourceLocator(ResourceScope scope, Path path) {
        this.scope = scope;
        this.path = path;
    }

    public static ResourceLocator of(ResourceScope scope, Path path) {
        return new ResourceLocator(scope, path);
    }

    public ResourceScope getScope() {
        return scope;
    }

    public Path getPath() {
        return path;
    }

    @Override
    public String toString() {
        // The scope's text, a colon, then the path. A missing resource's open error carries this
        // same text.
        return scope + ":" + path;
    }
}

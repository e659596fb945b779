package unnamed;

/** A renderer the program chooses for a scene and a view (OpenCL or the plain 3D one). */
public interface Renderer {
}

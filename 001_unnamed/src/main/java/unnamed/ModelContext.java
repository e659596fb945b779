package unnamed;

/**
 * The context a model is made in and belongs to.
 */
public class ModelContext {
}

package unnamed;

/**
 * A model made in a context; it keeps the context it belongs to.
 */
public abstract class BaseModel {
	protected final ModelContext context;

	protected BaseModel(ModelContext context) {
		// The field is final, so a model stays with the context it was made in.
		this.context = context;
	}
}

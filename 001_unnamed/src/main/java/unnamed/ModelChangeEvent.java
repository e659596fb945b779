package unnamed;

/** Base of the events that tell the model's listeners what changed. */
public abstract class ModelChangeEvent {
}

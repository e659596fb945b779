package unnamed;

/** A job that an action starts. */
public interface Job {

    void trigger();
}

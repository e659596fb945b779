package unnamed;

/** A job that an action starts. */
public interface Job {

    void trigger();

    /** Where the job reports what it does: the program's log. */
    default org.apache.logging.log4j.Logger getArgs() {
        return Log.log;
    }
}

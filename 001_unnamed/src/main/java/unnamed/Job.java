package unnamed;

/** A job that an action starts. */
public interface Job {

    void trigger();

    /** Where the job reports what it does: the program's log. */
    default org.apache.logging.log4j.Logger getArgs() {
        return Log.log;
    }

    /** (Part 08, EffectApplier) The panel the job shows its progress on; null for a job shown on none. */
    default ProgressPanel getPanel() {
        return null;
    }

    /** (Part 08, EffectApplier) Where the job's progress starts on its panel (a part of a larger job starts further on). */
    default int getBaseProgress() {
        return 0;
    }

    /** (Part 08, EffectApplier) Takes the job's progress: sets it on the job's panel, if it has one. */
    default Listener getListener() {
        return value -> ProgressPanel.setProgressTo(getPanel(), value);
    }

    /** What takes a job's progress as it goes on. */
    interface Listener {
        void update(float progress);
    }

    /** (Part 04, ScanItem) The job's progress sinks, one a job, made on first use. */
    java.util.Map<Job, ParseContext> CONTEXTS = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    /** (Part 04, ScanItem) Where the job reports its steps and errors: its own progress reporter. */
    default ParseContext getContext() {
        return CONTEXTS.computeIfAbsent(this, job -> new ProgressReporter(true));
    }
}

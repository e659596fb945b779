package unnamed;

/** A job that an action starts. */
public interface Job {

    void trigger();

    /** Where the job reports what it does: the program's log. */
    default org.apache.logging.log4j.Logger getArgs() {
        return Log.log;
    }

    /** The panel the job shows its progress on; null for a job shown on none. */
    default ProgressPanel getPanel() {
        return null;
    }

    /** Where the job's progress starts on its panel (a part of a larger job starts further on). */
    default int getBaseProgress() {
        return 0;
    }

    /** Takes the job's progress: sets it on the job's panel, if it has one. */
    default Listener getListener() {
        // The panel is looked up on each update, not once when the listener is made.
        return value -> ProgressPanel.setProgressTo(getPanel(), value);
    }

    /** What takes a job's progress as it goes on. */
    interface Listener {
        void update(float progress);
    }

    /** The job's progress sinks, one a job, made on first use. */
    java.util.Map<Job, ParseContext> CONTEXTS = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    /** Where the job reports its steps and errors: its own progress reporter. */
    default ParseContext getContext() {
        // Made on the first call and then kept for the job. The value must not hold the job
        // strongly, or its weak key never clears.
        return CONTEXTS.computeIfAbsent(this, job -> new ProgressReporter(true));
    }

    /** The job's progress in percent, one a job, made on first use. */
    java.util.Map<Job, Progress> PROGRESS = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    /** The stages of the jobs, one tree a job, made on first use. */
    java.util.Map<Job, Zones> PROGRESS_TREES = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    /** The job's progress: setting it tells the job's listener. */
    default Progress getProgress() {
        // Progress keeps only a weak reference to its job, so the value doesn't keep its own key
        // alive.
        return PROGRESS.computeIfAbsent(this, Progress::new);
    }

    /** How far the job is, in percent. */
    default int getPercent() {
        return getProgress().getPercent();
    }

    /** The job's stages: at first one zone over the whole job. */
    default Zones getProgressTree() {
        // One zone from 0 to 100 percent that covers the whole job.
        return PROGRESS_TREES.computeIfAbsent(this, job -> new Zones(null, new Node3[] {new Node3(0f, 100f)}));
    }

    /** A job's progress in percent. */
    class Progress {
        private final java.lang.ref.WeakReference<Job> job;
        private int percent;

        Progress(Job job) {
            this.job = new java.lang.ref.WeakReference<>(job);
        }

        public int getPercent() {
            return percent;
        }

        /** Sets the percent and tells the job's listener. */
        public void setPercent(int percent) {
            this.percent = percent;
            // Null once the job was collected; the percent is still kept.
            Job owner = job.get();
            if (owner != null) {
                owner.getListener().update(percent);
            }
        }
    }
}

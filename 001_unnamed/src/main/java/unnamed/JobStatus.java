package unnamed;

/**
 * State of a scheduled job as its worker checks it: still wanted, interrupted at close, or
 * cancelled by a newer job.
 */
public enum JobStatus {
    /**
     * JOB_ALIVE is the only state in which the job is still wanted.
     */
    JOB_ALIVE,
    JOB_INTERRUPTED,
    JOB_CANCELLED
}

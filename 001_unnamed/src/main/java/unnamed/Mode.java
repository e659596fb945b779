package unnamed;

/**
 * The ways the batch frame can work on the projects of a folder, one per radio button.
 */
enum Mode {
    ADJUST,
    REINIT,
    CORRECT,
    ROTATE
}

package unnamed;

/**
 * What shows the program's start-up to the user (the splash window, or the console): the step
 * it is at, how far it has come, and its end.
 */
public interface Loader2 {

    /** The step the start-up is at. */
    void setStatus(String text);

    /** How far the start-up has come, from 0 to 1. */
    void setProgress(double fraction);

    /** The start-up is over: the display goes away. */
    void dismiss();
}

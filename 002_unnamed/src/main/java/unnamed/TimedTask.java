/*
 * Runs a Callable on the JavaFX application thread while the calling thread waits behind a modal,
 * undecorated Swing dialog. getWithTimeout first waits up to the timeout only for the task to
 * start. It then shows the dialog, which the task hides once the callable has finished, and
 * returns the result or rethrows the failure's cause. Two latches and an abandoned flag shared
 * with the task order the start check and the hide. On success with a non-null
 * Diagnostics.current(), the shared FileChooserFactory state is flipped.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.application.Platform;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class TimedTask<T> {
    private final Callable<T> callable;
    final FileChooserFactory guard;
    /**
     * Index 0 is the AssertionError text for a cause that is neither Exception nor Error, and
     * index 1 is the timeout text; the field is assigned only when the static block's loop ends.
     */
    private static final String[] messages;

    static {
        String[] parts = new String[2];
        int partIndex = 0;
        String data = "";
        int dataLength = "".length();
        char chunk = '\u0019';
        int pos = -1;
        outer:
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunk).toCharArray();
            int charCount = chars.length;
            int index = 0;
            int limit = charCount;
            char[] chars1 = chars;
            int salt = 82;
            int loop;
            if (charCount <= 1) {
                loop = 0;
            } else {
                loop = 1;
            }
            while (true) {
                if (loop == 0) {
                    int salt1 = salt;
                    char[] chars2 = chars1;
                    int index2 = index;
                    while (true) {
                        char[] chars3 = chars2;
                        int index3 = index2;
                        int key = salt1;
                        char ch = chars2[index2];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 59;
                                break;
                            case 1:
                                mask = 82;
                                break;
                            case 2:
                                mask = 69;
                                break;
                            case 3:
                                mask = 53;
                                break;
                            case 4:
                                mask = 8;
                                break;
                            case 5:
                                mask = 75;
                                break;
                            default:
                                mask = 55;
                                break;
                        }
                        chars3[index3] = (char) (ch ^ (key ^ mask));
                        index++;
                        if (salt != 0) {
                            break;
                        }
                        salt1 = salt;
                        chars2 = chars1;
                        index2 = salt;
                    }
                    loop = 1;
                    continue;
                }
                int limit1 = limit;
                char[] chars2 = chars1;
                int salt2 = salt;
                limit = limit1;
                if (limit1 <= index) {
                    String decoded = new String(chars1).intern();
                    int limit2 = limit;
                    parts[partIndex++] = decoded;
                    if ((pos += chunk) < dataLength) {
                        chunk = data.charAt(pos);
                        break;
                    }
                    messages = parts;
                    break outer;
                }
                loop = 0;
            }
        }
    }

    /**
     * The Callable is raw, so the result is cast to T unchecked when returned; factory is stored
     * in guard, but getWithTimeout uses only FileChooserFactory's static state.
     */
    public TimedTask(FileChooserFactory factory, Callable callable) {
        this.guard = factory;
        this.callable = callable;
    }

    public T getWithTimeout(long timeout, TimeUnit unit) throws Exception {
        // Counted down by the task as soon as it starts, while holding this latch's monitor, so
        // the caller can tell whether the task began within the timeout.
        CountDownLatch latch = new CountDownLatch(1);
        boolean previous = FileChooserFactory.getState();
        // Set by the caller on timeout; a task that starts afterwards sees it and returns null
        // without calling the callable.
        AtomicBoolean abandoned = new AtomicBoolean(false);

        JDialog dialog = new JDialog();

        try {
            if (false) {
                throw (ExecutionException) null;
            }
            dialog.setModal(true);
            dialog.setUndecorated(true);
            if (!Compositing.isSupported()) {
                // make the dialog fully transparent
                dialog.setOpacity(0f);
            }
        } catch (ExecutionException e) {
            throw asException(e);
        }
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

        // Released on the Swing event thread by an event queued just before the dialog is shown;
        // the task waits on it before queuing the hide, so the hide request is queued only after
        // that release has run.
        CountDownLatch doneLatch = new CountDownLatch(1);
        FutureTask task = new FutureTask(() -> {
            synchronized (latch) {
                if (abandoned.get()) {
                    return null;
                }
                latch.countDown();
            }

            try {
                return callable.call();
            } finally {
                // Runs whether the callable returns or throws, so the dialog is hidden in both
                // cases and the caller's setVisible(true) can return.
                doneLatch.await();
                SwingUtilities.invokeLater(() -> {
                    dialog.setVisible(false);
                });
            }
        });

        // Platform.runLater puts the FutureTask on the JavaFX application thread; the FutureTask
        // records the callable's return value or exception for task.get().
        Platform.runLater(task);
        if (!latch.await(timeout, unit)) {
            // make sure we really timed out and not something with really bad timing
            synchronized (latch) {
                // A zero wait only reads the count; because the task counts down under the same
                // monitor, it has either already started or will see abandoned as true and skip
                // the callable.
                if (!latch.await(0, TimeUnit.MILLISECONDS)) {
                    abandoned.set(true);
                    throw new IllegalStateException(messages[1]);
                }
            }
        }

        Object result;
        ExecutionException failure;
        try {
            SwingUtilities.invokeLater(doneLatch::countDown);
            // Modal, so this call does not return until the task's queued setVisible(false) runs
            // after the callable has finished.
            dialog.setVisible(true);

            dialog.dispose();
            try {
                // Waits at most until the FutureTask stores the outcome; an exception from the
                // callable arrives wrapped in ExecutionException and is kept in failure.
                result = task.get();
                failure = null;
            } catch (ExecutionException e) {
                result = null;
                failure = e;
            }
            // With no Diagnostics current, a successful result returns here and the
            // FileChooserFactory state is left unchanged.
            if (failure == null && Diagnostics.current() == null) {
                return (T) result;
            }
        } catch (IllegalStateException e) {
            try {
                throw asException(e);
            } catch (ExecutionException e2) {
                throw asException(e2);
            }
        }

        if (failure == null) {
            // Reached only on success with Diagnostics.current() non-null; the state becomes the
            // negation of the value read at entry (true at the start gives false), whatever it
            // became in between.
            FileChooserFactory.setState(!previous);
            return (T) result;
        }

        // Unwraps the ExecutionException: checked and runtime exceptions and Errors from the
        // callable are rethrown as they are, so callers see the original type.
        Throwable cause = failure.getCause();
        try {
            if (cause instanceof Exception) {
                throw (Exception) cause;
            }
        } catch (ExecutionException e2) {
            throw asException(e2);
        }
        try {
            if (false) {
                throw (ExecutionException) null;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
        } catch (ExecutionException e2) {
            throw asException(e2);
        }
        // Only a Throwable that is neither an Exception nor an Error reaches here.
        throw new AssertionError(messages[0], cause);
    }

    /**
     * Returns its argument unchanged, so an exception thrown through it keeps its type and stack
     * trace.
     */
    private static Exception asException(Exception e) {
        return e;
    }

}

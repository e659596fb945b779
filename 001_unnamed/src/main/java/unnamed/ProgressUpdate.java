package unnamed;

/**
 * A message for the progress dialog a task is registered with; running it shows the message there.
 */
public class ProgressUpdate implements Runnable {

    private final SettingsRegistry registry;
    private String message;

    public ProgressUpdate(SettingsRegistry registry) {
        this.registry = registry;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void run() {
        // The dialog is looked up on every run; when the task has no dialog, nothing is shown.
        Lookup dialog = registry.dialogOf(this);
        if (dialog != null) {
            dialog.setStatus(message);
        }
    }
}

package unnamed;

import javax.swing.JTextField;

/**
 * The planning view's new-task dialog (ActionDispatcher.openCreateDialog): a name field; OK makes a
 * task under the given one (a Cell made from it, as Cell's constructor takes its base task) with that
 * name, and the views show it. It listens to the controller's node events as every MainDialog does.
 */
public class TaskDialog extends MainDialog {

    private final Cell parentTask;
    private final JTextField nameField = new JTextField();

    public TaskDialog(String title, MainWindow2 mainWindow, Cell parentTask) {
        super(title, mainWindow, (byte) (TOP_FLAG | BOTTOM_FLAG));
        this.parentTask = parentTask;
        // Called after the fields are set: field initializers such as nameField only run once the
        // super constructor returns.
        buildUi();
    }

    @Override
    protected void onTopPanelReady() {
        topPanel.add(nameField, "growx");
    }

    @Override
    protected void onOkPressed() {
        Cell task = new Cell(parentTask);
        task.setName(nameField.getText());
        // The new task is linked both ways, through its parent field and the parent's child list.
        task.setParent(parentTask);
        parentTask.getChildren().add(task);
        settings.refresh(task);
    }
}

package unnamed;

/**
 * A project shown as a row of the calendar window's history table (TaskTreeTable): selecting a task
 * selects the row of the project it is, or of the task bar. No row class is one yet.
 */
public interface Project3 {
}

package unnamed;

public class ImportOptions {

    /** (Part 05, DocumentWorkflow) The row made with these options; null before one is. */
    DetailedRow row;

    /** The row made with these options; null before one is. */
    public DetailedRow getRow() {
        return row;
    }
}

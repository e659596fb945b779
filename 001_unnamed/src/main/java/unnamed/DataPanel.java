package unnamed;

/**
 * A view of data the user edits: it may be cleared, remembers whether it was changed since it
 * was saved, and shows its data again on request.
 */
interface DataPanel {

    boolean hasContent();

    void clearContent();

    /**
     * True marks the view as changed since its data was last saved; false clears that mark.
     */
    void setModified(boolean modified);

    void refresh();
}

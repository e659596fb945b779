package unnamed;

/**
 * Hears of the scan document a scan view shows: it was opened, closed or changed.
 * The listeners are registered with the program's {@link ViewObserver}.
 */
public interface ScanListener {

	/**
	 * Implementers must handle all three, as none has a default.
	 */
	void onDocumentOpened(DocumentEvent2 documentEvent);

	void onDocumentClosed(DocumentEvent2 documentEvent);

	void onDocumentChanged(DocumentEvent2 documentEvent);
}

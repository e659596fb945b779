package unnamed;

/**
 * Hears how a recording goes (RecordDialog's progress bar): the share done from 0 to 1, or null
 * while no end is known, and a text to show (null: keep the one shown).
 */
interface ProgressCallback {
	/**
	 * Either argument may be null, so an implementation has to accept both.
	 */
	void onProgress(Float progress, String message);
}

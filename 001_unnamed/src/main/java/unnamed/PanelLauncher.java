package unnamed;

import javax.swing.JFrame;

/**
 * Shows the cell editor on its own (the editor's {@code main}): a frame holding the editor of a new
 * cell of a new sequence, outside any sequence dialog.
 */
class PanelLauncher implements Runnable {
	@Override
	public void run() {
		try {
			JFrame frame = new JFrame();
			// Closing this frame ends the whole program, as a stand-alone launcher should.
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.getContentPane().add(new ItemEditorPanel(null, new Cell(new Project())));
			frame.pack();
			frame.setVisible(true);
		} catch (Exception e) {
			// A failure to build is logged only at debug level, and no window appears.
			Log.log.debug(Log.describe(e));
		}
	}
}

/*
 * Runnable queued from buildWindow that makes the frame visible and raises it above other windows.
 */
package unnamed;

class FrameShower2 implements Runnable {

	private final ConnectWindow frame;

	FrameShower2(ConnectWindow frame) {
		this.frame = frame;
	}

	@Override
	public void run() {
		frame.setVisible(true);
		frame.toFront();
	}

}

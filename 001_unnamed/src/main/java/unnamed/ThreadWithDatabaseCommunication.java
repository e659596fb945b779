package unnamed;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * A worker thread that talks to the database. Connections released to it while its work runs
 * (see {@link ConnectionManager#commitOrClose}) are committed and closed when the work ends.
 */
public class ThreadWithDatabaseCommunication extends Thread {

	/**
	 * Connections are held here only until the end of this thread's run.
	 */
	private final List<Connection> released = new ArrayList<>();

	public ThreadWithDatabaseCommunication(Runnable work) {
		super(work);
	}

	/** The database thread running the caller, or null when the caller runs on another thread. */
	public static ThreadWithDatabaseCommunication getInstance() {
		return Thread.currentThread() instanceof ThreadWithDatabaseCommunication thread ? thread : null;
	}

	/** Takes the connection over until the work of this thread ends. */
	public void release(Connection conn) {
		released.add(conn);
	}

	@Override
	public void run() {
		try {
			super.run();
		} finally {
			for (Connection conn : released) {
				// This is in the finally block, so every released connection is committed and then
				// closed even when the work throws.
				ConnectionManager.commitOrClose(conn, true);
				ConnectionManager.closeQuietly(conn);
			}
			released.clear();
		}
	}
}

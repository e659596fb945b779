/*
 * Runs a callable on the JavaFX thread while the caller blocks behind a modal, undecorated,
 * uncloseable Swing dialog. It fails if the task has not started within the timeout. A start latch
 * and a cancelled flag, both guarded by the latch monitor, ensure that the task either runs or is
 * cancelled, never both. A second latch holds the task's cleanup, which hides the dialog, until
 * the caller has queued its release just before showing the dialog. The result or exception comes
 * back through the FutureTask.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.application.Platform;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class TimedDialogTask< T >
{
	/**
	 * The callable, run at most once on the JavaFX thread by getWithTimeout.
	 */
	private final Callable< T > task;
	@SuppressWarnings("unused") final FileChooser context;

	public TimedDialogTask( final FileChooser context1, final Callable task )
	{
		context = context1;
		this.task = task;
	}

	/**
	 * Slot 1 is the timeout exception message and slot 0 the assertion message.
	 */
	private static final String[] messages;

	// decodes the packed string table
	static
	{
		// Same scheme as the string table elsewhere: length-prefixed chunks, each character XORed
		// with the seed combined with a mask that cycles every seven positions.
		String[] decoded = new String[ 2 ];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '\u0019';
		int offset = -1;
		outer: while ( true )
		{
			offset++;
			char[] chunk = packed.substring( offset, offset + chunkLength ).toCharArray();
			int chunkSize = chunk.length;
			int pos = 0;
			int limit = chunkSize;
			char[] chars = chunk;
			int seed = 9;
			int state;
			if ( chunkSize <= 1 )
			{
				state = 0;
			}
			else
			{
				state = 1;
			}
			while ( true )
			{
				if ( state == 0 )
				{
					int key = seed;
					char[] target = chars;
					int index = pos;
					while ( true )
					{
						char current = target[ index ];
						int mask;
						switch ( pos % 7 )
						{
							case 0:
								mask = 121;
								break;
							case 1:
								mask = 30;
								break;
							case 2:
								mask = 88;
								break;
							case 3:
								mask = 88;
								break;
							case 4:
								mask = 40;
								break;
							case 5:
								mask = 56;
								break;
							default:
								mask = 64;
								break;
						}
						target[ index ] = ( char ) ( current ^ ( key ^ mask ) );
						pos++;
						if ( seed != 0 )
						{
							break;
						}
						key = seed;
						target = chars;
						index = seed;
					}
					state = 1;
					continue;
				}
				if ( limit <= pos )
				{
					String value = new String( chars ).intern();
					decoded[ count++ ] = value;
					if ( ( offset += chunkLength ) < packedLength )
					{
						chunkLength = packed.charAt( offset );
						break;
					}
					messages = decoded;
					break outer;
				}
				state = 0;
			}
		}
	}

	public T getWithTimeout( final long timeout, final TimeUnit unit ) throws Exception
	{
		// Counted down by the task once it commits to running.
		final CountDownLatch latch = new CountDownLatch( 1 );

		String[] strings = FileChooser.getStrings();

		final AtomicBoolean cancelled = new AtomicBoolean( false );
		final JDialog dialog = new JDialog();
		dialog.setModal( true );
		dialog.setUndecorated( true );
		if ( !Compositing.isSupported() )
		{
			// The dialog is made fully transparent in this case.
			dialog.setOpacity( 0f );
		}
		// The user cannot close the dialog; only the task's cleanup hides it.
		dialog.setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
		final CountDownLatch latch1 = new CountDownLatch( 1 );
		final FutureTask< T > future = new FutureTask( (Callable<T>) () ->
		{
			// Checking the flag and counting down under the latch monitor pairs with the caller's
			// re-check, so a late task sees cancellation and returns null.
			synchronized ( latch )
			{
				if ( cancelled.get() )
				{
					return null;
				}
				latch.countDown();
			}
			try
			{
				return task.call();
			}
			finally
			{
				// Waits until the caller's queued countDown has run, so the hide is requested only
				// after the caller has reached the show.
				latch1.await();
				SwingUtilities.invokeLater( () -> dialog.setVisible( false ) );
			}
		} );
		Platform.runLater( future );
		// Waits only for the task to start, not to finish; a long-running task is never cut short.
		if ( !latch.await( timeout, unit ) )
		{
			synchronized ( latch )
			{
				// Re-checks under the monitor. If the task started between the timeout and the
				// lock, execution proceeds; otherwise cancellation is recorded before throwing.
				if ( !latch.await( 0, TimeUnit.MILLISECONDS ) )
				{
					cancelled.set( true );
					throw new IllegalStateException( messages[ 1 ] );
				}
			}
		}
		try
		{
			T result;
			SwingUtilities.invokeLater( latch1::countDown );
			// The modal show blocks until the task's finally block hides the dialog.
			dialog.setVisible( true );
			dialog.dispose();
			try
			{
				result = future.get();
				if(Settings5.getOverride()!=null)
				{
					FileChooser.reportStrings( new String[3] );
				}
				return result;
			}
			catch ( final ExecutionException e )
			{
				// Unwraps the cause so the caller sees the task's own exception or error.
				final Throwable cause = e.getCause();
				if ( cause instanceof Exception )
					throw( ( Exception ) cause );
				if ( cause instanceof Error )
					throw( ( Error ) cause );
				throw new AssertionError( messages[ 0 ], cause );// should never happen
			}
		}
		catch ( final IllegalStateException e )
		{
			// asException returns its argument, so the IllegalStateException is rethrown
			// unchanged.
			throw asException( e );
		}
	}

	private static Exception asException( final Exception exception )
	{
		return exception;
	}
}

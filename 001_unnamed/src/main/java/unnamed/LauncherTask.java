/*
 * Opens a new SpinnerFormFrame and logs any exception at debug level.
 */
package unnamed;

class LauncherTask implements Runnable
{
	@Override
	public void run()
	{
		try
		{
			new SpinnerFormFrame(null).setVisible(true);
		}
		catch(Exception e)
		{
			Log.log.debug(Log.stackTrace(e));
		}
	}
	
}

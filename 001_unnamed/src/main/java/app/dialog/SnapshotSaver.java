/*
 * Captures an image from a PoiSource, processes it on a background thread with progress shown in a
 * ScreenshotDialog, and builds a dated save path under the user's default directory. Either
 * constructor obtains the EntryCloser used to build the default file name. captureAndSave chains
 * image creation, dialog construction and processing as CompletableFutures, while it asks for a
 * name on the calling thread. The key filter is registered for the whole capture and removed in a
 * finally block. Message texts come from a string table built once in the static initializer.
 */
package app.dialog;

import java.awt.AWTException;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import unnamed.AppContext2;
import unnamed.CollectionUtil;
import unnamed.EntryCloser;
import unnamed.KeyHandler;
import unnamed.Log;
import unnamed.PoiSource;
import unnamed.PovPanel;
import unnamed.ScreenshotDialog;

/**
 * Capture an image from a source and hand it to a dialog that saves it.
 */
public class SnapshotSaver
{
	/**
	 * User's default directory as reported by the Swing file system view; each capture's dated
	 * folder is resolved under it.
	 */
	private static final Path saveDir;
	private final EntryCloser options;
	private final PoiSource imageSource;
	private final KeyHandler keyFilter = new SnapshotKeyFilter(this);

	public SnapshotSaver(final PoiSource source)
	{
		imageSource = source;
		options = source.load(true, true, true);		// required to build default file name
	}

	public SnapshotSaver(final PovPanel panel)
	{
		// options required to build default file name

		if (!panel.isReady())
			throw new IllegalStateException(s[3]);
		EntryCloser options;
		try {
		// A locator failure is rethrown unchanged through passThrough, as is an invalid locator
		// below; a null locator gets its own exception.
		options = panel.getLocator();
		}
		catch (IllegalStateException xs) { throw passThrough(xs); }
		if (options == null)
			throw new IllegalStateException(s[6]);
		try {
		if (!options.isValid())
			throw new IllegalStateException(s[14]);
		}
		catch (IllegalStateException xs) { throw passThrough(xs); }

		this.options = options;
		imageSource = panel.getPoiSource();
	}

	public void captureAndSave(final double displayScale, final boolean showDialog)
	{
		final boolean editModeWas = EditMode.getState();
		final AppContext2 context = AppContext2.current();

		try {
		final JFrame frame = context.getFrame();
		// The filter stays registered from here until the finally block, whichever way the method
		// exits.
		context.addKeyHandler(keyFilter);

		// Height is 200 divided by displayScale, so the 4/3 used by both static entry points gives
		// a 200x150 image.
		CompletableFuture<BufferedImage> pendingImage = CompletableFuture.supplyAsync(() ->
			imageSource.createImage(200, (int) (200 / displayScale)));

		// An AWTException is wrapped so it fails this future; the get call below then reports it
		// as an ExecutionException.
		CompletableFuture<ScreenshotDialog> pendingDialog = pendingImage.thenApply((img) -> {
			try { return new ScreenshotDialog(frame, img, context, 8); }
			catch (AWTException xa) { throw new RuntimeException(xa); }
		});
		// Processing runs on its own thread so the dialog can show progress, from 0.005 up to 1.0.
		// exceptionally logs a failure of any earlier stage and completes with null.
		CompletableFuture<Void> pendingFinal = pendingDialog.thenAccept((dlg) -> {
			Log.log.info(s[1] + options.getId());
			Thread t = new Thread(() -> {
				dlg.setProgress(true, 0.005);
				BufferedImage image = dlg.getImage();
				imageSource.processImage(image, xp -> dlg.setProgress(true, xp));
				dlg.setProgress(false, 1.0);
			});
			t.start();
		}).exceptionally((ex) -> {
				Log.log.error(s[13]);
				Log.log.error(Log.describe(ex));
			return (Void) null;
		});

		String name;
		if (showDialog)
		{
			// A cancelled input yields null, which is still passed to setLabel before the early
			// return. Outside edit mode the typed name is then replaced by the source file path.
			name = JOptionPane.showInputDialog(frame, s[7]);
			imageSource.setLabel(name, true);
			if (!editModeWas)
				name = imageSource.getFilePath();
		}
		else name = imageSource.getFilePath();

		// the name dialog was cancelled: no capture
		if (name == null)
			return;

		// Removes every match of the s[12] pattern before the name becomes part of the file name.
		name = name.replaceAll(s[12], "");

		// Waits at most ten seconds for the image and the dialog; a timeout or failed stage is
		// logged, and no dialog is shown.
		ScreenshotDialog dlg = pendingDialog.get(10, TimeUnit.SECONDS);
		Path dirPath = saveDir.resolve(Paths.get(
			s[0] + new SimpleDateFormat(s[9]).format(new Date())));
		String sourceName = options.buildName(s[4], s[2], s[11]);
		// The file name is formatted from the source name, the locator id and the cleaned name,
		// inside a folder named s[0] plus the current date.
		Path path = dirPath.resolve(CollectionUtil.format(s[10],
			new Object[] { sourceName, options.getId(), name }));
		dlg.startTask(name, path, pendingFinal);
		dlg.setVisible(true);
		return;
		}
		catch (InterruptedException xi) { Thread.currentThread().interrupt(); return; }
		catch (ExecutionException | TimeoutException xe)
		{
			Log.log.error(s[5]);
			Log.log.error(Log.describe(xe));
			return;
		}
		finally
		{
			context.removeKeyHandler(keyFilter);
		}
	}

	// ---------------------------------------------------------------------------------------------
	// static methods

	public static void runDefault()
	{
		// Illegal states from locating the panel or from the constructor's checks are logged, not
		// thrown.
		try {
			PovPanel vp = PovPanel.findVisible();
			new SnapshotSaver(vp).captureAndSave(4.0/3.0, true);
		}
		catch (IllegalStateException xs)
		{
			Log.log.error(s[8]);
			Log.log.error(Log.describe(xs));
		}
	}

	public static void captureWith(final PoiSource source, final boolean quickMode)
	{
		// quickMode is passed on as showDialog.
		new SnapshotSaver(source).captureAndSave(4.0/3.0, quickMode);
	}

	private static IllegalStateException passThrough(IllegalStateException xs)
	{
		return xs;
	}

	/**
	 * Initialize static variables, including default location to save snapshots.
	 */
	static
	{
		// each packed segment holds length-prefixed entries, xor-masked with a per-segment key
		final int[] mask = { 18, 112, 46, 30, 32, 48, 127 };
		// Each segment starts with an entry of firstLength[part] chars; after each entry, one char
		// gives the next entry's length until the segment ends. Every char is xored with
		// keys[part] ^ mask[i % 7], with i counted from the start of its entry.
		final String[] packed = { "", "" };
		final int[] firstLength = { '\u0015', '\u001e' };
		final int[] keys = { 56, 98 };
		String[] strings = new String[15];
		int count = 0;
		for (int part = 0; part < packed.length; part++)
		{
			String data = packed[part];
			int length = firstLength[part];
			int pos = 0;
			while (true)
			{
				char[] chars = data.substring(pos, pos + length).toCharArray();
				for (int i = 0; i < chars.length; i++)
					chars[i] = (char) (chars[i] ^ (keys[part] ^ mask[i % 7]));
				strings[count++] = new String(chars).intern();
				pos += length;
				if (pos >= data.length())
					break;
				length = data.charAt(pos++);
			}
		}
		s = strings;
		saveDir = new JFileChooser().getFileSystemView().getDefaultDirectory().toPath();
	}

	// ---------------------------------------------------------------------------------------------
	private static final String[] s;
}

package unnamed;

import annotations.Nullable;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;

public class ProgressReporter
implements ParseContext
{
	@Nullable protected final Config recorder;
	protected long startTime;
	float progress;
	protected StringBuilder buffer;
	
	public ProgressReporter() {
		this(false);
	}
	
	public ProgressReporter(boolean saveMessages) {
		this(saveMessages, null);
	}
	
	public ProgressReporter(boolean saveMessages, @Nullable String header) {
		this(saveMessages, header, null);
	}
	
	public ProgressReporter(boolean saveMessages, @Nullable String header, @Nullable String footer) {
		int n = SettingsRegistry.getDepth();
		buffer = new StringBuilder();
		this.recorder = saveMessages ? new Config() : null;
		if (header != null) {
			Log.log.info(strings[1], header);
		}
		if (!CollectionUtil.isEmpty(footer)) {
			Log.log.info(footer);
		}
		restartTimer();
		if (Settings5.getCurrent() != null) {
			SettingsRegistry.setDepth(++n);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void logMessage(@Nullable String message) {
		if (!Debug.isEnabled()) {
			Log.log.info(message);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void logEntry(final String property, final String value) {
		final int n = SettingsRegistry.getMode();
		if (hasRecorder()) {
			recorder.add(property, value);
			if (n == 0) {
				return;
			}
		}
		
			Log.log.info(strings[0], property, value);
		
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setLevel(int level) {
		
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getCount() {
		return 0;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Task getTask() {
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName() {
		return "";
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void logLine(final String message) {
		Log.log.info(message);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<String> getLabels() {
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setName(final String name) {
		
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setOptions(final String[] options) {
		
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTitle(final String title) {
		
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setFlags(final String[] flags) {
		
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Component createComponent(ComponentSpec spec) {
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void reset() {
		
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public AbstractButton createButton() {
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void printStatus() {
		if (isStatusEnabled() && hasRecorder()) {
			System.out.print(strings[4] + getRecorder().getSummary());
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void flush() {
		if (hasRecorder()) {
			recorder.flush();
		}
	}
	
	private boolean hasRecorder() {
		return recorder != null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean setProgress(final Float percentage) {
		if (percentage >= 0f) {
			progress = Math.min(100f, percentage);
			drawProgress(progress, 100);
			return true;
		}
		return false;
	}
	
	/**
	 * 
	 * @param progress
	 * @param total
	 */
	public static void drawProgress(float progress, int total) {
		final int x = 50;
		{
			final int i = (int) ((double) progress / total * x);
			{
				StringBuilder builder = new StringBuilder();
				{
					{
						int n = SettingsRegistry.getMode();
						{
							builder.append(strings[3]);
						}
						if (n != 0) {
							Settings5.configure(new String[4]);
						}
						for (int k = 0; k < x; k++) {
							{
								String text;
								{
									if (k < i) {
										text = "";
										if (n != 0) {
											text = text + " ";
										}
									}
									else {
										text = " ";
									}
								}
								builder.append(text);
							}
						}
					}
					{
						builder.append(strings[2]);
						builder.append((int) ((double) progress / total * 100));
						builder.append("");
					}
					System.out.print(builder.toString());
					if (progress == total) {
						System.out.println();
					}
				}
			}
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public float getProgress() {
		return progress;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	@Nullable
	public Config getRecorder() {
		return recorder;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void restartTimer() {
		startTime = System.currentTimeMillis();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getStartTime() {
		return startTime;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getElapsedTime() {
		return System.currentTimeMillis() - startTime;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public ProgressPanel getConfig() {
		return null;
	}

	private static final String[] strings;

	// decodes the string table
	static {
		String[] decoded = new String[5];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0007';
		int offset = -1;
		chunks: while (true) {
			int seed = 42;
			offset++;
			String chunk = packed.substring(offset, offset + chunkLength);
			int stage = -1;
			while (true) {
				int currentStage = stage;
				int stageCopy = stage;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int position = 0;
				int limit = charCount;
				char[] buffer = chars;
				int key = seed;
				int checking;
				if (charCount <= 1) {
					checking = 0;
				} else {
					checking = 1;
				}
				while (true) {
					if (checking != 0) {
						int limitCopy = limit;
						char[] bufferCopy = buffer;
						int keyCopy = key;
						limit = limitCopy;
						if (limitCopy <= position) {
							String value = new String(buffer).intern();
							int remaining = limit;
							switch (currentStage) {
								case 0:
									decoded[count++] = value;
									if ((offset += chunkLength) < packedLength) {
										chunkLength = packed.charAt(offset);
										break;
									}
									strings = decoded;
									break chunks;
								default:
									decoded[count++] = value;
									if ((offset += chunkLength) < packedLength) {
										chunkLength = packed.charAt(offset);
										continue chunks;
									}
									packed = "";
									packedLength = "".length();
									chunkLength = '\f';
									offset = -1;
									break;
							}
							seed = 45;
							offset++;
							chunk = packed.substring(offset, offset + chunkLength);
							stage = 0;
							break;
						}
						checking = 0;
						continue;
					}
					int mask = key;
					char[] target = buffer;
					int at = position;
					while (true) {
						char[] out = target;
						int slot = at;
						int salt = mask;
						char original = target[at];
						int shift;
						switch (position % 7) {
							case 0:
								shift = 73;
								break;
							case 1:
								shift = 61;
								break;
							case 2:
								shift = 36;
								break;
							case 3:
								shift = 63;
								break;
							case 4:
								shift = 58;
								break;
							case 5:
								shift = 112;
								break;
							default:
								shift = 96;
								break;
						}
						out[slot] = (char) (original ^ (salt ^ shift));
						position++;
						if (key != 0) {
							checking = 1;
							break;
						}
						mask = key;
						target = buffer;
						at = key;
					}
				}
			}
		}
	}
}

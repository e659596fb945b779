package unnamed;

import annotations.NonNull;

import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

import net.miginfocom.swing.MigLayout;

/**
 * A graphical user interface panel for the application/project settings.
 */
public class SettingsPanel2 extends JPanel {

	private static final long serialVersionUID = 1L;  // Default serial version UID.

	/** @return the enclosing project context. */  
	@NonNull
	private AppContext2 getSession() { return project.getAppContext(); }
	@NonNull
	protected final AppContext5 project;
	/** Quality level selector. */
	private SpinnerItem qualityBox;
	/** Priority level selector. */
	private SpinnerItem levelBox;
	/** Offset selector. */
	private SpinnerItem offsetSpinner;
	/** Scale selector. */
	private SpinnerItem scaleSpinner;
	/** Sample selector for the 3D views. */
	private SpinnerItem sampleSpinner;
	/** Settings accept button. */
	private JButton applyButton;
	/** Settings reset button. */
	private JButton resetButton;
	/** Settings updated by the controls. */
	Settings appliedSettings;
	/** Settings written to the settings file. */
	Settings draftSettings;

	// Encoded UI strings, decoded once when the class loads
	private static final String[] STRINGS;

	static {
		String[] decoded = new String[18];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\'';
		int pos = -1;
		int key = 80;
		boolean lastPart = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 6;
						break;
					case 1:
						mask = 118;
						break;
					case 2:
						mask = 40;
						break;
					case 3:
						mask = 54;
						break;
					case 4:
						mask = 13;
						break;
					case 5:
						mask = 1;
						break;
					default:
						mask = 36;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			// Switch to the second encoded block
			data = "";
			dataLength = data.length();
			chunkLength = '(';
			pos = -1;
			key = 3;
			lastPart = true;
		}
		STRINGS = decoded;
	}


	/**
	 * Construct a settings panel.
	 * @param project - the associated project context.
	 */
	public SettingsPanel2(@NonNull final AppContext5 project) {
		super();
		this.project = Objects.requireNonNull(project);
		buildPanel();
	}

	/**
	 * Build the panel contents and widget models.
	 * @return this panel (with its content built).
	 */
	public final JPanel buildPanel() {
		// Settings file in the workspace directory
		final File f = project.getWorkspace().getRoot().resolve(STRINGS[8]).toFile();
		draftSettings = Settings.load();
		appliedSettings = Settings.load();

		String[] qualities = new String[] {  // Restrict selectable options to
				QualityLevel.NONE.getLabel().toString(),
				QualityLevel.MEDIUM.getLabel().toString(),
				QualityLevel.HIGH.getLabel().toString()
		}; // the supported maximum quality

		if (Settings.maxQuality.ordinal() < QualityLevel.HIGH.ordinal())
			qualities = Arrays.copyOfRange(qualities, 0, Settings.maxQuality.ordinal() + 1);

		// Initialize model components
		qualityBox = new SpinnerItem(Messages2.get(STRINGS[2]), qualities, draftSettings.getQuality().ordinal());

		// Initialize level setting choices
		String[] levels = new String[] {
				Messages2.get(STRINGS[9]),
				Messages2.get(STRINGS[16]),
				Messages2.get(STRINGS[12]),
		};
		// Truncate the level choices to the supported maximum level
		if (Settings.maxLevel.ordinal() < Priority.MEDIUM.ordinal())
			levels = Arrays.copyOfRange(levels, 0, Settings.maxLevel.ordinal() + 1);
		// Set setting components
		levelBox = new SpinnerItem(Messages2.get(STRINGS[0]), levels, draftSettings.getLevel().ordinal());
		offsetSpinner = new SpinnerItem(Messages2.get(STRINGS[15]), 1, Range2.MAX, SceneGroup.getValue(false)); 
		scaleSpinner = new SpinnerItem(Messages2.get(STRINGS[10]), 1, Range2.MAX, SceneGroup.getValue(true)); 
		int sampleMin = 1, sampleMax = 15,
			preferred = 50;
		sampleSpinner = new SpinnerItem(Messages2.get(STRINGS[11]), sampleMin, sampleMax, preferred);

		// Set while the reset button updates the controls
		AtomicBoolean updated = new AtomicBoolean(false);
		// Disable un-applicable options
		offsetSpinner.setEnabled(levelBox.getValue() > 1);
		scaleSpinner.setEnabled(levelBox.getValue() > 0);

		// Initialize control buttons
		applyButton = new JButton(Messages.format(STRINGS[7]));
		applyButton.setToolTipText(STRINGS[6]);
		resetButton = new JButton(Messages.format(STRINGS[5]));
		resetButton.setToolTipText(STRINGS[1]);

		// Event triggered handler to update the settings and refresh rendering
		final ActionListener doApply = e -> {
			// Skip events fired by the reset
			if (updated.get()) return;
			// Apply changes
			appliedSettings.set(QualityLevel.fromOrdinal(qualityBox.getValue()), Priority.fromOrdinal(levelBox.getValue()), false, offsetSpinner.getValue(), scaleSpinner.getValue());
			final Integer level = levelBox.getValue();
			// Enable or disable options
			offsetSpinner.setEnabled(level > 0);
			scaleSpinner.setEnabled(level > 1);
			// Offset and scale changes need a delayed refresh of the session
			boolean refresh = false;
			if (e.getSource() == offsetSpinner) {
				refresh = true;
				SceneGroup.setValue(false, offsetSpinner.getValue());
			}
			if (e.getSource() == scaleSpinner) {
				refresh = true;
				SceneGroup.setValue(true, scaleSpinner.getValue());
			}
			if (e.getSource() == sampleSpinner)
				getSession().getSourcesByView(ViewType.VIEW3D).forEach((moving) -> {
					moving.setSampleCount(sampleSpinner.getValue());
					moving.setUpToDate(false);
				});
			if (refresh) {
				final Runnable refresh3D = getSession()::refresh;
				getSession().refresh();
				Timer timer = new Timer(2000, ev -> refresh3D.run());
				timer.setRepeats(false);
				timer.start();
			}
			refreshViews(appliedSettings);
			applyButton.setEnabled(canApply());
		};
		// Attach active event listeners
		levelBox.addListener(doApply);
		qualityBox.addListener(doApply);

		offsetSpinner.addListener(doApply);
		scaleSpinner.addListener(doApply);
		sampleSpinner.addListener(doApply);

		applyButton.addActionListener((l) -> {
			draftSettings.copyFrom(appliedSettings);
			writeSettings(draftSettings, f);
		});

		// Restore settings to default values
		resetButton.addActionListener((l) -> {
			final Settings current = Settings.defaults();
			draftSettings.copyFrom(current);
			refreshViews(appliedSettings);
			writeSettings(draftSettings, f);
			try {
				updated.set(true);
				levelBox.setValue(draftSettings.getLevel().ordinal());
				qualityBox.setValue(draftSettings.getQuality().ordinal());
				offsetSpinner.setValue(draftSettings.offset);
				scaleSpinner.setValue(draftSettings.scale);
			} finally { updated.set(false); }
		});

		this.setLayout(new MigLayout(STRINGS[17], STRINGS[14], ""));
		if (Settings.isUnavailable()) {
			setEnabled(false);
			add(new JLabel(STRINGS[13]));
			return this; 
		}
		// Lay out window content
		this.add(qualityBox);
		this.add(levelBox);
		this.add(offsetSpinner);
		this.add(scaleSpinner);
		this.add(applyButton);
		this.add(resetButton);

		applyButton.setEnabled(canApply());
		// Resize panel components in response to layout changes
		this.addComponentListener(new ResizeListener(this));
		return this;
	}

	/** @return whether the settings allow applying changes; always true. */
	private boolean canApply() {
		return true;
	}

	/** Lays out the selectors before this panel. */
	@Override
	public void doLayout() {
		levelBox.doLayout();
		qualityBox.doLayout();
		offsetSpinner.doLayout();
		scaleSpinner.doLayout();
		sampleSpinner.doLayout();
		super.doLayout();
	}

	/**
	 * Writes the settings to a file.
	 * @param ax - settings.
	 * @param f - a file.
	 */
	private static void writeSettings(Settings ax, File f) {
		try (PrintWriter out = new PrintWriter(f)) {
			ax.write(out);
		} catch (IOException io) {
			// Failures are only logged
			Log.log.debug(STRINGS[3]);
			Log.log.debug(Log.toText(io));
		}
	}

	/**
	 * Writes the settings to the settings file of the project.
	 * @param project - a project context.
	 * @param ax - settings.
	 */
	public static void saveSettings(final AppContext5 project, Settings ax) {
		final File f = project.getWorkspace().getRoot().resolve(STRINGS[4]).toFile();
		writeSettings(ax, f);
	}

	/** Notify previews of updated settings. */
	private void refreshViews(Settings ax) {
		ax.setModified(true);
		getSession().getAudioSources().forEach(source -> source.markDirty(true));
	}
}

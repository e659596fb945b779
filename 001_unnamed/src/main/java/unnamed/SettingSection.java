package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import app.keys.KeyBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * A titled section of the mouse settings: one {@link SettingsPanel} for each key binding of the
 * section. Two rows that give the same buttons and keys clash; they are marked after each change.
 */
public class SettingSection extends JPanel {
	private static final long serialVersionUID = 1L;

	@NonNull
	private final List<SettingsPanel> panels = new ArrayList<>();

	@NonNull
	private final Runnable onChange;

	public SettingSection(@NonNull List<KeyBinding> models, @NonNull String title, @Nullable Runnable onChange) {
		super(new MigLayout("wrap 1", "[grow,fill]"));
		// The wrapper runs the caller's callback first and then marks clashes again, so every
		// change in any panel updates the marks. A null callback is allowed.
		this.onChange = () -> {
			if (onChange != null) {
				onChange.run();
			}
			countErrors();
		};
		setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), title));
		for (KeyBinding model : Objects.requireNonNull(models)) {
			SettingsPanel panel = new SettingsPanel(model, this.onChange);
			panels.add(panel);
			add(panel);
		}
	}

	/**
	 * Marks the rows that give the same buttons and keys as another row.
	 *
	 * @return the number of clashing pairs
	 */
	public int countErrors() {
		// Rows of all panels are gathered, so clashes are found between different bindings, not
		// only within one.
		List<SettingRow> rows = new ArrayList<>();
		for (SettingsPanel panel : panels) {
			rows.addAll(panel.getRows());
		}
		// All marks are cleared first; otherwise a row that no longer clashes would keep its mark.
		for (SettingRow row : rows) {
			row.setError(false);
		}
		int errors = 0;
		for (int i = 0; i < rows.size(); i++) {
			// Each unordered pair is checked once. For example, three equal rows A, B and C count
			// as three pairs: A-B, A-C and B-C.
			for (int j = i + 1; j < rows.size(); j++) {
				if (rows.get(i).sameAs(rows.get(j))) {
					rows.get(i).setError(true);
					rows.get(j).setError(true);
					errors++;
				}
			}
		}
		return errors;
	}

	/**
	 * Shows the value of a mouse button setting in the panel of its key binding.
	 *
	 * @return whether a panel of this section holds the setting
	 */
	public boolean apply(SettingKey2 setting, String value) {
		for (SettingsPanel panel : panels) {
			// Keys are compared by identity. The first matching panel decides, and later panels
			// with the same key are not tried.
			if (panel.getModel().getKey() == setting) {
				return panel.loadPreset(value);
			}
		}
		return false;
	}

	/**
	 * Puts the key bindings into the rows; false when a row cannot show its binding. (The panel
	 * calls it {@code isValid()}, a name {@link java.awt.Component} already gives another meaning.)
	 */
	public boolean allValid() {
		for (SettingsPanel panel : panels) {
			// Stops at the first panel that fails; the panels after it are not loaded.
			if (!panel.loadAll()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Takes the rows back into the key bindings; false when a row cannot be taken. (The panel
	 * calls it {@code validate()}, which {@link java.awt.Container} already has as a void method.)
	 */
	public boolean allApplied() {
		for (SettingsPanel panel : panels) {
			// Stops at the first panel that fails; the panels after it keep their old bindings.
			if (!panel.saveAll()) {
				return false;
			}
		}
		return true;
	}
}

/*
 * Builds a titled panel with one row for each part of a KeyBinding: parts that are Modifiers
 * become SettingRow editors, and any other part becomes a plain label. The SettingRow instances
 * are kept in rows, in the order of the parts, so loadAll, saveAll and loadPreset can walk them
 * together. A preset only changes the widgets; the model changes when saveAll is called.
 */
package unnamed;

import app.keys.Modifiers;
import app.keys.KeyPart;
import app.keys.KeyBinding;

import annotations.NonNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class SettingsPanel extends JPanel {

  private static final long serialVersionUID = -4990050625432588048L;

  /**
   * Uses the binding's description as the tooltip, builds the rows, then loads them all; each
   * SettingRow has already loaded itself, so this second load gives the same state.
   */
  public SettingsPanel(@NonNull KeyBinding settingsModel, @Nullable Runnable onChange) {
    super(new MigLayout(texts[0], texts[1], texts[2]));
    this.model = Objects.requireNonNull(settingsModel);
    this.onChange = onChange;
    setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), ""));
    setToolTipText(model.getDescription().toString());
    rebuildRows();
    loadAll();
  }

  /**
   * Empties the tracked rows and then adds one component for each part of the model.
   */
  protected final void rebuildRows() {
    rows.clear();
    for (int index = 0, count = model.getParts().size(); index < model.getParts().size(); index++) {
      KeyPart item = model.getParts().get(index);
      String label = model.getValue().toString();
      // A label gets a 1-based suffix only when there are two or more parts; with three parts, the
      // rows get the numbers 1, 2 and 3.
      if (count > 1) {
        label += texts[3] + (index + 1) + "";
      }
      add(createRow(item, label));
    }
  }

  @NonNull
  protected final JPanel createRow(@NonNull KeyPart item, @NonNull String label) {
    // Only Modifiers parts are added to rows; other parts get a label panel that load, save and
    // presets skip.
    if (item instanceof Modifiers setting) {
      SettingRow row = new SettingRow(setting, label, onChange);
      rows.add(row);
      return row;
    }
    JPanel panel = new JPanel();
    panel.add(new JLabel(label + texts[4]));
    return panel;
  }

  /**
   * Stops at the first row that reports failure; loadAll and saveAll both return true when every
   * row succeeds.
   */
  public final boolean loadAll() {
    for (SettingRow row : rows) {
      if (!row.load()) {
        return false;
      }
    }
    return true;
  }

  public final boolean saveAll() {
    for (SettingRow row : rows) {
      if (!row.save()) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns false only when the preset cannot be parsed; otherwise it applies the parsed settings
   * to the widgets and leaves the model unchanged.
   */
  public boolean loadPreset(String presetId) {
    List<Modifiers> settings = KeyBinding.parseModifiers(presetId);
    if (settings == null) {
      return false;
    }

    // Matches settings to rows by position: extra settings are ignored, and rows beyond the list
    // keep their current state.
    for (int index = 0; index < settings.size(); index++) {
      if (index < rows.size()) {
        rows.get(index).applySetting(settings.get(index));
      }
    }
    return true;
  }

  @NonNull protected final KeyBinding model;
  protected final @Nullable Runnable onChange;
  /**
   * Holds only the editable SettingRow instances, in the order of the parts; getRows returns this
   * same list.
   */
  List<SettingRow> rows = new ArrayList<>();
  public KeyBinding getModel() {
    return model;
  }

  public List<SettingRow> getRows() {
    return rows;
  }

  private static final String[] texts;

  // Decodes the class's string table.
  static {
    String[] decoded = new String[5];
    int count = 0;
    String blob = "";
    int blobLength = "".length();
    int chunkLength = 13;
    int position = -1;
    int key = 108;
    boolean lastBlob = false;
    while (true) {
      position++;
      char[] chars = blob.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 75;
            break;
          case 1:
            mask = 22;
            break;
          case 2:
            mask = 59;
            break;
          case 3:
            mask = 44;
            break;
          case 4:
            mask = 46;
            break;
          case 5:
            mask = 35;
            break;
          default:
            mask = 120;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      position += chunkLength;
      if (position < blobLength) {
        chunkLength = blob.charAt(position);
        continue;
      }
      if (lastBlob) {
        break;
      }
      blob = "";
      blobLength = "".length();
      chunkLength = 2;
      position = -1;
      key = 10;
      lastBlob = true;
    }
    texts = decoded;
  }
}

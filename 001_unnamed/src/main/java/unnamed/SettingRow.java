/*
 * Shows and edits one Modifiers value as a labeled row: a combo box picks the index passed to
 * firstButton/setButton, and four check boxes mirror the isCtrl, isShift, isAltGraph and isMeta
 * flags. load copies the held Modifiers into the widgets, save writes the widgets back into it,
 * and applySetting fills the widgets from another Modifiers without touching the held one. Every
 * user edit of a widget runs the optional onChange callback, so an owning panel can react before
 * anything is saved.
 */
package unnamed;

import app.keys.Modifiers;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Color;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class SettingRow extends JPanel {

  private static final long serialVersionUID = -6351478280801270029L;
  private static final int gap = 6;

  /**
   * The setting must be non-null; the layout strings come from the decoded table, so the static
   * initializer runs before this constructor.
   */
  SettingRow(
      @NonNull Modifiers setting,
      @NonNull String headerText,
      @Nullable Runnable onChange) {
    super(new MigLayout(texts[5], texts[4], texts[2]));
    this.setting = Objects.requireNonNull(setting);
    this.onChange = onChange;
    buildUi(headerText);
  }

  @NonNull
  public Modifiers getSetting() {
    return setting;
  }

  /**
   * Fills the row from left to right (header, mode box, four check boxes), then calls load so the
   * widgets match the setting as soon as the row is built.
   */
  protected final void buildUi(String headerText) {
    JLabel headerLabel = new JLabel(headerText);
    header = headerLabel;
    add(headerLabel, texts[12]);

    modeComboBox = createModeBox();
    add(modeComboBox);

    // Each check box reports user clicks through notifyChanged; setSelected calls made by load and
    // applySetting do not fire action listeners.
    altSpeakerCheckBox = new JCheckBox(texts[1]);
    altSpeakerCheckBox.addActionListener(e -> notifyChanged());
    add(altSpeakerCheckBox);

    modNameCheckBox = new JCheckBox(texts[10]);
    modNameCheckBox.addActionListener(e -> notifyChanged());
    add(modNameCheckBox);

    specialGlyphsCheckBox = new JCheckBox(texts[13]);
    specialGlyphsCheckBox.addActionListener(e -> notifyChanged());
    add(specialGlyphsCheckBox);

    dramaticSpeechCheckBox = new JCheckBox(texts[7]);
    dramaticSpeechCheckBox.addActionListener(e -> notifyChanged());
    add(dramaticSpeechCheckBox);

    load();
  }

  /**
   * Copies the held setting into the widgets; firstButton is used as the combo index with no range
   * check, unlike applySetting. Always returns true.
   */
  public final boolean load() {
    modeComboBox.setSelectedIndex(setting.firstButton());
    altSpeakerCheckBox.setSelected(setting.isCtrl());
    modNameCheckBox.setSelected(setting.isShift());
    specialGlyphsCheckBox.setSelected(setting.isAltGraph());
    dramaticSpeechCheckBox.setSelected(setting.isMeta());
    return true;
  }

  /**
   * Writes the widget state back into the held setting, so edits stay in the widgets only until
   * this runs. Always returns true.
   */
  public final boolean save() {
    setting.setButton(modeComboBox.getSelectedIndex(), true, true);
    setting.setCtrl(altSpeakerCheckBox.isSelected());
    setting.setShift(modNameCheckBox.isSelected());
    setting.setAlt(specialGlyphsCheckBox.isSelected());
    setting.setMeta(dramaticSpeechCheckBox.isSelected());
    return true;
  }

  protected void notifyChanged() {
    if (onChange != null) {
      onChange.run();
    }
  }

  /**
   * Builds seven entries in a fixed order, so a combo index maps directly to the button number
   * given to setButton and read from firstButton.
   */
  private JComboBox<String> createModeBox() {
    JComboBox<String> modeComboBox = this.modeComboBox = new JComboBox<>();
    modeComboBox.addItem(Messages.a(texts[14]));
    modeComboBox.addItem(Messages.a(texts[0]));
    modeComboBox.addItem(Messages.a(texts[8]));
    modeComboBox.addItem(Messages.a(texts[9]));

    final String last = Messages.a(texts[6]);
    // For i = 4, 5, 6 the entries land at combo indices 4, 5, 6, so each formatted entry's number
    // equals its own index.
    for (int i = 4; i <= 6; i++) {
      modeComboBox.addItem(String.format(texts[11], last, i));
    }
    modeComboBox.addActionListener(e -> notifyChanged());
    return modeComboBox;
  }

  /**
   * Returns true for the same instance, and otherwise compares only the widget states of the two
   * rows, not their Modifiers objects.
   */
  boolean sameAs(@Nullable SettingRow other) {
    if (Objects.equals(this, other)) return true;

    return (modeComboBox.getSelectedIndex() == other.modeComboBox.getSelectedIndex() &&
        altSpeakerCheckBox.isSelected() == other.altSpeakerCheckBox.isSelected() &&
        modNameCheckBox.isSelected() == other.modNameCheckBox.isSelected() &&
        specialGlyphsCheckBox.isSelected() == other.specialGlyphsCheckBox.isSelected() &&
        dramaticSpeechCheckBox.isSelected() == other.dramaticSpeechCheckBox.isSelected());
  }

  private JLabel header;

  /**
   * Turns the header red while error is true and back to the panel's foreground color when it is
   * false.
   */
  public void setError(boolean error) {
    header.setForeground(error ? Color.RED : getForeground());
  }

  protected JCheckBox altSpeakerCheckBox;
  protected JCheckBox modNameCheckBox;
  protected JCheckBox dramaticSpeechCheckBox;
  protected JComboBox<String> modeComboBox;
  protected JCheckBox specialGlyphsCheckBox;
  protected final Modifiers setting;
  /**
   * Holds the callback given to the constructor, which may be null; notifyChanged checks for this
   * before running it.
   */
  @NonNull protected final Runnable onChange;

  private static final String[] texts;

  // Decodes the class's string table.
  static {
    String[] decoded = new String[15];
    int count = 0;
    String blob = "";
    int blobLength = "".length();
    int chunkLength = 23;
    int position = -1;
    int key = 1;
    boolean lastBlob = false;
    // Each pass cuts a chunk from the blob and XORs every char with the key combined with one of
    // seven masks chosen by the char's position mod 7, then stores the interned result.
    while (true) {
      position++;
      char[] chars = blob.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 5;
            break;
          case 1:
            mask = 27;
            break;
          case 2:
            mask = 43;
            break;
          case 3:
            mask = 15;
            break;
          case 4:
            mask = 20;
            break;
          case 5:
            mask = 95;
            break;
          default:
            mask = 8;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      position += chunkLength;
      // The char right after a chunk gives the length of the next chunk; once the blob is used up,
      // a second blob is read with a new key and starting length.
      if (position < blobLength) {
        chunkLength = blob.charAt(position);
        continue;
      }
      if (lastBlob) {
        break;
      }
      blob = "";
      blobLength = "".length();
      chunkLength = 3;
      position = -1;
      key = 102;
      lastBlob = true;
    }
    texts = decoded;
  }

  /**
   * A null setting resets the row to combo index 0 with every box cleared.
   */
  public void applySetting(Modifiers setting) {
    if (setting == null) {
      modeComboBox.setSelectedIndex(0);
      altSpeakerCheckBox.setSelected(false);
      modNameCheckBox.setSelected(false);
      specialGlyphsCheckBox.setSelected(false);
      dramaticSpeechCheckBox.setSelected(false);
      return;
    }
    int mode = setting.firstButton();
    // A mode outside the seven entries (for example 9) is logged and replaced with index 0, so
    // setSelectedIndex never gets an index it cannot show.
    if (mode < modeComboBox.getItemCount()) {
      modeComboBox.setSelectedIndex(mode);
    } else {
      Log.i(texts[3], mode);
      modeComboBox.setSelectedIndex(0);
    }
    altSpeakerCheckBox.setSelected(setting.isCtrl());
    modNameCheckBox.setSelected(setting.isShift());
    specialGlyphsCheckBox.setSelected(setting.isAltGraph());
    dramaticSpeechCheckBox.setSelected(setting.isMeta());
  }

}

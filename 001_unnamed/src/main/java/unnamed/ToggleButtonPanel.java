/*
 * Builds a Swing panel of radio buttons that switch the editor between modes, passing a command id
 * and an optional process string to the editor when a button is used. Construction runs
 * initialize, which either adds a fixed button set through addButtonWithCommand, or reads button
 * definitions from configuration into the parallel lists buttons, keys, codes and values that
 * selectCommand and applySelection index together. A configuration entry with command 3202 builds
 * the shared static thumbnail toolbar instead of a button. updateVisibility and updateButtonStates
 * later show, enable or select the listed buttons from feature flags, expert mode, editor busy
 * state and the axis-handle mode. All text comes from stringTable, filled once in the static
 * initializer.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import editor.BasePanel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JRadioButton;

/**
 * Panel of toggle buttons which choose what action to perform.
 */

public class ToggleButtonPanel extends BasePanel implements ActionListener {

  private static final long serialVersionUID = 1L;
  /**
   * Chooses the fixed button set over the configuration-driven one, makes most add*Option methods
   * add nothing, and makes updateVisibility and updateButtonStates return early.
   */
  protected boolean         readOnly         = false;
  /**
   * Groups the fixed buttons so selecting one deselects the rest; created in initialize when
   * readOnly is set and replaced by removeAll, and addButtonWithCommand adds to it.
   */
  @Nullable
  private ButtonGroup       buttonGroup      = null;

  /**
   * Set in the static block from stringTable[5], the same entry updateButtonStates compares
   * against to turn off the thumbnail arrow.
   */
  private static final String selectAllKey;
  /**
   * Assigned by addDefaultButton; selectDefault dereferences it, so it must be built first.
   */
  private JRadioButton        defaultButton;
  @Deprecated
  private List<JRadioButton>  buttons             = new ArrayList<JRadioButton>();
  @Deprecated
  private List<String>        keys                = new ArrayList<String>();
  @Deprecated
  private List<Integer>       codes               = new ArrayList<Integer>();
  @Deprecated
  private List<String>        values              = new ArrayList<String>();

  /**
   * Holds the last command selectCommand accepted other than the default command stringTable[11],
   * which it starts as.
   */
  public String               selectedCommand     = stringTable[11];

  /**
   * Static, so one toolbar is shared by every instance; createThumbnailPanel replaces it and
   * updateButtonStates calls it whenever it is not readOnly and the command is non-null.
   */
  private static ActionToolBar  thumbnailPanel            = null;
  private static List<ButtonFactory> thumbnails          = null;



  public boolean isReadOnly() {

    return this.readOnly;
  }

  public static ActionToolBar getThumbnailPanel() {

    return thumbnailPanel;
  }

  public static List<ButtonFactory> getThumbnails() {

    return thumbnails;
  }

  ToggleButtonPanel(AppContext5 context, int gridbaglayout) {

    super(context, gridbaglayout);
    /**
     * build buttons must occur before any of the actions perform
     */
    this.initialize();
    // readOnly is only assigned here, after initialize, so the initialize call above sees its
    // initial false value and takes the loadButtons path.
    this.readOnly = getEditor().isViewOnly();// If true, readOnly set
    this.setLayout(new WrapFlowLayout(0));
  }

  @Override
  public boolean initialize() {

    // A group is only created for the read-only path; the configuration path never uses
    // buttonGroup.
    if (readOnly) {
      this.buttonGroup = new ButtonGroup();
    }
    // Set mode to none
    getEditor().fireEvent(EditorEvent.SET_ITEM_CREATE_MODE_CLASS, null);
    // Build buttons for allowing the user to switch between options.
    try {
      if (isReadOnly()) {
        Log.log.info(stringTable[28]);
        this.buildButtons();
      } else {
        loadButtons();
      }
    } catch (final Exception e) {
      // Failures are logged and initialize still reports true, so a bad configuration leaves a
      // partly built panel rather than stopping construction.
      Log.log.error(stringTable[67]);
      Log.log.error(e.getLocalizedMessage());
    }
    return true;
  }

  @Deprecated
  private void loadButtons() {

    // The configuration value under stringTable[7] is a list of strings, one button definition per
    // string.
    final List<String> fileInput = (List<String>) context.getConfig().getValue(stringTable[7]);
    for (Iterator<String> iterator = fileInput.iterator(); iterator.hasNext();) {
      String[] allText = iterator.next().split("");

      // Entries with fewer than four fields are skipped and add nothing to any list.
      if (allText == null || allText.length < 4) {
        continue;
      }

      // ------------Assign to local variable, normailize the input into its Usable forms
      final String key = allText[0].trim();
      final String value = allText[1].trim();
      final String iconName = allText[2].trim();
      final String description = allText[3].trim();
      final Messages messages = new Messages(null, description);
      // An absent fifth field leaves the command at -1; a fifth field that is not an integer skips
      // the whole entry.
      int command = -1;
      try {
        if (allText.length >= 5) {
          command = Integer.parseInt(allText[4].trim());
        }
      } catch (final Exception e) {
        continue;
      }
      // The process string defaults to empty when there is no sixth field.
      String process = "";
      if (allText.length >= 6) {
        process = allText[5].trim();
      }
      // ----------------------Assign to buttons with input.

      // build icons
      final List icons = ButtonFactory.createIcons(new String[] {iconName, iconName + stringTable[20], iconName + stringTable[26]});

      // This entry creates the thumbnail panel instead of a button
      if (command == 3202) {
        this.createThumbnailPanel();
        continue;
      }
      // Build the buttons - with the icons created above.
      final JRadioButton jrb = ButtonFactory.createRadioButton(Messages.DEFAULT, icons, getButtonStyle(), value,
          null, messages, getIconSize());
      jrb.addActionListener(this);
      // The button starts selected only when its value equals stringTable[2].
      jrb.setSelected(value.equals(stringTable[2]));
      this.buttons.add(jrb);
      // Add the toggle button, and update the val

      if (command != 3425) {
        // Buttons with command 3425 are shown only when the RFTAG feature is on, yet they are
        // still recorded in all four lists below so the indexes stay aligned.
        add(jrb);
      } else if (Feature.RFTAG.isEnabled()) {
        add(jrb);
      }

      // These appends come after the button is stored, so every list grows by exactly one per kept
      // entry; skipped entries, including the 3202 thumbnail entry, add to none of them.
      this.keys.add(key);
      this.codes.add(Integer.valueOf(command));
      this.values.add(process);
    }
  }

  @Override
  public void actionPerformed(ActionEvent e) {

    // Non-radio sources count as selected and go straight to selectCommand; deselecting a radio
    // button instead reapplies the editor's current mode.
    boolean bIsSelected = true;
    Object source = e.getSource();
    if (source instanceof JRadioButton) {
      bIsSelected = ((JRadioButton) source).isSelected();
    }
    if (bIsSelected) {
      this.selectCommand(e.getActionCommand());
      return;
    }

    getEditor().setMode(getEditor().getCurrentMode());

  }

  @Override
  public void removeAll() {

    // A fresh group keeps removed buttons from still being linked to buttons added later.
    this.buttonGroup = new ButtonGroup();
    super.removeAll();
  }

  private void buildButtons() {

    // Buttons appear in call order because add appends. Calls guarded by !readOnly add nothing
    // here, since initialize reaches buildButtons only when readOnly is true.
    this.addDefaultButton();
    this.selectDefault();// Must occur after the default button is created
    this.addFirstOption();
    this.addSecondOption();
    this.addThirdOption();
    this.addFourthOption();
    this.addFifthOption();
    this.addSixthOption();
    this.addSeventhOption();
    this.addEighthOption();
    this.addNinthOption();
    this.addVolumeOption(); // 3430
    this.addTenthOption(); // 3430
    this.addEleventhOption(); // 3430
    this.addTwelfthOption();// 3413
    this.addFeatureOption(); // 3408
    this.addThirteenthOption(); // 3424
    this.addRfOption();
    this.addFourteenthOption();

    this.addFifteenthOption();

    this.addSixteenthOption();

  }

  public void addDefaultButton() {

    // The default button uses command stringTable[11] and id 0; applyValue's node check needs a
    // positive id, so id 0 always reaches the editor.
    this.defaultButton = addButton(stringTable[36],
        stringTable[11], 0);

  }

  public void addFirstOption() {

    if (!readOnly) {
      this.addButton(stringTable[23],
          stringTable[8],
          3202);
    }
  }

  public void addSecondOption() {

    if (!readOnly) {

      this.addButton(stringTable[61],
          stringTable[1],
          3204);
    }
  }

  public void addThirdOption() {

    if (!readOnly) {

      this.addButton(stringTable[59],
          stringTable[0],
          3203);
    }
  }

  public void addFourthOption() {

    this.addButton(stringTable[47],
        stringTable[25],
        3201);
  }

  public void addFifthOption() {

    // Ids 3105 and 3430 are each shared by several options, which differ only in the process
    // string passed as the fourth argument.
    this.addButtonWithCommand(stringTable[64],
        stringTable[14],
        3105,
        stringTable[43]);
  }

  public void addSixthOption() {

    if (!readOnly) {
      this.addButton(stringTable[69],
          stringTable[50],
          3105);
    }
  }

  public void addSeventhOption() {

    if (!readOnly) {
      this.addButtonWithCommand(stringTable[38],
          stringTable[40],
          3105,
          stringTable[12]);
    }
  }

  public void addEighthOption() {

    if (!readOnly) {
      this.addButtonWithCommand(stringTable[44],
          stringTable[13],
          3105,
          stringTable[39]);
    }
  }

  public void addNinthOption() {

    if (!readOnly) {
      this.addButton(stringTable[35],
          stringTable[32],
          3306);
    }
  }

  public void addVolumeOption() {

    // Only this 3430 option depends on the VolumeObjectCreation flag; the next two 3430 options
    // depend only on readOnly.
    if (!readOnly && Feature.VolumeObjectCreation.isEnabled()) {
      this.addButtonWithCommand(stringTable[9],
          stringTable[54],
          3430,
          stringTable[21]);
    }
  }

  public void addTenthOption() {

    if (!readOnly) {
      this.addButtonWithCommand(stringTable[6],
          stringTable[66],
          3430,
          stringTable[37]);
    }
  }

  public void addEleventhOption() {

    if (!readOnly) {
      this.addButtonWithCommand(stringTable[48],
          stringTable[30],
          3430,
          stringTable[31]);
    }
  }

  public void addTwelfthOption() {

    if (!readOnly && Feature.VolumeObjectCreation.isEnabled()) {
      this.addButtonWithCommand(stringTable[29],
          stringTable[34],
          3413,
          stringTable[42]);
    }
  }

  public void addFeatureOption() {

    if (!readOnly && Feature.VolumeObjectCreation.isEnabled()) {
      this.addButton(stringTable[4],
          stringTable[65],
          3408);
    }

  }

  public void addThirteenthOption() {

    if (!readOnly) {
      this.addButtonWithCommand(stringTable[68],
          stringTable[17],
          3424,
          stringTable[24]);

    }
  }

  public void addRfOption() {

    if (!readOnly) {
      if (Feature.RFTAG.isEnabled()) {
        this.addButtonWithCommand(stringTable[10],
            stringTable[41],
            3425,
            stringTable[51]);

      }
    }
  }

  public void addFourteenthOption() {

    this.addButton(stringTable[33],
        stringTable[22],
        1005);

  }

  public void addFifteenthOption() {

    if (!readOnly) {
      if (getEditor().isExpertMode()) {
        // Reuses id 3408 from addFeatureOption, here only in expert mode and with a process
        // string.
        this.addButtonWithCommand(stringTable[19],
            stringTable[70],
            3408,
            stringTable[46]);
      }
    }
  }

  public void addSixteenthOption() {

    if (getEditor().isExpertMode()) {
      this.addButton(stringTable[56],
          stringTable[27],
          1002);
    }
  }

  public void selectDefault() {

    this.defaultButton.setSelected(true);
  }

  /**
   * Adds a radio button whose tooltip key is built from the command.
   *
   * @param text base name of the button icons
   * @param command action command of the button
   * @param commandID id passed to the editor when the button is pressed
   */

  @NonNull
  public JRadioButton addButton(@NonNull String text,
      @NonNull String command,
      int commandID) {

    return addButtonWithCommand(text, command, commandID, null);

  }

  /**
   * Builds the tooltip key from stringTable[55] plus the command and three icons from the base
   * name and two suffixes. The listener reads the selected node's mode id, or -1 with no node, and
   * calls applyValue, ignoring its result. buttonGroup must already exist, so this depends on
   * initialize in read-only mode or on removeAll having run.
   */
  @NonNull
  public JRadioButton addButtonWithCommand(@NonNull String text,
      @NonNull String command,
      int commandID,
      @Nullable String _command) {

    Messages messages;
    String buttonDictionaryKey = stringTable[55] + command;

    /**
     * Add a tool tip for the button
     */
    messages = new Messages(buttonDictionaryKey);

    // build icons
    final List icons = ButtonFactory.createIcons(text, text + stringTable[58],
        text + stringTable[16]);

    // Build the buttons - with the icons created above.
    final JRadioButton jrb = ButtonFactory.createRadioButton(Messages.DEFAULT, icons, getButtonStyle(),
        command, null, messages, getIconSize());

    jrb.addActionListener(e -> {
      Node4 node = getEditor().getSelectedNode();
      applyValue(node != null ? node.getModeId() : -1, commandID, _command);
    });

    this.buttonGroup.add(jrb);
    this.add(jrb);

    return jrb;
  }

  public void createThumbnailPanel() {

    // Toolbar buttons are the icon size plus 24 wide and plus 8 high, so a 32 icon gives 56 by 40.
    Integer defaultSize = getIconSize();

    // build the buttons from directory.
    loadThumbnails(Application2.getInstance().getProject().getThumbnailInfos());

    // Build toolbar using thum buttons
    thumbnailPanel = new ActionToolBar(
        thumbnails,
        new Dimension(defaultSize.intValue() + 24,
            defaultSize.intValue() + 8));
    // Add to the panel
    this.add(thumbnailPanel);
  }

  /**
   * Replaces the shared static thumbnails list. With no thumbnail infos it adds one fallback
   * button built from the camera path; otherwise it adds one button per info, with its image at
   * thumbnailRoot/folder/name.
   */
  public void loadThumbnails(List<ThumbnailInfo> thumbnailInfos) {

    this.thumbnails = new ArrayList<ButtonFactory>();

    Camera camera = App.getInstance().getCamera();
    // The fallback path comes from AppContext, while listed thumbnails resolve against Session2's
    // path for the camera.
    Path camPath = AppContext.getInstance().getPath(camera);

    if (thumbnailInfos.isEmpty()) {
      addThumbnail(camPath);
      return;
    }

    Camera camera2 = App.getInstance().getCamera();
    Path thumbnailRoot = Session2.getInstance().getPath(camera2);

    for (ThumbnailInfo thumbInfo : thumbnailInfos) {

      Path resolve = thumbnailRoot.resolve(thumbInfo.getFolder()).resolve(thumbInfo.getName());

      ButtonFactory button = new ButtonFactory(
          new Constants(thumbInfo.getName()),
          new Messages(stringTable[60]),
          "",
          resolve.toString(),
          Integer.valueOf(getIconSize().intValue()),
          Visibility.ENABLED,
          true,
          JButton.class,
          null,
          null,
          createThumbnailAction());

      this.thumbnails.add(button);
    }
  }

  private void addThumbnail(Path camPath) {

    final ButtonFactory button = new ButtonFactory(new Constants(FileUtil.getName(stringTable[45])),
        new Messages(stringTable[63]),
        "",
        camPath + stringTable[62],
        getIconSize(),
        Visibility.ENABLED, true, JButton.class,
        null,
        null,
        createThumbnailAction());

    this.thumbnails.add(button);
  }

  private Action createThumbnailAction() {

    return new ThumbnailAction(this, "");
  }

  @Override
  public boolean updateVisibility() {
    boolean isVisible;

    // In read-only mode only a refresh happens; the listed buttons are not checked.
    if (readOnly) {
      this.refresh();
      return true;
    }

    // Each configuration button starts visible; when several prefixes match, the last matching
    // test wins, and visibility and enabled state are set to the same value.
    for (final JRadioButton jrb : buttons) {
      isVisible = true;
      // Evaluate this per button based on feature enablement check
      String commandText = jrb.getActionCommand();

      if (commandText.startsWith(stringTable[18])) {
        isVisible = Feature.CloudSegmentation.isEnabled();
      }
      if (commandText.startsWith(stringTable[52])) {
        isVisible = Feature.VolumeObjectCreation.isEnabled();
      }
      if (commandText.startsWith(stringTable[15])) {
        isVisible = Feature.VolumeObjectCreation.isEnabled();
      }
      if (commandText.startsWith(stringTable[49])) {
        isVisible = Feature.VolumeObjectCreation.isEnabled();
      }
      if (commandText.startsWith(stringTable[3])) {
        isVisible = Feature.VolumeObjectCreation.isEnabled();
      }
      if (commandText.startsWith(stringTable[53])) {
        isVisible = getEditor().isExpertMode();
      }
      if (commandText.startsWith(stringTable[57])) {
        isVisible = getEditor().isExpertMode();
      }

      jrb.setVisible(isVisible);
      jrb.setEnabled(isVisible);

    }

    return true;
  }

  @Deprecated
  public void selectCommand(String cmd) {

    // A missing node gives nodeType -1, which applyValue never treats as a match.
    Node4 node = getEditor().getSelectedNode();
    int nodeType = node != null ? node.getModeId() : -1;

    for (int i = 0; i < buttons.size(); i++) {

      JRadioButton button = this.buttons.get(i);

      // If applying a matching button fails, cmd falls back to the default command, so the default
      // button gets selected and selectedCommand keeps its old value.
      if (cmd.equals(button.getActionCommand()) && !applySelection(nodeType, i, button)) {
        cmd = stringTable[11];
      }

    }
    updateButtonStates(cmd);
    if (cmd != null && !cmd.equals(stringTable[11])) {
      this.selectedCommand = cmd;
    }
  }

  @Deprecated
  public boolean applySelection(int nodeType, int i, JRadioButton button) {

    int codeValue = codes.get(i).intValue();
    String process = values.get(i);
    // codes and values are read at the button's own index, relying on loadButtons keeping the
    // lists aligned.
    boolean applied = applyValue(nodeType, codeValue, process);
    if (applied) {
      button.setSelected(true);
    }

    return applied;
  }

  public boolean applyValue(int nodeType, int codeValue, String process) {

    // A positive id equal to the node's mode is refused without calling the editor: node mode 3105
    // and id 3105 gives false, while ids 0 and -1 always reach applyCommand.
    if (codeValue > 0 && codeValue == nodeType) {
      return false;
    }

    return getEditor().applyCommand(codeValue, process);
  }

  public void updateButtonStates(String cmd) {

    // Read-only panels only reselect the default button, and only when cmd is the default command.
    if (readOnly) {
      if (stringTable[11].equals(cmd)) {
        this.selectDefault();
      }
      return;
    }

    boolean isZooming = false;
    boolean isPanning = false;
    boolean canPanZoom = true;

    AxisHandles axisHandle = AxisHandles.getInstance();

    // Zooming or panning only counts when AppContext3 has a current value.
    canPanZoom = AppContext3.getCurrent() != null;

    if (axisHandle != null) {
      // Map value 1, set for TRANSLATE, marks zooming; 2, set for ROTATE, marks panning; 3 and
      // unmapped ordinals, which stay 0, change nothing.
      switch (getModeSwitchMap()[axisHandle.mode.ordinal()]) {
        case 1:
          isZooming = canPanZoom;
          break;
        case 2:
          isPanning = canPanZoom;
          break;
        case 3:
          break;
        default:
          break;
      }
    }

    if (cmd == null) {
      return;
    }

    // Free choice of buttons needs the editor idle, no zoom or pan, and the default command
    // active; for any other command only that button and the default stay enabled.
    boolean canSelect = !getEditor().isBusy() && !isZooming && !isPanning && cmd.equals(stringTable[11]);

    for (final JRadioButton button : buttons) {
      button.setSelected(button.getActionCommand().equals(cmd));
      // The default button stays enabled in every state, so the user can always return to it.
      if (button.getActionCommand().equals(stringTable[11])) {// UNLESS IS DEFAULT
        button.setEnabled(true);
        continue;
      }
      button.setEnabled(canSelect || button.getActionCommand().equals(cmd));
    }

    // The thumbnail toolbar follows canSelect, except that command stringTable[71] keeps it
    // enabled.
    thumbnailPanel.setEnabled(canSelect || cmd.equals(stringTable[71]));
    if (cmd.equals(stringTable[5])) {
      thumbnailPanel.setArrowEnabled(false);
    }

  }

  @Deprecated
  public void resetButtons() {

    // Selects the default button and clears and enables every other listed button; the default's
    // enabled state is left as is.
    for (final JRadioButton button : buttons) {
      if (button.getActionCommand().equals(stringTable[11])) {
        button.setSelected(true);
        continue;
      }
      button.setSelected(false);
      button.setEnabled(true);
    }
  }

  /**
   * Lazily builds an array from AppModel ordinals to the switch values used in updateButtonStates.
   * Each NoSuchFieldError catch lets the map still be built when a constant is missing at run
   * time, leaving that slot 0.
   */
  static int[] getModeSwitchMap() {

    int[] map = modeSwitchMap;
    if (map != null) {
      return map;
    }
    map = new int[AppModel.values().length];
    try {
      map[AppModel.DEFAULT.ordinal()] = 3;
    } catch (final NoSuchFieldError ignored) {}
    try {
      map[AppModel.ROTATE.ordinal()] = 2;
    } catch (final NoSuchFieldError ignored) {}

    try {
      map[AppModel.TRANSLATE.ordinal()] = 1;
    } catch (final NoSuchFieldError ignored) {}

    // Concurrent first calls may each build an array; they hold the same values and the volatile
    // field keeps whichever write lands last.
    return modeSwitchMap = map;
  }

  private static volatile int[] modeSwitchMap = null;
  private static final String[] stringTable;

  static {
    // Fills 72 string slots from length-prefixed segments: each segment's length is taken from the
    // character before it, and each character is XORed with seed ^ mask, where mask cycles through
    // seven constants by position. The first part uses seed 44 and initial length 0x11; the second
    // uses seed 43 and 0x18, and the loop ends when the second part is used up.
    String[] strings = new String[72];
    int stringCount = 0;
    String currentString = "";
    int currentLength = "".length();
    char key = '\u0011';
    int index = -1;
    int seed = 44;
    boolean lastPart = false;
    while (true) {
      index++;
      String segment = currentString.substring(index, index + key);
      char[] chars = segment.toCharArray();
      int length = chars.length;
      int k = 0;
      // decodes at least one character, even for segments of length one or less
      do {
        int mask;
        switch (k % 7) {
          case 0:
            mask = 50;
            break;
          case 1:
            mask = 93;
            break;
          case 2:
            mask = 53;
            break;
          case 3:
            mask = 63;
            break;
          case 4:
            mask = 75;
            break;
          case 5:
            mask = 42;
            break;
          default:
            mask = 106;
            break;
        }
        chars[k] = (char) (chars[k] ^ (seed ^ mask));
        k++;
      } while (k < length);
      // Interning lets equal entries share one instance; comparisons elsewhere still use equals.
      strings[stringCount++] = new String(chars).intern();
      index += key;
      if (index < currentLength) {
        key = currentString.charAt(index);
        continue;
      }
      if (lastPart) {
        break;
      }
      currentString = "";
      currentLength = "".length();
      key = '\u0018';
      index = -1;
      seed = 43;
      lastPart = true;
    }
    // Assigned only after every slot is filled, so selectAllKey and all instance code see the
    // complete table.
    stringTable = strings;
    selectAllKey = stringTable[5];
  }
}

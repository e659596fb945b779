package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JRadioButton;

public class RadioOptionsPanel extends BaseOptionsPanel implements ActionListener {

  private static final long serialVersionUID = 1L;

  private static final String ARROW_OFF_COMMAND;

  protected boolean offline = false;

  @Nullable
  private ButtonGroup optionGroup = null;

  private JRadioButton noneButton;

  @Deprecated private java.util.List<JRadioButton> optionButtons;

  @Deprecated private java.util.List<String> optionKeys;

  @Deprecated private java.util.List<Integer> optionModes;

  @Deprecated private java.util.List<String> optionSuffixes;

  public boolean isLocked() { return offline; }

  public String selectedCommand = STRINGS[50];

  private static SplitButtonPanel previewPanel;

  private static java.util.List<ButtonFactory> items;

  public static SplitButtonPanel getPreviewPanel() { return previewPanel; }

  public static java.util.List<ButtonFactory> getItems() { return items; }

  RadioOptionsPanel(Application2 environment, int panelId) {
    super(environment, panelId);
    optionButtons = new ArrayList<>();
    optionKeys = new ArrayList<>();
    optionModes = new ArrayList<>();
    optionSuffixes = new ArrayList<>();
    initialize();
    offline = getEnvironment().isViewOnly();
    setLayout(new WrapFlowLayout(0));
  }

  @Override
  public final boolean initialize() {
    if (offline) optionGroup = new ButtonGroup();

    final Application2 environment = getEnvironment();
    environment.fireEvent(EditorEvent.SET_ITEM_CREATE_MODE_CLASS, null);
    try {
      if (isLocked()) {
        Log2.log.info(STRINGS[36]);
        addAllOptions();
        return true;
      }
      loadButtons();

    } catch (Exception e) {
      Log2.log.error(STRINGS[47]);
      Log2.log.error(e.getLocalizedMessage());
    }

    return true;
  }

  @Deprecated
  private void loadButtons() {
    final PropertyMap settings = getEnvironment().getSettings();
    final List<String> list = (List<String>) settings.getValue(STRINGS[68]);
    for (final String line : list) {
      final String[] values = line.split("");
      if (values != null) {
        if (values.length < 4) continue;

        final String key = values[0].trim();
        final String command = values[1].trim();
        final String icon = values[2].trim();
        final Messages text = new Messages(null, values[3].trim());
        int type = -1;
        if (values.length >= 5) try {
            type = Integer.parseInt(values[4].trim());
          } catch (Exception unused) {
            continue;
          }
        String suffix = "";
        if (values.length >= 6) suffix = values[5].trim();
        final List<String> images =
            ButtonFactory.createIcons(new String[] {icon, icon + STRINGS[28], icon + STRINGS[16]});
        if (type == 3202) {
          addPreview();
          continue;
        }

        final JRadioButton jb =
            ButtonFactory.createRadioButton(
                Messages.DEFAULT,
                images,
                getButtonStyle(),
                command,
                null,
                text,
                getIconSize());
        jb.addActionListener(this);
        jb.setSelected(command.equals(STRINGS[50]));
        optionButtons.add(jb);
        if (type == 3425) {
          if (AppFlags.RFTAG.isEnabled()) add(jb);
        } else {
          add(jb);
        }
        optionKeys.add(key);
        optionModes.add(type);
        optionSuffixes.add(suffix);
      }
    }
  }

  @Override
  public void actionPerformed(final ActionEvent e) {
    boolean enabled = true;
    final Object source = e.getSource();
    if (source instanceof JRadioButton) {
      enabled = ((JRadioButton) source).isSelected();
    }
    if (enabled) {
      selectCommand(e.getActionCommand());
      return;
    }
    final Application2 environment = getEnvironment();
    final ManipMode session = environment.getCurrentMode();
    environment.setMode(session);
  }

  @Override
  public void removeAll() {
    optionGroup = new ButtonGroup();
    super.removeAll();
  }

  private void addAllOptions() {
    addNoneOption();
    selectDefault();
    addDisplayOption();
    addExportOption();
    addPreviewOption();
    addTransformOption();
    addTranslateOption();
    addRotateOption();
    addScaleOption();
    addFlipOption();
    addGridOption();
    addVolumeOption();
    addSegmentOption();
    addMeasureOption();
    addCloudOption();
    addObjectOption();
    addLabelOption();
    addTagOption();
    addHelpOption();
    addAdvancedOption();
    addDebugOption();
  }

  public void addNoneOption() {
    noneButton = addButton(STRINGS[44], STRINGS[50], 0);
  }

  public void addDisplayOption() {
    if (!offline) {
      addButton(STRINGS[22], STRINGS[63], 3202);
    }
  }

  public void addExportOption() {
    if (!offline) {
      addButton(STRINGS[67], STRINGS[42], 3204);
    }
  }

  public void addPreviewOption() {
    if (!offline) {
      addButton(STRINGS[34], STRINGS[27], 3203);
    }
  }

  public void addTransformOption() {
    addButton(STRINGS[54], STRINGS[43], 3201);
  }

  public void addTranslateOption() {
    addButtonWithCommand(STRINGS[49], STRINGS[25], 3105, STRINGS[64]);
  }

  public void addRotateOption() {
    if (!offline) addButton(STRINGS[45], STRINGS[10], 3105);
  }

  public void addScaleOption() {
    if (!offline) addButtonWithCommand(STRINGS[41], STRINGS[4], 3105, STRINGS[35]);
  }

  public void addFlipOption() {
    if (!offline) addButtonWithCommand(STRINGS[29], STRINGS[40], 3105, STRINGS[18]);
  }

  public void addGridOption() {
    if (!offline) addButton(STRINGS[52], STRINGS[59], 3306);
  }

  public void addVolumeOption() {
    if (!offline && AppFlags.VolumeObjectCreation.isEnabled())
      addButtonWithCommand(STRINGS[7], STRINGS[46], 3430, STRINGS[60]);
  }

  public void addSegmentOption() {
    if (!offline) addButtonWithCommand(STRINGS[57], STRINGS[38], 3430, STRINGS[33]);
  }

  public void addMeasureOption() {
    if (!offline) addButtonWithCommand(STRINGS[51], STRINGS[21], 3430, STRINGS[24]);
  }

  public void addCloudOption() {
    if (!offline && AppFlags.VolumeObjectCreation.isEnabled())
      addButtonWithCommand(STRINGS[70], STRINGS[1], 3413, STRINGS[8]);
  }

  public void addObjectOption() {
    if (!offline && AppFlags.VolumeObjectCreation.isEnabled()) addButton(STRINGS[6], STRINGS[31], 3408);
  }

  public void addLabelOption() {
    if (!offline) addButtonWithCommand(STRINGS[20], STRINGS[9], 3424, STRINGS[65]);
  }

  public void addTagOption() {
    if (!offline && AppFlags.RFTAG.isEnabled()) addButtonWithCommand(STRINGS[55], STRINGS[37], 3425, STRINGS[30]);
  }

  public void addHelpOption() {
    addButton(STRINGS[56], STRINGS[48], 1005);
  }

  public void addAdvancedOption() {
    if (!offline && getEnvironment().isExpertMode())
      addButtonWithCommand(STRINGS[15], STRINGS[58], 3408, STRINGS[13]);
  }

  public void addDebugOption() {
    if (getEnvironment().isExpertMode()) addButton(STRINGS[14], STRINGS[66], 1002);
  }

  public void selectDefault() {
    noneButton.setSelected(true);
  }

  @NonNull
  public JRadioButton addButton(
      @NonNull String iconName, @NonNull String action, int mode) {
    return addButtonWithCommand(iconName, action, mode, null);
  }

  @NonNull
  public JRadioButton addButtonWithCommand(
      @NonNull String iconName,
      @NonNull String action,
      int mode,
      @Nullable final String suffix) {
    final Messages text = new Messages(STRINGS[32] + action);
    final List<String> images =
        ButtonFactory.createIcons(
            new String[] {iconName, iconName + STRINGS[26], iconName + STRINGS[0]});
    final JRadioButton button =
        ButtonFactory.createRadioButton(
            Messages.DEFAULT,
            images,
            getButtonStyle(),
            action,
            null,
            text,
            getIconSize());
    button.addActionListener(
        e -> {
          final Node4 graphic = getEnvironment().getSelectedNode();
          applyOption(graphic != null ? graphic.getModeId() : -1, mode, suffix);
        });
    optionGroup.add(button);
    add(button);
    return button;
  }

  public void addPreview() {
    final Integer size = getIconSize();
    loadItems(Application2.getInstance().getProject().getThumbnailInfos());
    final int width = size + 24;
    previewPanel = new SplitButtonPanel(items, new Dimension(width, size + 8));
    add(previewPanel);
  }

  public void loadItems(final List<ThumbnailInfo> itemSources) {
    items = new ArrayList<>();
    final CameraSolver iconSolver = AppContext3.getInstance().getSolver();
    final Path folderIcons = AppPaths.getInstance().getIconFolder(iconSolver);
    if (itemSources.isEmpty()) {
      addDefaultEntry(folderIcons);
      return;
    }
    final CameraSolver rootSolver = AppContext3.getInstance().getSolver();
    final Path normalRoot = AppContext.getInstance().getPath(rootSolver);
    for (ThumbnailInfo source : itemSources) {
      final Path folder = normalRoot.resolve(source.getFolder());
      final Path image = folder.resolve(source.getName());
      final ButtonFactory item =
          new ButtonFactory(
              new ItemIcon(source.getName()),
              new Messages(STRINGS[61]),
              "",
              image.toString(),
              getIconSize(),
              ButtonState.ENABLED,
              true,
              JButton.class,
              null,
              null,
              createAction());
      items.add(item);
    }
  }

  private void addDefaultEntry(Path root) {
    ButtonFactory item =
        new ButtonFactory(
            new ItemIcon(FileUtil.getName(STRINGS[69])),
            new Messages(STRINGS[39]),
            "",
            root + STRINGS[12],
            getIconSize(),
            ButtonState.ENABLED,
            true,
            JButton.class,
            null,
            null,
            createAction());
    items.add(item);
  }

  private Action createAction() {
    return new ItemAction(this, "");
  }

  @Override
  public boolean updateVisibility() {
    if (offline) {
      resetVisibility();
      return true;
    }
    for (final JRadioButton jb : optionButtons) {
      final String command = jb.getActionCommand();
      boolean show = true;
      if (command.startsWith(STRINGS[17])) {
        show = AppFlags.CloudSegmentation.isEnabled();
      }
      if (command.startsWith(STRINGS[53])) {
        show = AppFlags.VolumeObjectCreation.isEnabled();
      }
      if (command.startsWith(STRINGS[2])) {
        show = AppFlags.VolumeObjectCreation.isEnabled();
      }
      if (command.startsWith(STRINGS[11])) {
        show = AppFlags.VolumeObjectCreation.isEnabled();
      }
      if (command.startsWith(STRINGS[71])) {
        show = AppFlags.VolumeObjectCreation.isEnabled();
      }
      if (command.startsWith(STRINGS[5])) {
        show = getEnvironment().isExpertMode();
      }
      if (command.startsWith(STRINGS[62])) {
        show = getEnvironment().isExpertMode();
      }
      jb.setVisible(show);
      jb.setEnabled(show);
    }
    return true;
  }

  @Deprecated
  public void selectCommand(String command) {
    final Node4 graphic = getEnvironment().getSelectedNode();
    int mode = -1;
    if (graphic != null) {
      mode = graphic.getModeId();
    }
    for (int i = 0; i < optionButtons.size(); i++) {
      final JRadioButton optionButton = optionButtons.get(i);
      if (command.equals(optionButton.getActionCommand())) {
        boolean applyItemState = applyItemState(mode, i, optionButton);
        if (!applyItemState) {
          command = STRINGS[50];
        }
      }
    }
    updateSelection(command);
    if (command != null) {
      if (!command.equals(STRINGS[50])) {
        selectedCommand = command;
      }
    }
  }

  @Deprecated
  public boolean applyItemState(int mode, final int n, final JRadioButton jb) {
    final int intValue = optionModes.get(n).intValue();
    final String suffix = optionSuffixes.get(n);
    boolean a = applyOption(mode, intValue, suffix);
    if (a) {
      jb.setSelected(true);
    }
    return a;
  }

  public boolean applyOption(final int previous, final int mode, final String suffix) {
    // The mode that is already active is not applied again.
    if (mode > 0) {
      if (mode == previous) {
        return false;
      }
    }
    return getEnvironment().applyCommand(mode, suffix);
  }

  public void updateSelection(String command) {
    if (offline) {
      if (STRINGS[23].equals(command)) {
        selectDefault();
      }
      return;
    }
    final ActiveDocument document = ActiveDocument.getInstance();
    final boolean hasSession = ActiveSession.getCurrent() != null;
    boolean translate = false;
    boolean rotate = false;
    if (document != null) {
      switch (document.mode) {
        case TRANSLATE:
          translate = hasSession;
          break;
        case ROTATE:
          rotate = hasSession;
          break;
        default:
          break;
      }
    }
    if (command == null) {
      return;
    }
    boolean enabled = false;
    if (!getEnvironment().isBusy() && !rotate && !translate && command.equals(STRINGS[50])) {
      enabled = true;
    }
    for (final JRadioButton jb : optionButtons) {
      jb.setSelected(jb.getActionCommand().equals(command));
      if (jb.getActionCommand().equals(STRINGS[50])) {
        jb.setEnabled(true);
        continue;
      }
      jb.setEnabled(
          enabled || jb.getActionCommand().equals(command));
    }
    previewPanel.setEnabled(
        enabled
            || command.equals(STRINGS[19]));
    if (command.equals(STRINGS[3])) previewPanel.setArrowEnabled(false);
  }

  @Deprecated
  public void resetSelection() {
    for (final JRadioButton jb : optionButtons) {
      if (jb.getActionCommand().equals(STRINGS[50])) {
        jb.setSelected(true);
        continue;
      }
      jb.setSelected(false);
      jb.setEnabled(true);
    }
  }

  private static final String[] STRINGS;

  // Decodes the string table.
  static {
    final String[] strings = new String[72];
    int count = 0;
    String data = "";
    int length = "".length();
    char partLength = '\u0002';
    int pos = -1;
    outer:
    while (true) {
      int key = 94;
      pos++;
      String part = data.substring(pos, pos + partLength);
      int stage = -1;
      while (true) {
        final char[] chars = part.toCharArray();
        int index = 0;
        do {
          int salt;
          switch (index % 7) {
            case 0:
              salt = 48;
              break;
            case 1:
              salt = 56;
              break;
            case 2:
              salt = 31;
              break;
            case 3:
              salt = 104;
              break;
            case 4:
              salt = 5;
              break;
            case 5:
              salt = 7;
              break;
            default:
              salt = 43;
              break;
          }
          chars[index] = (char) (chars[index] ^ (key ^ salt));
          index++;
        } while (index < chars.length);
        strings[count++] = new String(chars).intern();
        pos += partLength;
        if (stage == 0) {
          if (pos >= length) {
            break outer;
          }
          partLength = data.charAt(pos);
        } else {
          if (pos < length) {
            partLength = data.charAt(pos);
            continue outer;
          }
          data = "";
          length = "".length();
          partLength = '\u0004';
          pos = -1;
        }
        key = 7;
        pos++;
        part = data.substring(pos, pos + partLength);
        stage = 0;
      }
    }
    STRINGS = strings;
    ARROW_OFF_COMMAND = STRINGS[3];
  }
}

/*
 * Builds floating toolbars of icon buttons that drive an AudioSource view. create passes a list of
 * ToolAction2 values to addActions, which hands each one to a helper. Each helper loads icons from
 * ICON_DIR, wraps them in a ClickableGlyph or ToggleGlyph with a tooltip and a click listener, and
 * adds the button to the toolbar. Toggle buttons get paired conditional paints through bindToggle,
 * so the icon shown follows a BooleanSupplier queried from the owner or application. The two
 * movement actions nest a second, initially inactive ViewToolbar of direction buttons, together
 * with a toggle that flips its active flag. Every icon name and tooltip key is read from STRINGS,
 * which the static initializer fills before it builds ICON_DIR.
 */
package unnamed;

import annotations.NonNull;

import glyph.ClickableGlyph;
import glyph.Glyph;
import glyph.Icon2;
import glyph.Shapes;
import glyph.ToggleGlyph;
import glyph.ToolGroup;
import glyph.Toolbar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.geom.RoundRectangle2D;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Toolbar owned by an AudioSource. Apart from the constructors and the layout overrides, all
 * members are static helpers that build or extend instances.
 */
public class ViewToolbar extends Toolbar<AudioSource> {

   /**
    * Pixel size passed to every Shapes.loadIcon call and to the size-only ClickableGlyph
    * constructor.
    */
   private static final int ICON_SIZE = 30;
   /**
    * Assigned last in the static initializer from two decoded entries, because it needs STRINGS to
    * be filled first; every icon path is resolved against it.
    */
   private static final Path ICON_DIR;

   /**
    * The three grays differ only in brightness and alpha. The constructor assigns this one to
    * altPaint, HOVER_FILL to highlightPaint and DISABLED_FILL (alpha 150, more transparent) to
    * normalPaint.
    */
   private static final Paint NORMAL_FILL = new Color(160, 160, 160, 250);
   private static final Paint DISABLED_FILL = new Color(160, 160, 160, 150);
   private static final Paint HOVER_FILL = new Color(180, 180, 180, 250);

   /**
    * Scales the vertical centering in createBounds; it is 0 unless create sets it to 1.0. With
    * factor 0, y stays 0 in CENTER mode.
    */
   private float offsetFactor = 0;
   /**
    * Only CENTER triggers vertical centering in createBounds; any other value puts the toolbar at
    * a fixed y of 5.
    */
   private Alignment cameraMode = Alignment.CENTER;

   /**
    * Lookup table of icon file names, tooltip keys and log messages, indexed by fixed positions
    * throughout the class.
    */
   private static final String[] STRINGS;

   // decodes the packed string tables: the first one with key 12, the second one with key 10
   static {
      // Holds 64 slots; count advances by one for each decoded chunk across both tables.
      String[] decoded = new String[64];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      // The first chunk's length is given here; each later length is read from the character that
      // follows the previous chunk.
      char chunkLength = '\t';
      int key = 12;
      boolean lastTable = false;
      // Starts at -1 because the loop increments pos before reading, which also skips the length
      // character between chunks.
      int pos = -1;
      while (true) {
         pos++;
         char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            // The mask cycles through seven values by character position within the chunk and is
            // XORed with the table key, so equal characters at different positions map
            // differently.
            switch (index % 7) {
               case 0:
                  mask = 16;
                  break;
               case 1:
                  mask = 95;
                  break;
               case 2:
                  mask = 95;
                  break;
               case 3:
                  mask = 94;
                  break;
               case 4:
                  mask = 6;
                  break;
               case 5:
                  mask = 40;
                  break;
               default:
                  mask = 113;
                  break;
            }
            // XOR with the same combined value reverses itself, so applying it to the packed
            // characters restores the text.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         // Interning lets the decoded names be shared with equal string literals.
         decoded[count++] = new String(chars).intern();
         // After moving past the chunk, the character at pos gives the next chunk's length; the
         // next pass's pos++ then steps over it.
         if ((pos += chunkLength) < packedLength) {
            chunkLength = packed.charAt(pos);
            continue;
         }
         // The flag is set only when switching to the second table, so this exit happens after
         // that table's last chunk.
         if (lastTable) {
            break;
         }
         // Switches to the second packed table, with its own first chunk length and key 10, and
         // restarts pos at -1.
         packed = "";
         packedLength = "".length();
         chunkLength = '\u001a';
         pos = -1;
         key = 10;
         lastTable = true;
      }
      STRINGS = decoded;
      ICON_DIR = Paths.get(STRINGS[42], STRINGS[19]);
   }

   /**
    * Installs the three gray fills as the toolbar paints and records the camera mode; offsetFactor
    * stays 0 until create changes it.
    */
   ViewToolbar(AudioSource rx, Alignment cameraMode) {
      super(rx);
      this.altPaint = ViewToolbar.NORMAL_FILL;
      this.highlightPaint = ViewToolbar.HOVER_FILL;
      this.normalPaint = ViewToolbar.DISABLED_FILL;
      this.cameraMode = cameraMode;
   }

   /**
    * Copies the owner, the three paints and state from another toolbar, but not cameraMode or
    * offsetFactor. The copy therefore keeps CENTER and 0, so createBounds places it at y 0.
    */
   ViewToolbar(ViewToolbar other) {
      super(other.owner);
      this.altPaint = other.altPaint;
      this.highlightPaint = other.highlightPaint;
      this.normalPaint = other.normalPaint;
      this.state = other.state;
   }

   @Override
   protected boolean isSelectable() {
      // Toolbars built here are never selectable as a whole; only their buttons react.
      return false;
   }

   @Override
   protected int getFlags() {
      // Registers for both press and release, matching the event pair given to every button below.
      int f = InputEventType.EVT_TYPE_MOUSE_PRESSED.combine(InputEventType.EVT_TYPE_MOUSE_RELEASED);
      return f;
   }

   @Override
   public int getHeight() {
      return super.getHeight();
   }

   /**
    * Left offset is the parent glyph's width, obtained through CollectionUtil.mapOrDefault with 0
    * as the default, so the toolbar sits just right of its parent.
    */
   private Integer getLeftMargin() {
      return CollectionUtil.mapOrDefault(parent, Glyph::getWidth, 0);
   }

   @Override
   public RoundRectangle2D createBounds(Dimension dim) {
      // Example: in CENTER mode with offsetFactor 1, dim.height 600 and a height of 200 give y =
      // (600 - 200) / 2 = 200. Outside CENTER mode y is 5, and the corner arcs are always 10 by
      // 10.
      int height = getHeight();
      int width = getWidth();
      int x = getLeftMargin() + 1;
      int y = 5;
      if (cameraMode == Alignment.CENTER) {
         y = (int) (offsetFactor * (dim.height - height) / 2);
      }
      
      return new RoundRectangle2D.Double(x, y, width, height, 10, 10);
   }

   /**
    * The copy shares the owner and paints and starts inactive, so the sub-toolbar stays hidden
    * until its toggle button in the parent flips it.
    */
   private static ViewToolbar withActionButtons(ViewToolbar toolbar, ToolAction2 action) {
      ViewToolbar result = new ViewToolbar(toolbar);
      result.setActive(false);
      
      for (ClickableGlyph b : buttonsFor(toolbar.getOwner(), action)) {
         result.addItem(b);
      }
      return result;
   }

   /**
    * MOVE_AROUND yields eight direction buttons, MOVE_LEGACY six move buttons and ZOOM two. Every
    * other action returns an empty list.
    */
   private static List<ClickableGlyph> buttonsFor(AudioSource rx, ToolAction2 action) {
      List<ClickableGlyph> buttons = new ArrayList<>();

      switch(action) {
         case MOVE_AROUND:
            buttons.add(directionButton(rx, ViewDirection.FRONT, STRINGS[55]));
            buttons.add(directionButton(rx, ViewDirection.RIGHT, STRINGS[32]));
            buttons.add(directionButton(rx, ViewDirection.BACK, STRINGS[3]));
            buttons.add(directionButton(rx, ViewDirection.LEFT, STRINGS[10]));
            buttons.add(directionButton(rx, ViewDirection.UP, STRINGS[5]));
            buttons.add(directionButton(rx, ViewDirection.DOWN, STRINGS[25]));
            buttons.add(directionButton(rx, ViewDirection.LEFT_45, STRINGS[22]));
            buttons.add(directionButton(rx, ViewDirection.RIGHT_45, STRINGS[48]));
            break;
         case MOVE_LEGACY:
            buttons.add(moveButton(rx, MoveDirection.MOVE_RIGHT, STRINGS[41]));
            buttons.add(moveButton(rx, MoveDirection.MOVE_LEFT, STRINGS[30]));
            buttons.add(moveButton(rx, MoveDirection.MOVE_UP, STRINGS[61]));
            buttons.add(moveButton(rx, MoveDirection.MOVE_DOWN, STRINGS[53]));
            // falls through: the legacy set also gets forward and backward
         case ZOOM:
            buttons.add(moveButton(rx, MoveDirection.MOVE_FORWARD, STRINGS[52]));
            buttons.add(moveButton(rx, MoveDirection.MOVE_BACKWARD, STRINGS[0]));
            break;
         default:
            break;
      }
      
      return buttons;
   }

   /**
    * The same icon serves both states. The tooltip key is STRINGS[6] joined with the enum
    * constant's name, and a click sets that direction on the owner.
    */
   private static ClickableGlyph directionButton(AudioSource rx, ViewDirection dir, String icon) {
      Icon2 active = Shapes.loadIcon(ICON_DIR.resolve(icon), ICON_SIZE, rx);
      ClickableGlyph btn = new ClickableGlyph(active, active, Color.DARK_GRAY.brighter(),
                                               new Messages(STRINGS[6]
                                                                   .concat(dir.name())),
                                                     InputEventType.EVT_TYPE_MOUSE_PRESSED,
                                                     InputEventType.EVT_TYPE_MOUSE_RELEASED);
      btn.setClickListener(evt -> rx.setViewDirection(dir));
      return btn;
   }

   /**
    * Built like directionButton but with tooltip prefix STRINGS[58], and a click lets the
    * MoveDirection apply itself to the owner.
    */
   private static ClickableGlyph moveButton(AudioSource rx, MoveDirection dir, String icon) {
      Icon2 active = Shapes.loadIcon(ICON_DIR.resolve(icon), ICON_SIZE, rx);
      ClickableGlyph btn = new ClickableGlyph(active, active, Color.DARK_GRAY.brighter(),
                                               new Messages(STRINGS[58]
                                                                   .concat(dir.name())),
                                                     InputEventType.EVT_TYPE_MOUSE_PRESSED,
                                                     InputEventType.EVT_TYPE_MOUSE_RELEASED);
      btn.setClickListener(evt -> dir.applyTo(rx));
      return btn;
   }

   /**
    * Sets offsetFactor to 1.0 so that CENTER mode really centers the toolbar vertically. A null
    * actions list yields an empty toolbar.
    */
   public static ViewToolbar create(@NonNull AudioSource rx, List<ToolAction2> actions, Alignment mode) {
      ViewToolbar result = new ViewToolbar(rx, mode);
      result.offsetFactor = 1.0f;
      addActions(result, actions);
      return result;
   }

   /**
    * Buttons are appended in list order, and a duplicated action adds its buttons again.
    * FOREIGN_STATIONS adds a button only while App reports the feature enabled, and unhandled
    * values add nothing.
    */
   private static void addActions(ViewToolbar result, List<ToolAction2> actions) {
      if (result == null || actions == null) {
         return;
      }
      
      for (ToolAction2 action : actions) {
         switch(action) {
            case MOVE_AROUND:
               addMoveAroundButton(result);
               break;
            case MOVE_LEGACY:
               addMoveLegacyButton(result);
               break;
            case FLY_WALK:
               addProjectionButton(result);
               break;
            case HUMAN_HEIGHT:
               addPointCloudButton(result);
               break;
            case PROJECTION_CAMERA:
               addPerspectiveToggle(result);
               break;
            case RESET_VIEW:
               addCenterButton(result);
               break;
            case DISPLAY_POINT_CLOUD:
               addVisibilityButton(result);
               break;
            case DISPLAY_STATIONS:
               addLocalizeButton(result);
               break;
            case DISPLAY_AUTOLOAD:
               addAutoloadButton(result);
               break;
            case SEPARATOR:
               addBackground(result);
               break;
            case LOCALIZE_ON_2D:
               addSaveButton(result);
               break;
            case SCREENSHOT:
               addScreenshotButton(result);
               break;
            case SWITCH_STATIONS:
               addViewButtons(result);
               break;
            case ZOOM:
               addZoomButtons(result);
               break;
            case FOREIGN_STATIONS:
               if (App.isForeignStationsEnabled()) {
                  addAutoDisplayToggle(result);
               }
               break;
            default:
               break;
         }
      }
   }

   /**
    * Unlike the movement actions, the forward and backward buttons go straight onto this toolbar,
    * with no nested sub-toolbar or toggle.
    */
   private static void addZoomButtons(ViewToolbar result) {
      for (ClickableGlyph b : buttonsFor(result.getOwner(), ToolAction2.ZOOM)) {
         result.addItem(b);
      }
   }

   /**
    * Adds a previous-station and a next-station button. Each looks the owner up when clicked and
    * does nothing if it is null.
    */
   private static void addViewButtons(@NonNull ViewToolbar result) {
      addButton(result, STRINGS[9], STRINGS[36], STRINGS[29],
                 evt -> {
                    AudioSource rx = result.getOwner();
                    if (rx != null) {
                       rx.previousStation();
                    }
                 });
      addButton(result, STRINGS[40], STRINGS[44], STRINGS[47],
                 evt -> {
                    AudioSource rx = result.getOwner();
                    if (rx != null) {
                       rx.nextStation();
                    }
                 });
   }

   /**
    * The owner is looked up when clicked and passed to the application's screenshot routine.
    */
   private static void addScreenshotButton(ViewToolbar result) {
      addButton(result, STRINGS[1], STRINGS[12], STRINGS[7],
                 evt -> {
                    Application2.getInstance().takeScreenshot(result.getOwner());
                 });
   }

   /**
    * On click, localizes through the owner's EntryCloser, passing true for both flags, and skips
    * the call when the owner or its EntryCloser is null.
    */
   private static void addSaveButton(ViewToolbar result) {
      addButton(result, STRINGS[50], STRINGS[28], STRINGS[17],
                 evt -> {
                    AudioSource rx = result.getOwner();
                    EntryCloser pf = rx != null ? rx.getEntryCloser() : null;
                    if (pf != null) {
                       Application2.getInstance().localize(pf, true, true);
                    }
                 });
   }

   /**
    * Extends the given toolbar, or builds a fresh centered one with no actions when result is
    * null, and returns whichever toolbar received the button.
    */
   public static ViewToolbar createWithAction(ViewToolbar result, AudioSource rx, String title, String icon,
         String altIcon, Consumer<PointerEvent> action) {
      result = (result == null) ? ViewToolbar.create(rx, null, Alignment.CENTER) : result;
      addButton(result, title, icon, altIcon, action);
      return result;
   }

   /**
    * Uses separate active and normal icons, with no toggle binding; a click resets the owner's
    * view.
    */
   private static void addCenterButton(final ViewToolbar result) {
      Icon2 active = Shapes.loadIcon(ICON_DIR.resolve(STRINGS[57]), ICON_SIZE, result);
      Icon2 normal = Shapes.loadIcon(ICON_DIR.resolve(STRINGS[39]), ICON_SIZE, result);
      ClickableGlyph btn = new ClickableGlyph(active, normal, Color.DARK_GRAY,
                                               new Messages(STRINGS[56]),
                                                     InputEventType.EVT_TYPE_MOUSE_PRESSED, 
                                                     InputEventType.EVT_TYPE_MOUSE_RELEASED);
      btn.setClickListener(evt -> result.getOwner().resetView());
      result.addItem(btn);
   }

   /**
    * The icon named by normal is loaded as the active icon and altIcon as the normal one, in that
    * constructor order. The caller's listener is attached unchanged.
    */
   public static void addButton(final ViewToolbar result,String title, String normal, String altIcon,
         Consumer<PointerEvent> action) {
      Icon2 active = Shapes.loadIcon(ICON_DIR.resolve(normal), ICON_SIZE, result);
      Icon2 normal_icon = Shapes.loadIcon(ICON_DIR.resolve(altIcon), ICON_SIZE, result);
      ClickableGlyph btn = new ClickableGlyph(active, normal_icon, Color.DARK_GRAY,
                                               new Messages(title),
                                                     InputEventType.EVT_TYPE_MOUSE_PRESSED,
                                                     InputEventType.EVT_TYPE_MOUSE_RELEASED);
      btn.setClickListener(action);
      result.addItem(btn);
   }

   /**
    * Adds a black-filled, empty ToolGroup as a plain glyph rather than a button item.
    */
   private static void addBackground(final Toolbar result) {
      ToolGroup g = new ToolGroup();
      Shapes.setFill(g, Color.BLACK);
      result.addGlyph(g);
   }

   /**
    * The icons follow whether the owner's projection is PERSPECTIVE, and a click switches between
    * PERSPECTIVE and ORTHOGRAPHIC.
    */
   private static void addPerspectiveToggle(final ViewToolbar result) {
      ClickableGlyph btn = new ClickableGlyph(ICON_SIZE, new Messages(STRINGS[15]));
      BooleanSupplier check = ()-> result.getOwner().getProjection() == Projection2.PERSPECTIVE;

      Icon2 normal = Shapes.loadIcon(ICON_DIR.resolve(STRINGS[8]), ICON_SIZE, result);
      Icon2 active = Shapes.loadIcon(ICON_DIR.resolve(STRINGS[16]), ICON_SIZE, result);
      bindToggle(btn, normal, active, check);

      btn.setClickListener(evt -> {
         AudioSource rx = result.getOwner();
         if (rx.getProjection() == Projection2.PERSPECTIVE)
            rx.setProjection(Projection2.ORTHOGRAPHIC);
         else
            rx.setProjection(Projection2.PERSPECTIVE);
      });

      result.addItem(btn);
   }

   /**
    * Adds nothing when the import-autoload feature is off. The base button uses one icon for both
    * states and has no listener. The tooltip, the active icon, the binding and the listener are
    * added only when a camera exists and its autoload document is found and enabled. The owner
    * type then picks the 3D or the map property, and any other owner keeps the plain button.
    */
   private static void addAutoloadButton(final ViewToolbar result) {
      if (!Feature.ImportAutoload.isEnabled()) {
         return;
      }

      Icon2 icon = Shapes.loadIcon(ICON_DIR.resolve(STRINGS[46]), ICON_SIZE, result);
      ClickableGlyph btn = new ClickableGlyph(icon, icon, Color.DARK_GRAY,
                                               new Messages(STRINGS[14]),
                                                     InputEventType.EVT_TYPE_MOUSE_PRESSED,
                                                     InputEventType.EVT_TYPE_MOUSE_RELEASED);

      Camera cam = App.getInstance().getCamera();
      if (cam != null) {
         Document2 it = cam.getDocuments().find(ElementKind.AutoloadFiles);
         AudioSource rx = result.getOwner();
         if (it != null && it.isEnabled()) {
            btn.setRenderer(new Messages(STRINGS[26]));
            Icon2 active = Shapes.loadIcon(ICON_DIR.resolve(STRINGS[43]), ICON_SIZE, result);
            if (rx instanceof Viewport3D) {
               bindToggle(btn, active, icon, it::isDrawnIn3D);
               btn.setClickListener(evt -> it.setProperty(Property.DRAWN_IN_3D, !it.isDrawnIn(rx), true));
            } else if (rx instanceof ProjectCapture) {
               bindToggle(btn, active, icon, it::isDrawnInMap);
               btn.setClickListener(evt -> it.setProperty(Property.DRAWN_IN_MAP, !it.isDrawnIn(rx), true));
            }
         }
      }
      result.addItem(btn);
   }

   /**
    * Both the icon state and the click read and write the application-wide foreign-stations flag,
    * not the owner's.
    */
   private static void addAutoDisplayToggle(final ViewToolbar result) {
      Icon2 active = Shapes.loadIcon(ICON_DIR.resolve(STRINGS[45]), ICON_SIZE, result);
      Icon2 normal = Shapes.loadIcon(ICON_DIR.resolve(STRINGS[27]), ICON_SIZE, result);
      ClickableGlyph btn = new ClickableGlyph(active, normal, Color.DARK_GRAY,
                                               new Messages(STRINGS[13]),
                                                     InputEventType.EVT_TYPE_MOUSE_PRESSED, 
                                                     InputEventType.EVT_TYPE_MOUSE_RELEASED);
      btn.setClickListener(evt -> Application2.getInstance().setForeignStationsShown(
            !Application2.getInstance().isForeignStationsShown(), true));
      bindToggle(btn, active, normal, () -> Application2.getInstance().isForeignStationsShown());
      result.addItem(btn);
   }

   /**
    * Adds a button only when the application is not locked and stations exist in either App or
    * Application2. A click flips the owner's station visibility.
    */
   private static void addLocalizeButton(final ViewToolbar result) {
      if (!Application2.getInstance().isLocked()) {
         if (!App.getInstance().getStations(true).isEmpty() || Application2.getInstance().hasStations()) {
            Icon2 cross = Shapes.loadIcon(ICON_DIR.resolve(STRINGS[35]), ICON_SIZE, result);
            ClickableGlyph btn = new ClickableGlyph(cross, cross, Color.DARK_GRAY.brighter(),
                                                     new Messages(STRINGS[62]),
                                                           InputEventType.EVT_TYPE_MOUSE_PRESSED,
                                                           InputEventType.EVT_TYPE_MOUSE_RELEASED);
            btn.setClickListener(evt -> {
               AudioSource rx = result.getOwner();
               rx.setStationsShown(!rx.isStationsShown(), true);
            });
            Icon2 normal = Shapes.loadIcon(ICON_DIR.resolve(STRINGS[59]), ICON_SIZE, result);
            bindToggle(btn, cross, normal, result.getOwner()::isStationsShown);
            result.addItem(btn);
         }
      }
   }

   /**
    * A missing Application2 instance is logged and no button is added. If any scan has a point
    * cloud, the button gets the STRINGS[60] tooltip and a distinct highlight icon. Otherwise it
    * gets STRINGS[20], and both states show the same icon.
    */
   private static void addVisibilityButton(final ViewToolbar result) {
      Application2 it = Application2.getInstance();
      if (it == null) {
         Log.log.error(STRINGS[11]);
         return;
      }
      // True as soon as one scan has a non-null point cloud; an empty scan list gives false.
      boolean anyAutoloads = App.getInstance().getScans(true)
                                   .stream()
                                   .anyMatch(item -> item.getPointCloud() != null);
      Messages tooltip = anyAutoloads ? new Messages(STRINGS[60]) : new Messages(STRINGS[20]);
      ClickableGlyph btn = new ClickableGlyph(ICON_SIZE, tooltip);
      Icon2 normal = Shapes.loadIcon(ICON_DIR.resolve(STRINGS[34]), ICON_SIZE, result);
      // The new value is the negation of the owner's current state, but it is written through the
      // application for the 3D view type.
      btn.setClickListener(evt -> it.setPointCloudShown(!result.getOwner().isPointCloudShown(), ViewType.VIEW3D));

      if (anyAutoloads) {
         Icon2 highlight = Shapes.loadIcon(ICON_DIR.resolve(STRINGS[23]), ICON_SIZE, result);
         bindToggle(btn, highlight, normal, result.getOwner()::isPointCloudShown);
         result.addItem(btn);
         return;
      }
      bindToggle(btn, normal, normal, result.getOwner()::isPointCloudShown);
      result.addItem(btn);
   }

   /**
    * Needs a Viewport3D owner, since walking mode lives there; any other owner is logged and gets
    * no button.
    */
   private static void addProjectionButton(final ViewToolbar result) {
      if (!(result.getOwner() instanceof Viewport3D)) {
         Log.log.error(STRINGS[49]);
         return;
      }
      final Viewport3D rx = (Viewport3D) result.getOwner();
      ClickableGlyph btn = new ClickableGlyph(ICON_SIZE, new Messages(STRINGS[54]));
      Icon2 fly = Shapes.loadIcon(ICON_DIR.resolve(STRINGS[24]), ICON_SIZE, result);
      Icon2 walk = Shapes.loadIcon(ICON_DIR.resolve(STRINGS[31]), ICON_SIZE, result);
      bindToggle(btn, fly, walk, rx::isWalking);
      btn.setClickListener(evt -> rx.toggleWalk());
      result.addItem(btn);
   }

   /**
    * Also needs a Viewport3D owner. The button is a plain action that calls snapToFloor, with no
    * toggle state.
    */
   private static void addPointCloudButton(final ViewToolbar result) {
      if (!(result.getOwner() instanceof Viewport3D)) {
         Log.log.error(STRINGS[38]);
         return;
      }
      final Viewport3D rx = (Viewport3D) result.getOwner();
      Icon2 icon = Shapes.loadIcon(ICON_DIR.resolve(STRINGS[4]), ICON_SIZE, result);
      ClickableGlyph btn = new ClickableGlyph(icon, icon, Color.DARK_GRAY.brighter(),
                                               new Messages(STRINGS[21]),
                                                     InputEventType.EVT_TYPE_MOUSE_PRESSED,
                                                     InputEventType.EVT_TYPE_MOUSE_RELEASED);
      btn.setClickListener(evt -> rx.snapToFloor());
      result.addItem(btn);
   }

   /**
    * The two conditional paints receive the same pair of icons in swapped order. Whichever icon
    * the default paint shows for check's current value, the highlight paint shows the other one.
    */
   private static void bindToggle(@NonNull final ClickableGlyph btn, @NonNull final Paint normal,
         @NonNull final Paint active, @NonNull final BooleanSupplier check) {
      Paint defaultFill = Shapes.conditionalPaint(normal, active, check);
      Paint highlightFill = Shapes.conditionalPaint(active, normal, check);
      Shapes.setDefaultPaint(btn, defaultFill);
      Shapes.setHighlightPaint(btn, highlightFill);
   }

   /**
    * The nested sub-toolbar is added before its toggle, and the listener captures that instance.
    * Each click flips its active flag to show or hide the direction buttons.
    */
   private static void addMoveAroundButton(final ViewToolbar result) {
      final ViewToolbar actions = withActionButtons(result, ToolAction2.MOVE_AROUND);
      result.addGlyph((Glyph) actions);

      Icon2 cross = Shapes.loadIcon(ICON_DIR.resolve(STRINGS[37]), ICON_SIZE, result);
      Icon2 normal = Shapes.loadIcon(ICON_DIR.resolve(STRINGS[33]), ICON_SIZE, result);
      ToggleGlyph btn = new ToggleGlyph(cross, cross, normal, Color.DARK_GRAY.brighter(),
                                         new Messages(STRINGS[51]),
                                               InputEventType.EVT_TYPE_MOUSE_PRESSED,
                                               InputEventType.EVT_TYPE_MOUSE_RELEASED);

      btn.setClickListener(evt -> actions.setActive(!actions.isActive()));
      result.addGlyph((Glyph) btn);
   }

   /**
    * Same structure as addMoveAroundButton, but the nested toolbar holds the six legacy move
    * buttons.
    */
   private static void addMoveLegacyButton(final ViewToolbar result) {
      final ViewToolbar moves = withActionButtons(result, ToolAction2.MOVE_LEGACY);
      result.addGlyph(moves);

      Icon2 arrow = Shapes.loadIcon(ICON_DIR.resolve(STRINGS[18]), ICON_SIZE, result);
      Icon2 normal = Shapes.loadIcon(ICON_DIR.resolve(STRINGS[63]), ICON_SIZE, result);
      ToggleGlyph btn = new ToggleGlyph(arrow, arrow, normal, Color.DARK_GRAY.brighter(),
                                         new Messages(STRINGS[2]),
                                               InputEventType.EVT_TYPE_MOUSE_PRESSED, 
                                               InputEventType.EVT_TYPE_MOUSE_RELEASED);

      btn.setClickListener(evt -> moves.setActive(!moves.isActive()));
      result.addGlyph(btn);
   }

}

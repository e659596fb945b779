/*
 * Builds a floating navigation toolbar for an AudioDevice whose buttons come from a list of
 * ToolAction2 modes, with icons loaded from a directory named in a string table built once at
 * class load. create sets up the toolbar and hands the mode list to addModeButtons, which
 * dispatches each mode to a helper that loads icons, wraps them in a ClickableGlyph or ToggleGlyph
 * and wires a click listener that acts on the owner device or on the EventBus singleton. The move
 * modes nest a second, initially inactive NavigationToolbar built by withMode and add a toggle
 * button that shows or hides it. bindVisibility makes a button's icon follow a live boolean state,
 * and createBounds places the toolbar beside its parent and, for CENTER alignment, centres it
 * vertically.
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

public class NavigationToolbar extends Toolbar<AudioDevice> {

    /**
     * Pixel size passed to every Shapes.loadIcon call, so all buttons share one square size.
     */
    private static final int ICON_SIZE = 30;
    /**
     * Directory that every icon name from the string table is resolved against; it is set at the
     * end of the static block, so no button can be built before the table exists.
     */
    private static final Path iconDir;
    /**
     * The three paints differ only in alpha or brightness; the first constructor assigns them to
     * the inherited alt, highlight and normal paints.
     */
    private static final Paint activePaint = new Color(160,160,160,250);
    private static final Paint inactivePaint = new Color(160,160,160,150);
    private static final Paint hoverPaint = new Color(180,180,180,250);
    /**
     * Table of interned strings indexed by fixed positions throughout the class, holding icon
     * names, tooltip texts and log messages.
     */
    private static final String[] strings;

    // decodes the string table
    static {
        // Fills up to 64 slots; the helpers read fixed indices up to 63, so a table with fewer
        // entries would leave null slots.
        String[] decoded = new String[64];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // Length of the first chunk; each later chunk length is read from the character just
        // before that chunk's text.
        char chunkLength = '\u0011';
        int position = -1;
        // Each character is XORed with key ^ mask, where the mask cycles through seven constants
        // by the character's position inside its chunk, so the same input character decodes
        // differently at different positions.
        int key = 89;
        boolean lastPart = false;

        // Runs over two data segments in turn: the first pass uses key 89, then lastPart switches
        // the data, first chunk length and key to 65 and the loop runs once more before breaking.
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 95;
                        break;
                    case 1:
                        mask = 102;
                        break;
                    case 2:
                        mask = 9;
                        break;
                    case 3:
                        mask = 112;
                        break;
                    case 4:
                        mask = 74;
                        break;
                    case 5:
                        mask = 104;
                        break;
                    default:
                        mask = 19;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();

            // Skips past the chunk just decoded; if data remains, the next character gives the
            // next chunk's length and position lands on it after the increment at the loop top.
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart)
                break;

            lastPart = true;
            data = "";
            dataLength = "".length();
            chunkLength = '\r';
            position = -1;
            key = 65;
        }

        strings = decoded;
        // Only now is the icon directory known, built from two table entries, which is why it
        // cannot be a plain field initializer.
        iconDir = Paths.get(strings[11], strings[29]);
    }

    /**
     * Scales the vertical centring in createBounds; only create sets it to 1, so toolbars from the
     * copy constructor keep 0 and sit at the top.
     */
    private float alignFactor = 0f;
    private Alignment alignment = Alignment.CENTER;

    /**
     * Creates a top-level toolbar: the inactive paint is the normal look, the active paint the
     * alternate and the hover paint the highlight.
     */
    NavigationToolbar(AudioDevice d, Alignment alignment) {
        super(d);
        this.altPaint = activePaint;
        this.highlightPaint = hoverPaint;
        this.normalPaint = inactivePaint;
        this.alignment = alignment;
    }

    /**
     * Copies owner, paints and state for a nested sub-toolbar; alignment keeps its CENTER default
     * and alignFactor stays 0, so createBounds places such a copy at yPos 0.
     */
    NavigationToolbar(NavigationToolbar t) {
        super(t.owner);
        this.altPaint = t.altPaint;
        this.highlightPaint = t.highlightPaint;
        this.normalPaint = t.normalPaint;
        this.state = t.state;
    }

    /**
     * The toolbar itself never becomes selected; only its buttons react to clicks.
     */
    @Override
    protected boolean isSelectable() {
        return false;
    }

    /**
     * Subscribes to both mouse press and release, matching the event types every button below is
     * created with.
     */
    @Override
    protected int getFlags() {
        return InputEventType.EVT_TYPE_MOUSE_PRESSED.combine(InputEventType.EVT_TYPE_MOUSE_RELEASED);
    }

    @Override
    public int getHeight() {
        return super.getHeight();
    }

    /**
     * Horizontal offset taken from the parent glyph's width through CollectionUtil.mapOrDefault,
     * with 0 passed as the fallback.
     */
    private Integer getOffsetX() {
        return CollectionUtil.mapOrDefault(parent, Glyph::getWidth, 0);
    }

    /**
     * Builds the toolbar outline as a rectangle with 10-pixel rounded corners placed one pixel
     * right of the offset. With CENTER alignment, alignFactor 1, size.height 200 and toolbar
     * height 40, yPos is (200 - 40) / 2 = 80; with any other alignment yPos stays at a fixed 5.
     */
    @Override
    public RoundRectangle2D createBounds(Dimension size) {
        int h = getHeight();
        int w = getWidth();

        int xPos = getOffsetX() + 1;
        int yPos = 5;
        if (alignment == Alignment.CENTER)
            yPos = (int) (alignFactor * (size.height - h) / 2.0F);

        return new RoundRectangle2D.Double(xPos, yPos, w, h, 10, 10);
    }

    //
    // creates a collapsed toolbar with the buttons of the given mode,
    // copying the paints of the given toolbar
    //
    private static NavigationToolbar withMode(NavigationToolbar childToolbar, ToolAction2 mode) {
        // The sub-toolbar shares the owner and paints of the given toolbar but starts inactive, so
        // it stays hidden until its toggle button flips it.
        NavigationToolbar toolbar = new NavigationToolbar(childToolbar);
        toolbar.setActive(false);

        for ( ClickableGlyph button : createButtons(childToolbar.getOwner(), mode) )
            toolbar.addItem(button);
        return toolbar;
    }

    //
    // buttons of the given mode
    //
    private static List<ClickableGlyph> createButtons(AudioDevice d, ToolAction2 mode) {

        // Returns a fresh list; a mode with no case here yields an empty list and so an empty
        // sub-toolbar.
        List<ClickableGlyph> buttons = new ArrayList<>();
        switch ( mode ) {

            // Has no break, so MOVE_LEGACY gets the four directional buttons plus the two ZOOM
            // buttons, six in all, while ZOOM alone gives two.
            case MOVE_LEGACY:
                buttons.add( createMoveButton(d, MoveDirection.MOVE_RIGHT,        strings[63]) );
                buttons.add( createMoveButton(d, MoveDirection.MOVE_LEFT,         strings[62]) );
                buttons.add( createMoveButton(d, MoveDirection.MOVE_UP,           strings[40]) );
                buttons.add( createMoveButton(d, MoveDirection.MOVE_DOWN,         strings[22]) );
                // fall through
            case ZOOM:
                buttons.add( createMoveButton(d, MoveDirection.MOVE_FORWARD,      strings[7]) );
                buttons.add( createMoveButton(d, MoveDirection.MOVE_BACKWARD,     strings[5]) );
                break;

            // Eight fixed camera views, each button calling setViewDirection on the device.
            case MOVE_AROUND:
                buttons.add( createViewButton(d, ViewDirection.FRONT,     strings[56]) );
                buttons.add( createViewButton(d, ViewDirection.RIGHT,     strings[33]) );
                buttons.add( createViewButton(d, ViewDirection.BACK,      strings[17]) );
                buttons.add( createViewButton(d, ViewDirection.LEFT,      strings[21]) );
                buttons.add( createViewButton(d, ViewDirection.UP,        strings[49]) );
                buttons.add( createViewButton(d, ViewDirection.DOWN,      strings[8]) );
                buttons.add( createViewButton(d, ViewDirection.LEFT_45,   strings[13]) );
                buttons.add( createViewButton(d, ViewDirection.RIGHT_45,  strings[2]) );
                break;

            default:
        }

        return buttons;
    }

    //
    // buttons for quick views
    //
    private static ClickableGlyph createViewButton(AudioDevice d, ViewDirection viewDirection, String buttonIcon) {

        // Uses one icon for both states, so the button looks the same on and off hover; the
        // tooltip is a table prefix followed by the enum constant's name.
        Icon2 icon = Shapes.loadIcon(iconDir.resolve(buttonIcon), ICON_SIZE, d);
        ClickableGlyph button = new ClickableGlyph(icon, icon,  Color.DARK_GRAY.brighter(), new Messages(strings[39] + viewDirection.name()),
                                                                                                        InputEventType.EVT_TYPE_MOUSE_PRESSED,
                                                                                                        InputEventType.EVT_TYPE_MOUSE_RELEASED);
        // The listener captures the device and direction, so the button keeps acting on that
        // device even if the toolbar is later reparented.
        button.setClickListener(e -> d.setViewDirection(viewDirection));

        return button;
    }

    //
    // buttons for camera moving
    //
    private static ClickableGlyph createMoveButton(AudioDevice d, MoveDirection moveDirection, String buttonIcon) {

        // Same pattern as createViewButton, but the click delegates to the MoveDirection constant,
        // which applies the movement to the device.
        Icon2 icon = Shapes.loadIcon(iconDir.resolve(buttonIcon), ICON_SIZE, d);
        ClickableGlyph button = new ClickableGlyph(icon, icon,  Color.DARK_GRAY.brighter(), new Messages(strings[15] + moveDirection.name()),
                                                                                                        InputEventType.EVT_TYPE_MOUSE_PRESSED,
                                                                                                        InputEventType.EVT_TYPE_MOUSE_RELEASED);
        button.setClickListener(e -> moveDirection.apply(d));

        return button;
    }

    /**
     * Setting alignFactor to 1 here is what turns on vertical centring in createBounds for CENTER
     * toolbars. The mode list may be null, in which case the toolbar starts empty.
     */
    public static NavigationToolbar create(@NonNull AudioDevice d, List<ToolAction2> mode, Alignment alignment) {

        NavigationToolbar toolbar = new NavigationToolbar(d, alignment);
        toolbar.alignFactor = 1f;
        addModeButtons(toolbar, mode);

        return toolbar;
    }

    //
    // adds the buttons of the given modes
    //
    private static void addModeButtons(NavigationToolbar toolbar, List<ToolAction2> mode) {

        // Null toolbar or null mode list adds nothing, which lets the public addButton overload
        // create an empty toolbar by passing null.
        if  ( toolbar == null || mode == null )
            return;

        // Buttons are added in list order, so the order of the mode list sets the order on screen;
        // a repeated mode adds its buttons again.
        for ( ToolAction2 m : mode ) {

            switch ( m ) {

                case FOREIGN_STATIONS:

                    // This mode adds nothing unless the application context reports that foreign
                    // stations are shown.
                    if  ( AppContext3.showsForeignStations() )
                        addShowStationsButton(toolbar);
                    break;

                case DISPLAY_STATIONS:
                    addOrientationButton(toolbar);
                    break;

                case DISPLAY_POINT_CLOUD:
                    addViewModeButton(toolbar);
                    break;

                case SCREENSHOT:
                    addSwitchButton(toolbar);
                    break;

                case RESET_VIEW:
                    addStationsButton(toolbar);
                    break;

                case ZOOM:
                    addZoomButtons(toolbar);
                    break;

                case PROJECTION_CAMERA:
                    addPerspectiveButton(toolbar);
                    break;

                case SEPARATOR:
                    addBackground(toolbar);
                    break;

                case LOCALIZE_ON_2D:
                    addLocalizeButton(toolbar);
                    break;

                case DISPLAY_AUTOLOAD:
                    addAutoloadButton(toolbar);
                    break;

                case MOVE_AROUND:
                    addMoveAroundButton(toolbar);
                    break;

                case MOVE_LEGACY:
                    addMoveLegacyButton(toolbar);
                    break;

                case HUMAN_HEIGHT:
                    addDetailButton(toolbar);
                    break;

                case FLY_WALK:
                    addMapButtons(toolbar);
                    break;

                case SWITCH_STATIONS:
                    addNavigationButtons(toolbar);
                    break;

                default:
            }
        }
    }

    /**
     * Adds the two forward and backward move buttons straight into this toolbar, unlike the move
     * modes, which nest them in a sub-toolbar.
     */
    private static void addZoomButtons(NavigationToolbar toolbar) {

        List<ClickableGlyph> list = createButtons(toolbar.getOwner(), ToolAction2.ZOOM);
        for ( ClickableGlyph button : list )
            toolbar.addItem(button);
    }

    /**
     * Despite the zoom names of the locals, the first button selects the next station and the
     * second the previous one; both skip the call when the toolbar has no owner at click time.
     */
    private static void addNavigationButtons(@NonNull NavigationToolbar toolbar) {

        String zoomIn = strings[42];
        String zoomInMouseOver = strings[10];
        String zoomInMouseOverTooltip = strings[48];

        // The owner is read when the click happens rather than when the button is built.
        addButton(toolbar, zoomInMouseOverTooltip, zoomIn, zoomInMouseOver, e -> {

            AudioDevice device = toolbar.getOwner();
            if  ( device != null )
                device.selectNextStation();
        } );

        String zoomOut = strings[6];
        String zoomOutMouseOver = strings[52];
        String zoomOutMouseOverTooltip = strings[24];

        addButton(toolbar, zoomOutMouseOverTooltip, zoomOut, zoomOutMouseOver, e -> {

            AudioDevice device = toolbar.getOwner();
            if  ( device != null )
                device.selectPreviousStation();
        } );
    }

    /**
     * The button asks the EventBus to take a screenshot of the owner device; unlike the navigation
     * buttons, no null check on the owner is made here.
     */
    private static void addSwitchButton(NavigationToolbar toolbar) {

        String switchMode = strings[25];
        String switchModeMouseOver = strings[53];
        String switchModeMouseOverTooltip = strings[60];

        addButton(toolbar, switchModeMouseOverTooltip, switchMode, switchModeMouseOver, e -> {
            EventBus.getInstance().takeScreenshot(toolbar.getOwner());
        } );
    }

    /**
     * Clicking localizes on the device's current hit flags and does nothing if the device or its
     * hit flags are null at click time.
     */
    private static void addLocalizeButton(NavigationToolbar toolbar) {

        String localize = strings[54];
        String localizeMouseOver = strings[57];
        String localizeMouseOverTooltip = strings[45];

        addButton(toolbar, localizeMouseOverTooltip, localize, localizeMouseOver, e -> {

            AudioDevice device = toolbar.getOwner();
            HitFlags hit = device != null ? device.getHitFlags() : null;

            if  ( hit != null )
                EventBus.getInstance().localize(hit, true, true);
        });
    }

    /**
     * Appends a custom button, creating a new empty CENTER toolbar when none is passed, and
     * returns the toolbar used so callers can chain into the same one.
     */
    public static NavigationToolbar addButton(NavigationToolbar t, AudioDevice d, String tooltip, String mouseAway, String mouseOver, Consumer<DragInfo> consumer) {

        if  ( t == null )
            t = NavigationToolbar.create(d, null, Alignment.CENTER);
        addButton(t, tooltip, mouseAway, mouseOver, consumer);

        return t;
    }

    /**
     * Resets the owner's view on click; the owner is looked up at click time and is not
     * null-checked.
     */
    private static void addStationsButton(NavigationToolbar toolbar) {

        Icon2 away = Shapes.loadIcon(iconDir.resolve(strings[14]), ICON_SIZE, toolbar);
        Icon2 over = Shapes.loadIcon(iconDir.resolve(strings[20]), ICON_SIZE, toolbar);

        ClickableGlyph changeStations = new ClickableGlyph(away, over, Color.DARK_GRAY, new Messages(strings[55]),
                                                                                       InputEventType.EVT_TYPE_MOUSE_PRESSED,
                                                                                       InputEventType.EVT_TYPE_MOUSE_RELEASED);

        // Reads the owner at click time, so the button follows a later owner change.
        changeStations.setClickListener(e -> toolbar.getOwner().resetView());
        toolbar.addItem(changeStations);
    }

    /**
     * Loads the two icon names relative to the icon directory, so callers pass names, not full
     * paths.
     */
    public static void addButton(NavigationToolbar toolbar, String tooltip, String mouseAway, String mouseOver, Consumer<DragInfo> consumer) {

        Icon2 away = Shapes.loadIcon(iconDir.resolve(mouseAway), ICON_SIZE, toolbar);
        Icon2 over = Shapes.loadIcon(iconDir.resolve(mouseOver), ICON_SIZE, toolbar);

        ClickableGlyph change = new ClickableGlyph(away, over, Color.DARK_GRAY, new Messages(tooltip),
                                                                               InputEventType.EVT_TYPE_MOUSE_PRESSED,
                                                                               InputEventType.EVT_TYPE_MOUSE_RELEASED);
        // Converts the click event's coordinates into a DragInfo so the caller's consumer gets the
        // click position.
        change.setClickListener(e -> consumer.accept(DragInfo.at(e.x, e.y)));
        toolbar.addItem(change);
    }

    /**
     * Adds a black-filled ToolGroup as a plain glyph rather than an item, used as the separator
     * mode.
     */
    private static void addBackground(Toolbar t) {

        ToolGroup shape = new ToolGroup();
        Shapes.setFill(shape, Color.BLACK);
        t.addGlyph(shape);
    }

    /**
     * Toggles the owner between perspective and orthographic projection; the icon follows whether
     * the projection is currently perspective.
     */
    private static void addPerspectiveButton(NavigationToolbar toolbar) {

        ClickableGlyph humanHeight = new ClickableGlyph(ICON_SIZE, new Messages(strings[9]));

        Icon2 normal = Shapes.loadIcon(iconDir.resolve(strings[0]), ICON_SIZE, toolbar);
        Icon2 pressed = Shapes.loadIcon(iconDir.resolve(strings[1]), ICON_SIZE, toolbar);

        // The supplier is evaluated during painting, so the icon follows projection changes made
        // elsewhere as well.
        bindVisibility(humanHeight, normal, pressed, () -> toolbar.getOwner().getProjection() == Projection2.PERSPECTIVE);

        humanHeight.setClickListener(e -> {
            AudioDevice d = toolbar.getOwner();

            if  ( d.getProjection() == Projection2.PERSPECTIVE )
                d.setProjection(Projection2.ORTHOGRAPHIC);
            else d.setProjection(Projection2.PERSPECTIVE);
        });
        toolbar.addItem(humanHeight);
    }

    private static void addAutoloadButton(NavigationToolbar toolbar) {

        // Adds nothing while the ImportAutoload flag is off.
        if  ( !AppFlags.ImportAutoload.isEnabled() )
            return;

        Icon2 autoloadAway = Shapes.loadIcon(iconDir.resolve(strings[43]), ICON_SIZE, toolbar);
        ClickableGlyph autoload = new ClickableGlyph(autoloadAway, autoloadAway,  Color.DARK_GRAY, new Messages(strings[28]),
                                                                                InputEventType.EVT_TYPE_MOUSE_PRESSED,
                                                                                InputEventType.EVT_TYPE_MOUSE_RELEASED);

        // Without a solver, or later without an active autoload row, the button is still added,
        // but with no click listener and a fixed icon.
        CameraSolver solver = AppContext3.getInstance().getSolver();
        if  ( solver == null ) {
            toolbar.addItem(autoload);
            return;
        }

        DetailedRow detailedRow = solver.getRows().find(ItemKind.AutoloadFiles);
        AudioDevice d = toolbar.getOwner();

        // A missing row and an inactive row are treated alike: plain, inert button.
        if  ( detailedRow == null || !detailedRow.isActive() ) {
            toolbar.addItem(autoload);
            return;
        }

        // From here the tooltip is replaced and a second icon is loaded for the drawn state.
        autoload.setRenderer(new Messages(strings[4]));
        Icon2 autoloadDrawn = Shapes.loadIcon(iconDir.resolve(strings[46]), ICON_SIZE, toolbar);

        // The owner's subtype picks which flag is toggled: DRAWN_IN_3D for ObjectRef, DRAWN_IN_MAP
        // for ExtendedCaptureSource. Both listeners negate isDrawnIn for the owner.
        if  ( d instanceof ObjectRef ) {
            bindVisibility(autoload, autoloadDrawn, autoloadAway, detailedRow::isDrawnIn3D );
            autoload.setClickListener(e -> detailedRow.setFlag(Property.DRAWN_IN_3D, !detailedRow.isDrawnIn(d), true));
        }

        else if  ( d instanceof ExtendedCaptureSource ) {
            bindVisibility(autoload, autoloadDrawn, autoloadAway, detailedRow::isDrawnInMap );
            autoload.setClickListener(e -> detailedRow.setFlag(Property.DRAWN_IN_MAP, !detailedRow.isDrawnIn(d), true));
        }
        // Reached for any other owner type too, so such owners get the new tooltip but no listener
        // or state binding.
        toolbar.addItem(autoload);
    }

    /**
     * Flips foreign-station visibility on the global EventBus, not on the owner, so every toolbar
     * bound to that state changes its icon together.
     */
    private static void addShowStationsButton(NavigationToolbar toolbar) {

        Icon2 stationsAway = Shapes.loadIcon(iconDir.resolve(strings[47]), ICON_SIZE, toolbar);
        Icon2 stationsShow = Shapes.loadIcon(iconDir.resolve(strings[32]), ICON_SIZE, toolbar);

        ClickableGlyph show = new ClickableGlyph(stationsAway, stationsShow, Color.DARK_GRAY, new Messages(strings[34]),
                                                                                      InputEventType.EVT_TYPE_MOUSE_PRESSED,
                                                                                      InputEventType.EVT_TYPE_MOUSE_RELEASED);

        show.setClickListener(e -> {
            EventBus.getInstance().setForeignStationsVisible(!EventBus.getInstance().isForeignStationsVisible(), true);
        } );

        bindVisibility(show, stationsAway, stationsShow, () -> EventBus.getInstance().isForeignStationsVisible());
        toolbar.addItem(show);
    }

    private static void addOrientationButton(NavigationToolbar toolbar) {

        // Builds the button only when the EventBus is not restricted and there is station data,
        // either from the context's station list or from the EventBus; otherwise nothing is added.
        if  ((!EventBus.getInstance().isRestricted() && (!AppContext3.getInstance().getStations(true).isEmpty() || EventBus.getInstance().hasStationData())) ) {

            Icon2 away = Shapes.loadIcon(iconDir.resolve(strings[12]), ICON_SIZE, toolbar);
            ClickableGlyph button = new ClickableGlyph(away, away, Color.DARK_GRAY.brighter(), new Messages(strings[27]),
                                                                                             InputEventType.EVT_TYPE_MOUSE_PRESSED,
                                                                                             InputEventType.EVT_TYPE_MOUSE_RELEASED);
            button.setClickListener(e -> {
                AudioDevice d = toolbar.getOwner();
                d.setStationsVisible(!d.isStationsVisible(), true);
            });

            // The second icon is loaded inline and used as the highlight when stations are
            // visible; the supplier is a method reference bound to the owner present when this
            // runs.
            bindVisibility(button, away, Shapes.loadIcon(iconDir.resolve(strings[19]), ICON_SIZE, toolbar), toolbar.getOwner()::isStationsVisible);
            toolbar.addItem(button);
        }
    }

    /**
     * Toggles point-cloud visibility in the 3D view; the tooltip and icons depend on whether any
     * station already has a point cloud.
     */
    private static void addViewModeButton(NavigationToolbar toolbar) {

        EventBus eventBus = EventBus.getInstance();
        // A null EventBus only logs an error, and the mode then adds no button.
        if  ( eventBus == null ) {
            Log2.log.error(strings[30]);
            return;
        }

        List<Scan> boundStationAllList = AppContext3.getInstance().getAllStations(true);
        // True as soon as one station has a non-null point cloud; an empty station list gives
        // false.
        boolean isBound = boundStationAllList.stream().anyMatch(bsi -> bsi.getPointCloud() != null);
        Messages m = isBound ? new Messages(strings[51])
                             : new Messages(strings[59]);

        ClickableGlyph show = new ClickableGlyph(ICON_SIZE, m);
        Icon2 overviewAway = Shapes.loadIcon(iconDir.resolve(strings[18]), ICON_SIZE, toolbar);

        show.setClickListener(e -> {
            eventBus.setPointCloudVisible(!toolbar.getOwner().isPointCloudVisible(), ViewType.VIEW3D);
        });

        // With point clouds present the icon switches between two images; otherwise the same icon
        // is passed twice, so the look never changes though the click still toggles.
        if  ( isBound ) {
            bindVisibility(show, Shapes.loadIcon(iconDir.resolve(strings[3]), ICON_SIZE, toolbar), overviewAway, toolbar.getOwner()::isPointCloudVisible);
            toolbar.addItem(show);
            return;
        }

        bindVisibility(show, overviewAway, overviewAway, toolbar.getOwner()::isPointCloudVisible);
        toolbar.addItem(show);
    }

    /**
     * Adds a fly and walk toggle only for ObjectRef owners; any other owner logs an error and adds
     * no button.
     */
    private static void addMapButtons(NavigationToolbar toolbar) {

        // Checked before the cast on the next lines, which would fail otherwise.
        if ( !(toolbar.getOwner() instanceof ObjectRef) ) {
            Log2.log.error(strings[16]);
            return;
        }

        ObjectRef goProjection = (ObjectRef) toolbar.getOwner();
        ClickableGlyph map = new ClickableGlyph(ICON_SIZE, new Messages(strings[35]));

        Icon2 overviewAway = Shapes.loadIcon(iconDir.resolve(strings[58]), ICON_SIZE, toolbar);
        Icon2 stationsAway = Shapes.loadIcon(iconDir.resolve(strings[23]), ICON_SIZE, toolbar);

        bindVisibility(map, stationsAway, overviewAway, goProjection::isFlyMode );
        map.setClickListener(ignored -> goProjection.toggleFlyWalk());

        toolbar.addItem(map);
    }

    /**
     * Adds a button that toggles human-height mode on an ObjectRef owner; other owners log an
     * error and get no button. It shows one icon in both states.
     */
    private static void addDetailButton(NavigationToolbar toolbar) {

        if ( !(toolbar.getOwner() instanceof ObjectRef) ) {
            Log2.log.error(strings[61]);
            return;
        }

        ObjectRef objectRef = (ObjectRef) toolbar.getOwner();
        Icon2 away = Shapes.loadIcon(iconDir.resolve(strings[31]), ICON_SIZE, toolbar);
        ClickableGlyph screenshot = new ClickableGlyph(away, away, Color.DARK_GRAY.brighter(), new Messages(strings[26]),
                                                                                    InputEventType.EVT_TYPE_MOUSE_PRESSED,
                                                                                    InputEventType.EVT_TYPE_MOUSE_RELEASED);
        screenshot.setClickListener(e -> objectRef.toggleHumanHeight());
        toolbar.addItem(screenshot);
    }

    /**
     * Sets the default paint to choose between over and away by the supplier, and the highlight
     * paint to the same pair in swapped order, so hovering shows the opposite icon of the current
     * state. The supplier is re-read by the conditional paints rather than evaluated once here.
     */
    private static void bindVisibility(@NonNull ClickableGlyph button, @NonNull Paint over, @NonNull Paint away, @NonNull BooleanSupplier enabled) {
        Shapes.setDefaultPaint(button, Shapes.conditionalPaint(over, away, enabled));
        Shapes.setHighlightPaint(button, Shapes.conditionalPaint(away, over, enabled));
    }

    /**
     * The nested toolbar is added before its toggle button and starts inactive; clicking the
     * button flips its active state to show or hide the eight view buttons.
     */
    private static void addMoveAroundButton(NavigationToolbar toolbar) {

        NavigationToolbar moveAround = NavigationToolbar.withMode(toolbar, ToolAction2.MOVE_AROUND);
        toolbar.addGlyph((Glyph) moveAround);

        Icon2 moveAroundAway =     Shapes.loadIcon(iconDir.resolve(strings[37]), ICON_SIZE, toolbar);
        Icon2 moveAroundOver=      Shapes.loadIcon(iconDir.resolve(strings[44]), ICON_SIZE, toolbar);

        ToggleGlyph button = new ToggleGlyph(moveAroundAway, moveAroundAway, moveAroundOver, Color.DARK_GRAY.brighter(), new Messages(strings[38]),
                                                                                  InputEventType.EVT_TYPE_MOUSE_PRESSED,
                                                                                  InputEventType.EVT_TYPE_MOUSE_RELEASED);
        // The listener captures the sub-toolbar directly, so each toggle button controls only its
        // own sub-toolbar.
        button.setClickListener(e -> {
            moveAround.setActive(!moveAround.isActive());
        } );
        toolbar.addGlyph((Glyph) button);
    }

    /**
     * Same nesting as addMoveAroundButton, but the sub-toolbar holds the six directional and
     * forward and backward move buttons.
     */
    private static void addMoveLegacyButton(NavigationToolbar toolbar) {

        NavigationToolbar legacy = NavigationToolbar.withMode(toolbar, ToolAction2.MOVE_LEGACY);
        toolbar.addGlyph((Glyph) legacy);
        Icon2 moveLegacyAway = Shapes.loadIcon(iconDir.resolve(strings[41]), ICON_SIZE, toolbar);
        Icon2 moveLegacyOver = Shapes.loadIcon(iconDir.resolve(strings[36]), ICON_SIZE, toolbar);

        ToggleGlyph button = new ToggleGlyph(moveLegacyAway, moveLegacyAway, moveLegacyOver, Color.DARK_GRAY.brighter(), new Messages(strings[50]),
                                                                                                                        InputEventType.EVT_TYPE_MOUSE_PRESSED,
                                                                                                                        InputEventType.EVT_TYPE_MOUSE_RELEASED);
        button.setClickListener(e -> {
            legacy.setActive(!legacy.isActive());
        } );
        toolbar.addGlyph((Glyph) button);
    }

    // The toolbar shown pressed (as a toggle glyph is)

    private boolean toggled;

    /**
     * Only stored for isToggled; nothing in this class reads or sets it.
     */
    public void setToggled(boolean toggled) {
        this.toggled = toggled;
    }

    @Override
    public boolean isToggled() {
        return toggled;
    }
}

package unnamed;

import annotations.NonNull;

import ui.OutlineShape;
import ui.Toolbar;
import ui.ToolbarButton;
import ui.ToolbarEntry;
import ui.ToolbarIcon;
import ui.ToolbarIcons;
import ui.ToolbarToggle;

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

public class NavigationToolbar extends Toolbar {

    private static final int ICON_SIZE = 30;
    private static final Path iconDir;
    private static final Paint activePaint = new Color(160,160,160,250);
    private static final Paint inactivePaint = new Color(160,160,160,150);
    private static final Paint highlightPaint = new Color(180,180,180,250);
    private static final String[] strings;

    // decodes the string table
    static {
        String[] decoded = new String[64];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0011';
        int position = -1;
        int key = 89;
        boolean lastPart = false;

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
        iconDir = Paths.get(strings[11], strings[29]);
    }

    private float alignFactor = 0f;
    private Alignment alignment = Alignment.CENTER;

    NavigationToolbar(AudioDevice d, Alignment alignment) {
        super(d);
        this.paint = activePaint;
        this.rolloverPaint = highlightPaint;
        this.disabledPaint = inactivePaint;
        this.alignment = alignment;
    }

    NavigationToolbar(NavigationToolbar t) {
        super(t.owner);
        this.paint = t.paint;
        this.rolloverPaint = t.rolloverPaint;
        this.disabledPaint = t.disabledPaint;
        this.style = t.style;
    }

    @Override
    protected boolean isToggleable() {
        return false;
    }

    @Override
    protected int getEventMask() {
        return MouseEventType.EVT_TYPE_MOUSE_PRESSED.combine(new MouseEventType[]{MouseEventType.EVT_TYPE_MOUSE_RELEASED});
    }

    @Override
    public int getItemHeight() {
        return super.getItemHeight();
    }

    private Integer getOffsetX() {
        return CollectionUtil.aggregate(entries, ToolbarEntry::getItemWidth, 0);
    }

    @Override
    public RoundRectangle2D createShape(Dimension size) {
        int h = getItemHeight();
        int w = getItemWidth();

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
    private static NavigationToolbar withMode(NavigationToolbar childToolbar, ToolbarItem mode) {
        NavigationToolbar toolbar = new NavigationToolbar(childToolbar);
        toolbar.setExpanded(false);

        for ( ToolbarButton button : createButtons(childToolbar.getOwner(), mode) )
            toolbar.add(button);
        return toolbar;
    }

    //
    // buttons of the given mode
    //
    private static List<ToolbarButton> createButtons(AudioDevice d, ToolbarItem mode) {

        List<ToolbarButton> buttons = new ArrayList<>();
        switch ( mode ) {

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
    private static ToolbarButton createViewButton(AudioDevice d, ViewDirection viewDirection, String buttonIcon) {

        ToolbarIcon icon = ToolbarIcons.load(iconDir.resolve(buttonIcon), ICON_SIZE, d);
        ToolbarButton button = new ToolbarButton(icon, icon,  Color.DARK_GRAY.brighter(), new Messages(strings[39] + viewDirection.name()),
                                                                                                        MouseEventType.EVT_TYPE_MOUSE_PRESSED,
                                                                                                        MouseEventType.EVT_TYPE_MOUSE_RELEASED);
        button.setAction(e -> d.setViewDirection(viewDirection));

        return button;
    }

    //
    // buttons for camera moving
    //
    private static ToolbarButton createMoveButton(AudioDevice d, MoveDirection moveDirection, String buttonIcon) {

        ToolbarIcon icon = ToolbarIcons.load(iconDir.resolve(buttonIcon), ICON_SIZE, d);
        ToolbarButton button = new ToolbarButton(icon, icon,  Color.DARK_GRAY.brighter(), new Messages(strings[15] + moveDirection.name()),
                                                                                                        MouseEventType.EVT_TYPE_MOUSE_PRESSED,
                                                                                                        MouseEventType.EVT_TYPE_MOUSE_RELEASED);
        button.setAction(e -> moveDirection.apply(d));

        return button;
    }

    public static NavigationToolbar create(@NonNull AudioDevice d, List<ToolbarItem> mode, Alignment alignment) {

        NavigationToolbar toolbar = new NavigationToolbar(d, alignment);
        toolbar.alignFactor = 1f;
        addModeButtons(toolbar, mode);

        return toolbar;
    }

    //
    // adds the buttons of the given modes
    //
    private static void addModeButtons(NavigationToolbar toolbar, List<ToolbarItem> mode) {

        if  ( toolbar == null || mode == null )
            return;

        for ( ToolbarItem m : mode ) {

            switch ( m ) {

                case FOREIGN_STATIONS:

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

    private static void addZoomButtons(NavigationToolbar toolbar) {

        List<ToolbarButton> list = createButtons(toolbar.getOwner(), ToolbarItem.ZOOM);
        for ( ToolbarButton button : list )
            toolbar.add(button);
    }

    private static void addNavigationButtons(@NonNull NavigationToolbar toolbar) {

        String zoomIn = strings[42];
        String zoomInMouseOver = strings[10];
        String zoomInMouseOverTooltip = strings[48];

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

    private static void addSwitchButton(NavigationToolbar toolbar) {

        String switchMode = strings[25];
        String switchModeMouseOver = strings[53];
        String switchModeMouseOverTooltip = strings[60];

        addButton(toolbar, switchModeMouseOverTooltip, switchMode, switchModeMouseOver, e -> {
            EventBus.getInstance().takeScreenshot(toolbar.getOwner());
        } );
    }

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

    public static NavigationToolbar addButton(NavigationToolbar t, AudioDevice d, String tooltip, String mouseAway, String mouseOver, Consumer<DragInfo> consumer) {

        if  ( t == null )
            t = NavigationToolbar.create(d, null, Alignment.CENTER);
        addButton(t, tooltip, mouseAway, mouseOver, consumer);

        return t;
    }

    private static void addStationsButton(NavigationToolbar toolbar) {

        ToolbarIcon away = ToolbarIcons.load(iconDir.resolve(strings[14]), ICON_SIZE, toolbar);
        ToolbarIcon over = ToolbarIcons.load(iconDir.resolve(strings[20]), ICON_SIZE, toolbar);

        ToolbarButton changeStations = new ToolbarButton(away, over, Color.DARK_GRAY, new Messages(strings[55]),
                                                                                       MouseEventType.EVT_TYPE_MOUSE_PRESSED,
                                                                                       MouseEventType.EVT_TYPE_MOUSE_RELEASED);

        changeStations.setAction(e -> toolbar.getOwner().resetView());
        toolbar.add(changeStations);
    }

    public static void addButton(NavigationToolbar toolbar, String tooltip, String mouseAway, String mouseOver, Consumer<DragInfo> consumer) {

        ToolbarIcon away = ToolbarIcons.load(iconDir.resolve(mouseAway), ICON_SIZE, toolbar);
        ToolbarIcon over = ToolbarIcons.load(iconDir.resolve(mouseOver), ICON_SIZE, toolbar);

        ToolbarButton change = new ToolbarButton(away, over, Color.DARK_GRAY, new Messages(tooltip),
                                                                               MouseEventType.EVT_TYPE_MOUSE_PRESSED,
                                                                               MouseEventType.EVT_TYPE_MOUSE_RELEASED);
        change.setAction(consumer);
        toolbar.add(change);
    }

    private static void addBackground(Toolbar t) {

        OutlineShape shape = new OutlineShape();
        ToolbarIcons.setColor(shape, Color.BLACK);
        t.add(shape);
    }

    private static void addPerspectiveButton(NavigationToolbar toolbar) {

        ToolbarButton humanHeight = new ToolbarButton(ICON_SIZE, new Messages(strings[9]));

        ToolbarIcon normal = ToolbarIcons.load(iconDir.resolve(strings[0]), ICON_SIZE, toolbar);
        ToolbarIcon pressed = ToolbarIcons.load(iconDir.resolve(strings[1]), ICON_SIZE, toolbar);

        bindVisibility(humanHeight, normal, pressed, () -> toolbar.getOwner().getProjection() == ProjectionType.PERSPECTIVE);

        humanHeight.setAction(e -> {
            AudioDevice d = toolbar.getOwner();

            if  ( d.getProjection() == ProjectionType.PERSPECTIVE )
                d.setProjection(ProjectionType.ORTHOGRAPHIC);
            else d.setProjection(ProjectionType.PERSPECTIVE);
        });
        toolbar.add(humanHeight);
    }

    private static void addAutoloadButton(NavigationToolbar toolbar) {

        if  ( !AppFlags.ImportAutoload.isEnabled() )
            return;

        ToolbarIcon autoloadAway = ToolbarIcons.load(iconDir.resolve(strings[43]), ICON_SIZE, toolbar);
        ToolbarButton autoload = new ToolbarButton(autoloadAway, autoloadAway,  Color.DARK_GRAY, new Messages(strings[28]),
                                                                                MouseEventType.EVT_TYPE_MOUSE_PRESSED,
                                                                                MouseEventType.EVT_TYPE_MOUSE_RELEASED);

        CameraSolver solver = AppContext3.getInstance().getSolver();
        if  ( solver == null ) {
            toolbar.add(autoload);
            return;
        }

        DetailedRow detailedRow = solver.getRows().find(ItemKind.AutoloadFiles);
        AudioDevice d = toolbar.getOwner();

        if  ( detailedRow == null || !detailedRow.isActive() ) {
            toolbar.add(autoload);
            return;
        }

        autoload.setTooltip(new Messages(strings[4]));
        ToolbarIcon autoloadDrawn = ToolbarIcons.load(iconDir.resolve(strings[46]), ICON_SIZE, toolbar);

        if  ( d instanceof ObjectRef ) {
            bindVisibility(autoload, autoloadDrawn, autoloadAway, detailedRow::isDrawnIn3D );
            autoload.setAction(e -> detailedRow.setFlag(DrawFlag.DRAWN_IN_3D, !detailedRow.isDrawnIn(d), true));
        }

        else if  ( d instanceof ExtendedCaptureSource ) {
            bindVisibility(autoload, autoloadDrawn, autoloadAway, detailedRow::isDrawnInMap );
            autoload.setAction(e -> detailedRow.setFlag(DrawFlag.DRAWN_IN_MAP, !detailedRow.isDrawnIn(d), true));
        }
        toolbar.add(autoload);
    }

    private static void addShowStationsButton(NavigationToolbar toolbar) {

        ToolbarIcon stationsAway = ToolbarIcons.load(iconDir.resolve(strings[47]), ICON_SIZE, toolbar);
        ToolbarIcon stationsShow = ToolbarIcons.load(iconDir.resolve(strings[32]), ICON_SIZE, toolbar);

        ToolbarButton show = new ToolbarButton(stationsAway, stationsShow, Color.DARK_GRAY, new Messages(strings[34]),
                                                                                      MouseEventType.EVT_TYPE_MOUSE_PRESSED,
                                                                                      MouseEventType.EVT_TYPE_MOUSE_RELEASED);

        show.setAction(e -> {
            EventBus.getInstance().setForeignStationsVisible(!EventBus.getInstance().isForeignStationsVisible(), true);
        } );

        bindVisibility(show, stationsAway, stationsShow, () -> EventBus.getInstance().isForeignStationsVisible());
        toolbar.add(show);
    }

    private static void addOrientationButton(NavigationToolbar toolbar) {

        if  ((!EventBus.getInstance().isRestricted() && (!AppContext3.getInstance().getStations(true).isEmpty() || EventBus.getInstance().hasStationData())) ) {

            ToolbarIcon away = ToolbarIcons.load(iconDir.resolve(strings[12]), ICON_SIZE, toolbar);
            ToolbarButton button = new ToolbarButton(away, away, Color.DARK_GRAY.brighter(), new Messages(strings[27]),
                                                                                             MouseEventType.EVT_TYPE_MOUSE_PRESSED,
                                                                                             MouseEventType.EVT_TYPE_MOUSE_RELEASED);
            button.setAction(e -> {
                AudioDevice d = toolbar.getOwner();
                d.setStationsVisible(!d.isStationsVisible(), true);
            });

            bindVisibility(button, away, ToolbarIcons.load(iconDir.resolve(strings[19]), ICON_SIZE, toolbar), toolbar.getOwner()::isStationsVisible);
            toolbar.add(button);
        }
    }

    private static void addViewModeButton(NavigationToolbar toolbar) {

        EventBus eventBus = EventBus.getInstance();
        if  ( eventBus == null ) {
            Log2.log.error(strings[30]);
            return;
        }

        List<DetailedTreeEntry> boundStationAllList = AppContext3.getInstance().getAllStations(true);
        boolean isBound = boundStationAllList.stream().anyMatch(bsi -> bsi.getBinding() != null);
        Messages m = isBound ? new Messages(strings[51])
                             : new Messages(strings[59]);

        ToolbarButton show = new ToolbarButton(ICON_SIZE, m);
        ToolbarIcon overviewAway = ToolbarIcons.load(iconDir.resolve(strings[18]), ICON_SIZE, toolbar);

        show.setAction(e -> {
            eventBus.setPointCloudVisible(!toolbar.getOwner().isPointCloudVisible(), ViewType.VIEW3D);
        });

        if  ( isBound ) {
            bindVisibility(show, ToolbarIcons.load(iconDir.resolve(strings[3]), ICON_SIZE, toolbar), overviewAway, toolbar.getOwner()::isPointCloudVisible);
            toolbar.add(show);
            return;
        }

        bindVisibility(show, overviewAway, overviewAway, toolbar.getOwner()::isPointCloudVisible);
        toolbar.add(show);
    }

    private static void addMapButtons(NavigationToolbar toolbar) {

        if ( !(toolbar.getOwner() instanceof ObjectRef) ) {
            Log2.log.error(strings[16]);
            return;
        }

        ObjectRef goProjection = (ObjectRef) toolbar.getOwner();
        ToolbarButton map = new ToolbarButton(ICON_SIZE, new Messages(strings[35]));

        ToolbarIcon overviewAway = ToolbarIcons.load(iconDir.resolve(strings[58]), ICON_SIZE, toolbar);
        ToolbarIcon stationsAway = ToolbarIcons.load(iconDir.resolve(strings[23]), ICON_SIZE, toolbar);

        bindVisibility(map, stationsAway, overviewAway, goProjection::isFlyMode );
        map.setAction(ignored -> goProjection.toggleFlyWalk());

        toolbar.add(map);
    }

    private static void addDetailButton(NavigationToolbar toolbar) {

        if ( !(toolbar.getOwner() instanceof ObjectRef) ) {
            Log2.log.error(strings[61]);
            return;
        }

        ObjectRef objectRef = (ObjectRef) toolbar.getOwner();
        ToolbarIcon away = ToolbarIcons.load(iconDir.resolve(strings[31]), ICON_SIZE, toolbar);
        ToolbarButton screenshot = new ToolbarButton(away, away, Color.DARK_GRAY.brighter(), new Messages(strings[26]),
                                                                                    MouseEventType.EVT_TYPE_MOUSE_PRESSED,
                                                                                    MouseEventType.EVT_TYPE_MOUSE_RELEASED);
        screenshot.setAction(e -> objectRef.toggleHumanHeight());
        toolbar.add(screenshot);
    }

    private static void bindVisibility(@NonNull ToolbarButton button, @NonNull Paint over, @NonNull Paint away, @NonNull BooleanSupplier enabled) {
        ToolbarIcons.setIcon(button, ToolbarIcons.select(over, away, enabled));
        ToolbarIcons.setRolloverIcon(button, ToolbarIcons.select(away, over, enabled));
    }

    private static void addMoveAroundButton(NavigationToolbar toolbar) {

        NavigationToolbar moveAround = NavigationToolbar.withMode(toolbar, ToolbarItem.MOVE_AROUND);
        toolbar.add((ToolbarEntry) moveAround);

        ToolbarIcon moveAroundAway =     ToolbarIcons.load(iconDir.resolve(strings[37]), ICON_SIZE, toolbar);
        ToolbarIcon moveAroundOver=      ToolbarIcons.load(iconDir.resolve(strings[44]), ICON_SIZE, toolbar);

        ToolbarToggle button = new ToolbarToggle(moveAroundAway, moveAroundAway, moveAroundOver, Color.DARK_GRAY.brighter(), new Messages(strings[38]),
                                                                                  MouseEventType.EVT_TYPE_MOUSE_PRESSED,
                                                                                  MouseEventType.EVT_TYPE_MOUSE_RELEASED);
        button.setAction(e -> {
            moveAround.setExpanded(!moveAround.isExpanded());
        } );
        toolbar.add((ToolbarEntry) button);
    }

    private static void addMoveLegacyButton(NavigationToolbar toolbar) {

        NavigationToolbar legacy = NavigationToolbar.withMode(toolbar, ToolbarItem.MOVE_LEGACY);
        toolbar.add((ToolbarEntry) legacy);
        ToolbarIcon moveLegacyAway = ToolbarIcons.load(iconDir.resolve(strings[41]), ICON_SIZE, toolbar);
        ToolbarIcon moveLegacyOver = ToolbarIcons.load(iconDir.resolve(strings[36]), ICON_SIZE, toolbar);

        ToolbarToggle button = new ToolbarToggle(moveLegacyAway, moveLegacyAway, moveLegacyOver, Color.DARK_GRAY.brighter(), new Messages(strings[50]),
                                                                                                                        MouseEventType.EVT_TYPE_MOUSE_PRESSED,
                                                                                                                        MouseEventType.EVT_TYPE_MOUSE_RELEASED);
        button.setAction(e -> {
            legacy.setExpanded(!legacy.isExpanded());
        } );
        toolbar.add((ToolbarEntry) button);
    }
}

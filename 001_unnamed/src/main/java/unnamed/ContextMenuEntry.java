/*
 * Builds right-click context menu items for a selection of actors. buildEntries loops over each
 * action type except UNKNOWN and creates one ContextMenuEntry per view type, all sharing one child
 * list for that action. handleAction sends each instance first by action and then by view to a
 * handler, which appends ActionMenuItem objects. The runnables of those items change actor
 * visibility, fit the camera or aim a viewpoint when chosen. A child list that got items is hung
 * under that action's menu entry, and a separator closes the group. Texts and icon ids are read by
 * index from labels.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import geometry.ClipPlane;

import java.awt.Component;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jogamp.vecmath.Tuple3f;

/**
 * entries is the list that handlers append to, and buildEntries passes the same list to several
 * instances for one action. includeChildren is handed as the boolean flag to every ActionMenuItem
 * this instance creates. component and core may be null.
 */
public record ContextMenuEntry(ViewType view,
                               ActionType action,
                               List<MenuEntry> entries,
                               List<Actor> elements,
                               Component component,
                               boolean includeChildren,
                               @Nullable AppContext5 core) {

    /**
     * Set to labels[35], the same string several handlers pass as their icon id.
     */
    private static final String tag;
    /**
     * Holds 37 strings in the order the static block decodes them; every menu text and icon id in
     * this record is read from here by index.
     */
    private static final String[] labels;

    static {
        // count advances once per decoded segment across both blobs, so the segments of the second
        // blob follow those of the first in labels.
        String[] decoded = new String[37];
        int count = 0;
        // two encoded blobs of length-prefixed segments, each with its own key seed
        String[] blobs = {"", ""};
        // Only the first segment length of each blob is given here; each later length is the
        // character stored right after the previous segment.
        int[] firstLengths = {'\'', '\u001e'};
        int[] seeds = {97, 66};
        int[] mask = {68, 113, 4, 21, 96, 105, 123};
        for (int part = 0; part < blobs.length; part++) {
            String blob = blobs[part];
            int blobLength = blob.length();
            int segmentLength = firstLengths[part];
            // Starts at -1 so that the increment at the top of the loop lands on 0 for the first
            // segment and, later, steps over each length character.
            int position = -1;
            while (true) {
                position++;
                // Worked example with a first length of 3: the segment spans positions 0..2,
                // position becomes 3 (the next length character), and the next pass starts reading
                // at 4.
                char[] chars = blob.substring(position, position + segmentLength).toCharArray();
                int index = 0;
                do {
                    // The key for each character is the blob's seed XORed with mask[index % 7], so
                    // the key repeats every seven characters and restarts for each segment; index
                    // 8 uses mask[1].
                    chars[index] = (char) (chars[index] ^ (seeds[part] ^ mask[index % 7]));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                position += segmentLength;
                // Decoding of a blob stops when the position after a segment reaches or passes its
                // end, so no length character is read beyond the blob.
                if (position >= blobLength) {
                    break;
                }
                segmentLength = blob.charAt(position);
            }
        }
        labels = decoded;
        tag = labels[35];
    }

    /**
     * Only these four components are checked for null; component and core are left as given.
     */
    public ContextMenuEntry {
        Objects.requireNonNull(view);
        Objects.requireNonNull(action);
        Objects.requireNonNull(entries);
        Objects.requireNonNull(elements);
    }

    /**
     * Derives the includeChildren flag from isVisibleFor, where viewType is the view of the
     * component the menu was opened from.
     */
    public ContextMenuEntry(ViewType view, ActionType action, List<MenuEntry> entries, List<Actor> elements,
                            Component component, ViewType viewType, AppContext5 core) {
        this(view, action, entries, elements, component, isVisibleFor(action, view, viewType), core);
    }

    // Add the entries for this action and view
    public boolean handleAction() {
        // Each handler returns true only when it appended an item; unlisted actions are logged
        // with labels[20] and add nothing.
        return switch (action) {
            case LOCATE -> handleViewEntries();
            case SHOW -> addShowEntries();
            case HIDE -> addHideEntries();
            case ISOLATE -> addIsolateEntries();
            default -> {
                Log.log.debug(ContextMenuEntry.labels[20], action);
                yield false;
            }
        };
    }

    /**
     * Handles the LOCATE action; views without a case add nothing.
     */
    private boolean handleViewEntries() {
        return switch (view) {
            case VIEW3D -> addView3dEntry();
            case POV -> addPovEntry();
            case TOP_VIEW -> addTopViewEntry();
            case GROUP_BROWSER -> addGroupBrowserEntry();
            case ALL -> addAllEntry();
            case EXPLORE -> addExploreEntry();
            default -> false;
        };
    }

    /**
     * Expects at least one element: several elements get a secondary action that fits the camera
     * around them, and one element gets a primary action built for it.
     */
    private boolean addTopViewEntry() {
        if (elements.size() > 1) {
            return ActionHelpers.addSecondaryAction(includeChildren, entries, () -> refreshSelection(elements));
        } else {
            return ActionHelpers.addPrimaryAction(elements.get(0), includeChildren, entries);
        }
    }

    // Update the bounding box and camera for the given selection
    public void refreshSelection(List<Actor> selection) {
        // Early return if selection is null or empty
        if (CollectionUtil.a(selection)) return;

        // Create bounding box encompassing all elements in the selection
        BoundingBox boundingBox = new BoundingBox();

        // Makes the same e(true, true) call as the TOP_VIEW show entry, before the actor's bounds
        // are read.
        for (Actor actor : selection) {
            actor.e(true, true);

            // Only bounds that pass BoundingBox.isValid add a point, which Camera.a derives from
            // the bounds' plane and the actor's g(); if none pass, the box stays as newly
            // constructed.
            BoundingBox actorBounds = actor.E();
            // only bounding boxes accepted by BoundingBox.f are included
            if (BoundingBox.isValid(actorBounds)) {
                boundingBox.addPoint(Camera.a(actorBounds.getPlane(), actor.g()));
            }
        }

        // Final adjustments to the camera transformation
        ClipPlane clipPlane = boundingBox.getPlane();
        Environment env = Application2.getInstance().an();
        // The main view receives the box's plane, a null camera and -1.0.
        env.getMainView().a(clipPlane, (Camera) null, -1.0);

        // The frame is repainted only when the application instance is an AppContext2.
        if (Application2.getInstance() instanceof AppContext2 appContext) {
            appContext.getEnvironment().getFrame().repaint();
        }
    }

    // add show action entries
    private boolean addShowEntries() {
        // Each view is tied to one actor method, f for POV, e for TOP_VIEW, d for VIEW3D and g for
        // ALL, and show passes true. The VIEW3D item is added only while the viewport is enabled,
        // because && skips addCommand otherwise.
        switch (view) {
            case POV:
                return addCommand(ContextMenuEntry.labels[16], ContextMenuEntry.labels[2], () -> {
                    for (Actor element : elements()) {
                        element.f(true, true);
                    }
                });

            case TOP_VIEW:
                return addCommand(ContextMenuEntry.labels[4], ContextMenuEntry.labels[32], () -> {
                    for (Actor element : elements()) {
                        element.e(true, true);
                    }
                });

            case VIEW3D:
                return currentApp().isViewportEnabled() && addCommand(ContextMenuEntry.labels[14], ContextMenuEntry.labels[13], () -> {
                    for (Actor element : elements()) {
                        element.d(true, true);
                    }
                });
            case ALL:
                return addCommand(ContextMenuEntry.labels[22], ContextMenuEntry.labels[2], () -> {
                    for (Actor actor : elements()) {
                        actor.g(true, true);
                    }
                });
            default:
                return false;
        }
    }

    // add hide action entries
    private boolean addHideEntries() {
        // Mirrors addShowEntries with the same method per view but passing false.
        switch (view) {
            case POV:
                return addCommand(ContextMenuEntry.labels[12], ContextMenuEntry.labels[36], () -> {
                    for (Actor element : elements()) {
                        element.f(false, true);
                    }
                });
            case TOP_VIEW:
                return addCommand(ContextMenuEntry.labels[5], ContextMenuEntry.labels[23], () -> {
                    for (Actor element : elements()) {
                        element.e(false, true);
                    }
                });
            case VIEW3D:
                return currentApp().isViewportEnabled() && addCommand(ContextMenuEntry.labels[24], ContextMenuEntry.labels[28], () -> {
                    for (Actor element : elements()) {
                        element.d(false, true);
                    }
                });
            case ALL:
                return addCommand(ContextMenuEntry.labels[26], ContextMenuEntry.labels[7], () -> {
                    for (Actor element : elements()) {
                        element.g(false, true);
                    }
                });
            default:
                return false;
        }
    }

    // add solo actions
    private boolean addIsolateEntries() {
        // get document from app context
        AssetDescriptor activeDocument = AppContext3.getInstance()
                .getSession()
                .getSceneRoot().getAssetDescriptor();
        // activeDocument is read while the menu is built and captured by the runnables. Each
        // runnable first switches a channel off for every block's document and then switches it on
        // for the selection. Because of that order, the selection's setting is the one left in
        // place, even for an actor also reached through the block loop.
        switch (view) {
            case POV:
                return addCommand(ContextMenuEntry.labels[9], ContextMenuEntry.labels[34], () -> {
                    // iterate through blocks in the document
                    for (AssetDescriptor block : activeDocument.u()) {
                        block.getDocument().f(false, true);
                    }
                    // iterate through selected actors
                    for (Actor actor : elements) {
                        actor.f(true, true);
                    }
                });

            case TOP_VIEW:
                return addCommand(ContextMenuEntry.labels[1], ContextMenuEntry.labels[2], () -> {
                    // hide top-view for all other blocks in the document
                    for (AssetDescriptor block : activeDocument.u()) {
                        block.getDocument().e(false, true);
                    }
                    // show top-view for the selected blocks
                    for (Actor actor : elements) {
                        actor.e(true, true);
                    }
                });
            case VIEW3D:
                // perform various visibility assignments when toggling solo/isolate if 3D view supported
                return currentApp().isViewportEnabled() && addCommand(ContextMenuEntry.labels[3], ContextMenuEntry.labels[2], () -> {
                    // hide 3D for all other blocks in the document
                    for (AssetDescriptor block : activeDocument.u()) {
                        block.getDocument().d(false, true);
                    }
                    // show 3D for the selected blocks
                    for (Actor actor : elements) {
                        actor.d(true, true);
                    }
                });

            // Clears and then sets three channels, f, e and d, and leaves g untouched.
            case ALL:
                return addCommand(ContextMenuEntry.labels[31], ContextMenuEntry.labels[2], () -> {
                    // iterate the blocks in the document
                    for (AssetDescriptor block : activeDocument.u()) {
                        // deactivate visibility for all other blocks in the document
                        block.getDocument().f(false, true);
                        block.getDocument().e(false, true);
                        block.getDocument().d(false, true);
                    }
                    // show the selected actors
                    for (Actor actor : elements) {
                        actor.f(true, true);
                        actor.e(true, true);
                        actor.d(true, true);
                    }
                });
            default:
                return false;
        }
    }

    // group browser select
    private boolean addGroupBrowserEntry() {
        // No item is added when there is no panel or when the panel is the component the menu came
        // from. When chosen, the item refreshes the panel and then core if one is present.
        AudioSource panel = currentApp().ag();
        return panel != null && panel != component && addCommand(ContextMenuEntry.labels[18], ContextMenuEntry.labels[35], () -> {
            panel.refresh();
            // notify the core, if any
            if (core != null) core.refresh();
        });
    }

    // process 'all' view producing 'locate' menu item
    private boolean addAllEntry() {
        // LOCATE in the ALL view. Several elements are shown in an enabled viewport if there is
        // one, passed with the first element's g() to a, and then framed by refreshSelection. A
        // single element is targeted in the viewport, configured through a(..., null, false,
        // ignoreErrors) and then gets dN().
        return addCommand(ContextMenuEntry.labels[0], ContextMenuEntry.labels[15], () -> {
            Viewport3D viewport = currentApp().ak();
            if (elements.size() > 1) {
                if (viewport != null && currentApp().isViewportEnabled()) {
                    // display multiple selections in active viewport
                    currentApp().a(viewport, elements);
                }
                currentApp().a(elements, elements
                        .get(0)
                        .g());
                // fit the camera to the selection
                refreshSelection(elements);
            } else {
                if (viewport != null && currentApp().isViewportEnabled()) {
                    // single selection in active viewport
                    currentApp().a(elements.get(0), viewport, null);
                }
                currentApp().a(elements.get(0), null, false, UserSettings.ignoreErrors);
                elements
                        .get(0)
                        .dN();
            }
        });
    }

    /**
     * Adds an item only for exactly one element that is a Document2 with a non-null path; the item
     * passes that path's parent directory to Data.b.
     */
    private boolean addExploreEntry() {
        // path of the selection, if it is a document
        Path dataPath = elements.size() == 1 && elements.get(0) instanceof Document2 document
                ? document.getPath() : null;
        // add entry when path resolves
        return dataPath != null && addCommand(ContextMenuEntry.labels[17], ContextMenuEntry.labels[35], () -> {
            Data.b(dataPath.getParent());
        });
    }

    /**
     * Shorthand for the application singleton, used by both static and instance handlers.
     */
    @Deprecated
    private static Application2 currentApp() {
        return Application2.getInstance();
    }

    // add a generic operation entry
    private boolean addCommand(@NonNull String label, @Nullable String iconId, @Nullable Runnable action) {
        // add an action item for the specified action
        entries().add(new ActionMenuItem(new Messages(label), includeChildren, iconId, action));
        // Always true, so handlers return false only through the guard conditions placed before
        // their && chains.
        return true;
    }

    // generate entries based on the supplied context object
    static boolean dispatch(@NonNull ContextMenuEntry context) {
        // buildEntries ignores this result and judges success by whether the shared child list is
        // non-empty.
        return context.handleAction();
    }

    // Compiles menu entries based on the selected elements and popup menu component
    public static boolean buildEntries(@NonNull List<MenuEntry> entries, @NonNull List<Actor> elements, @Nullable PopupMenu component, @Nullable AppContext5 core) {
        // Becomes true once any action's child list received at least one item.
        boolean hasEntries = false;

        // Get the view type from the preferred component or default to application view
        Component viewportComponent = component.aD();
        // The view found here is the viewType given to every instance, so it drives isVisibleFor
        // and thus the includeChildren flag.
        ViewType view = MenuUtils.b(viewportComponent != null ? viewportComponent : currentApp().getFrame());

        // Menu order follows the declaration order of ActionType.
        for (ActionType action : ActionType.values()) {
            if (action == ActionType.UNKNOWN) continue;

            // Create a menu entry for the current action
            MenuEntry menuEntry = MenuItemFactory2.a(action.a(), action.b());
            List<MenuEntry> childEntries = new ArrayList<>();

            // View-only mode skips the POV, TOP_VIEW and ALL views. VIEW3D and EXPLORE are always
            // dispatched, and GROUP_BROWSER only for a single element. EXPLORE and GROUP_BROWSER
            // produce items only under LOCATE, since the show, hide and isolate handlers have no
            // case for them.
            if (!Application2.getInstance().isViewOnly()) {
                // Add POV-specific entries if relevant descriptors exist
                if (!App.getInstance().getStations(true).isEmpty()) {
                    // The POV view is offered only when getStations(true) returns a non-empty
                    // list.
                    dispatch(new ContextMenuEntry(ViewType.POV, action, childEntries, elements, viewportComponent, view, core));
                }

                // Add Top View-specific entry
                dispatch(new ContextMenuEntry(ViewType.TOP_VIEW, action, childEntries, elements, viewportComponent, view, core));
                // Add entry for "All"
                dispatch(new ContextMenuEntry(ViewType.ALL, action, childEntries, elements, viewportComponent, view, core));
            }

            // Add View3D entry
            dispatch(new ContextMenuEntry(ViewType.VIEW3D, action, childEntries, elements, viewportComponent, view, core));

            // Add GROUP_BROWSER-specific entry if there's a single element
            if (elements.size() == 1) {
                dispatch(new ContextMenuEntry(ViewType.GROUP_BROWSER, action, childEntries, elements, viewportComponent, view, core));
            }

            // Add EXPLORE entry as the last view-specific option
            dispatch(new ContextMenuEntry(ViewType.EXPLORE, action, childEntries, elements, viewportComponent, view, core));

            // Special handling if action is LOCATE and only one element selected
            if (action == ActionType.LOCATE && elements.size() == 1) {
                ((MenuItemHandle) menuEntry).a(true);

                // Add target entry
                if (!Application2.getInstance().isViewOnly()) {
                    // MenuUtils.a may return null, in which case no target items are copied.
                    MenuEntry targetEntry = MenuUtils.a(elements, viewportComponent);
                    if (targetEntry != null) {
                        MenuItemFactory2.a(childEntries, targetEntry.o());
                    }
                }
            }

            // Attach child entries to the menu entry if any exist
            if (!childEntries.isEmpty()) {
                // Children are attached before the parent is added, so the parent only ever
                // appears with at least one child.
                menuEntry.a(childEntries);
                entries.add(menuEntry);
                hasEntries = true;
            }
        }

        // Add a separator to indicate the end of the menu entries
        entries.add(new SeparatorItem());
        // The separator has already been added even when this returns false.
        return hasEntries;
    }

    /**
     * Worked cases: LOCATE gives POV true and ALL and TOP_VIEW false. Another action from a
     * GROUP_BROWSER or UNKNOWN view gives only ALL true. From a POV view it gives only POV true.
     * From a TOP_VIEW view it gives only TOP_VIEW true, when that is the view being built.
     */
    public static boolean isVisibleFor(ActionType action, ViewType view, ViewType viewType) {
        boolean alignedToBrowserGroup = action == ActionType.LOCATE,
                alignsToBrowserGroup = false;

        if (!alignedToBrowserGroup) {
            alignsToBrowserGroup = viewType == ViewType.GROUP_BROWSER || viewType == ViewType.UNKNOWN;
            alignedToBrowserGroup = alignedToBrowserGroup || (!alignsToBrowserGroup && viewType == ViewType.POV);
        }

        return switch (view) {
            case ALL -> alignsToBrowserGroup;
            case TOP_VIEW -> (viewType == view && !alignedToBrowserGroup && !alignsToBrowserGroup);
            // VIEW3D is also true, whatever the action, whenever the app is view-only or the
            // station list is empty.
            case VIEW3D -> (viewType == view && !alignedToBrowserGroup && !alignsToBrowserGroup) || Application2.getInstance().isViewOnly() || App.getInstance().getStations(true).isEmpty();
            case POV -> alignedToBrowserGroup;
            case GROUP_BROWSER -> false;
            default -> false;
        };
    }

    /**
     * With no 3D viewport, nothing is added and false is returned. A shape for which bP() is false
     * gets a submenu entry, which is left out but still counted as added when q() reports true for
     * it. Any other target gets one item that targets it in the viewport.
     */
    protected static boolean addTargetEntry(@NonNull Node4 target, @NonNull List<MenuEntry> entries, String iconId, String label, boolean includeChildren) {
        Application2 app = currentApp();
        Viewport3D viewport = app.ak();
        if (viewport != null) {
            if (target instanceof BaseShape2 shape && !shape.bP()) {
                MenuEntry shape3 = MenuItemFactory2.a(new Messages(label), iconId);

                addMultiTargetSubmenu(shape, viewport, shape3);
                if (shape3.q()) return true;

                entries.add(shape3);
                return true;
            }

            Runnable runnable = () -> app.a(target, viewport, null);
            entries.add(new ActionMenuItem(new Messages(label), includeChildren, iconId, runnable));

            return true;
        }
        return false;
    }

    /**
     * Needs at least two points from ac(false), otherwise the entry is left without children.
     * Three options are offered, whole shape, first point and last point, all sharing tooltip
     * labels[10], so any middle points are never offered.
     */
    protected static void addMultiTargetSubmenu(@NonNull BaseShape2 shape, @Nullable Viewport3D viewport, @NonNull MenuEntry entry) {
        List<?> importantPoints = shape.ac(false);
        if (CollectionUtil.a(importantPoints) || importantPoints.size() < 2) return;

        Application2 app = currentApp();

        // options entry
        List<MenuEntry> options = new ArrayList<>();

        // whole shape
        String tooltip = ContextMenuEntry.labels[10];
        Messages label = new Messages(ContextMenuEntry.labels[11]);
        Runnable runnable = () -> {
            // schedule operation on the main shape
            app.a(shape, viewport, null);
        };
        options.add(new ActionMenuItem(label, true, tooltip, runnable));

        // first important point
        label = new Messages(ContextMenuEntry.labels[6]);
        // Each point is cast to Tuple3f and wrapped in a ClipPlane, which the runnable captures.
        ClipPlane firstPoint = new ClipPlane((Tuple3f) importantPoints.get(0));
        runnable = () ->
                app.a(shape, viewport, firstPoint);
        options.add(new ActionMenuItem(label, false, tooltip, runnable));

        // add the last 'important point' entry
        ClipPlane lastPoint = new ClipPlane((Tuple3f) importantPoints.get(importantPoints.size() - 1));
        label = new Messages(ContextMenuEntry.labels[27]);
        runnable = () ->
                app.a(shape, viewport, lastPoint);
        options.add(new ActionMenuItem(label,
                false,
                tooltip,
                runnable));
        // add items to submenu for entry
        entry.a(options);
    }

    /**
     * Several elements are aimed at using the first element's g(). A single Node4 is sent to
     * addTargetCommand, and any other single element gets a plain command. Like addTopViewEntry,
     * this needs a non-empty elements list.
     */
    protected boolean addPovEntry() {
        String iconId = ContextMenuEntry.labels[19],
                iconId2 = ContextMenuEntry.labels[35];
        if (elements.size() > 1) {
            return addCommand(iconId, iconId2, () -> {
                currentApp().a(elements, elements
                        .get(0)
                        .g());
            });
        } else if (elements.get(0) instanceof Node4 dataNode) {
            return addTargetCommand(dataNode, entries, iconId, iconId2, includeChildren);
        }
        return addCommand(iconId, iconId2, () -> {
            // add action to configure POV for specified target
            currentApp().a(elements.get(0), null, false, UserSettings.ignoreErrors);
        });
    }

    /**
     * For a shape whose bP() is false, the result of addMultiTargetCommand is returned as is. When
     * that shape has fewer than two points, nothing is added and no plain item is used in its
     * place.
     */
    protected static boolean addTargetCommand(@NonNull Node4 target, @NonNull List<MenuEntry> entries, String iconId, String label, boolean includeChildren) {
        Application2 app = currentApp();
        if (target instanceof BaseShape2 shape) {
            if (!shape.bP()) {
                // add multi-target command
                return addMultiTargetCommand(shape, entries, MenuItemFactory2.a(new Messages(iconId), label));
            }
        }

        Runnable runnable = () ->
                // add action to configuring a target for POV
                app.a(target, null, false, UserSettings.ignoreErrors);
        entries.add(new ActionMenuItem(new Messages(iconId),
                includeChildren,
                label,
                runnable));
        return true;
    }

    /**
     * Like addMultiTargetSubmenu, except the point replaces the viewport as the second argument of
     * app.a, the entry is marked through MenuItemHandle.a(true), and the entry is added to entries
     * here.
     */
    protected static boolean addMultiTargetCommand(BaseShape2 shape, List<MenuEntry> entries, MenuEntry entry) {
        List<?> importantPoints = shape.ac(false);
        if (CollectionUtil.a(importantPoints) || importantPoints.size() < 2) {
            return false;
        }
        Application2 app = currentApp();

        // define options
        List<MenuEntry> options = new ArrayList<>();

        ((MenuItemHandle) entry).a(true);

        String tooltip = ContextMenuEntry.labels[25];

        // whole shape
        Messages label = new Messages(ContextMenuEntry.labels[33]);
        Runnable runnable = () ->
                app.a(shape, null, false, UserSettings.ignoreErrors);
        options.add(new ActionMenuItem(label, true, tooltip, runnable));

        // first important point
        label = new Messages(ContextMenuEntry.labels[8]);
        ClipPlane firstPoint = new ClipPlane((Tuple3f) importantPoints.get(0));
        runnable = () ->
                app.a(shape, firstPoint, false, UserSettings.ignoreErrors);
        options.add(new ActionMenuItem(label, false, tooltip, runnable));

        // last important point
        ClipPlane lastPoint = new ClipPlane((Tuple3f) importantPoints.get(importantPoints.size() - 1));
        label = new Messages(ContextMenuEntry.labels[29]);
        runnable = () ->
                // schedule operation for point
                app.a(shape, lastPoint, false, UserSettings.ignoreErrors);
        options.add(new ActionMenuItem(label,
                false,
                tooltip,
                runnable));

        // add options to submenu attached to entry
        entry.a(options);

        entries.add(entry);

        return true;
    }

    @Nullable
    public AppContext5 core() {
        return core;
    }

    /**
     * Requires a 3D viewport that is both present and enabled. arg1 serves as the label and arg2
     * as the icon id, which is why the two swap places between the addTargetEntry and addCommand
     * calls.
     */
    private boolean addView3dEntry() {
        Viewport3D viewport = currentApp().ak();
        if (viewport != null && currentApp().isViewportEnabled()) {
            String arg1 = ContextMenuEntry.labels[21];
            String arg2 = ContextMenuEntry.labels[30];
            if (elements.size() == 1 && elements.get(0) instanceof Node4 targetElement) {
                return addTargetEntry(targetElement, entries, arg2, arg1, includeChildren);
            }
            return addCommand(arg1,
                    arg2,
                    () -> {
                        // Size is checked when the item runs, not when it is built, so the
                        // runnable uses whatever the selection list holds at that moment.
                        if (elements.size() > 1) {
                            // add action to configure view for the collection of items
                            currentApp().a(viewport, elements);
                        } else {
                            // add command to configure view for a single item
                            currentApp().a(elements.get(0), viewport, null);
                        }
                    });
        }
        return false;
    }

}

/*
 * Builds the entries of the 3D view's right-click menus: a sub-menu of selection-region actions
 * (union/intersection toggle, centering on the picked point, adding a distance shape from the view
 * plane, clearing) and per-object isolate, exclude and swap items. Both public builders collect
 * entries in a local list and append to the caller's menu only at the end, so the caller's list is
 * unchanged when they return early. Every action works on the shared selection model from
 * SceneActions.getSelectionModel(). Labels come from a string table filled once at class load.
 */
package unnamed;

import annotations.NonNull;

import config.OperationState;
import config.SelectionMode;
import config.ShapeRecord;

import geom.Point3;
import geom.Vector3;
import scene.Feature;


import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class ContextMenus {
	/**
	 * Labels and messages looked up by position; filled by the static initializer below and read
	 * by each menu builder in this class.
	 */
	private static final String[] strings;

	static {
		// Decodes the string table: two packed blocks of length-prefixed chunks, each chunk xor-masked
		final int[] mask = {98, 115, 97, 113, 6, 84, 85};
		// Sized for 23 entries; count advances by one per decoded chunk, so the two blocks
		// together supply exactly that many chunks.
		final String[] decoded = new String[23];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// Length of the first chunk of the current block; each later chunk length is read from the
		// character that follows the previous chunk.
		char chunkLength = '\u001d';
		// Starts at -1 because the loop pre-increments pos, which skips the length character
		// before every chunk after the first.
		int pos = -1;
		int key = 62;
		boolean lastBlock = false;
		while (true) {
			pos++;
			final char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				// Each character is xored with the block key combined with a mask entry, cycling
				// through the seven mask values with j % 7.
				chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			// pos now points at the length character of the next chunk, or past the end of the
			// block.
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			// After the first block runs out, the block, key and first chunk length are switched
			// once; lastBlock stops the loop after the second block.
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = '\r';
			pos = -1;
			key = 63;
			lastBlock = true;
		}
		strings = decoded;
	}

	/**
	 * Leaves the menu untouched when the document has no root, no page file or no valid bounding
	 * box. The point p may be null, in which case the device's current mouse position is picked
	 * instead.
	 */
	public static void buildContextMenu(final @NonNull Document2 doc, final AudioDevice pc, Point p, final List<MenuEntry> menu,
										final JFrame frame)
	{
		if (doc.getRoot() == null) {
			return;
		}
		final PageFile pagefile = doc.getPageFile();
		if (pagefile == null) {
			return;
		}
		final BoundingBox bb = pagefile.getBoundingBox(true);
		if (!BoundingBox.isValid(bb)) {
			return;
		}

		//To shorten the context menu, we create a sub-menu instead of adding the items directly
		//However, if no items are added, we don't add the sub-menu.
		final List<MenuEntry> items = new ArrayList<>(5);

		addUnionIntersectionToggle(items);

		if(p==null) p = pc.getMousePosition();
		// Picks the feature under the point; the centering item is offered only when something is
		// hit and it has a point.
		final Feature hitResult = pc.pick(p.x, p.y, CacheSizer.STANDARD, true,false,0,true);
		Point3 hitPoint = (hitResult==null) ? null : hitResult.getPoint();

		if (hitPoint != null) {
			// The target is transformed now, when the menu is built, and captured by the action
			// below.
			final Point3 center = CameraSolver.transformPoint(hitPoint,doc);

			// Centers the view on the point within the bounding box using the factor 0.2; a dialog
			// is shown only when a frame was given and no node came back or it is not ready.
			final Runnable r = () -> {
				SurfaceNode n = SceneActions.centerOn(doc, bb, center, 0.2);
				if (frame != null && (n == null || !n.isReady())) {
					JOptionPane.showMessageDialog(frame,
							strings[13],
							strings[19],
							JOptionPane.INFORMATION_MESSAGE);
				}
			};
			items.add(new BaseMenuItem(new Messages(strings[21]), strings[8], r));
		}

		items.add(new SeparatorItem());

		// The segmentation item needs the device's view, so it is added only when the device is
		// also an ObjectRef.
		if(pc instanceof ObjectRef) {
			final ObjectRef objectRef = (ObjectRef) pc;
			addCloudSegmentationItem(objectRef, items, AppContext3.getInstance().getSolver());
		}

		items.add(new SeparatorItem());
		addClearItem(items);

		//Add the sub-menu with the new items, if any exist
		if(!CollectionUtil.isEmpty(items)) {
			final SubMenu submenu = MenuUtil.createSubMenuWithLabel(new Messages(strings[7]), strings[8]);
			submenu.addChildrenCollection(items);
			menu.add(submenu);
			menu.add(new SeparatorItem());
		}
	}

	/**
	 * Returns false without touching the menu when the object is not selectable, selection is
	 * disabled, or the bound applied to it is something other than a ShapeRecord; a null bound
	 * counts as no shape applied. Added items are marked secondary.
	 */
	public static boolean addSelectionItems(final @NonNull Graphic o, final List<MenuEntry> menu) {
		if(!o.isSelectable() || !AppContext3.getInstance().isSelectionEnabled(true)) return false;

		final OperationState selectionModel = SceneActions.getSelectionModel();
		final Bound applied = selectionModel.getAppliedBound(o);
		if(!(applied instanceof ShapeRecord) && applied!=null) return false;

		ShapeRecord selectedShape = (applied instanceof ShapeRecord ? (ShapeRecord)applied : null);

		final List<MenuEntry> items = new ArrayList<>(5);

		addIsolateItem(o, items, selectionModel, selectedShape);
		addExcludeItem(o, items, selectionModel, selectedShape);
		// Swapping the set operation is offered only when a shape is already applied to this
		// object.
		if(applied instanceof ShapeRecord) {
			addSwapItem(items, selectionModel);
		}

		if(items.isEmpty()) return false; //should never trigger probably...

		for(MenuEntry item : items) {
			item.setSecondary(true);
		}
		MenuUtil.addFromIterable(menu, items);
		return true;
	}

	/**
	 * Adds a toggle: when the current mode is ISOLATE the item resets to NONE, otherwise it sets
	 * ISOLATE; for example, a shape in EXCLUDE mode is offered ISOLATE.
	 */
	private static void addIsolateItem(final Graphic o, final List<MenuEntry> items, final OperationState selectionModel, final ShapeRecord selectedShape){
		//If we are clicking on a surface node that is currently being excluded, don't display this option.
		if(o instanceof SurfaceNode && ((SurfaceNode)o).getSelectionMode()== SelectionMode.EXCLUDE) return;

		final SelectionMode currentMode = (selectedShape==null) ? SelectionMode.NONE : selectedShape.getMode();
		final SelectionMode newMode = currentMode != SelectionMode.ISOLATE ? SelectionMode.ISOLATE : SelectionMode.NONE;

		Localizer.get(strings[10]);
		final String name = currentMode != SelectionMode.ISOLATE
				? strings[9]
				: strings[22];
		final String description = currentMode != SelectionMode.ISOLATE
				? strings[17]
				: strings[15];

		// newMode is fixed when the menu is built, so the action applies the mode chosen then.
		final Runnable r = () -> SceneActions.applySelectionMode(o, newMode);
		items.add(new BaseMenuItem(new Messages(name), description, r));
	}

	/**
	 * Mirror of addIsolateItem for EXCLUDE: an excluded shape is offered NONE, any other mode is
	 * offered EXCLUDE.
	 */
	private static void addExcludeItem(final Graphic o, final List<MenuEntry> items, final OperationState selectionModel, final ShapeRecord selectedShape){
		//If we are clicking on a surface node that is currently being isolated, don't display this option.
		if(o instanceof SurfaceNode && ((SurfaceNode)o).getSelectionMode()== SelectionMode.ISOLATE) return;

		final SelectionMode currentMode = (selectedShape==null) ? SelectionMode.NONE : selectedShape.getMode();
		final SelectionMode newMode = currentMode != SelectionMode.EXCLUDE ? SelectionMode.EXCLUDE : SelectionMode.NONE;

		final String name = currentMode != SelectionMode.EXCLUDE
				? strings[20]
				: strings[11];

		final String description = currentMode != SelectionMode.EXCLUDE
				? strings[2]
				: strings[4];

		final Runnable r = () -> SceneActions.applySelectionMode(o, newMode);
		items.add(new BaseMenuItem(new Messages(name), description, r));
	}

	private static void addUnionIntersectionToggle(final List<MenuEntry> items) {
		final OperationState selectionModel = SceneActions.getSelectionModel();
		// A checked toggle (true) maps to UNION; false or null maps to INTERSECTION.
		final Consumer<Boolean> disableListener = ch -> selectionModel.setOperation( Boolean.TRUE.equals(ch) ? SetOperation.UNION : SetOperation.INTERSECTION);
		// Reports the toggle as checked exactly when the model's operation is UNION.
		final Supplier<Boolean> determineState = () -> selectionModel.getOperation() == SetOperation.UNION;

		final ItemIcon i1 = new ItemIcon(
				Messages.format(strings[0]) +
						SetOperation.UNION +
						Localizer.get(strings[18]) +
						SetOperation.INTERSECTION);

		final ItemIcon i2 = new ItemIcon(
				Messages.format(strings[3]) +
						SetOperation.INTERSECTION +
						Localizer.get(strings[16]) +
						SetOperation.UNION)
				;
		final MenuEntry item = ToggleMenuFactory.create(i1, i2, disableListener, determineState).setAlignment(Alignment.NONE);
		items.add(item);
	}
	private static void addCloudSegmentationItem(final ObjectRef doc, final List<MenuEntry> items, CameraSolver solver) {
		final BaseMenuItem item = createCloudSegmentationItem(doc, solver);
		items.add(item);
	}
	/**
	 * Returns null when the CloudSegmentation flag is off; otherwise the action reads the view
	 * plane only when it is run.
	 */
	private static BaseMenuItem createCloudSegmentationItem(final ObjectRef doc, CameraSolver solver){
		if(!AppFlags.CloudSegmentation.isEnabled()) return null;
		final OperationState selectionModel = SceneActions.getSelectionModel();

		//It extracts the current concept of the plane from the viewport and turns that into a distance shape
		//It adds this shape to selectionModel for usage.
		final Runnable r = () -> {
			try {
				final Vector3 vnp = new Vector3();
				final Point3 pip = new Point3();
				// Fills vnp with the plane normal and pip with a point on the plane.
				doc.getView().getPlane(vnp, pip, null, solver);

				// Moves the center 10 units along the normal, then negates the normal so it points
				// from that center back toward the plane point.
				final Point3 center = VectorMath.offset(pip, vnp, 10d);
				vnp.negate();
				final ImplicitDistanceShape shape = new ImplicitDistanceShape(center, vnp);
				selectionModel.addShape(new ShapeRecord(shape, solver));

			} catch (Exception ex) {
				Log2.log.error(Log2.stackTrace(ex));
				Log2.log.error(strings[14]);
			}
		}; //end runnable
		return new BaseMenuItem(new Messages(strings[5]), strings[8], r);
	}

	/**
	 * The selection model is fetched when the action runs rather than when the item is built.
	 */
	private static void addClearItem(final List<MenuEntry> items){
		final Runnable r = () -> {
			final OperationState selectionModel = SceneActions.getSelectionModel();
			selectionModel.clearSelection();
		};
		items.add(new BaseMenuItem(new Messages(strings[6]), false, strings[1], r));
	}

	/**
	 * Any operation other than INTERSECTION swaps to INTERSECTION; the label reads current,
	 * separator, then swapped, for example UNION then INTERSECTION.
	 */
	private static void addSwapItem(final List<MenuEntry> items, final OperationState selectionModel) {
		final SetOperation currentOperation = selectionModel.getOperation();
		final SetOperation swappedOperation =
				currentOperation==SetOperation.INTERSECTION? SetOperation.UNION: SetOperation.INTERSECTION;
		final String name = currentOperation + Localizer.get(strings[12]) + swappedOperation;

		final Runnable r = () -> {
			selectionModel.setOperation(swappedOperation);
		};
		items.add(new BaseMenuItem(new Messages(name), "", r));
	}

}

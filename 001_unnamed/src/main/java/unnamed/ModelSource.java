/*
 * Declares a listener contract with no abstract method. Every handler takes a CalendarItemEvent
 * and has an empty default body, so a class can implement it while overriding none of them, and
 * any handler it leaves alone returns at once with no effect. Because it extends EventListener,
 * implementers fit the standard Swing listener lists. With no single abstract method it is not a
 * functional interface and cannot be given as a lambda.
 */
package unnamed;

/**
 * A window or view that shows the model and hears its calendar-item changes. Each
 * implementer takes the changes it needs; the others are ignored (listener-adapter style).
 */
public interface ModelSource extends java.util.EventListener {
	/**
	 * Each handler below is independent: overriding one neither calls nor replaces another. A
	 * default handler ignores its event, a null one included, so callers need no check before
	 * calling it.
	 */
	default void onCancel(CalendarItemEvent event) {
	}

	default void onChanged(CalendarItemEvent event) {
	}

	default void onCollapse(CalendarItemEvent event) {
	}

	default void onCopy(CalendarItemEvent event) {
	}

	default void onCreate(CalendarItemEvent event) {
	}

	default void onDeselect(CalendarItemEvent event) {
	}

	/**
	 * The lettered handlers from onEventA to onEventW have the same signature and empty body as
	 * the named ones, and an implementer overrides each one it needs by its exact name.
	 */
	default void onEventA(CalendarItemEvent event) {
	}

	default void onEventB(CalendarItemEvent event) {
	}

	default void onEventC(CalendarItemEvent event) {
	}

	default void onEventD(CalendarItemEvent event) {
	}

	default void onEventE(CalendarItemEvent event) {
	}

	default void onEventF(CalendarItemEvent event) {
	}

	default void onEventG(CalendarItemEvent event) {
	}

	default void onEventH(CalendarItemEvent event) {
	}

	default void onEventI(CalendarItemEvent event) {
	}

	default void onEventJ(CalendarItemEvent event) {
	}

	default void onEventK(CalendarItemEvent event) {
	}

	default void onEventL(CalendarItemEvent event) {
	}

	default void onEventM(CalendarItemEvent event) {
	}

	default void onEventN(CalendarItemEvent event) {
	}

	default void onEventO(CalendarItemEvent event) {
	}

	default void onEventP(CalendarItemEvent event) {
	}

	default void onEventQ(CalendarItemEvent event) {
	}

	default void onEventR(CalendarItemEvent event) {
	}

	default void onEventS(CalendarItemEvent event) {
	}

	default void onEventT(CalendarItemEvent event) {
	}

	default void onEventU(CalendarItemEvent event) {
	}

	default void onEventV(CalendarItemEvent event) {
	}

	default void onEventW(CalendarItemEvent event) {
	}

	default void onExpand(CalendarItemEvent event) {
	}

	default void onFilter(CalendarItemEvent event) {
	}

	default void onItemAdded(CalendarItemEvent event) {
	}

	default void onItemBlurred(CalendarItemEvent event) {
	}

	/**
	 * onItemChanged is a separate handler from onChanged, as onItemLocked is from onLock and
	 * onItemSelected from onSelect. A view that must react in both cases overrides both.
	 */
	default void onItemChanged(CalendarItemEvent event) {
	}

	default void onItemClicked(CalendarItemEvent event) {
	}

	default void onItemClosed(CalendarItemEvent event) {
	}

	default void onItemDeleted(CalendarItemEvent event) {
	}

	default void onItemDragged(CalendarItemEvent event) {
	}

	default void onItemFocused(CalendarItemEvent event) {
	}

	default void onItemHovered(CalendarItemEvent event) {
	}

	default void onItemLinked(CalendarItemEvent event) {
	}

	default void onItemLocked(CalendarItemEvent event) {
	}

	default void onItemMarked(CalendarItemEvent event) {
	}

	default void onItemMoved(CalendarItemEvent event) {
	}

	default void onItemOpened(CalendarItemEvent event) {
	}

	default void onItemPressed(CalendarItemEvent event) {
	}

	default void onItemReleased(CalendarItemEvent event) {
	}

	default void onItemRemoved(CalendarItemEvent event) {
	}

	default void onItemResized(CalendarItemEvent event) {
	}

	default void onItemSelected(CalendarItemEvent event) {
	}

	default void onItemUnhovered(CalendarItemEvent event) {
	}

	default void onItemUnlinked(CalendarItemEvent event) {
	}

	default void onItemUnlocked(CalendarItemEvent event) {
	}

	default void onItemUpdated(CalendarItemEvent event) {
	}

	default void onLoad(CalendarItemEvent event) {
	}

	default void onLock(CalendarItemEvent event) {
	}

	default void onPreview(CalendarItemEvent event) {
	}

	default void onRedo(CalendarItemEvent event) {
	}

	default void onRefresh(CalendarItemEvent event) {
	}

	default void onReload(CalendarItemEvent event) {
	}

	default void onRename(CalendarItemEvent event) {
	}

	default void onSave(CalendarItemEvent event) {
	}

	default void onSelect(CalendarItemEvent event) {
	}

	default void onSort(CalendarItemEvent event) {
	}

	default void onStart(CalendarItemEvent event) {
	}

	default void onStop(CalendarItemEvent event) {
	}

	/**
	 * onTimeChanged and onTimeUpdated are also two distinct handlers, so overriding one leaves the
	 * other a no-op.
	 */
	default void onTimeChanged(CalendarItemEvent event) {
	}

	default void onTimeUpdated(CalendarItemEvent event) {
	}

	/**
	 * A handler added here with a default body keeps every existing implementer compiling, while
	 * an abstract one would force each of them to implement it.
	 */
	default void onUndo(CalendarItemEvent event) {
	}
}

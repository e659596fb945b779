/*
 * Registers a line's code and description under its type in the shared EquipmentRegistry at
 * construction, and reports a duplicate only if that registration replaced an earlier line number.
 */
package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

class EquipmentDuplicateCheck implements Finding {
	private LineCheckState state;
	private int index;
	private int slot;

	final EquipmentRegistry registry;

	public EquipmentDuplicateCheck(EquipmentRegistry registry, int index, String type, String code, String description) {
		// Read first; when it is set and the code is non-empty, the description is never
		// registered.
		boolean controlFlag = LineCheckState.getControlFlag();
		this.registry = registry;
		state = LineCheckState.EQUIPMENTCHECK_DUPLICATED;
		slot = -1;

		this.index = index;
		// Codes and descriptions share one map per type, so a description equal to another line's
		// code also counts as a repeat.
		Map<String, Integer> store = registry.entries.computeIfAbsent(type, (key) -> { return new HashMap<String,Integer>(); });

		if(Strings.isNotEmpty(code)) {
			previous = store.put(code, index);
			if (controlFlag) {
				return;
			}
		}
		if(Strings.isNotEmpty(description)) {
			// Overwrites the result of the code's put, so only the last key written decides
			// isIgnored.
			previous = store.put(description, index);
		}
	}

	/**
	 * Initialized before the constructor body runs, so it stays null when code and description are
	 * both empty.
	 */
	Integer previous = null;

	@Override
	public LineCheckState getKind() {
		return this.state;
	}

	@Override
	public boolean isIgnored() {
		return previous == null;
	}

	@Override
	public Map<String, EventListener> getProperties() {
		return new HashMap<>();
	}

	@Override
	public String getName() {
		return registry.name;
	}

	@Override
	public int getLine() {
		return index;
	}
}

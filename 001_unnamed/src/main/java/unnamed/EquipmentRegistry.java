/*
 * Holds a registry name plus, per type, a map from code or description to line number that every
 * check created here shares.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class EquipmentRegistry {
	String name;
	Map<String,Map<String, Integer>> entries;

	public EquipmentRegistry(String name) {
		this.name = name;
		entries = new HashMap<>();
	}

	public Finding createCheck(int order, String type, String code, String description) {
		return new EquipmentDuplicateCheck(this, order, type, code, description);
	}
}

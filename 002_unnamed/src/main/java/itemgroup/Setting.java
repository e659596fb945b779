package itemgroup;

import unnamed.Node2;

/**
 * An entry of an item's settings as the 002 property menu builds them: a row or
 * a group of rows, a property menu entry ({@link Node2}). Not the build's {@code unnamed.Setting} (a setting
 * of the rule files): ItemGroupProvider imports this one.
 */
public interface Setting extends Node2 {
}

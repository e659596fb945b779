/*
 * Subclass of ItemEvent2 that adds no members of its own.
 */
package unnamed;

public class ValueCellG extends ItemEvent2 {

}

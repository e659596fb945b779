/*
 * Subclass of ItemEvent2 that declares no members of its own.
 */
package unnamed;

public class ValueCellF extends ItemEvent2 {

}

package unnamed;

/**
 * An account of a model resource ({@link Item2#getItems()}): one row of the resource that the
 * calendar's node tree hands on under the resource's node (its page holds the account itself).
 */
public class Account implements Exportable {
}

package unnamed;

/**
 * An entry of a list that is shown by its label.
 */
public interface LabelItem {

	String getLabel();
}

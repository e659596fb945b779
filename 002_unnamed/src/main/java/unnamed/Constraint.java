package unnamed;

/** A sample an optimizer's fit must meet: its values, their weight and the group of the scene it is bound to. */
public class Constraint {
    private final Bound bound;
    private final double[] values;
    private final double weight;

    public Constraint(Bound bound, double[] values, double weight) {
        this.bound = bound;
        // The array is kept, not copied, so later changes to it show through getValues.
        this.values = values;
        this.weight = weight;
    }

    public Bound getBound() {
        return bound;
    }

    public double[] getValues() {
        return values;
    }

    public double getWeight() {
        return weight;
    }
}

package unnamed;

import java.util.List;

/**
 * A model fitted to samples: its parameters and state, the gain, tolerance, order and size of the
 * fit, its upper bound, its normal matrix and its options; an optimizer maps its parameters into the
 * space it fits in, adds each sample to the sums of the fit and solves them for new parameters.
 */
public interface Optimizable {

    /**
     * A fit runs in this order, per the class comment: transform the parameters, accumulate each
     * sample, then solve.
     */
    void setParams(double[] params);

    double[] getParams();

    void setGain(double gain);

    void setTolerance(double tolerance);

    void setState(double[] state);

    void setOrder(int order);

    void setSize(int size);

    void setOptions(Histogram1D options);

    double getGain();

    int getSize();

    int getOrder();

    Histogram1D getOptions();

    double getUpperBound();

    /**
     * The normal matrix holds the sums that accumulate adds to and solve reads.
     */
    void setMatrix(double[][] matrix);

    void setUpperBound(double upperBound);

    /** The parameters mapped into the space the fit works in. */
    double[] transform(double[] params);

    /** Adds the sample to the fit: to the samples collected and to the sums of the normal matrix. */
    void accumulate(double[] sample, double[] params, double[] transformed, List<double[]> collected,
            double[][] normal);

    /** Solves the sums of the fit for new parameters; {@code weights} may be null (all samples weigh one). */
    void solve(List<double[]> collected, double[] weights, double[][] normal);
}

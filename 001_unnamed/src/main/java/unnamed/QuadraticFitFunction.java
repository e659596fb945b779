/*
 * Models y = a·x² + b·x + c for a least-squares fit with commons-math. Points are added through
 * addPoint into two parallel lists. value evaluates the model at each x for parameters [a, b, c],
 * and getYs returns the observed targets in the same order. jacobian wraps this object in a
 * JacobianFunction that calls back into computeJacobian.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.analysis.DifferentiableMultivariateVectorFunction;
import org.apache.commons.math3.analysis.MultivariateMatrixFunction;

public class QuadraticFitFunction implements DifferentiableMultivariateVectorFunction, Serializable
{
	private static final long serialVersionUID = 7072187082052755854L;

	/**
	 * xs and ys stay the same length, because addPoint appends to both.
	 */
	private List<Double> xs = new ArrayList<>();
	private List<Double> ys = new ArrayList<>();

	public void addPoint(final double x, final double y)
	{
		xs.add(x);
		ys.add(y);
	}

	public double[] getYs()
	{
		int[] flags = Flags3.getFlags();

		double[] result = new double[ys.size()];
		int i = 0;
		// without flags the first value is handled before the first bounds check
		int t = flags == null ? 0 : 1;

		// t alternates two steps. When it is set, i is bounds-checked and the array is returned
		// once done. When it is clear, ys[i] is copied and i is advanced.
		while(true)
		{
			if(t != 0)
			{
				if(i >= ys.size())
				{
					return result;
				}
				t = 0;
			}
			else
			{
				result[i] = ys.get(i).doubleValue();
				++i;
				t = 1;
			}
		}
	}

	/**
	 * Each row holds the derivatives of the model with respect to a, b and c at one x: x², x and
	 * 1. The parameters don't affect them; x = 3 gives the row [9, 3, 1].
	 */
	final double[][] computeJacobian(final double[] parameters)
	{
		double[][] result = new double[xs.size()][3];
		int[] flags = Flags3.getFlags();
		int i = 0;
		int t = flags == null ? 0 : 1;

		while(true)
		{
			if(t != 0)
			{
				if(i >= result.length)
				{
					return result;
				}
				t = 0;
			}
			else
			{
				result[i][0] = xs.get(i).doubleValue() * xs.get(i).doubleValue();
				result[i][1] = xs.get(i).doubleValue();
				result[i][2] = 1.0;
				++i;
				t = 1;
			}
		}
	}

	public double[] value(final double[] parameters)
	{
		double[] result;
		int[] flags;
		int j;
		int t;

		result = new double[xs.size()];
		flags = Flags3.getFlags();
		j = 0;
		t = flags == null ? 0 : 1;
		while(true)
		{
			if(t != 0)
			{
				if(j >= result.length)
				{
					return result;
				}
				t = 0;
			}
			else
			{
				// This is a·x² + b·x + c in nested form. Parameters [2, -1, 4] at x = 3 give (6 −
				// 1)·3 + 4 = 19.
				result[j] = (parameters[0] * xs.get(j).doubleValue() + parameters[1]) * xs.get(j).doubleValue() + parameters[2];
				++j;
				t = 1;
			}
		}
	}

	/**
	 * A new wrapper is made on each call, but all of them share this object's point lists.
	 */
	public MultivariateMatrixFunction jacobian()
	{
		return new JacobianFunction(this);
	}
}

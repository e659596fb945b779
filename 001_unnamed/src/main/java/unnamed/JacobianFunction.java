/*
 * Serves the quadratic fit's Jacobian as a commons-math matrix function. Each call goes back to
 * that fit function and uses its current points.
 */
package unnamed;

import org.apache.commons.math3.analysis.MultivariateMatrixFunction;

class JacobianFunction implements MultivariateMatrixFunction
{
	private static final long serialVersionUID = -8673650298627399464L;

	final QuadraticFitFunction fitFunction;

	JacobianFunction(final QuadraticFitFunction quadraticFitFunction)
	{
		this.fitFunction = quadraticFitFunction;
	}

	@Override
	public double[][] value(final double[] point)
	{
		return fitFunction.computeJacobian(point);
	}
}

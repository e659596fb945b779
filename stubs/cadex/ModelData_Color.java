// Stand-in for the colour of the CAD-exchange SDK (cadex), which no registry serves: components from 0 to 1.
package cadex;

public class ModelData_Color {
	float r, g, b, a = 1f;

	public ModelData_Color() {
	}

	public ModelData_Color(float theR, float theG, float theB, float theA) {
		this.r = theR;
		this.g = theG;
		this.b = theB;
		this.a = theA;
	}

	public float R() {
		return r;
	}

	public float G() {
		return g;
	}

	public float B() {
		return b;
	}

	public float A() {
		return a;
	}
}

// Stand-in for the model of the CAD-exchange SDK (cadex), which no registry serves.
package cadex;

public class ModelData_Model {

	/** The visitor of the model's scene graph: assemblies are entered and left, parts visited, instances entered and left. */
	public abstract static class ElementVisitor {

		/** Whether the elements below the assembly are to be visited. */
		public abstract boolean VisitEnter(ModelData_Assembly theAssembly);

		public abstract void VisitLeave(ModelData_Assembly theAssembly);

		public abstract void Visit(ModelData_Part thePart);

		/** Whether the element the instance places is to be visited. */
		public abstract boolean VisitEnter(ModelData_Instance theInstance);

		public abstract void VisitLeave(ModelData_Instance theInstance);
	}

	/** Hands the model's elements to the visitor. The stand-in's readers read no file, so its model holds none: nothing is visited. */
	public void Accept(ElementVisitor theVisitor) {
	}
}

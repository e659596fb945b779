package unnamed;

import cadex.ModelData_BRepRepresentation;
import cadex.ModelData_Representation;

/// The kind of an item of a loaded model: a node of its scene graph or a representation of a part.
enum ModelItemKind {
    ASSEMBLY,
    INSTANCE,
    PART,
    BREP,
    POLY;

    /// The kind of a representation: a boundary (B-rep) one or a polygonal one.
    static ModelItemKind of(ModelData_Representation theRep) {
        // Anything that is not a B-rep representation, null included, counts as polygonal.
        return theRep instanceof ModelData_BRepRepresentation ? BREP : POLY;
    }
}

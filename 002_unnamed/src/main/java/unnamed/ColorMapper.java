package unnamed;

import cadex.ModelData_Appearance;
import cadex.ModelData_Color;
import cadex.ModelData_SceneGraphElement;

import java.awt.Color;

/// Maps the appearance of the elements of a loaded model to colours.
class ColorMapper {

    /// The colour of the element's appearance, or null when it has none.
    static Color colorOf(ModelData_SceneGraphElement element) {
        ModelData_Appearance appearance = element.Appearance();
        ModelData_Color color = new ModelData_Color();
        // ToColor fills the given colour and reports false when the appearance holds none, and
        // then its components are not read.
        if (appearance == null || !appearance.ToColor(color)) {
            return null;
        }
        return new Color(color.R(), color.G(), color.B(), color.A());
    }
}

package unnamed;

import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

public interface JsonMappable {
    
    /** Fills instance from JsonObject.
     * @param u object to fill from
     * @return true if no fatal failure reloading from json
     */
    boolean fromJson(JsonObject u);
    /** Write instance to Json builder.
     * @param b builder input object to which write fields
     * @return true if no fatal failure saving to json
     */
    boolean toJson(JsonObjectBuilder b);
}

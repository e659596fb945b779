package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * What a project says of its users: the role each one has in the validation of the shared
 * documents (a {@link ValidationMode} by name), an ordinary user when it names none.
 */
public class ProjectInfo {
    private final Map<String, String> roles;

    /** The roles by user name. */
    public ProjectInfo(Map<String, String> roles) {
        // The map is copied, so later changes to the caller's map leave the roles as they were.
        this.roles = new HashMap<>(roles);
    }

    /** The role of the user, by name: the one the project gives, else {@code user}. */
    public String getRole(String user) {
        // The default is lower-cased so it matches role names as they stand in the map.
        return roles.getOrDefault(user, ValidationMode.USER.name().toLowerCase());
    }
}

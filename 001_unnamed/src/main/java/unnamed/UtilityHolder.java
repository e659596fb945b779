/*
 * Declares only a private constructor, so no other class can instantiate it.
 */
package unnamed;

public class UtilityHolder {

    private UtilityHolder() {
    }
}

/*
 * A Setting holding an ItemOwner, shown by key alone instead of Setting's full field listing.
 */
package unnamed;

class U2SettingR
extends Setting {
    final ItemOwner owner;

    U2SettingR(ItemOwner worldState, String string) {
        super(string);
        this.owner = worldState;
    }

    @Override
    public String toString() {
        return this.getKey();
    }
}

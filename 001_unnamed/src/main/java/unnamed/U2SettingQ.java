/*
 * A Setting kept with its ItemOwner; equality still compares only keys, ignoring case.
 */
package unnamed;

class U2SettingQ
extends Setting {
    final ItemOwner owner;

    U2SettingQ(ItemOwner worldState, String string) {
        super(string);
        this.owner = worldState;
    }

    @Override
    public String toString() {
        return this.getKey();
    }
}

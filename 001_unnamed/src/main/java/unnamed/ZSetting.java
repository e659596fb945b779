/*
 * A Setting holding an Owner2, whose toString returns only its key.
 */
package unnamed;

class ZSetting
extends Setting {
    final Owner2 owner;

    ZSetting(Owner2 owner, String string) {
        super(string);
        this.owner = owner;
    }

    @Override
    public String toString() {
        return this.getKey();
    }
}

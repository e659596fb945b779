/*
 * A Setting with no owner whose text form is just its key.
 */
package unnamed;

class PlainSetting
extends Setting {
    PlainSetting(String string) {
        super(string);
    }

    @Override
    public String toString() {
        return this.getKey();
    }
}

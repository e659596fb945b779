/*
 * A Setting kept with its ReportEntry owner, printed as its bare key.
 */
package unnamed;

class DTSetting
extends Setting {
    final ReportEntry owner;

    DTSetting(ReportEntry worldState, String string) {
        super(string);
        this.owner = worldState;
    }

    @Override
    public String toString() {
        return this.getKey();
    }
}

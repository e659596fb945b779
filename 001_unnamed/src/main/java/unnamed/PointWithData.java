/*
 * Point that also carries an arbitrary attached object, such as a text note.
 */
package unnamed;

import java.awt.Point;

//扩展一个点类，可把其它东西带进去（如文字注释等）
public class PointWithData extends Point {
    /**
     * Stays null unless the three-argument constructor sets it; no setter exists here.
     */
    private Object data = null;
    public Object getData() {
        return this.data;
    }
    public PointWithData() {
        super();
    }
    public PointWithData(int x, int y) {
        super(x, y);
    }
    public PointWithData(int x, int y, Object data) {
        super(x, y);
        this.data = data;
    }
}

package geometry;

/**
 * A cell of a grid, by column {@code x} and row {@code y}.
 */
public class GridPoint {

    public final int x;
    public final int y;

    public GridPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}

package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * A document's configuration that divides the scene into a grid of cells ({@link CellView}), each
 * divided into finer ones: the render lists take their nodes cell by cell.
 */
public class Game implements Config3 {

    private final List<CellView> cells = new ArrayList<>();

    /** The grid is the top of the spatial tree. */
    @Override
    public int level() {
        return 0;
    }

    /** Adds a cell at the top of the grid. */
    public void add(CellView cell) {
        cells.add(cell);
    }

    /**
     * Visits the cells, each before the finer cells it is divided into; a cell the visitor turns
     * down (false) is not looked into.
     */
    public void visitCells(Predicate<CellView> visitor) {
        for (CellView cell : cells) {
            visit(cell, visitor);
        }
    }

    /**
     * This is depth-first, with each cell tested before its children. A false result skips only
     * that cell's subtree, and its siblings are still visited.
     */
    private static void visit(CellView cell, Predicate<CellView> visitor) {
        if (!visitor.test(cell)) {
            return;
        }
        // The recursion goes as deep as the cells are nested.
        for (CellView child : cell.children) {
            visit(child, visitor);
        }
    }
}

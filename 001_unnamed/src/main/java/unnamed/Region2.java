package unnamed;

/**
 * A region of a calendar view (a range of cells); a selection holds the regions picked and the
 * cells are painted as selected when their region is one of them.
 */
public class Region2 {
}

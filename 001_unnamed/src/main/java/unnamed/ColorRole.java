package unnamed;

/**
 * The part a colour plays when a shape is drawn: plain, selected, under the pointer, or a
 * selected vertex.
 */
public enum ColorRole {
   /**
    * The plain state: neither selected, hovered nor a vertex.
    */
   UNSELECTED,
   SELECTED,
   HOVERED,
   SELECTED_VERTEX
}

package unnamed;

/**
 * The tools a 3D view's toolbar can offer; a view lists the ones it shows, in order.
 */
public enum ToolAction2 {
   MOVE_AROUND,
   MOVE_LEGACY,
   FLY_WALK,
   HUMAN_HEIGHT,
   PROJECTION_CAMERA,
   RESET_VIEW,
   DISPLAY_POINT_CLOUD,
   DISPLAY_STATIONS,
   DISPLAY_AUTOLOAD,
   SEPARATOR,
   LOCALIZE_ON_2D,
   SCREENSHOT,
   SWITCH_STATIONS,
   ZOOM,
   FOREIGN_STATIONS
}

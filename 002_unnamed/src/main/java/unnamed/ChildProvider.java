package unnamed;

import java.util.List;

/**
 * Gives the editors of the settings placed under one setting, whose menu entries are gathered together.
 */
interface ChildProvider {
    List<ValueEditor> children();
}

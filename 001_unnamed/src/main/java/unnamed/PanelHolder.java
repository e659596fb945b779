package unnamed;

/**
 * Holds one of the option panels of a record view. {@link RecordViewPanel} keeps four of them
 * (primary, secondary, tertiary, quaternary), each left unset until a panel is placed there; the
 * record view reads no member of it.
 */
class PanelHolder {
}

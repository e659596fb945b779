package unnamed;

/**
 * An entry of a report: the owner its date/time setting (a {@code DTSetting}) is created for.
 */
public class ReportEntry {
}

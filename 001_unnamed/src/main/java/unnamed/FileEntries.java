/*
 * Holds two DataEntry lists in public, reassignable fields. The constructor stores the given list
 * references as they are.
 */
package unnamed;

import java.util.List;

/**
 * Структура, содержащая два списка DataEntry
 */
public class FileEntries {
    public List<DataEntry> primary;
    public List<DataEntry> secondary;

    public FileEntries(List<DataEntry> primary, List<DataEntry> secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}

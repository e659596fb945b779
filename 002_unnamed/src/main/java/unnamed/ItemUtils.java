package unnamed;

import java.awt.event.ActionListener;

/** Helpers of the share button of a row: the file a row is shared to, the action on a refused record. */
public class ItemUtils {

    private ItemUtils() {
    }

    /** The file the row is shared to, from its properties ({@link PropertyKey#FILE_PATH}); null when none. */
    public static String getStringProperty(PropertyMap properties) {
        Object file = properties.get(PropertyKey.FILE_PATH.name());
        return file == null ? null : file.toString();
    }

    /** The action on a refused record: opens its validation again on the bus. */
    public static ActionListener createListener(DocumentRecord record, EventBus bus) {
        return event -> bus.openValidation(record);
    }
}

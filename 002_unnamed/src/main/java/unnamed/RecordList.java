package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The records of the shared documents on the bus: each record once, with its entry state and the
 * detail view last attached to it.
 */
public class RecordList {
    private final List<DocumentRecord> records = new ArrayList<>();
    /**
     * Keyed by the record itself, one view a record; a later attach replaces the earlier view.
     */
    private final Map<DocumentRecord, DetailView> views = new HashMap<>();

    /** Keeps the view as the record's (the record joins the list). */
    public void attach(DocumentRecord record, DetailView view) {
        add(record);
        // Listed before the view is kept, so every record with a view is in the list.
        views.put(record, view);
    }

    /** Sets the record's entry state (the record joins the list). */
    public void update(DocumentRecord record, EntryState state) {
        // Listed first here too, so a record whose state was set is always in the list.
        add(record);
        record.setState(state);
    }

    /** The record of the file; null when none is listed. */
    public DocumentRecord find(Path path) {
        // Linear scan in list order, first match wins; a null path matches no record.
        for (DocumentRecord record : records) {
            if (record.getPath().equals(path)) {
                return record;
            }
        }
        return null;
    }

    /** Looks at the files again: a record whose file is gone is {@code DELETED}. */
    public void refresh() {
        // Refreshing drops no record: one marked DELETED stays in the list.
        for (DocumentRecord record : records) {
            record.refresh();
        }
    }

    /** The record joins the list (it is kept once). */
    public void add(DocumentRecord record) {
        // Membership goes by equals, so each record is kept once, at a linear cost for each add.
        if (!records.contains(record)) {
            records.add(record);
        }
    }

    /** The record changed: it is kept in the list. */
    public void update(DocumentRecord record) {
        add(record);
    }

    /** The notification last sent about each record. */
    private final Map<DocumentRecord, notification.ErrorSink> notifications = new HashMap<>();

    /** Keeps the notification as the record's last (the record joins the list). */
    public void setNotification(DocumentRecord record, notification.ErrorSink notification) {
        add(record);
        notifications.put(record, notification);
    }
}

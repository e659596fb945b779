/*
 * Declares a data-store contract that also extends three listener and search interfaces, so one
 * implementation can receive item changes and answer searches. Its methods cover key/value lookups
 * by index, saving documents and batches, editing item titles and tags, and removing rows.
 */
package unnamed;

import java.sql.Connection;
import java.util.List;

public interface DataAccess
    extends ItemChangeListener, Observer2, Searchable
{
    /**
     * Exposes the underlying JDBC connection, so callers can run statements outside these methods.
     */
    Connection getConnection();

    void putValue(String key, String value);

    int countMatches(String key, String value);

    String getValueAt(String key, int index);

    int findIndex(String key, String value);

    int findInRange(String key, int start, String from, String to);

    int findFrom(String key, String value, int start);

    int findBetween(String key, int start, int end);

    void applyDocument(Document2 d, boolean some );

    /**
     * Only this method declares a checked exception, so each caller must catch or rethrow it.
     */
    void applyBatch(Node4 batch, boolean removeFirst) throws Exception;

    void saveDocuments(List<Document2> documents);

    void saveBatch(List<Node4> batch, String name);

    void assignTags(Node4 batch, List<String> tags);

    void updateAll(List<Node4> ids, PropertyMap owner);

    void flush();

    boolean hasKey(String key);

    Object getValue(int j);

    String getText(int index);

    boolean contains(DataItem item);

    void setTitle(DataItem item, String target);

    void setTags(DataItem item, List<String> tags);

    void setDocumentName(Document2 doc, String name, boolean modifyOwning);

    void setDocumentTags(Document2 doc, List<String> newTags, boolean set);

    boolean isActive( DataItem item );

    boolean attachForm(DataItem owner, Document3 form);

    void removeAt(int row);

    void markDeleted(int mrec);

    List<DataItem> filter( Filter2 filter );
}

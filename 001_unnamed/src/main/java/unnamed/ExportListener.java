/*
 * Callbacks for session start and finish, for items being added, removed or selected, and for
 * group changes, each receiving its matching event object.
 */
package unnamed;

import java.util.EventListener;

public interface ExportListener extends EventListener
{
    void onSessionFinished(final ModelChangeEvent event);
    
    void onSessionStarted(final ModelChangeEvent event);
    
    void onItemRemoved(final ItemEvent2 event);
    
    void onGroupChanged(final ContextWrapper event);
    
    void onItemSelected(final ItemEvent2 event);
    
    void onItemAdded(final ItemEvent2 event);
}

/*
 * Receives list-change, list-removal and model-change notifications. listenerType returns the
 * implementing class, unchecked-cast to whatever listener type the caller asks for.
 */
package unnamed;

import java.util.EventListener;

public interface ModelListener extends EventListener
{
	public void onListChanged( ItemEvent2 event );

	public void onModelChanged( ModelChangeEvent event );

	public void onListRemoved( ItemEvent2 event );

	@SuppressWarnings("unchecked")
	public default < T extends ModelListener > Class< T > listenerType()
	{
		return ( Class< T > ) getClass();
	}
}

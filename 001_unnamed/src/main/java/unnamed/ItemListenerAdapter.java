/*
 * Gives every ItemListener2 callback an empty default body, so implementers such as
 * ActionForwarder and RefreshOnEventListener override only the events they handle.
 */
package unnamed;

public interface ItemListenerAdapter extends ItemListener2
{
	@Override
	public default void onRangeChanged(RangeEvent e) {}
	
	@Override
	public default void onOpen(ModelChangeEvent e) {}
	@Override
	public default void onStart(ModelChangeEvent e) {}
	@Override
	public default void onPause(ModelChangeEvent e) {}
	@Override
	public default void onResume(ModelChangeEvent e) {}
	@Override
	public default void onFinish(ModelChangeEvent e) {}
		
	@Override
	public default void onSave(ModelChangeEvent ev) {}
	@Override
	public default void onClose(ModelChangeEvent ev) {}

}

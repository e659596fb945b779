/*
 * Listener contract for range changes and for a model's open, start, pause, resume, finish, save
 * and close events.
 */
package unnamed;

import java.util.EventListener;

public interface ItemListener2 extends EventListener
{
	public void onRangeChanged(RangeEvent e) ;
	
	public void onOpen(ModelChangeEvent e);
    public void onStart(ModelChangeEvent e);
    public void onPause(ModelChangeEvent e);
    public void onResume(ModelChangeEvent e);
    public void onFinish(ModelChangeEvent e);
    
    public void onSave(ModelChangeEvent ev);
    public void onClose(ModelChangeEvent ev);
}

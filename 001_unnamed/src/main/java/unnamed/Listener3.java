package unnamed;

import java.util.EventListener;

public interface Listener3 extends EventListener
{
	void onModelChanged(ModelChangeEvent event);
}

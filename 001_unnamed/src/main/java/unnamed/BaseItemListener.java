/*
 * Base item listener that stores a target, name and component for subclasses and does nothing
 * itself when an item event arrives.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class BaseItemListener implements ItemListener {

    protected Object target = null;
    protected String name;
    protected Component component;

    public BaseItemListener(Object target, String name, Component component) {
    	// The shared BaseListener state is read before any field is set; when it is 0,
    	// Settings5.setValues receives a one-element array holding null.
    	int s = BaseListener.getState();
        this.target = target;
        this.name = name;
        this.component = component;
        if(s == 0) Settings5.setValues(new String[1]);
    }

    @Override
    public void itemStateChanged(ItemEvent e) {

    }

}

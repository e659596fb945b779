/*
 * Base action and change listener that keeps a target, name and component for subclasses and has
 * empty handlers. It also owns a static int state that every instance and BaseItemListener share.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class BaseListener implements ActionListener, ChangeListener {

    protected Object target = null;
    protected String name;
    protected Component component;
	private static int state;
    static {
    	if(0 == getState()) setState(64);
    }

    public BaseListener(Object target, String name, Component component) {
        int initial = initialState();
        this.target = target;
        this.name = name;
        this.component = component;
        // When Settings5.current() is non-null, state becomes initial + 1: 1 when state was
        // nonzero, 87 when it was 0.
        if(Settings5.current() != null) setState(initial + 1);
    }

    @Override
    public void actionPerformed(ActionEvent e) {

    }

    @Override
    public void stateChanged(ChangeEvent e) {

    }
    
    public static void setState(int var) {
		state = var;
	}
	
	public static int getState() {
		return state;
	}

	public static int initialState() {
		return 0 == getState() ? 86 : 0;
	}

}

/*
 * Holds a target object, a string key and an AWT component, and listens for action and change
 * events, though both callbacks do nothing. A static int array is shared by all instances. Class
 * loading creates it with two entries, and each constructor call replaces it with a new five-entry
 * array whenever Diagnostics.current() is non-null.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ComponentBinding implements ActionListener, ChangeListener
{
    protected Object target = null;
    protected String key;
    protected Component component;
    private static int[] slots;

    static
    {
        if(getSlots() == null)
        {
            setSlots(new int[2]);
        }
    }

    public ComponentBinding(Object obj, String s, Component comp)
    {
        target = obj;
        key = s;
        int[] previousSlots = getSlots();
        component = comp;
        if(Diagnostics.current() != null)
        {
            setSlots(new int[5]);
        }
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
    }

    @Override
    public void stateChanged(ChangeEvent changeevent)
    {
    }

    public static void setSlots(int[] newSlots)
    {
        slots = newSlots;
    }

    public static int[] getSlots()
    {
        return slots;
    }

}

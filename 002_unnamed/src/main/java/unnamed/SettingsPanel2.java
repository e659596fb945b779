/*
 * Panel for editing a BoundingBox model: one spinner moves the box, another resizes it around its
 * center, and each change replaces the model and passes a separate copy to each registered
 * consumer. Listeners are kept in a copy-on-write list, so a consumer can add or remove itself
 * during a notification. Showing the panel registers it with the EventBus and opens it in a new
 * popup near its owner component; hiding it unregisters it and closes that popup. Labels and
 * layout constraints come from a static string table that is built when the class loads.
 */
package unnamed;

import geometry.Point4;
import geometry.Vector3;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class SettingsPanel2 extends JPanel implements KeyHandler {
	private Component owner;
	private JPopupMenu popup;
	/**
	 * Starts empty; the constructor either extends it to the cube from (-1,-1,-1) to (1,1,1) or
	 * swaps it out through setModel.
	 */
	private BoundingBox model = new BoundingBox();
	private final List<Consumer<BoundingBox>> listeners = new CopyOnWriteArrayList<>();
	private JCheckBox checkBox;
	private JTextField textField;

	public static void main(String[] args) {
		// Runs the DemoLauncher on the event dispatch thread.
		EventQueue.invokeLater(new DemoLauncher());
	}
	

 public SettingsPanel2(Component pnl, BoundingBox box, boolean interact) {
  this(pnl, strings[3], box, interact);
 }


 public SettingsPanel2(Component pnl, String title, BoundingBox box, boolean interact) {
	 super();
	 String[] flags = Settings5.getFlags();
	 owner = pnl;
	 
	 if(box == null) {
		 model.extend(-1, -1, -1);
		 model.extend(1, 1, 1);
		 if(flags == null) {
			 setModel(box);
		 }
	 } else {
		setModel(box);
	 }

		setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), title));
	setLayout(new MigLayout("", strings[4], strings[11]));
		
	
	SpinnerPanel sp = new SpinnerPanel(strings[1]);
	// This spinner starts at the current center, and its changes go to applyReflection.
	sp.setValue(model.getCenter());
	sp.addListener(this::applyReflection);
	add(sp, strings[9]);

	SpinnerPanel sp2 = new SpinnerPanel(strings[10], false);
	// This spinner starts at the current size, and its changes go to applyHalfScale, which treats
	// the value as the new full size.
	sp2.addListener(this::applyHalfScale);;
	sp2.setValue(model.getSize());
	add(sp2, strings[6]);

	JCheckBox fitBox = new JCheckBox(strings[2]);
	fitBox.setEnabled(false);
	add(fitBox, strings[8]);
	
	checkBox = new JCheckBox(strings[5], interact);
	add(checkBox, strings[7]);
		
	
	textField = new JTextField();
	textField.setText(strings[0]);
	add(textField, strings[12]);
	textField.setColumns(10);

	// Toggling the check box re-notifies listeners with a copy of the unchanged model.
	checkBox.addActionListener(this::onAction);
 }
 
 /**
  * Synchronized, so listeners run while the panel's lock is held; each listener gets its own
  * model.copy() rather than the stored box.
  */
 private synchronized void setModel(BoundingBox box) {
	this.model = box;
	notifyListeners();
 }
 
 
 private void onAction(ActionEvent e) {
	notifyListeners();
 }
 
 
 private void notifyListeners() {
	String[] flags = Settings5.getFlags();
	Iterator<Consumer<BoundingBox>> iterator = listeners.iterator();
	// without flags the first listener is called without checking for one
	if(flags == null) {
		iterator.next().accept(model.copy());
	}
	while(iterator.hasNext()) {
		iterator.next().accept(model.copy());
	}
 }
 
 public boolean addListener(Consumer<BoundingBox> cons) {
	return listeners.add(cons);
 }
 
 public boolean removeListener(Consumer<BoundingBox> cons) {
	return listeners.remove(cons);
 }
 
 
 /**
  * The same vector v1 is added to both corners, so the box moves as a whole and keeps its size.
  */
 private void applyReflection(Point4 pnt) {
	BoundingBox newBox = new BoundingBox();
	Vector3 v1 = VectorMath.difference(model.getCenter(), pnt);
	Point4 v2 = model.getMax();
	
	//offset zmin, zmax by reflection vector
	newBox.include(VectorMath.add(model.getMin(), v1));
	newBox.include(VectorMath.add(v2,  v1));
	setModel(newBox);
 }
 
 /**
  * The box stays centred on the old center and is sized by pnt: a center of (0,0,0) with pnt
  * (4,2,2) gives corners (-2,-1,-1) and (2,1,1).
  */
 private void applyHalfScale(Point4 pnt) {
	 BoundingBox newBox = new BoundingBox();
	 Point4 domCenter = model.getCenter();
	 Vector3 radius = new Vector3(pnt);
	 radius.scale(0.5);
	 //compute new corners
	 Point4 zmax = VectorMath.add(domCenter, radius);
	 Point4 zmin = VectorMath.subtract(domCenter, radius);
	 newBox.include(zmin);
	 newBox.include(zmax);
	 setModel(newBox);
 }

 
 /**
  * Determine whether checkbox is selected
  *
  * @return  true if option is checked i.e. setting wants to be used
  */
 public boolean isChecked() {
	return checkBox.isSelected();
 }
 
 


@Override
 public void setVisible(boolean vis) {
 	String[] flags = Settings5.getFlags();
	EventBus evb = EventBus.getInstance();
	 // Registration also happens when the owner is missing or hidden; the method then returns
	 // early, leaving the panel registered with no popup.
	 if(vis) {
	if(evb != null) {
		evb.register(this);
	}
		
	if(owner == null || !owner.isVisible()) {
		return;
	}
		Point pnt = owner.getLocationOnScreen();
		// A new popup is created on every show, and a PopupCloseListener for this panel is
		// attached to it after it appears.
		popup = new JPopupMenu();
		popup.add(this);
		popup.show(owner, pnt.x + 5, pnt.y + 5);
		popup.addPopupMenuListener(new PopupCloseListener(this));
		// Returns here only when the flag array is non-null; otherwise control falls through to
		// the unregister and popup-hiding steps below, as it does when vis is false.
		if(flags != null) {
			return;
		}
	}
	if(evb != null) {
		evb.unregister(this);		
	}
		if(popup != null) {
			popup.setVisible(false);;
		}
 }
 
 //KeyHandler defaults to true 
 @Override
 public boolean handleKey(KeyEvent e) {
	 // Each key counts as used except Escape, which returns false; the lettered cases change
	 // nothing.
	 boolean use = true;
		int code = e.getKeyCode();
		switch(code) {
	 case KeyEvent.VK_A:
	 break;
	 case KeyEvent.VK_B:
	 break;
	 case KeyEvent.VK_C:
	 break;
	 case KeyEvent.VK_ESCAPE:
		 use = false;
	 break;
	 case KeyEvent.VK_D:
	 break;
	 case KeyEvent.VK_E:
	 break;
	 case KeyEvent.VK_F:
	 break;
	 case KeyEvent.VK_G:
	 break;
		}
	 return use;
 }
 
 
  private static final String[] strings;

  // decodes the packed string table
  static {
    String[] decoded = new String[13];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int partLength = 4;
    int offset = -1;
    int key = 82;
    boolean lastPart = false;
    while (true) {
      offset++;
      String part = packed.substring(offset, offset + partLength);
      char[] chars = part.toCharArray();
      int n = 0;
      // each char is xor-ed with the key and a position-dependent mask
      do {
        int mask;
        switch (n % 7) {
          case 0:
            mask = 64;
            break;
          case 1:
            mask = 39;
            break;
          case 2:
            mask = 45;
            break;
          case 3:
            mask = 66;
            break;
          case 4:
            mask = 100;
            break;
          case 5:
            mask = 118;
            break;
          default:
            mask = 100;
            break;
        }
        chars[n] = (char) (chars[n] ^ (key ^ mask));
        n++;
      } while (n < chars.length);
      decoded[count++] = new String(chars).intern();
      // As in the loop above, the char after each part gives the next part's length.
      if ((offset += partLength) < packedLength) {
        partLength = packed.charAt(offset);
        continue;
      }
      if (lastPart) {
        break;
      }
      // The second source uses a first part length of 16 and key 69 and is read only once, because
      // lastPart ends the loop.
      packed = "";
      packedLength = packed.length();
      partLength = 16;
      offset = -1;
      key = 69;
      lastPart = true;
    }
    strings = decoded;
  }
}

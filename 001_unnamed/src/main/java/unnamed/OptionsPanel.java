package unnamed;

import geometry.Coordinate;
import geometry.Direction;
import geometry.Vector3;
import geometry.Vector34;

import java.awt.Component;
import java.awt.EventQueue;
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

/**
 * A property panel for editing a bounding box through its center and size.
 * Objects that wish to be informed of changes register a
 * <code>Consumer</code> with the panel and receive a copy of the box.
 *
 */
public class OptionsPanel extends JPanel implements KeyHandler {
    public static void main(String[] args) {
        EventQueue.invokeLater(new DialogLauncher());
    }
    private Component owner;
    private JPopupMenu popup;

    private BoundingBox model = new BoundingBox();

    /** The list of listeners. */
    private final List<Consumer<BoundingBox>> listeners = new CopyOnWriteArrayList<Consumer<BoundingBox>>();
    private JCheckBox checkBox;
    private JTextField textField;

    private static final String[] strings;

    // Decodes the string table used by this class.
    static {
        String[] table = new String[13];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0006';
        int position = -1;
        int key = 97;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 123;
                        break;
                    case 1:
                        mask = 48;
                        break;
                    case 2:
                        mask = 94;
                        break;
                    case 3:
                        mask = 127;
                        break;
                    case 4:
                        mask = 102;
                        break;
                    case 5:
                        mask = 57;
                        break;
                    default:
                        mask = 108;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            // the remaining entries come from a second block with its own key
            data = "";
            dataLength = "".length();
            chunkLength = '\u0010';
            position = -1;
            key = 80;
            secondPart = true;
        }
        strings = table;
    }

    public OptionsPanel(Component owner, BoundingBox box, boolean selected) {
        this(owner, strings[5], box, selected);
    }

    /**
     * Constructor for the bounding box property panel.
     *
     * @param owner
     *            the component next to which the panel is shown
     * @param title
     *            the title of the border
     * @param box
     *            the initial bounding box (<code>null</code> is allowed)
     * @param selected
     *            the initial state of the option check box
     */
    public OptionsPanel(Component owner, String title, BoundingBox box, boolean selected) {
        super();

        this.owner = owner;

        if (box == null) {
            // default bounding box
            model.extendTo(-1.0, -1.0, -1.0);
            model.extendTo(1.0, 1.0, 1.0);
        } else {
            setModel(box);
        }

        // Create the main panel
        setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), title));

        String[] builder = strings;
        setLayout(new MigLayout("", builder[0], builder[11]));

        Vector3Panel panel1 = new Vector3Panel(builder[8]);
        panel1.setValue(model.getCenter());
        panel1.addListener(this::applyBlend);
        add(panel1, builder[6]);

        Vector3Panel panel2 = new Vector3Panel(builder[3], false);
        panel2.addListener(this::applyScaledHalf);
        panel2.setValue(model.getSize());
        add(panel2, builder[10]);

        JCheckBox checkBox3 = new JCheckBox(builder[1]);
        checkBox3.setEnabled(false);
        add(checkBox3, builder[4]);

        checkBox = new JCheckBox(builder[7], selected);
        add(checkBox, builder[9]);

        textField = new JTextField();
        textField.setText(builder[2]);
        add(textField, builder[12]);
        textField.setColumns(10);

        checkBox.addActionListener(this::onCheckBoxChanged);
    }

    /**
     * Sets the current model of the object displayed by this panel and
     * notifies the listeners.
     *
     * @param newModel
     */
    private synchronized void setModel(BoundingBox newModel) {
        model = newModel;
        notifyListeners();
    }

    private void onCheckBoxChanged(ActionEvent e) {
        notifyListeners();
    }

    /**
     * Passes a copy of the current model to every registered listener.
     */
    private void notifyListeners() {
        Iterator<Consumer<BoundingBox>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().accept(model.copy());
        }
    }

    /**
     * Registers the specified object that wish to be notified when changes occur.
     *
     * @param listener
     *            the object that will be registered for notification.
     */
    public boolean addListener(Consumer<BoundingBox> listener) {
        return listeners.add(listener);
    }

    /**
     * Unregisters the specified notification request.
     *
     * @param listener
     *            the notification request to remove
     */
    public boolean removeListener(Consumer<BoundingBox> listener) {
        return listeners.remove(listener);
    }

    /**
     * Moves the bounding box model by the offset between its center and the
     * given point.
     *
     * @param blend
     */
    private void applyBlend(Vector34 blend) {
        BoundingBox axis = new BoundingBox();
        final Vector3 direction = Geometry2.difference((Coordinate) model.getCenter(), (Coordinate) blend);
        final Vector34 upper = model.getUpper();
        axis.addPoint(Geometry2.plus((Coordinate) model.getLower(), (Direction) direction));
        axis.addPoint(Geometry2.plus((Coordinate) upper, (Direction) direction));
        setModel(axis);
    }

    /**
     * Rebuilds the bounding box model around its center with the given size.
     *
     * @param scaledHalf
     */
    private void applyScaledHalf(Vector34 scaledHalf) {
        BoundingBox axis = new BoundingBox();
        final Vector34 base = model.getCenter();
        final Vector3 direction1 = new Vector3(scaledHalf);
        direction1.scale(0.5);
        Vector34 head = Geometry2.plus((Coordinate) base, (Direction) direction1);
        final Vector34 tail = Geometry2.minus((Coordinate) base, (Direction) direction1);
        axis.addPoint(tail);
        axis.addPoint(head);
        setModel(axis);
    }


    /**
     * Indicates to the caller if this option was selected.
     *
     * @return <code>true</code> if this option was previously selected, <code>false
     *         </code> otherwise.
     */
    public boolean isOptionSelected() {
        return checkBox.isSelected();
    }

    /**
     * Set whether or not the panel is visible. When shown, the panel appears
     * in a pop-up menu next to its owner.
     *
     * @param visible
     *            true if the panel should be displayed
     */
    @Override
    public void setVisible(boolean visible) {
        final Application2 app = Application2.getInstance();

        if (visible) {
            if (app != null) app.addKeyHandler(this); // capture input

            // only shown while the owner is visible
            if (owner != null && owner.isVisible()) {
                // display inside a pop-up menu, placed relative to the owner component
                popup = new JPopupMenu();
                popup.add(this);
                popup.show(owner, 5, 5);

                popup.addPopupMenuListener(new PopupCloseListener(this));
            }
        } else {
            if (app != null) app.removeKeyHandler(this);
            if (popup != null) popup.setVisible(false);
        }
	}

	/** {@inheritDoc} */
	@Override
    public boolean handleKey(KeyEvent ke) {
		switch (ke.getKeyCode()) {
            case KeyEvent.VK_ESCAPE:
                return false;
            default:
                return true;
        }
    }


}

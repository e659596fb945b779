/*
 * Three text fields edit a point; pressing Enter in any of them parses all three, and only a fully
 * valid triple replaces the stored point and reaches the listeners. Any bad entry puts the fields
 * back to the last accepted point, so fields and value agree after each attempt.
 */
package unnamed;

import geometry.Vector34;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * A titled panel editing the three coordinates of a point. When a field is
 * confirmed the point is read back and handed to the registered listeners;
 * a panel that is not signed refuses negative coordinates.
 */
public class Vector3Panel extends JPanel {

    /**
     * Copy-on-write, so a listener may be added while a notification is running without disturbing
     * the loop.
     */
    private final List<Consumer<Vector34>> listeners = new CopyOnWriteArrayList<Consumer<Vector34>>();
    private final JTextField[] fields = new JTextField[3];
    private final boolean signed;
    /**
     * The last accepted point, restored into the fields whenever input is rejected.
     */
    private Vector34 value = new Vector34();

    public Vector3Panel(String title) {
        this(title, true);
    }

    public Vector3Panel(String title, boolean signed) {
        this.signed = signed;
        setBorder(BorderFactory.createTitledBorder(title));
        setLayout(new MigLayout("", "[grow][grow][grow]", "[]"));
        for (int i = 0; i < fields.length; i++) {
            fields[i] = new JTextField(6);
            fields[i].addActionListener(e -> readFields());
            add(fields[i], "growx");
        }
    }

    public void setValue(Vector34 point) {
        value = new Vector34(point);
        fields[0].setText(Double.toString(point.x));
        fields[1].setText(Double.toString(point.y));
        fields[2].setText(Double.toString(point.z));
    }

    public boolean addListener(Consumer<Vector34> listener) {
        return listeners.add(listener);
    }

    private void readFields() {
        double[] xyz = new double[3];
        try {
            for (int i = 0; i < fields.length; i++) {
                xyz[i] = Double.parseDouble(fields[i].getText().trim());
                if (!signed && xyz[i] < 0) {
                    // A negative coordinate on an unsigned panel rejects the whole entry, not just
                    // that field.
                    setValue(value);
                    return;
                }
            }
        } catch (NumberFormatException e) {
            setValue(value);
            return;
        }
        value = new Vector34(xyz[0], xyz[1], xyz[2]);
        for (Consumer<Vector34> listener : listeners) {
            // Each listener gets its own copy, so none can change the stored point or another
            // listener's.
            listener.accept(new Vector34(value));
        }
    }
}

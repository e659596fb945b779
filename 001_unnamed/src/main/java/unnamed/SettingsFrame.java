package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import geometry.Matrix4;
import geometry.Transform;
import geometry.Vector3;
import geometry.Vector34;
import net.miginfocom.swing.MigLayout;
import org.jogamp.vecmath.Matrix4d;

public class SettingsFrame extends JFrame {

    private JPanel contentPanel;

    private JPanel sectionPanel;

    private JPanel actionPanel;

    private JPanel sliderPanel;

    private JPanel timePanel;

    Controller camera;

    Cell target;

    Vector3 translation;

    double xValue, yValue, zValue;

    Vector3 lightPosition;

    double pitch;

    double scaleValue;

    double angleValue;

    double pivotValue;

    private JSlider xSlider;

    private JSlider ySlider;

    private JSlider zSlider;

    private JSlider pitchSlider;

    private JSlider yawSlider;

    private JSlider rollSlider;

    private JSlider timeSlider;

    public SettingsFrame(MainWindow2 window, Cell target) {
        translation = new Vector3();
        xValue = yValue = zValue = 0.0;
        lightPosition = Geometry2.zeroVector();
        pitch = 0.0;
        scaleValue = 0.0;
        angleValue = 0.0;
        pivotValue = 0.0;

        if (target == null) {
            return;
        }

        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setBounds(100, 100, 700, 300);
        setPreferredSize(new Dimension(700, 700));

        contentPanel = new JPanel();
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(contentPanel);
        contentPanel.setLayout(new MigLayout("", labelStrings[3], labelStrings[0]));
        setAlwaysOnTop(true);

        camera = window.getController();
        this.target = target;
        final Folder item = this.target.getTarget();
        if (item == null) {
            return;
        }
        if (this.target == null) {
            return;
        }

        sectionPanel = new JPanel();
        sectionPanel.setLayout(new MigLayout("", labelStrings[10], labelStrings[1]));
        contentPanel.add(sectionPanel, labelStrings[30]);

        //======================
        // build action panel
        //======================

        actionPanel = new JPanel();
        actionPanel.setLayout(new MigLayout("", labelStrings[10], labelStrings[32]));

        actionPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), labelStrings[25], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        sectionPanel.add(actionPanel, labelStrings[23]);

        JLabel label1 = new JLabel(labelStrings[22]);
        actionPanel.add(label1, labelStrings[11]);

        JLabel targetName = new JLabel(item.getName());
        actionPanel.add(targetName, labelStrings[20]);

        JButton resetTransformButton = new JButton(labelStrings[21]);
        resetTransformButton.addActionListener((e -> {
            Transform r = new Transform();
            r.setIdentity();
            item.transformTo(new Matrix4d(r), item.getProperties(), true, true, true);
            MainWindow2.dispatchEvent(item);
        }));

        JButton resetSlidersButton = new JButton(labelStrings[14]);

        resetSlidersButton.addActionListener((e -> {
            resetSliders();
        }));
        actionPanel.add(resetTransformButton, labelStrings[18]);
        actionPanel.add(resetSlidersButton, labelStrings[27]);

        //======================
        // build slider panel
        //======================

        sliderPanel = new JPanel();
        sliderPanel.setLayout(new MigLayout("", labelStrings[10], labelStrings[32]));

        sliderPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), labelStrings[15], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        sectionPanel.add(sliderPanel, labelStrings[28]);

        final JointValues xJoint = this.target.getExtension().x;
        final JointValues yJoint = this.target.getExtension().y;
        final JointValues zJoint = this.target.getExtension().z;

        final JointValues pitchJoint = this.target.getExtension().pitch;
        final JointValues yawJoint = this.target.getExtension().yaw;
        final JointValues rollJoint = this.target.getExtension().roll;

        Counter counter = new Counter(0);

        xSlider = createSlider(xJoint, counter);
        ySlider = createSlider(yJoint, counter);
        zSlider = createSlider(zJoint, counter);

        pitchSlider = createSlider(pitchJoint, counter);
        yawSlider = createSlider(yawJoint, counter);
        rollSlider = createSlider(rollJoint, counter);

        //======================
        // build time panel
        //======================

        timePanel = new JPanel();
        timePanel.setLayout(new MigLayout("", labelStrings[10], labelStrings[32]));

        timePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), labelStrings[29], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        sectionPanel.add(timePanel, labelStrings[8]);

        if (this.target.getSchedule() != null) {
            final PropertyMap props = this.target.getAttributes();
            this.target.setAltAttributes(props);
            timeSlider = createTimeSlider();
        }

        this.target.resolveAttributes();
        if (this.target.getSchedule() != null) {
            this.target.resetSchedule();
        }
        resetSliders();
    }


    //===============================
    // reset
    //===============================

    @Deprecated
    private void resetSliders() {

        translation.set(0.0F,0.0F,0.0F);
        pitch = 0.0;

        if(xSlider != null) {
            xSlider.setValue((xSlider.getMaximum() + xSlider.getMinimum()) / 2);
        }

        if(ySlider != null) {
            ySlider.setValue((ySlider.getMaximum() + ySlider.getMinimum()) / 2);
        }

        if(zSlider != null) {
            zSlider.setValue((zSlider.getMaximum() + zSlider.getMinimum()) / 2);
        }

        if(pitchSlider != null) {
            pitchSlider.setValue((pitchSlider.getMaximum() + pitchSlider.getMinimum()) / 2);
        }

        if(yawSlider != null) {
            yawSlider.setValue((yawSlider.getMaximum() + yawSlider.getMinimum()) / 2);
        }

        if(rollSlider != null) {
            rollSlider.setValue((rollSlider.getMaximum() + rollSlider.getMinimum()) / 2);
        }

        if(timeSlider != null) {
            timeSlider.setValue(0);
        }

        applyTransform(true, true);
    }

    //===============================
    // create time slider
    //===============================

    private JSlider createTimeSlider() {

        Object slider = null;

        JLabel label = new JLabel(labelStrings[26]);
        timePanel.add(label, labelStrings[23]);

        long start = target.getStart().getTimeInMillis();
        long diff = target.getEnd().getTimeInMillis() - start;

        long step = diff / 1000;
        slider = new JSlider(SwingConstants.HORIZONTAL, 0, (int)step, 0);
        ((JSlider)slider).addChangeListener(new SliderListener2(this, start));
        ((JSlider)slider).setMajorTickSpacing((int)step / 10);

        ((JSlider)slider).setPaintTicks(true);
        ((JSlider)slider).setPaintLabels(true);

        timePanel.add((Component)slider, labelStrings[31]);

        return (JSlider)slider;
    }

    //===============================
    // create slider
    //===============================

    @Deprecated
    private JSlider createSlider(JointValues joint, Counter counter) {

        JSlider slider = null;
        boolean f = EntryFrame.isReady();

        if(joint.visible) {
            if(joint.enabled) {

                JLabel label = new JLabel(joint.label);
                sliderPanel.add(label, labelStrings[13] + counter.getValue() + labelStrings[12]);

                final int midPoint = (int) (joint.min + joint.max) / 2;
                slider = new JSlider(SwingConstants.HORIZONTAL, (int) joint.min, (int)joint.max, midPoint);
                assignMidPoint: {
                    if(joint.label.equals(labelStrings[19])) {
                        xValue = midPoint;
                        if(f) {
                            break assignMidPoint;
                        }
                    }

                    if(joint.label.equals(labelStrings[4])) {
                        yValue = midPoint;
                        if(f) {
                            break assignMidPoint;
                        }
                    }

                    if(joint.label.equals(labelStrings[17])) {
                        zValue = midPoint;
                        if(f) {
                            break assignMidPoint;
                        }
                    }

                    if(joint.label.equals(labelStrings[24])) {
                        scaleValue = midPoint;
                        if(f) {
                            break assignMidPoint;
                        }
                    }

                    if(joint.label.equals(labelStrings[2])) {
                        angleValue = midPoint;
                        if(f) {
                            break assignMidPoint;
                        }
                    }

                    if(joint.label.equals(labelStrings[16])) {
                        pivotValue = midPoint;
                    }
                }

                slider.addChangeListener(new JointSliderListener(this, midPoint, joint));
                slider.setMajorTickSpacing((int) joint.step);
                slider.setPaintTicks(true);
                slider.setPaintLabels(true);
                sliderPanel.add(slider, labelStrings[7] + counter.getValue() + labelStrings[5]);
                counter.setValue(counter.getValue() + 1);
            }

        }

        return slider;
    }

    //=====================
    // apply transform
    //=====================

    @Deprecated
    void applyTransform(boolean ground, boolean attToTransform) {

        Transform r1, r2;
        Matrix4 trs;
        Camera cam = AppContext3.current().getSolver();

        Vector3 v1 = cam.project(translation, true);
        Vector3 v2 = cam.project(new Vector3(1.0,1.0,1.0), true);
        v2.x = Math.abs(v2.x);
        v2.y = Math.abs(v2.y);
        v2.z = Math.abs(v2.z);

        PropertyMap props;

        Folder item;

        trs = null;

        trs = new Matrix4();
        trs.setIdentity();

        r1 = AngleMath.compose(
                v1.x, v1.y, v1.z,
                pitch,
                lightPosition.x,
                lightPosition.y,
                lightPosition.z,
                trs.m03, trs.m13, trs.m23,
                v2.x, v2.y, v2.z);

        item = target.getTarget();
        if(item == null) {
            return;
        }

        props = null;
        if(attToTransform) {
            props = target.getAttributes();
        } else {
            props = item.getProperties();
        }

        item.transformTo(new Matrix4d(r1), props, true, ground, true);
        r2 = new Transform(Cell.extractTransform(props, item));

        applyToNodes(target, r1, r2, ground);
    }

    //=================================
    // apply to nodes (recursive)
    //=================================

    @Deprecated
    private void applyToNodes(Cell node, Transform r1, Transform r2, boolean ground) {
        Transform br2, br3, nodeTransform;
        ActionBatch batch;
        ArrayList<Cell> children;
        Cell targetBar;
        Folder targetItem;
        boolean f = EntryFrame.isFirstRun();



        children = node.getChildren();

        if (children != null && (children.size() > 0)) {
            batch = node.getTarget().getActions();
            br2 = new Transform();


            for (Cell child1 : children) {

                targetBar = child1;
                ResourceAssignment assignment = (ResourceAssignment) targetBar.getAssignments().get(0);
                boolean enabled = assignment.isEnabled();
                targetItem = targetBar.getTarget();

                if (enabled) {

                    Vector34 pos = targetItem.getActions().getPosition();

                    if(batch.magnitude(pos.x, pos.y, pos.z) > 0.1 && !f) {
                        continue;
                    }

                    if (assignment.isEnabled()) {

                        if (JOptionPane.showConfirmDialog(this, labelStrings[6], labelStrings[9], JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                                assignment.setEnabled(false);
                        }

                    }
                }

                br2.setIdentity();

                PropertyMap props = targetItem.getProperties();
                nodeTransform = new Transform(Cell.extractTransform(props, targetItem));

                br2.mul(r2);
                br2.mul(r1);

                br3 = new Transform(r2);
                br3.invert();

                if (br3 != null) {
                    br2.mul(br3);
                }

                applyToNodes(targetBar, br2, r2, ground);
                br2.mul(nodeTransform);

                targetItem.transformLinked(new Matrix4d(br2), props, ground, true);


            }
        }
    }

    private static final String[] labelStrings;

    // Unpacks the label and layout constraint table: two blocks, each entry
    // preceded by its length and XOR-masked with a per-block value.
    static {
        String[] strings = new String[33];
        int index = 0;
        String encoded = "";
        int next = encoded.length();
        char key = '\u000e';
        int counter = -1;
        int mask = 37;
        boolean secondBlock = false;

        while (true) {
            counter++;
            String rawLabel = encoded.substring(counter, counter + key);

            char[] chars = rawLabel.toCharArray();
            int position = 0;
            do {
                int salt = switch (position % 7) {
                    case 0 -> 48;
                    case 1 -> 41;
                    case 2 -> 40;
                    case 3 -> 126;
                    case 4 -> 48;
                    case 5 -> 47;
                    default -> 36;
                };
                chars[position] = (char) (chars[position] ^ (mask ^ salt));
                position++;
            } while (position < chars.length);
            strings[index++] = new String(chars).intern();

            if ((counter += key) < next) {
                key = encoded.charAt(counter);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            next = encoded.length();
            key = '\r';
            counter = -1;
            mask = 104;
            secondBlock = true;
        }

        labelStrings = strings;
    }

}

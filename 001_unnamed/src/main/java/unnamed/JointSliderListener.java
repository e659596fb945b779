package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A joint slider of SettingsFrame: the slider's distance from its middle is the joint's value, a move
 * along x, y or z, or a turn in degrees about the x (pitch), y (yaw) or z (roll) axis; the frame then
 * places its cell's target again.
 */
class JointSliderListener implements ChangeListener {

    private final SettingsFrame owner;
    private final int midPoint;
    private final JointValues joint;

    JointSliderListener(SettingsFrame owner, int midPoint, JointValues joint) {
        this.owner = owner;
        this.midPoint = midPoint;
        this.joint = joint;
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        // The slider's middle is zero: midPoint 50 and value 80 give 30.
        int offset = ((JSlider) event.getSource()).getValue() - midPoint;
        Extension joints = owner.target.getExtension();
        // Joints are matched by identity. A joint that is none of these changes nothing, and the
        // transform is still applied.
        if (joint == joints.x) {
            owner.translation.x = offset;
        } else if (joint == joints.y) {
            owner.translation.y = offset;
        } else if (joint == joints.z) {
            owner.translation.z = offset;
        } else if (joint == joints.pitch) {
            turn(1, 0, 0, offset);
        } else if (joint == joints.yaw) {
            turn(0, 1, 0, offset);
        } else if (joint == joints.roll) {
            turn(0, 0, 1, offset);
        }
        owner.applyTransform(true, true);
    }

    /**
     * Every axis writes its angle, in radians, into pitch, and its axis into lightPosition. 90
     * degrees give about 1.571.
     */
    private void turn(double x, double y, double z, int degrees) {
        owner.lightPosition.set(x, y, z);
        owner.pitch = Math.toRadians(degrees);
    }
}

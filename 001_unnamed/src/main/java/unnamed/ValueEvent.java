package unnamed;

public class ValueEvent extends ModelChangeEvent {

    public ValueEvent(PovPanel v) {
        this.value = v;
    }

	public PovPanel value;


    /** The adjustable panel whose value changed. */
    public AdjustablePanel panel;

    public ValueEvent(AdjustablePanel panel) {
        this.panel = panel;
    }

    /** The step panel whose value changed. */
    public MeasureSpinnerPanel measurePanel;

    public ValueEvent(MeasureSpinnerPanel panel) {
        this.measurePanel = panel;
    }
}

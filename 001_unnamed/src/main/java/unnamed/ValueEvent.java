package unnamed;

public class ValueEvent extends ModelChangeEvent {

    public ValueEvent(PovPanel v) {
        this.value = v;
    }

	public PovPanel value;

}

/*
 * Holds up to four untyped values: two given at construction and two optional ones set afterwards.
 */
package unnamed;

public class PairHolder {

    private Object first = null;
    private Object second = null;
    private Object third = null;
    private Object fourth = null;


    public PairHolder(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public Object getFirst() {
        return first;
    }

    public Object getSecond() {
        return second;
    }

    /**
     * Returns null until setThird is called, as getFourth does until setFourth; callers must cast
     * the Object they read back.
     */
    public Object getThird() {
        return third;
    }

    public Object getFourth() {
        return fourth;
    }

    public void setThird(Object third) {
        this.third = third;
    }

    public void setFourth(Object fourth) {
        this.fourth = fourth;
    }
}

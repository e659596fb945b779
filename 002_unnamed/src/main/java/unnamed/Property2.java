package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A typed value of a record, made after a column definition, kept within a minimum and a maximum
 * (the value of a number, the length of a text) and read and written in binary by its kind.
 *
 * @param <T> type of the value
 */
public abstract class Property2<T> {

    @Nullable
    protected final DataCodec parent;
    @NonNull
    protected final ColumnFactory definition;
    /**
     * For numbers the bounds apply to the value and for texts to the length; values of other kinds
     * are never checked.
     */
    protected final long minimum;
    protected final long maximum;
    private Object value;

    protected Property2(@Nullable DataCodec parent, @NonNull ColumnFactory definition, long minimum, long maximum) {
        this.parent = parent;
        this.definition = definition;
        this.minimum = minimum;
        this.maximum = maximum;
    }

    protected Property2(@NonNull Property2<T> copy) {
        this(copy.parent, copy.definition, copy.minimum, copy.maximum);
        // The value reference is shared, so a mutable value is the same object in both properties.
        this.value = copy.value;
    }

    public abstract Property2<T> copy();

    /** Number of bytes the value takes when written. */
    public abstract int getSize();

    public abstract T getValue();

    public abstract boolean write(DataOutputStream dos) throws IOException;

    public abstract boolean read(BinaryReader br) throws IOException;

    public abstract String getTypeName();

    /** The value as it is held, before it is converted to the property's type. */
    protected Object getValueInternal() {
        return value;
    }

    /**
     * Sets the value.
     *
     * @param value      new value
     * @param checkRange whether a number must lie within [minimum, maximum] and a text's length
     *                   too; values read back from a stream are taken as they were written
     * @return whether the value was taken
     */
    public boolean setValue(T value, boolean checkRange) {
        // Without checkRange any value is taken, even one outside the bounds.
        if (checkRange && !inRange(value)) {
            return false;
        }
        this.value = value;
        return true;
    }

    private boolean inRange(T value) {
        long measure;
        if (value instanceof Number number) {
            // longValue drops the fraction. Example: 5.9 against a maximum of 5 is measured as 5
            // and passes.
            measure = number.longValue();
        } else if (value instanceof CharSequence text) {
            measure = text.length();
        } else {
            // Null, and any value that is neither a number nor a text, passes the check.
            return true;
        }
        return measure >= minimum && measure <= maximum;
    }
}

package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Holds the shared marker array that the classes check and hand on while they
 * initialise (each static setter replaces it, each static getter reads it), and,
 * as an instance, a store of setting values looked up by key.
 */
public class Settings5 {

    /**
     * The single array behind every static getter and setter below; all of those names read or
     * replace this one field.
     */
    private static String[] current;

    private final Map<String, Object> values = new HashMap<>();
    private final Set<String> flagged = new HashSet<>();

    /* The shared marker: read */

    public static String[] current() {
        return current;
    }

    public static String[] getCurrent() {
        return current;
    }

    public static String[] getInstance() {
        return current;
    }

    public static String[] instance() {
        return current;
    }

    public static String[] getActive() {
        return current;
    }

    public static String[] getActiveOwner() {
        return current;
    }

    public static String[] getActiveSettings() {
        return current;
    }

    public static String[] getCache() {
        return current;
    }

    public static String[] getDefault() {
        return current;
    }

    public static String[] getFlags() {
        return current;
    }

    public static String[] getKeys() {
        return current;
    }

    public static String[] getMarker() {
        return current;
    }

    public static String[] getOverride() {
        return current;
    }

    public static String[] getProfile() {
        return current;
    }

    public static String[] getValues() {
        return current;
    }

    public static String[] findValue() {
        return current;
    }

    /* The shared marker: replace */

    public static void setValues(String[] values) {
        // The setters keep the array itself. A caller that changes its array afterwards changes
        // what every getter returns.
        current = values;
    }

    public static void apply(String[] values) {
        current = values;
    }

    public static void applyDefaults(String[] values) {
        current = values;
    }

    public static void check(String[] values) {
        current = values;
    }

    public static void configure(String[] values) {
        current = values;
    }

    public static void init(String[] values) {
        current = values;
    }

    public static void initialize(String[] values) {
        current = values;
    }

    public static void load(String[] values) {
        current = values;
    }

    public static void process(String[] values) {
        current = values;
    }

    public static void report(String[] values) {
        current = values;
    }

    public static void reportIssue(String[] values) {
        current = values;
    }

    public static void reset(String[] values) {
        current = values;
    }

    public static void run(String[] values) {
        current = values;
    }

    public static void setArgs(String[] values) {
        current = values;
    }

    public static void setArguments(String[] values) {
        current = values;
    }

    public static void setDecodedStrings(String[] values) {
        current = values;
    }

    public static void setFlags(String[] values) {
        current = values;
    }

    public static void setMarker(String[] values) {
        current = values;
    }

    public static void setNames(String[] values) {
        current = values;
    }

    public static void setStringTable(String[] values) {
        current = values;
    }

    public static void setTags(String[] values) {
        current = values;
    }

    public static void start(String[] values) {
        current = values;
    }

    public static void store(String[] values) {
        current = values;
    }

    public static void update(String[] values) {
        current = values;
    }

    /* Setting values */

    public Object lookup(String key) {
        return values.get(key);
    }

    public void put(String key, Object value, boolean flag) {
        values.put(key, value);
        // The flag is set or cleared on every put, so a put with false unflags a key that was
        // flagged before.
        setFlag(key, flag);
    }

    public void setFlag(String key, boolean flag) {
        if (flag) {
            flagged.add(key);
        } else {
            flagged.remove(key);
        }
    }

    /** A store where any setting is flagged gives its settings read-only. */
    public boolean forcesReadOnly() {
        // One flagged key is enough. Clearing the last flag lifts the read-only state.
        return !flagged.isEmpty();
    }

	/* Attributes: the items of the project tree read and write theirs through these */

	private boolean modified;

	/** Takes over the setting values and flags of the source. */
	protected void copyFrom(Settings5 source) {
		// Cleared first so that keys missing from the source do not survive. The modified state is
		// left as it was.
		values.clear();
		values.putAll(source.values);
		flagged.clear();
		flagged.addAll(source.flagged);
	}

	/** The attributes this object shows: those every object has. */
	public Stream<Action2> streamAttributes() {
		return Stream.of(Attribute.Common.values());
	}

	/**
	 * Stores the value of an attribute this object shows, under the attribute's name.
	 *
	 * @return false for an attribute this object does not show
	 */
	public boolean setAttributeValue(Action2 attribute, Object value, boolean skipSync) {
		// An attribute outside streamAttributes is refused before anything is stored.
		if (streamAttributes().noneMatch(attribute::equals)) {
			return false;
		}
		// The old value is read before the put so that the change check has something to compare
		// against.
		Object current = getAttribute(attribute);
		// Stored under the attribute's toString(), so two attributes with the same text share one
		// value.
		values.put(attribute.toString(), value);
		notifyAttributeChanged(attribute, current);
		return true;
	}

	/** The value stored for the attribute, null when none is. */
	public Object getAttribute(Action2 attribute) {
		return values.get(attribute.toString());
	}

	/** The attribute's value as text, null when none is stored. */
	public String getAttributeText(Action2 attribute) {
		// Uses a null default, so a missing value gives null rather than the text "null".
		return Objects.toString(getAttribute(attribute), null);
	}

	/** How the attribute is offered: as the object's other attributes, hidden when the object does not show it. */
	public Visibility getAttributeState(Action2 attribute, Object value) {
		return streamAttributes().anyMatch(attribute::equals) ? getDefaultState() : Visibility.HIDDEN;
	}

	/** How the attributes of this object are offered: read-only while it is, else enabled. */
	public Visibility getDefaultState() {
		return isReadOnly() ? Visibility.READ_ONLY : Visibility.ENABLED;
	}

	/** An attribute has been given a value: a changed value marks this object modified. */
	protected void notifyAttributeChanged(Action2 attribute, Object oldValue) {
		// Giving the same value again (compared with equals, nulls included) leaves modified as it
		// is.
		if (!Objects.equals(oldValue, getAttribute(attribute))) {
			setModified(true);
		}
	}

	/** Read-only while a flagged setting forces it or it is locked. */
	public boolean isReadOnly() {
		// Only Boolean.TRUE locks. A stored string "true" or a null does not.
		return forcesReadOnly() || Boolean.TRUE.equals(getAttribute(Attribute.LOCKED));
	}

	/** The name it is shown under: its name attribute, else the kind of object it is. */
	public String getDisplayName() {
		String name = getAttributeText(Attribute.NAME);
		// Without a name attribute, the runtime class's simple name is shown, so a subclass shows
		// its own.
		return name != null ? name : getClass().getSimpleName();
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	/** Whether this object is one of the entries the request asks for. */
	public boolean matchesRequest(Baseline request) {
		return matches(request, this);
	}

	/** A request matches any object; one for closable entries only those that can be changed. */
	protected static boolean matches(Baseline request, Settings5 item) {
		// A null request matches nothing. A request that is not closable matches every item,
		// read-only ones included.
		return request != null && (!request.isClosable() || !item.isReadOnly());
	}

	/** The attribute's value as text (a tree item's or a node's), null when it has none. */
	public String getString(Attribute attribute) {
		return getAttributeText(attribute);
	}
}

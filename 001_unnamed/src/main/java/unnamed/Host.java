package unnamed;

import org.apache.logging.log4j.Level;

/**
 * The program as the host of the rules and of the property menus' commands: it is active while the
 * program's environment is in force, tells how much the rules log (from the log's level), finds the
 * attributes that rules and menus name, and says whether a value switches an entry on.
 */
public class Host {

    /**
     * Made when the class loads, so every caller shares the one instance and its one command list.
     */
    private static final Host INSTANCE = new Host();

    /** The host of the running program. */
    public static Host getInstance() {
        return INSTANCE;
    }

    /** Whether the host runs rules: while the program's environment is in force. */
    public boolean isActive() {
        return Environment.isActive();
    }

    /** Whether the host offers its commands: only with a program environment made. */
    public boolean isEnabled() {
        // Short-circuits: isActive() is only asked once a program environment exists.
        return Environment.getInstance() != null && isActive();
    }

    /** How much the rules log: 2 when the log takes debug messages, 1 for information, 0 otherwise. */
    public int getLogLevel() {
        // Debug is tested first: a log that takes debug messages takes information ones too, so
        // the higher level, 2, must win.
        if (Log.log.isEnabled(Level.DEBUG)) {
            return 2;
        }
        return Log.log.isEnabled(Level.INFO) ? 1 : 0;
    }

    /** How much the menus tell about the entries they build; the same as the rules' log level. */
    public int getVerbosity() {
        return getLogLevel();
    }

    /** The attribute named {@code name} (case is ignored), or null when there is none. */
    public Attribute findAttribute(String name, Accessor accessor) {
        if (name == null) {
            return null;
        }
        // The accessor takes no part here; the name is trimmed before each match, and the first
        // constant in declaration order that matches is returned.
        for (Attribute attribute : Attribute.Common.values()) {
            if (attribute.matches(name.trim())) {
                return attribute;
            }
        }
        return null;
    }

    /** Whether a value switches an entry on: true, "true" or "yes" (any case), or a number other than 0. */
    public static boolean isActive(Object value) {
        if (value instanceof Boolean flag) {
            return flag;
        }
        if (value instanceof Number number) {
            // Any value other than zero counts, fractions too: 0.5 is on, -0.0 equals 0.0 and is
            // off, and NaN never equals 0.0, so it is on.
            return number.doubleValue() != 0.0;
        }
        if (value instanceof String text) {
            String trimmed = text.trim();
            return trimmed.equalsIgnoreCase("true") || trimmed.equalsIgnoreCase("yes");
        }
        // null and values of any other type are off.
        return false;
    }

	/** Applies a node of the parsed rule tree to the program: the rule is logged as applied. */
	public static void applyEvent(TypedEvent event) {
		// Nothing but a debug log line happens for the event.
		Log.log.debug("rule applied: " + event);
	}

	// The commands the program offers in the property menus.

	private final java.util.List<MetaCommand> commands = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** The program offers the command in the menus of the objects it works on. */
	public void register(MetaCommand command) {
		// The list copies itself on each write, so a command registered while visitCommands walks
		// the list does not disturb that walk, which sees the list as it was when it began.
		commands.add(command);
	}

	/** Hands the visitor each command that works on the object, in the order they were registered; whether it handed any. */
	public boolean visitCommands(java.util.function.Consumer<CommandSource> visitor, Accessor accessor) {
		boolean any = false;
		for (MetaCommand command : commands) {
			if (command.appliesTo(accessor)) {
				visitor.accept(command);
				any = true;
			}
		}
		return any;
	}

	/** The command as it runs on the object; null when it does not work on it. */
	public static Command resolveCommand(MetaCommand command, Accessor accessor) {
		// appliesTo is checked first, so create only runs for a non-null command that works on the
		// object.
		return command != null && command.appliesTo(accessor) ? command.create(accessor) : null;
	}
}

package unnamed;

import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * A command the program registers with the {@link Host} for the property menus: its name, the key of
 * the row that shows it, the objects it works on and what it does to one of them.
 */
public class MetaCommand implements CommandSource {
	private final String name;
	private final Action2 action;
	private final Predicate<Accessor> target;
	private final Consumer<Accessor> work;

	public MetaCommand(String name, Action2 action, Predicate<Accessor> target, Consumer<Accessor> work) {
		this.name = name;
		this.action = action;
		this.target = target;
		this.work = work;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean appliesTo(Accessor accessor) {
		// With no target predicate, the command applies to every object.
		return target == null || target.test(accessor);
	}

	/** The command as it runs on the object, its row keyed by the command's key. */
	public Command create(Accessor accessor) {
		// Each call makes a new command bound to this accessor; the work runs only when execute is
		// called.
		Command command = new Command() {
			@Override
			public void execute() {
				work.accept(accessor);
			}
		};
		// The command's row is keyed by this action.
		command.action = action;
		return command;
	}
}

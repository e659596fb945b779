/*
 * Runs tasks in ordered groups with a cap on how many run at once, and reports each step to
 * registered listeners. The constructors split the tasks by group key into a store of per-group
 * maps. Each map holds the group's task list and one started flag per task, and the sequence
 * registers itself as observer of every task. executeAll or executeFrom starts tasks of the group
 * at currentIndex and skips empty groups; each later done, failed or cancelled report goes through
 * processTask, which starts more tasks within the group's limit or moves on to the next group once
 * all are finished. Outcomes travel as numeric event and result codes in LogMessage objects, which
 * describeEvent turns back into text, and a static debug level, set to 60 when the class loads,
 * changes several of these branches.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.EventListenerList;

import org.apache.logging.log4j.Logger;

public class TaskSequence
	implements EventVisitor
{

	@SuppressWarnings("javadoc")
	public static final int EVENT_ONE = 1;

	@SuppressWarnings("javadoc")
	public static final int EVENT_TWO = 2;

	@SuppressWarnings("javadoc")
	public static final int EVENT_THREE = 3;

	@SuppressWarnings("javadoc")
	public static final int EVENT_FOUR = 4;

	@SuppressWarnings("javadoc")
	public static final int EVENT_FIVE = 5;

	@SuppressWarnings("javadoc")
	public static final int EVENT_SIX = 6;

	@SuppressWarnings("javadoc")
	public static final int EVENT_SEVEN = 7;

	@SuppressWarnings("javadoc")
	public static final int EVENT_EIGHT = 8;

	@SuppressWarnings("javadoc")
	public static final int EVENT_NINE = 9;

	@SuppressWarnings("javadoc")
	public static final int LEVEL_ONE = 1;

	@SuppressWarnings("javadoc")
	public static final int LEVEL_TWO = 2;

	@SuppressWarnings("javadoc")
	public static final int LEVEL_THREE = 3;

	@SuppressWarnings("javadoc")
	public static final int LEVEL_FOUR = 4;

	public static final int MODE_ONE = 1;

	public static final int MODE_TWO = 2;
	private static final String label;
	private static final int defaultState = 1;
	/**
	 * All tasks given at construction, in their given order; progress steps by one over its size.
	 */
	private List<Task> tasks;
	/**
	 * Group keys in run order; limits holds the concurrency limit for each key at the same index,
	 * and currentIndex points into both lists.
	 */
	private List<String> keys;
	private List<Integer> limits;
	/**
	 * Fraction of tasks reported done, raised by 1/tasks.size() per report in onTaskDone.
	 */
	private double progress;
	private final EventListenerList listeners;
	private int currentIndex;
	/**
	 * Maps each key to its group map, which initialize fills with the task list under
	 * stringTable[18] and the matching Boolean started flags under stringTable[30].
	 */
	private PropertyMap store;

	/**
	 * Compares by identity against the registered listeners, so adding the same instance twice
	 * registers it once; EventListenerList itself would keep a duplicate.
	 */
	public void addListener(MessageListener listener) {
		MessageListener[] arr = listeners.getListeners(MessageListener.class);
		for (int i = 0; i < arr.length; i++) {
			if (arr[i] == listener)
				return;
		}

		listeners.add(MessageListener.class, listener);
	}

	public void removeListener(MessageListener listener) {
		listeners.remove(MessageListener.class, listener);
	}

	/**
	 * Removes listeners one at a time from a snapshot array, so the removals don't disturb the
	 * loop.
	 */
	public void clearListeners() {
		if (listeners != null) {
			MessageListener[] arr = listeners.getListeners(MessageListener.class);
			for (int i = 0; i < arr.length; i++)
				listeners.remove(MessageListener.class, arr[i]);

		}
	}

	public MessageListener[] getListeners() {
		return listeners.getListeners(MessageListener.class);
	}

	public List<Task> getTasks() {
		return tasks;
	}

	/**
	 * Returns null when the key has no group; otherwise whatever its group map holds under
	 * stringTable[19], itself null if nothing is stored there.
	 */
	@SuppressWarnings("unchecked")
	public List<Task> getTasksFor(String key) {
		PropertyMap group = (PropertyMap) store.get(key);
		return group == null ? null : (ArrayList<Task>) group.get(stringTable[19]);
	}

	/**
	 * Gives every key the same limit. With no keys a single limit is prepared, since initialize
	 * then adds one default key; at a nonzero debug level it goes straight to initialize,
	 * otherwise it first sets the Diagnostics debug flags to a one-element array.
	 */
	public TaskSequence(List<Task> tasks, List<String> keys, int commonLimit) {
		this.tasks = new ArrayList<Task>();
		this.keys = new ArrayList<String>();
		this.limits = new ArrayList<Integer>();
		progress = 0.0D;
		listeners = new EventListenerList();
		currentIndex = 0;
		store = new PropertyMap();
		List<Integer> limitList = new ArrayList<Integer>();
		if (keys == null || keys.size() == 0) {
			limitList.add(commonLimit);
			if (getDebugLevel() != 0) {
				initialize(tasks, keys, limitList);
				return;
			}
			Diagnostics.setDebugFlags(new int[1]);
		}
		for (int i = 0; i < keys.size(); i++)
			limitList.add(commonLimit);

		initialize(tasks, keys, limitList);
	}

	/**
	 * Takes one limit per key from limits. getTimeout is read before initialize, giving 70 at
	 * debug level 0 and 0 otherwise; if Diagnostics holds debug flags afterwards, the debug level
	 * becomes that value plus one, so under the default level 60 it becomes 0 + 1 = 1.
	 */
	public TaskSequence(List<Task> tasks, List<String> keys, List<Integer> limits) {
		int timeout = getTimeout();
		this.tasks = new ArrayList<Task>();
		this.keys = new ArrayList<String>();
		this.limits = new ArrayList<Integer>();
		progress = 0.0D;
		listeners = new EventListenerList();
		currentIndex = 0;
		store = new PropertyMap();
		initialize(tasks, keys, limits);
		if (Diagnostics.getDebugFlags() != null) {
			setDebugLevel(++timeout);
		}
	}

	/**
	 * Copies the arguments into new lists and rebuilds store from scratch, so it replaces whatever
	 * the constructor set up; limits is read only when keys is non-null.
	 */
	@SuppressWarnings("unchecked")
	private void initialize(List<Task> tasks, List<String> keys, List<Integer> limits) {
		this.tasks = new ArrayList<Task>();
		this.tasks.addAll(tasks);
		this.keys = new ArrayList<String>();
		this.limits = new ArrayList<Integer>();
		if (keys != null) {
			this.keys.addAll(keys);
			this.limits.addAll(limits);
		}
		// With no keys, stringTable[7] becomes the only group so every task still has one; its
		// limit is the first given limit, or 1 when none is given.
		if (this.keys.size() == 0) {
			this.keys.add(stringTable[7]);
			if (limits == null || limits.size() == 0) {
				this.limits.add(1);
				if (getDebugLevel() == 0)
					this.limits.add((Integer) limits.get(0));

			} else {
				this.limits.add((Integer) limits.get(0));
			}
		}
		store = new PropertyMap();
		for (Iterator<String> it = this.keys.iterator(); it.hasNext();) {
			String key = it.next();
			PropertyMap group = new PropertyMap();
			store.put(key, group);
		}

		// Tasks without a group go to the first key; a non-null group must be one of the keys,
		// because its group map is used without a null check.
		for (Iterator<Task> it = this.tasks.iterator(); it.hasNext();) {
			Task task = it.next();
			String key = task.getGroup();
			if (task.getGroup() == null)
				key = (String) this.keys.get(0);
			PropertyMap group = (PropertyMap) store.get(key);
			List<Task> groupTasks = (ArrayList<Task>) group.get(stringTable[18]);
			if (groupTasks == null) {
				groupTasks = new ArrayList<Task>();
				group.put(stringTable[18], groupTasks);
			}
			groupTasks.add(task);
			// Observing each task lets it report back through the EventVisitor methods below.
			task.addObserver(this);
		}

		// Each group with tasks gets a Boolean list as long as its task list, all false, so flag i
		// tells whether task i was started by this sequence.
		for (Iterator<String> it = this.keys.iterator(); it.hasNext();) {
			String key = it.next();
			PropertyMap group = (PropertyMap) store.get(key);
			List<Task> groupTasks = (ArrayList<Task>) group.get(stringTable[18]);
			if (groupTasks != null) {
				List<Boolean> results = new ArrayList<Boolean>();
				for (Iterator<Task> taskIt = groupTasks.iterator(); taskIt.hasNext(); results.add(Boolean.valueOf(false)))
					taskIt.next();

				group.put(stringTable[30], results);
			}
		}

	}

	/**
	 * Empties and drops the lists, the store and the listeners; the other methods read these
	 * fields, so call it last.
	 */
	public void release() {
		if (tasks != null) {
			tasks.clear();
			tasks = null;
		}
		if (keys != null) {
			keys.clear();
			keys = null;
		}
		if (limits != null) {
			limits.clear();
			limits = null;
		}
		if (store != null) {
			store.clear();
			store = null;
		}
		clearListeners();
	}

	/**
	 * Returns null when keys is empty; an index outside the list throws IndexOutOfBoundsException
	 * from List.get.
	 */
	public String keyAt(int index) {
		String key = null;
		if (!CollectionUtil.isEmpty(keys))
			key = keys.get(index);
		return key;
	}

	public List<String> getKeys() {
		return keys;
	}

	public int executeAll() {
		return executeFrom(0);
	}

	/**
	 * Starts the group at index and returns 1, or returns 2 when index is past the last key. A
	 * missing or empty group still fires event 1 with result 1 and recurses, so a run of empty
	 * groups is skipped in one call. It starts the group's limit minus the tasks running in all
	 * groups, but at least 1: limit 3 with 1 running starts 2, limit 2 with 2 running still starts
	 * 1. Tasks come from the front of the list, and the loop stops at the first one already done.
	 */
	@SuppressWarnings("unchecked")
	public int executeFrom(int index) {
		if (CollectionUtil.isEmpty(keys) && index > 0 || index >= keys.size())
			return 2;
		currentIndex = index;
		String key = keyAt(currentIndex);
		PropertyMap group = (PropertyMap) store.get(key);
		if (group == null) {
			fireEvent(1, 1);
			return executeFrom(index + 1);
		}
		List<Task> groupTasks = (ArrayList<Task>) group.get(stringTable[18]);
		int size = groupTasks != null ? groupTasks.size() : 0;
		if (size == 0) {
			fireEvent(1, 1);
			return executeFrom(index + 1);
		}
		int running = countCompleted();
		int toStart = 1;
		int limit = ((Integer) limits.get(currentIndex)).intValue();
		if (running < limit)
			toStart = limit - running;
		List<Boolean> started = (ArrayList<Boolean>) group.get(stringTable[30]);
		int count = 0;
		for (Iterator<Task> it = groupTasks.iterator(); it.hasNext();) {
			Task t = it.next();
			if (count >= toStart || t.isDone())
				break;
			// count equals the task's position here because the loop breaks instead of skipping
			// tasks.
			started.set(count, Boolean.valueOf(true));
			t.execute();
			count++;
		}

		fireEvent(1, 1);
		return 1;
	}

	/**
	 * Handles a report for the current group and fires its result code as event 2: 5 with no
	 * current key, 6 with no group map, 3 when the last group is empty, 1 while the group is still
	 * running, otherwise the mapped result of starting the next group.
	 */
	@SuppressWarnings("unchecked")
	private int processTask(Task t) {
		int level = getDebugLevel();
		String key = keyAt(currentIndex);
		if (key == null) {
			fireEvent(2, 5);
			return 5;
		}
		PropertyMap group = (PropertyMap) store.get(key);
		if (group == null) {
			fireEvent(2, 6);
			return 6;
		}
		List<Task> groupTasks = (ArrayList<Task>) group.get(stringTable[18]);
		// A non-null t comes only from onTaskDone; listeners get it as event 2 with result 4
		// before any further step.
		if (t != null) {
			int finished = 0;
			for (Iterator<Task> it = groupTasks.iterator(); it.hasNext();) {
				Task task = it.next();
				if (task.isDone() || task.isCancelled())
					finished++;
			}

			fireEvent(2, 4, t);
		}
		boolean proceed = false;
		// An empty last group ends the sequence with result 3; an empty group earlier on lets the
		// sequence move to the next one.
		if (groupTasks == null || groupTasks.size() == 0) {
			if (currentIndex == keys.size() - 1) {
				Log2.logger.error(stringTable[4]);
				fireEvent(2, 3);
				return 3;
			}
			proceed = true;
		}
		// an empty group only goes on to start tasks when the debug level is 0
		if (!proceed || level == 0) {
			int running = countCompleted();
			int limit = ((Integer) limits.get(currentIndex)).intValue();
			if (running < limit) {
				List<Boolean> started = (ArrayList<Boolean>) group.get(stringTable[16]);
				int pending = 0;
				for (Iterator<Boolean> it = started.iterator(); it.hasNext();) {
					Boolean value = it.next();
					if (!value.booleanValue())
						pending++;
				}

				// No false flag left means every task was started; the group then counts as
				// finished only when each task is done or cancelled.
				if (pending == 0) {
					proceed = true;
					for (Iterator<Task> it = groupTasks.iterator(); it.hasNext();) {
						Task task = it.next();
						if (!task.isDone() && !task.isCancelled())
							proceed = false;
					}

				}
				// Starts up to limit minus running tasks not yet started, in list order, and
				// position follows the list index so the matching flag is set. Example: limit 4, 1
				// running, tasks 0 and 1 already started, so tasks 2, 3 and 4 start if present.
				if (pending != 0 || level == 0) {
					int toStart = limit - running;
					int position = 0;
					int count = 0;
					for (Iterator<Task> it = groupTasks.iterator(); it.hasNext();) {
						Task task = it.next();
						if (!task.isStarted()) {
							task.execute();
							started.set(position, Boolean.valueOf(true));
							if (++count == toStart)
								break;
						}
						position++;
					}

				}
			}
		}
		if (proceed) {
			// result unused
			keys.size();
			int result = 2;
			// executeFrom returns 2 when no group is left, so finishing the last group gives 3, or
			// 9 at debug level 0; when it starts the next group it returns 1 and the default keeps
			// 2.
			switch (executeFrom(currentIndex + 1)) {
				case 2:
					result = 3;
					if (level == 0)
						result = 9;
					break;
				case 3:
					result = level != 0 ? 8 : 9;
					break;
				case 4:
					result = 9;
					break;
				default:
					break;
			}
			fireEvent(2, result);
			return result;
		}
		fireEvent(2, 1);
		return 1;
	}

	/**
	 * Counts tasks in all groups that were started and are neither done nor cancelled, the ones
	 * still running: 5 started, 2 done and 1 cancelled gives 5 - 2 - 1 = 2. At debug level 0 a
	 * task both done and cancelled is subtracted twice; otherwise a done task skips the cancelled
	 * check. Every key needs a group map in store, as initialize sets up.
	 */
	@SuppressWarnings("unchecked")
	public int countCompleted() {
		int level = getDebugLevel();
		int count = 0;
		int content = 0;
		int keyCount = 0;
		for (Iterator<String> it = keys.iterator(); it.hasNext();) {
			String key = it.next();
			PropertyMap group = (PropertyMap) store.get(key);
			List<Task> groupTasks = (ArrayList<Task>) group.get(stringTable[18]);
			if (groupTasks == null)
				continue;
			for (Iterator<Task> taskIt = groupTasks.iterator(); taskIt.hasNext();) {
				Task task = taskIt.next();
				if (!task.isStarted())
					continue;
				count++;
				if (task.isDone()) {
					content++;
					if (level != 0)
						continue;
				}
				if (task.isCancelled())
					keyCount++;
			}

		}

		return (count - content) - keyCount;
	}

	/**
	 * Builds one LogMessage for the first listener and hands the same object to each, so nothing
	 * is built without listeners. It holds the sequence, event, result, the currentIndex and
	 * progress fields, and the task only when non-null.
	 */
	public void fireEvent(int event, int result, Task task, int index, double progress) {
		LogMessage message = null;
		MessageListener[] arr = getListeners();
		int length = arr.length;
		for (int i = 0; i < length; i++) {
			MessageListener obj = arr[i];
			if (message == null) {
				PropertyMap properties = new PropertyMap();
				properties.put(stringTable[10], this);
				properties.put(stringTable[17], Integer.valueOf(event));
				properties.put(stringTable[23], Integer.valueOf(result));
				properties.put(stringTable[8], Integer.valueOf(currentIndex));
				properties.put(stringTable[5], Double.valueOf(this.progress));
				if (task != null)
					properties.put(stringTable[1], task);
				message = new LogMessage(properties);
			}
			obj.onMessage(message);
		}

	}

	public void fireEvent(int event, int result) {
		fireEvent(event, result, ((Task) (null)), currentIndex, progress);
	}

	public void fireEvent(int event, int result, Task task) {
		fireEvent(event, result, task, currentIndex, progress);
	}

	@Override
	public void onStepStarted(Event context) {
	}

	@Override
	public void onStepStopped(Event context) {
	}

	@Override
	public void onSequenceStarted(Event context) {
	}

	/**
	 * Adds 1/tasks.size() to progress per report, 0.25 for four tasks, and stops observing the
	 * task so it can't report twice. A task not in this sequence is logged and not processed; with
	 * no tasks, processTask gets null.
	 */
	@Override
	public void onTaskDone(Event context) {
		Task t = null;
		if (!CollectionUtil.isEmpty(tasks)) {
			PropertyMap properties = context.getProperties();
			t = (Task) properties.get(stringTable[28]);
			progress += 1.0D / tasks.size();
			if (t != null) {
				t.removeObserver(this);
				if (tasks.indexOf(t) == -1) {
					Log2.logger.error((new StringBuilder(stringTable[13])).append(t.getName()).append(stringTable[34]).toString());
					return;
				}
			}
		}
		processTask(t);
	}

	/**
	 * Stops observing the failed task but passes null on, so no event names it and progress is not
	 * raised.
	 */
	@Override
	public void onTaskFailed(Event context) {
		Task t = null;
		if (!CollectionUtil.isEmpty(tasks)) {
			PropertyMap properties = context.getProperties();
			t = (Task) properties.get(stringTable[28]);
			if (t != null)
				t.removeObserver(this);
		}
		processTask(null);
	}

	@Override
	public void onSequenceReset(Event context) {
	}

	/**
	 * Rechecks the current group without a task, the same way a failure does.
	 */
	@Override
	public void onSequenceCancelled(Event context) {
		processTask(null);
	}

	/**
	 * Rebuilds text from the sequence, event, result and index in the message; a null message or
	 * null properties give empty text, as does any event other than 1 or 2. For event 1 the text
	 * starts with the group key, or fixed text if keyAt throws, and gets a suffix per result. At a
	 * nonzero debug level each case returns after its own suffix; at level 0 the cases fall
	 * through, so result 1 collects the suffixes of results 1 to 4.
	 */
	public static String describeEvent(LogMessage info) {
		int level = getDebugLevel();
		if (info == null)
			return "";
		PropertyMap properties = info.getProperties();
		if (properties == null)
			return "";
		TaskSequence sequence = (TaskSequence) properties.get(stringTable[14]);
		int event = ((Integer) properties.get(stringTable[31])).intValue();
		int result = ((Integer) properties.get(stringTable[20])).intValue();
		int index = ((Integer) properties.get(stringTable[12])).intValue();
		String ret = "";
		switch (event) {
			case 1: // '\001'
				try {
					String key = sequence.keyAt(index);
					ret = (new StringBuilder()).append(stringTable[25]).append(key).append(stringTable[22]).toString();
				} catch (Exception e) {
					ret = stringTable[36];
				}
				switch (result) {
					case 1: // '\001'
						ret = (new StringBuilder()).append(ret).append(stringTable[9]).toString();
						if (level != 0)
							return ret;

					case 2: // '\002'
						ret = (new StringBuilder()).append(ret).append(stringTable[6]).toString();
						if (level != 0)
							return ret;

					case 3: // '\003'
						ret = (new StringBuilder()).append(ret).append(stringTable[11]).toString();
						if (level != 0)
							return ret;

					case 4: // '\004'
						ret = (new StringBuilder()).append(ret).append(stringTable[0]).toString();
				}
				if (level != 0)
					return ret;
				// with debug level 0 the text is built as for event 2

			case 2: // '\002'
				ret = stringTable[2];
				switch (result) {
					case 1: // '\001'
						ret = (new StringBuilder()).append(ret).append(stringTable[33]).toString();
						if (level != 0)
							return ret;

					case 2: // '\002'
						// Result 2 returns with the key at once; only a throwing keyAt lets it
						// fall through at level 0.
						try {
							String key = sequence.keyAt(index);
							return (new StringBuilder()).append(ret).append(stringTable[35]).append(key).toString();
						} catch (Exception e) {
							ret = (new StringBuilder()).append(ret).append(stringTable[15]).toString();
							if (level != 0)
								return ret;
						}

					case 3: // '\003'
						ret = (new StringBuilder()).append(ret).append(stringTable[24]).toString();
						if (level != 0)
							return ret;

					case 4: // '\004'
						ret = (new StringBuilder()).append(ret).append(stringTable[29]).toString();
						if (level != 0)
							return ret;

					case 5: // '\005'
						ret = (new StringBuilder()).append(ret).append(stringTable[3]).toString();
						if (level != 0)
							return ret;

					case 6: // '\006'
						ret = (new StringBuilder()).append(ret).append(stringTable[21]).toString();
						if (level != 0)
							return ret;

					case 7: // '\007'
						ret = (new StringBuilder()).append(ret).append(stringTable[26]).toString();
						if (level != 0)
							return ret;

					case 8: // '\b'
						ret = (new StringBuilder()).append(ret).append(stringTable[32]).toString();
						if (level != 0)
							return ret;

					case 9: // '\t'
						ret = (new StringBuilder()).append(ret).append(stringTable[27]).toString();
						return ret;

					default:
						return ret;
				}

			default:
				return ret;
		}
	}

	public static void setDebugLevel(int level) {
		debugLevel = level;
	}

	public static int getDebugLevel() {
		return debugLevel;
	}

	/**
	 * Returns 70 at debug level 0 and 0 otherwise; the second constructor bases the new debug
	 * level on it.
	 */
	public static int getTimeout() {
		if (getDebugLevel() == 0) {
			return 70;
		}
		return 0;
	}

	/**
	 * Shared by all instances; the static block sets it to 60, so the nonzero branches are taken
	 * by default.
	 */
	private static int debugLevel;
	/**
	 * Holds 38 strings from the static block; keys, log texts and description parts are all read
	 * from it by index.
	 */
	private static final String stringTable[];

	static {
		// Decodes two blocks of character data into table. Each character is XORed with key ^
		// mask, the mask cycling through seven values by position in the piece; the first piece
		// has length 24 and each later one is preceded by a character giving its length. When the
		// first block runs out, the second is read starting with length 21 and key 19.
		String[] table = new String[38];
		int index = 0;
		setDebugLevel(60);
		String data = "";
		int dataLength = "".length();
		int chunkLength = 24;
		int key = 56;
		boolean secondPart = false;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int n = 0;
			do {
				int mask;
				switch (n % 7) {
					case 0:
						mask = 42;
						break;
					case 1:
						mask = 21;
						break;
					case 2:
						mask = 23;
						break;
					case 3:
						mask = 84;
						break;
					case 4:
						mask = 5;
						break;
					case 5:
						mask = 30;
						break;
					default:
						mask = 79;
						break;
				}
				chars[n] = (char) (chars[n] ^ (key ^ mask));
				n++;
			} while (n < chars.length);
			// intern makes equal strings share one instance.
			table[index++] = new String(chars).intern();
			pos += chunkLength;
			// each further chunk is preceded by its length
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (secondPart)
				break;
			// second block, decoded with another key
			secondPart = true;
			data = "";
			dataLength = "".length();
			chunkLength = 21;
			key = 19;
			pos = -1;
		}
		stringTable = table;
		// label is read only once table is complete.
		label = stringTable[37];
	}
}

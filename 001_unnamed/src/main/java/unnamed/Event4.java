/*
 * Models a timed event tied to Upgrade tasks and Assignment entries, with start and end calendars,
 * text accessors that return empty strings instead of failing, and a search for overlapping
 * resource use. findAllOverlaps collapses every project, then walks the list while keeping an
 * active set, and calls findOverlaps for each project still active. findOverlaps builds one Event4
 * per matching pair of assignments. draw hands the event's span to each task and records the event
 * in the session state when a task reports a hit. A static key shared by every instance is set to
 * null by the static initializer; when it is non-null, several loops take their first pass before
 * checking bounds.
 */
package unnamed;

import annotations.ApiMarker;
import geometry.Point3;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class Event4 implements Bindable {

	private static final int MINUTES_PER_DAY = 1440;
	private static final int SECONDS_PER_DAY = MINUTES_PER_DAY * 60;

	private String label = "";

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	private boolean enabled = false;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Delegates to Evaluation with this event as the context object.
	 */
	public Object evaluate(String expression) {
		return Evaluation.evaluate(expression, this);
	}
	
	@ApiMarker
	public Object evaluateText(String expression) {
		// A null result becomes an empty string; any other result is converted with toString.
		Object result = evaluate(expression);
		if (result == null)
			return new String("");
		else
			return result.toString();
	}

	private String description = "";
	/**
	 * Both stay null until set; formatStart, formatEnd, the duration methods and describe read
	 * them directly, so both must be set first.
	 */
	private Calendar start, end;

	@ApiMarker
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	@ApiMarker
	public String getSummary() {
		// Returns an empty string, as do getNote and the two format methods below, whatever format
		// is passed.
		return "";
	}

	public String getNote() {
		return "";
	}

	@ApiMarker
	public String formatNote(String format) {
		return "";
	}

	@ApiMarker
	public String formatSummary(String format) {
		return "";
	}

	public Calendar getStart() {
		return start;
	}

	public void setStart(Calendar start) {
		this.start = start;
	}

	public Calendar getEnd() {
		return end;
	}

	public void setEnd(Calendar end) {
		this.end = end;
	}

	public String formatStart(String format) {
		return DateUtils.formatWith(start.getTime(), format);
	}

	public String formatEnd(String format) {
		return DateUtils.formatWith(end.getTime(), format);
	}

	/**
	 * Converts the span to whole minutes, then divides by MINUTES_PER_DAY, so the value is in
	 * days: 09:00 to 10:30 gives 5,400,000 ms, then 90 minutes, then 90 / 1440 = 0.0625.
	 */
	public double getDurationMinutes() {
		long start = this.start.getTimeInMillis();
		long end = this.end.getTimeInMillis();
		long dt = end - start;
		// Integer division drops leftover seconds before the conversion to double, so 90 minutes
		// 59 seconds still counts as 90.
		dt /= 1000 * 60;
		double num = dt;
		double denom = MINUTES_PER_DAY;
		return ( num / denom );
	}

	public String getDurationText() {
		return "" + getDurationMinutes();
	}

	@ApiMarker
	public String formatDuration() {
		// The cast truncates toward zero, so 0.0625 becomes 0 before formatting.
		return( TimeFormUtil.formatDuration((long)getDurationMinutes() ) );
	}

	/**
	 * addItem keeps this list free of equal duplicates, but getItems returns the live list itself,
	 * so callers can add to it directly.
	 */
	private ArrayList<Upgrade> items = new ArrayList<Upgrade>();

	public ArrayList<Upgrade> getItems() {
		return this.items;
	}

	@ApiMarker
	public String getFirstItemName() {
		// Returns an empty string rather than throwing when there is no first element; the
		// second-name methods do the same for fewer than two.
		if ( items == null ) return "";
		if ( items.size() < 1 ) return "";
		return items.get(0).getName();
	}

	@ApiMarker
	public String getSecondItemName() {
		if ( items == null ) return "";
		if ( items.size() < 2 ) return "";
		return items.get(1).getName();
	}

	private ArrayList<Assignment> entries = new ArrayList<Assignment>();
	
	public ArrayList<Assignment> getEntries() {
		return this.entries;
	}

	@ApiMarker
	public String getFirstEntryName() {
		if ( entries == null ) return "";
		if ( entries.size() < 1 ) return "";
		// Uses the display name of the entry's resource, not of the assignment.
		return entries.get(0).getResource().getDisplayName();
	}

	@ApiMarker
	public String getSecondEntryName() {
		if ( entries == null ) return "";
		if ( entries.size() < 2 ) return "";
		return entries.get(1).getResource().getDisplayName();
	}

	public boolean addEntry(Assignment entry) {
		// contains compares with equals, so an equal assignment already present is refused and
		// false is returned.
		if (!entries.contains(entry)) {
			entries.add(entry);
			return true;
		}
		return false;
	}

	public boolean removeEntry(Assignment entry) {
		// Returns false when nothing equal is present; otherwise remove drops the first equal
		// element.
		if (entries.contains(entry)) {
			entries.remove(entry);
			return true;
		}
		return false;
	}

	public boolean addItem(Upgrade item) {
		if (!items.contains(item)) {
			items.add(item);
			return true;
		}
		return false;
	}

	public boolean removeItem(Upgrade item) {
		if (items.contains(item)) {
			items.remove(item);
			return true;
		}
		return false;
	}

	public boolean draw(boolean print, Point3 pointClicked,
			Graphics2D g2, Calendar beginCalendar, RecurrenceRule monthly,
			SessionState state, int colOffset ) {
		// rc becomes true if any task reports a hit; each hit appends this event to state.items
		// again, so the same event can appear there several times.
		boolean rc = false;
		String keyTest = getCurrentKey();
		// with a key set, the first pass runs before the bounds check
		for( int i = 0; ( keyTest != null && i == 0 ) || i < items.size(); i++ ) {
			Upgrade task = items.get(i);
			if ( task.drawAssignment(print, pointClicked,
					g2, this, state, beginCalendar, monthly,
					colOffset, this.start, this.end)) {
				rc = true;
				// The list in the session state is created on first use.
				if( state.items == null )
						state.items = new ArrayList<>();
				state.items.add( this );
			}
		}
		return rc;
	}

	public String describe() {
		// Joins table strings with the description, the first two item and entry names, start and
		// end each formatted with its own table pattern, and the value of getDurationMinutes.
		String event = keys[12] + this.description + keys[8] + keys[11];
		event += keys[6] + getFirstItemName() + keys[4];
		event += keys[2] + getSecondItemName() + keys[3];
		event += keys[1];
		event += keys[2] + getFirstEntryName() + keys[3];
		event += keys[2] + getSecondEntryName() + keys[3];
		event += keys[9];
		event += keys[13] + DateUtils.formatWith(start.getTime(), keys[0]);
		event += keys[14] + DateUtils.formatWith(end.getTime(), keys[7]) + keys[3];
		// When the shared key is set, Settings5.run is called with an array of five nulls after
		// the text is built.
		String brk = getCurrentKey();
		event += keys[5] + getDurationMinutes() + keys[3];
		if( brk != null ) {
			String[] dummy = new String[5];
			Settings5.run( dummy );
		}
		return event;
	}

	/**
	 * Returns null, not an empty list, when no pair matches, so callers must check for null as
	 * findAllOverlaps does; every child of both projects is cast to Assignment.
	 */
	public static List<Event4> findOverlaps(Upgrade project1,
			Upgrade project2) {
		String keyTest = getCurrentKey();
		List<Event4> overlaps = null;
		for( int i = 0; i < project1.getChildren().size(); i++ ) {
			Assignment a1 = (Assignment) project1.getChildren().get(i);
			for( int j = 0; ( keyTest != null && j == 0 ) || j < project2.getChildren().size(); j++ ) {
				Assignment a2 = (Assignment) project2.getChildren().get(j);
				// A pair counts when both sides are the same assignment or a1's resource matches
				// a2's resource id.
				if ( ( a1 == a2 )
					|| a1.getResource().matches( a2.getResource().getId() ) ) {
					Event4 conflict = new Event4();
					// Both projects are expanded so that they show the new overlap.
					project1.setExpanded( true );
					project2.setExpanded( true );
					conflict.addItem( project1 );
					conflict.addItem( project2 );
					conflict.addEntry( a1 );
					conflict.addEntry( a2 );
					// The overlap starts at project2's start and ends at the earlier of the two
					// ends; findAllOverlaps passes its current primary as project2.
					conflict.setStart( project2.getStart() );
					long time1 = project1.getEnd().getTimeInMillis();
					long time2 = project2.getEnd().getTimeInMillis();
					// Ends at 12:00 and 14:00 give an overlap ending at 12:00.
					long time = Math.min( time1, time2 );
					Calendar end = Calendar.getInstance();
					end.setTimeInMillis( time );
					conflict.setEnd( end );
					if( overlaps == null )
						overlaps = new ArrayList<Event4>();
					overlaps.add( conflict );
				}
			}
		}
		return overlaps;
	}

	/**
	 * Shared by every Event4; while it is null, the loops that test it run as ordinary bounded
	 * loops.
	 */
	private static String currentKey;
	
	public static List<Event4> findAllOverlaps(List<Upgrade> projects ) {
		String keyTest = getCurrentKey();
		List<Event4> result = new ArrayList<Event4>();
		List<Upgrade> active = new ArrayList<Upgrade>();
		Iterator<Upgrade> iterator = projects.iterator();
		// Collapses every project first, so only those that gain an overlap end up expanded.
		for( boolean first = keyTest != null; first || iterator.hasNext(); first = false )
			iterator.next().setExpanded( false );
		for( int i = 0; ( keyTest != null && i == 0 ) || i < projects.size(); ) {
			Upgrade primary = projects.get(i);
			long start1 = primary.getStart().getTimeInMillis();
			// Works on a snapshot of the active set, so the loop below can remove from active
			// without disturbing its own iteration.
			List<Upgrade> culled = new ArrayList<Upgrade>();
			Iterator<Upgrade> activeIterator = active.iterator();
			for( boolean first = keyTest != null; first || activeIterator.hasNext(); first = false )
				culled.add( activeIterator.next() );
			for( int j = 0; ( keyTest != null && j == 0 ) || j < culled.size(); j++ ) {
				Upgrade project2 = culled.get(j);
				long end2 = project2.getEnd().getTimeInMillis();
				// A strictly earlier end drops the project from the active set for good, so it is
				// never compared with any later entry; equal times still count as overlapping.
				if( start1 > end2 ) {
					active.remove( project2 );
					if( keyTest == null ) continue;
				}
				// The active project goes first and the primary second, so each overlap starts at
				// the primary's start.
				List<Event4> overlaps = findOverlaps(project2, primary );
				if (overlaps != null && overlaps.size() > 0)
					result.addAll(overlaps);
			}
			// The primary joins the active set only after its comparisons, so it is never paired
			// with itself.
			active.add( primary );
			i++;
		}
		// Numbers the results from zero in order of discovery, prefixing each index with a table
		// string.
		int no = 0;
		Iterator<Event4> resultIterator = result.iterator();
		for( boolean first = keyTest != null; first || resultIterator.hasNext(); first = false ) {
			resultIterator.next().setDescription(keys[10] + no + "");
			no++;
		}
		// When a Settings5 instance exists, the shared key becomes the empty string, which is
		// non-null, so later calls take the key-set paths.
		if( Settings5.getInstance() != null )
			setCurrentKey( "" );
		return result;
	}

	public static void setCurrentKey( String currentKey ) {
		Event4.currentKey = currentKey;
	}

	public static String getCurrentKey() {
		return currentKey;
	}
	
	private static final String[] keys;
	
	// decodes the string table
	static {
		// Fifteen slots, filled in order through keyIdx.
		String[] keyArray = new String[15];
		int keyIdx = 0;
		String encoded = "";
		int encodedLength = "".length();
		char segmentLength = 16;
		// Clears the shared key before any method can read it.
		setCurrentKey( null );
		int progress = -1;
		int mask = 88;
		boolean lastBlock = false;
		while( true ) {
			progress++;
			// Each pass takes one segment; the first length is fixed, and each later length is
			// read from the character that follows the previous segment.
			char[] chars = encoded.substring( progress, progress + segmentLength ).toCharArray();
			int pos = 0;
			do {
				int salt;
				// The salt cycles with period 7 over the position in the segment, and each char is
				// XORed with mask ^ salt.
				switch( pos % 7 ) {
					case 0:
						salt = 105;
						break;
					case 1:
						salt = 3;
						break;
					case 2:
						salt = 27;
						break;
					case 3:
						salt = 18;
						break;
					case 4:
						salt = 9;
						break;
					case 5:
						salt = 6;
						break;
					default:
						salt = 99;
						break;
				}
				chars[pos] ^= mask ^ salt;
				pos++;
			} while( pos < chars.length );
			keyArray[keyIdx++] = new String( chars ).intern();
			if( ( progress += segmentLength ) < encodedLength ) {
				segmentLength = encoded.charAt( progress );
				continue;
			}
			// When the first encoded string runs out, a second one is read with its own first
			// length and mask; the loop ends when that one runs out too.
			if( lastBlock ) break;
			encoded = "";
			encodedLength = "".length();
			segmentLength = 14;
			progress = -1;
			mask = 46;
			lastBlock = true;
		}
		keys = keyArray;
	}


	/** The event's row of a task's tree (Upgrade lists its overlaps under it); {@code finish} ends the row. */
	public Mesh toNode(boolean finish) {
		// Holds only this event's wrapper.
		Mesh mesh = new Mesh();
		mesh.add(new NodeWrapper(this));
		if (finish)
			mesh.finish();
		return mesh;
	}
}

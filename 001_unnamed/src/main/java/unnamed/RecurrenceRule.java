package unnamed;

public class RecurrenceRule {

	public Frequency frequency=  Frequency.MONTHLY;

	double amount= 0;

	int counter=0;

	public int limit=0;

	int total = 0;

	int step = 0;

	String label = "";

	String note = "";

	final Interpolator panel;

	/**
	 * 
	 * @param panelList owning panel
	 * @param frequency recurrence frequency
	 */
	RecurrenceRule(Interpolator panelList,
			Frequency frequency) {
		this.panel = panelList;
		this.frequency = frequency;
	}

	/**
	 * 
	 * @return the frequency
	 */
	public Frequency getFrequency() {
		return frequency;
	}}

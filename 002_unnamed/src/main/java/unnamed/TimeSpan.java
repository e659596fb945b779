package unnamed;

import annotations.ApiMarker;

import geom.Canvas;
import timeline.Event3;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimeSpan 
{
	private String label ="";
    public String getLabel() 
    {
		return label;
	}
	public void setLabel(String label) 
	{
		this.label = label;
	}
	private boolean enabled = false;
    public boolean isEnabled() 
    {
		return enabled;
	}
	public void setEnabled(boolean enabled) 
	{
		this.enabled = enabled;
	}
	public Object evaluate(String fieldName) 
	{
		return ColumnValueReader.read(fieldName, this);
	}
	
	@ApiMarker
	public Object evaluateToString(String name) 
	{
		Object val = evaluate(name);
		if (val == null)
			return new String("");
		return val.toString();
	}
	
	
	private String note ="";
	@ApiMarker
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getCategory() 
	{
		return "";
	}

	private Calendar endAt;
	private Calendar startAt;
	public Calendar getStart()
	{
		return startAt;
	}
	public void setStart(Calendar startAt) 
	{
		this.startAt = startAt;
	}
	public Calendar getEnd() {
		return endAt;
	}
	public void setEnd(Calendar endAt) 
	{
		this.endAt = endAt;
	}
	
	public String formatStart(String format) {
		return DateFormats.format(startAt.getTime(), format);
	}
	
	public String formatEnd(String format) {
		return DateFormats.format(endAt.getTime(), format);
	}
	
	public double getDurationDays() {
		long startAt = this.startAt.getTimeInMillis();
		
		long endAt  = this.endAt.getTimeInMillis();
		
		return (((endAt - startAt)/60000)/1440.0);
	}
	
	public String getDurationText() {
		return getDurationDays() + "";
	}
	public String getDurationLabel() {
		double val = getDurationDays();
		String label = TimeFormUtil.formatDuration((long)val);
		return label;
	}
	
	private static final int SECONDS_PER_DAY = 60*60*24; 
	private static final int MINUTES_PER_DAY = 60*24; 
	
	private ArrayList<Event3> records =  new ArrayList<Event3>();
	
	public ArrayList<Event3> getRecords() {
		return records;
	}
	
	@ApiMarker
	public String getFirstRecordText() {
		if (records !=null && records.size() >= 1)
		return records.get(0).getText();
		return "";
	}
	@ApiMarker
	public String getSecondRecordText() {
		if (records !=null && records.size() >= 2)
		return records.get(1).getText();
		return "";
	}
	
	@ApiMarker
	public String getFirstRecordSource() {
		if (records !=null && records.size() >= 1)
		return records.get(0).getSource().getText();
		return "";
	}
	@ApiMarker
	public String getSecondRecordSource() {
		if (records !=null && records.size() >= 2)
		return records.get(1).getSource().getText();
		return "";
	}
	
	public boolean addRecord(Event3 record) {
		if (!records.contains(record))
		{
			records.add(record);
			return true;
		}
		return false;
	}
	
	public boolean removeRecord(Event3 record) 
	{
		if (records.contains(record))
		{
			records.remove(record);
			return true;
		}
		return false;
	}
	
	public boolean draw(boolean on,Canvas c, Graphics2D g2, Calendar selectedAt, GridConfig cfg,  RenderState context, int yTop)
	{
		boolean ok = false;
			
		for (int index = 0; index < records.size();index++)
		{
			if (records.get(index).draw(on, c, g2, this, context, selectedAt, cfg, yTop,startAt,endAt))
			{
				ok = true;
				
				ArrayList<TimeSpan> l = context.drawnSpans;
				if (l == null)
				{
					l = new ArrayList<TimeSpan>();
					context.drawnSpans = l;
				}
				l.add(this);
			}
		}
	
		return ok;
	}
	
	public String describe() {
		
		boolean w = isVerbose();
		
		String idPart = note;
		String startPart = "";
		String endPart = "";
		
		
		String result="";
		
		result+=texts[4] + idPart + texts[8];
		result+=texts[6];
		
		String source1 = getFirstRecordText();
		result+=texts[10] + source1  + texts[12];
		
		
		String source2 = getSecondRecordText();
		result+=texts[0]  + source2+  texts[14];
		result+=texts[5];
		
		result+=texts[1];
		
		 startPart = DateFormats.format(
					startAt.getTime(), texts[9]);
		 endPart = DateFormats.format(endAt.getTime(),
					texts[11]);
		
		 result+=texts[2]  + startPart+ texts[3] + endPart  + texts[14];

		 double durationDays = this.getDurationDays();
		 
		 result+=texts[7]+  durationDays  +  texts[14];
		
		 if (w) {
			 Diagnostics.record(new int[5]);
		 }
		
		return result;
	}
	
	public static List<TimeSpan> buildIntervals(List<Event3> records) {
		
		boolean w = isVerbose();
		List<TimeSpan> spans = new ArrayList<TimeSpan>();
		List<Event3> events = new ArrayList<Event3>();
		
		for (int index = 0;index < records.size();index++) 
		{
			Event3 r = records.get(index);
			
			if (r == null)
				continue;
			Calendar start = r.getStart();
			if (start == null)
				continue;
			
			long startAt = start.getTimeInMillis();
			
			// pair the record with every earlier record still open at its start; drop the ones already ended
			List<Event3> olds = new ArrayList<Event3>();
			for (Event3 old : events) 
			{
				olds.add(old);
			}
			for (int eventIndex = 0;eventIndex < olds.size();eventIndex++) 
			{
				Event3 old = olds.get(eventIndex);
			
					Calendar end = old.getEnd();
					if (startAt > end.getTimeInMillis())
					{
						events.remove(old);
						
						if (!w)
							continue;
						
					}
					
					
					TimeSpan span = new TimeSpan();
					
					r.setOverlapping(true);
					old.setOverlapping(true);
					span.addRecord(r);
					span.addRecord(old);
					
					
					span.setStart(start);
					
					long endAt = Math.min(old.getEnd().getTimeInMillis(), r.getEnd().getTimeInMillis());
					
					Calendar endCal = Calendar.getInstance();
					endCal.setTimeInMillis(endAt);
					span.setEnd(endCal);
					spans.add(span);
				
			}
			
			
			events.add(r);
		}
		
		
		int count=0;
		for (TimeSpan span : spans) {
			span.setNote(texts[13]  + count+"");
			count++;
		}
		
		return spans;
	}
	
	private static boolean verbose = false;
	public static void setVerbose(boolean val) {
		verbose = val;
	}
	
	public static boolean isVerbose() {
		 return verbose;
	}
	
	public static boolean isQuiet()
	{
		boolean w = isVerbose();
		
		if (!w)
			return true;
		return false;
	}
	
	private static final String [] texts = ("	!\"#$%&'05\u0001jՅ\u0017֋\u001e!e\u0004\u0006??\u0007%(&\u001bM#/-ٚG\u0018\ue0a9\u0003   \"\u0010b.T3=/5-(Z\u007fߟ\u0004#H`26!:ه\t`\"TP\nG`_"+
		"\u0006\bIIJ'\u0015Ee\u001657^ۡ=\u0011_'+)?=55し_*\u0000+4&;0`Ȳ\u001c?>4(;zUS5(@a\u0011=1pIF--dU3-!z[\u007f[#H\u0011\b\r\ue23c\bG?Y2*\u001b\u000b\u0011#]\u0003\u0006BPcH,Z \u0013==% \u001eՀЧl\rLRH]O\u0002ЫwY\u0012\u0000>\u0014:2pێ-,ۙn").split("\u018a");
}

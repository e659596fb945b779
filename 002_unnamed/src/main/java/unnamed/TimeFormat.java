/*
 * Helpers that build Swing form rows, format and parse times, write text lines to a
 * DataOutputStream, and compute 2D and 3D placement matrices. Value rows show the translation
 * column (m03, m13, m23) of a Matrix42 in three text fields, and toggle rows chain a checkbox, a
 * sub-checkbox and three fields through action listeners. Text constants come from decodedStrings,
 * which a static block fills when the class loads. The static sharedStrings array can be set from
 * outside and is replaced by formatDuration whenever Diagnostics.current() is non-null; its being
 * non-null changes which branch computeTransform takes.
 */
package unnamed;

import geom.Matrix42;
import geom.Point32;
import geom.Vector32;

import java.io.DataOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

/** A few useful utility functions for UI and others. */
public class TimeFormat {
    
    /** Truncates a double toward zero to 3 decimal digits and returns it as a float. */
    public static float truncate3(double x) 
    {
        // The int cast drops the fraction toward zero: 1.23456 gives 1234 and then 1.234, and
        // -1.2349 gives -1234 and then -1.234.
        return ((int) (1000 * x )) / 1000.0f ;    
    }

    /**
     * Same as the six-argument overload with showDelta true, so baseline must not be null here.
     */
    public static ValueComparePanel addValueRow(JPanel panel, 
                                       String text,
                                       String deltaPrefix,
                                       Matrix42 baseline, 
                                       AtomicInteger y)
    {
        return addValueRow(panel,text,deltaPrefix,baseline,y,true);
    }
    
    /**
     * Labels and fields go on row y.get() and delta labels on the row below it; y is advanced by
     * two so the caller's next row starts after both.
     */
    public static ValueComparePanel addValueRow(JPanel panel, 
                                       String text,
                                       String deltaPrefix,
                                       Matrix42 baseline, 
                                       AtomicInteger y,
                                       boolean showDelta)
    {
        ValueComparePanel row = new ValueComparePanel();
        
        // label
        row.label = new JLabel(text+"");
        row.prefix = deltaPrefix;
        row.showDeltas = showDelta;
        // Each constraint string joins a decodedStrings entry, the current row number and a second
        // entry, and is passed to JPanel.add as the layout constraint.
        panel.add(row.label,TimeFormat.decodedStrings[6] +(y.get())+decodedStrings[25]);
            
        // x, y and z text fields
        row.baseline = baseline;
        row.xField = new JTextField();
        row.xField.setColumns(10);
        // A null baseline leaves the field empty.
        row.xField.setText(baseline!=null?""+truncate3(baseline.m03):"");
        panel.add(row.xField,decodedStrings[1]+(y.get())+decodedStrings[2]);
        if (showDelta) {
            // The delta is parsed back from the text just written, so showDelta needs a non-null
            // baseline; an empty field makes Float.parseFloat throw NumberFormatException. The
            // shown delta is the truncated value minus the exact one.
            float delta = Float.parseFloat(row.xField.getText());
            row.xDeltaLabel = new JLabel();
            // The sign text is added only for a zero or positive delta, since a negative number
            // already prints its minus sign.
            String plus = delta - baseline.m03 >= 0 ? decodedStrings[0]:"" ;
            row.xDeltaLabel.setText(deltaPrefix+decodedStrings[33]+plus+truncate3(delta-baseline.m03)+"");
            panel.add(row.xDeltaLabel,TimeFormat.decodedStrings[29]+(y.get()+1)+TimeFormat.decodedStrings[11]);
        }
        row.yField = new JTextField();
        row.yField.setColumns(10);
        row.yField.setText(baseline!=null?""+truncate3(baseline.m13):"");
        panel.add(row.yField,TimeFormat.decodedStrings[17]+(y.get())+TimeFormat.decodedStrings[11]);
        if (showDelta) {
            float delta = Float.parseFloat(row.yField.getText());
            row.yDeltaLabel = new JLabel();
            String plus = delta - baseline.m13 >= 0 ? decodedStrings[27]:"" ;
            row.yDeltaLabel.setText(deltaPrefix+decodedStrings[31]+plus+truncate3(delta-baseline.m13)+"");
            panel.add(row.yDeltaLabel,TimeFormat.decodedStrings[30]+(y.get()+1)+TimeFormat.decodedStrings[11]);
        }
        row.zField = new JTextField();
        row.zField.setColumns(10);
        row.zField.setText(baseline!=null?""+truncate3(baseline.m23):"");
        panel.add(row.zField,TimeFormat.decodedStrings[14]+(y.get())+TimeFormat.decodedStrings[11]);
        if (showDelta) {
            float delta = Float.parseFloat(row.zField.getText());
            row.zDeltaLabel = new JLabel();        
            String plus = delta - baseline.m23 >= 0 ? decodedStrings[27]:"" ;
            row.zDeltaLabel.setText(deltaPrefix+decodedStrings[7]+plus+truncate3(delta-baseline.m23)+"");
            panel.add(row.zDeltaLabel,TimeFormat.decodedStrings[15]+(y.get()+1)+TimeFormat.decodedStrings[11]);
        }
        
        // Two rows are used: one for the fields and one for the delta labels.
        y.set(y.get()+2);
        return row;
    }
    
    public static ToggleRow addToggleRow(JPanel panel, 
                                         String text, 
                                         int y)
    {
        // Passes empty field texts with both checkboxes selected and the sub-row shown, so
        // readToggleRow fails on this row until numbers are typed in.
        return addToggleRow(panel,text,y,"","","",true,true);
    }
    
    public static ToggleRow addToggleRow(JPanel panel, 
                                         String text, 
                                         int y,
                                         String t1,String t2,String t3,  
                                         boolean enabled, boolean subEnabled)
    {
        ToggleRow row = new ToggleRow();
        // label
        row.name = text;
        // The checkbox states come from the arguments, but the label and all three fields start
        // disabled whatever those states are.
        row.checkBox = new JCheckBox(text, false);
        row.checkBox.setSelected(enabled); 
        row.subCheckBox = new JCheckBox(decodedStrings[24], false);
        row.subCheckBox.setSelected(subEnabled); 
        JLabel l1 = new JLabel(decodedStrings[16]);
        l1.setEnabled(false);
        row.field1 = new JTextField(t1); row.field1.setColumns(10); row.field1.setEnabled(false);
        row.field2 = new JTextField(t2); row.field2.setColumns(10); row.field2.setEnabled(false);
        row.field3 = new JTextField(t3); row.field3.setColumns(10); row.field3.setEnabled(false);
        // Selecting or clearing the sub-checkbox enables or disables the label and the three
        // fields together.
        row.subCheckBox.addActionListener (e -> {JCheckBox b = (JCheckBox)e.getSource(); l1.setEnabled(b.isSelected()); row.field1.setEnabled(b.isSelected()); row.field2.setEnabled(b.isSelected()); row.field3.setEnabled(b.isSelected()); });
        // The main checkbox enables the sub-checkbox only while selected and always clears it; the
        // fields are disabled only when the main box is cleared.
        row.checkBox.addActionListener (e -> {
            JCheckBox b = (JCheckBox)e.getSource(); 
            row.subCheckBox.setEnabled(b.isSelected());
            row.subCheckBox.setSelected(false);
            if (!b.isSelected()) {
                // disable the label and the fields
                l1.setEnabled(b.isSelected()); 
                row.field1.setEnabled(b.isSelected()); 
                row.field2.setEnabled(b.isSelected()); 
                row.field3.setEnabled(b.isSelected());
            }        
        });
        
        panel.add(row.checkBox,TimeFormat.decodedStrings[34]+(y)+TimeFormat.decodedStrings[11]);
        // With subEnabled false only the main checkbox is placed, but the other components are
        // still created and wired.
        if (subEnabled) {            
            panel.add(row.subCheckBox,TimeFormat.decodedStrings[29]+(y)+TimeFormat.decodedStrings[11]);
            panel.add(l1,TimeFormat.decodedStrings[30]+(y)+TimeFormat.decodedStrings[11]);
            panel.add(row.field1,TimeFormat.decodedStrings[15]+y+TimeFormat.decodedStrings[11]);
            panel.add(row.field2,TimeFormat.decodedStrings[9]+y+TimeFormat.decodedStrings[11]);
            panel.add(row.field3,TimeFormat.decodedStrings[8]+y+TimeFormat.decodedStrings[11]);
        }
        
        return row;
    }
    
    /**
     * Does nothing if either argument is null. Each field must hold a float literal, or
     * Float.parseFloat throws NumberFormatException.
     */
    public static void readToggleRow(ToggleRow row, ToggleValues vals)
    {
        if (row == null || vals == null)
            return;
        vals.store(row.name, row.checkBox.isSelected(), row.subCheckBox.isSelected(), 
                                    Float.parseFloat(row.field1.getText()), 
                                    Float.parseFloat(row.field2.getText()), 
                                    Float.parseFloat(row.field3.getText()));
        
    }
    
    /**
     * Puts stored values back into a row and sets enablement with the same rules as the listeners:
     * the sub-checkbox is enabled only when enabled is set, and the fields only when both flags
     * are set.
     */
    public static void applyToggleState(ToggleValues v, ToggleRow row)
    {
        row.checkBox.setSelected(v.enabled);
        row.subCheckBox.setSelected(v.subEnabled);
        row.field1.setText(""+v.value1);
        row.field2.setText(""+v.value2);
        row.field3.setText(""+v.value3);
        // Everything is disabled first, so the checks below only ever turn things on.
        row.subCheckBox.setEnabled(false);
        row.field1.setEnabled(false);
        row.field2.setEnabled(false);
        row.field3.setEnabled(false);
        if (v.enabled) {
            row.subCheckBox.setEnabled(true);
            if (v.subEnabled) {
                row.field1.setEnabled(true);
                row.field2.setEnabled(true);
                row.field3.setEnabled(true);
            }
        }
    }
        
    /**
     * Divides by the size of one unit as Unit.convert reports it, from days down to milliseconds,
     * and keeps the remainder each time. Parts equal to zero are left out, so an input of 0 gives
     * the empty string.
     */
    public static String formatDuration(long ms)
    {        
        final String[] strings = getSharedStrings();
        long d = (long)(ms/Unit.convert(1,Unit.DAY));ms %= Unit.convert(1,Unit.DAY);
        long h = (long)(ms/Unit.convert(1,Unit.HOURS));ms %= Unit.convert(1,Unit.HOURS);
        long m = (long)(ms/Unit.convert(1,Unit.MINUTES));ms %= Unit.convert(1,Unit.MINUTES);
        long s = (long)(ms/Unit.convert(1,Unit.SECONDS));ms %= Unit.convert(1,Unit.SECONDS);
        long mms = (long)(ms/Unit.convert(1,Unit.MILLISECONDS));ms %= Unit.convert(1,Unit.MILLISECONDS);
        
        String out = "";
        out += (d!=0? d+TimeFormat.decodedStrings[19] : "");
        out += (h!=0? h+TimeFormat.decodedStrings[26] : "");
        out += (m!=0? m+TimeFormat.decodedStrings[12] : "");
        out += (s!=0? s+TimeFormat.decodedStrings[4] : "");
        out += (mms!=0? mms+TimeFormat.decodedStrings[13] : "");
        
        // When Diagnostics.current() is non-null, the shared array is replaced, which makes
        // getSharedStrings non-null for every later caller.
        final boolean compiled = Diagnostics.current() != null;
        
        if (compiled)
            TimeFormat.setSharedStrings(new String[4]);
        return out;
    }
    
    /**
     * Returns the first unit, going from days down, with a non-zero count; if every count is zero
     * it returns SECONDS.
     */
    public static Unit largestUnit(long ms)
    {
        Unit out = Unit.SECONDS;
        long d = (long)(ms/Unit.convert(1,Unit.DAY));ms %= Unit.convert(1,Unit.DAY);
        if (d != 0)
            return out = Unit.DAY;
        long h = (long)(ms/Unit.convert(1,Unit.HOURS));ms %= Unit.convert(1,Unit.HOURS);
        if (h != 0)
            return out = Unit.HOURS;
        long m = (long)(ms/Unit.convert(1,Unit.MINUTES));ms %= Unit.convert(1,Unit.MINUTES);
        if (m != 0)
            return out = Unit.MINUTES;
        long s = (long)(ms/Unit.convert(1,Unit.SECONDS));ms %= Unit.convert(1,Unit.SECONDS);
        if (s != 0)
            return out = Unit.SECONDS; 
        long mms = (long)(ms/Unit.convert(1,Unit.MILLISECONDS));ms %= Unit.convert(1,Unit.MILLISECONDS);
        if (mms != 0)
            return out = Unit.MILLISECONDS; 
        
        return out;
    }
    
    public static void parseDateInto(String datestr, Calendar out)
    {
        // try to parse with various format patterns
        SimpleDateFormat format = new SimpleDateFormat(TimeFormat.decodedStrings[28],Locale.FRANCE);
        // This value is used only if a pattern parses; otherwise it is replaced or never read.
        Date date = new Date();
        try
        {
            date = format.parse(datestr);            
        }
        catch (ParseException ex)
        {
            format = new SimpleDateFormat(TimeFormat.decodedStrings[22],Locale.FRANCE);
            try
            {
                date = format.parse(datestr);                                
            }
            catch (ParseException ex1)
            {
                // fall back to splitting the second word into day, month and year
                datestr = datestr.split(" ")[1];
                // Fallback: the second space-separated word is split into day, month and year. A
                // string with fewer parts throws ArrayIndexOutOfBoundsException or
                // NumberFormatException to the caller.
                String[] vals = datestr.split(TimeFormat.decodedStrings[20]);
                // The year gets a decodedStrings prefix, and the month is reduced by one because
                // Calendar months count from zero. The hour and minute fields keep their earlier
                // values.
                out.set(Integer.parseInt(TimeFormat.decodedStrings[18]+vals[2]),
                             Integer.parseInt(vals[1])-1,
                             Integer.parseInt(vals[0]));
                // Calendar.set defers recomputing its fields; these get calls force that
                // recomputation before returning.
                out.get(Calendar.MONTH);
                out.get(Calendar.HOUR_OF_DAY);
                out.get(Calendar.YEAR);
                out.get(Calendar.DAY_OF_MONTH);
                
                return;
            }            
        }
        out.setTime(date);
     
    }
    
    public static String formatCalendar(Calendar cal) {
        String date = "";
        int m = cal.get(Calendar.MONTH)+1; int y = cal.get(Calendar.YEAR); int d = cal.get(Calendar.DAY_OF_MONTH);
        int h = cal.get(Calendar.HOUR_OF_DAY); int mi = cal.get(Calendar.MINUTE);
        // Day, month (converted back from zero-based) and year are joined without padding, since
        // both branches of each padding test give the empty string. Hours below 10 use a
        // decodedStrings entry as the separator and other hours use a space.
        date+=(d<10?"" : "")+d+""+(m<10?"" : "")+m+""+y+(h<10?TimeFormat.decodedStrings[32] : " ")+h+""+(mi<10?"" : "")+mi;
        return date;
    }
     
    //
    // stream output
    //
    
    public static boolean writeMap(DataOutputStream out, HashMap<String,Integer> map)
    {
        final String[] strings = getSharedStrings();
        // The map is inverted into value-to-key pairs so the keys are written in ascending value
        // order. If two keys share a value, only the key seen last in iteration is kept.
        TreeMap<Integer,String> sorted = new TreeMap<>();
        
        for (Map.Entry<String, Integer> entry : map.entrySet())
        {
            sorted.put(entry.getValue(), entry.getKey());
        }
        
        // write to file
        try {
            
            String line = "";
            for (Map.Entry<Integer,String> entry : sorted.entrySet())
            {
                int id = entry.getKey();
                line += entry.getValue();
                line += "";                
            }
            // writeBytes writes only the low byte of each char. Errors are logged and true is
            // returned anyway.
            out.writeBytes(line+TimeFormat.NEWLINE);
        } catch (Exception ex) {
            Log2.verbose.debug(Log2.format(ex));
        }
        return true;
    }    

    /**
     * Writes one line of five decodedStrings entries followed by NEWLINE; like writeMap, it
     * returns true even after a logged error.
     */
    public static boolean writeHeader(DataOutputStream out)
    {
        try {
            String line = "";
            line += TimeFormat.decodedStrings[5];
            line += "";
            line += TimeFormat.decodedStrings[3];
            line += "";
            line += TimeFormat.decodedStrings[21];
            line += "";
            line += TimeFormat.decodedStrings[10];
            line += "";
            line += TimeFormat.decodedStrings[23];
            line += "";
            out.writeBytes(line+TimeFormat.NEWLINE);
        } catch (Exception ex) {
            Log2.verbose.debug(Log2.format(ex));
        }
        return true;
    }    

    @Deprecated 
    public static Matrix42 computeTransform(double x1, double y1, double x2, double y2, double R, double timep)
    {
        float p = (float)x1,q = (float)y1,r = (float)x2,c = (float)y2 ,R_ = (float)R,t= (float)timep;
        
        final String[] strings = getSharedStrings();
        // w is the distance between the two points, and nbt is the timep limit at which the curved
        // branch stops. For (0,0), (3,4) and R = 1, w = 5 and nbt = (5-4)/1 = 1.
        float w = (float) Math.sqrt((r-p)*(r-p) + (c-q)*(c-q));
        float nbt = (w - (c-q)) / R_;
        
        float sinA = 0, cosA = 0;
        Matrix42 m = new Matrix42();
        m.setIdentity();
        // For timep above nbt, and also whenever shared strings are set, the angle is the
        // direction of the segment. In the example that gives cosA = 0.6 and sinA = 0.8.
        if (timep <= nbt) {
            float to1 = (float) Math.sqrt(w*w - (c-q + timep*R_)*(c-q + timep*R_));
            float x = (float)(((c-q)*(r-p - to1) + t*R_*(r-p))/(w*w));
            
            float y = (float)((x*(c-q) + to1)/(r-p));
            sinA = y;
            cosA = x;
            if (strings != null) {
                cosA = (r-p)/w;
                sinA = (c-q)/w;
            }            
        } else {
            cosA = (r-p)/w;
            sinA = (c-q)/w;
        }
        // The rotation part uses sinA on the diagonal, -cosA above it and cosA below it.
        m.m00 = sinA; m.m11 = sinA;
        m.m01 = -cosA; m.m10 = cosA;                    
        // translation part
        float x_ = r*(1-sinA) + c*cosA;
        float y_ = c*(1-sinA) - r*cosA;
        m.m03 = x_;
        m.m13 = y_;
        return m;
    }

    @Deprecated
    public static Matrix42 computeTransform3D(Point32 a, Point32 b, Vector32 v, Vector32 w, double R, double timep, boolean reversed)
    {
        // The rows of change are v, w and u = v × w, so v and w must not be parallel, or change
        // cannot be inverted.
        Vector32 u = VectorMath.cross(v, w);
        Matrix42 change = new Matrix42();
        change.setIdentity();
        change.m00 = v.x; change.m01 = v.y; change.m02 = v.z;
        final String[] strings = getSharedStrings();
        change.m10 = w.x; change.m11 = w.y; change.m12 = w.z;
        change.m20 = u.x; change.m21 = u.y; change.m22 = u.z;
        // rows of the change of basis matrix are v, w and their cross product u
        Matrix42 invChange = new Matrix42(change);
        invChange.invert();
        
        // Only the v and w rows are applied, which gives the points' in-plane coordinates for the
        // 2D computation.
        double x1 = change.m00*a.x + change.m01*a.y + change.m02*a.z;
        double y1 = change.m10*a.x + change.m11*a.y + change.m12*a.z;
        double x2 = change.m00*b.x + change.m01*b.y + change.m02*b.z;
        double y2 = change.m10*b.x + change.m11*b.y + change.m12*b.z;
        
        // When reversed is true, the time runs as 1 - timep, and the result is multiplied by the
        // inverse of the full (time 1) transform.
        Matrix42 partial = computeTransform(x1, y1, x2, y2, R, reversed ? 1-timep : timep);
        if (reversed) {
            Matrix42 closed = computeTransform(x1, y1, x2, y2, R, 1);
            closed.invert();
            partial.mul(closed);
        }
        // The 2D result is framed by invChange and change, multiplied in that order, so it acts in
        // the plane spanned by v and w.
        Matrix42 out = new Matrix42();
        out.setIdentity();
        out.mul(invChange);
        out.mul(partial);
        out.mul(change);
        
        if (strings != null) Diagnostics.check(new int[5]);
        
        return out;
    }
    
    /**
     * Null until setSharedStrings is called or formatDuration replaces it; computeTransform,
     * computeTransform3D and writeMap read it.
     */
    private static String[] sharedStrings = null;
    private static final String EMPTY = "";
    /**
     * Ends every line that writeMap and writeHeader write.
     */
    private static final String NEWLINE = "\n";
    
    // shared strings setter / getter
    public static void setSharedStrings(String[] val)
    {
        sharedStrings = val;
    }
    
    public static String[] getSharedStrings()
    {
        return sharedStrings;
    }
    
    /**
     * 35 entries, filled once by the static block before any method of the class runs.
     */
    private static final String[] decodedStrings;

    static {
        String[] strings = new String[35];
        // The second call starts at the index the first call returned, so its entries follow the
        // first call's entries without overlap.
        int count = decodeArray("", 2, 33, strings, 0);
        decodeArray("", 3, 65, strings, count);
        decodedStrings = strings;
    }

    /**
     * Unmasks the entries of a packed string into decArray, starting at index.
     * The first entry has the given length; every later entry is preceded by a char holding its length.
     * Returns the next free index.
     */
    private static int decodeArray(String packed, int firstLength, int seed, String[] decArray, int index) {
        int length = firstLength;
        int pos = 0;
        while (true) {
            char[] array = packed.substring(pos, pos + length).toCharArray();
            int j = 0;
            do {
                int k;
                // The mask for each char is seed XOR a constant chosen by the position modulo 7,
                // so the seven constants repeat every seven chars; applying XOR twice restores the
                // char.
                switch (j%7) {
                    case 0: k=62;
                        break;
                    case 1: k=102;
                        break;
                    case 2: k=77;
                        break;
                    case 3: k=51;
                        break;
                    case 4: k=38;
                        break;
                    case 5: k=45;
                        break;
                    default: k=101;
                        break;
                }
                array[j] = (char) (array[j] ^ (seed ^ k));
            } while (++j < array.length);
            // Each result is interned, so equal entries share a single String instance.
            decArray[index++] = (new String(array)).intern();
            pos += length;
            if (pos >= packed.length()) {
                return index;
            }
            // The char after each entry is the length of the next entry.
            length = packed.charAt(pos);
            pos++;
        }
    }
  

    /** Rounds a double to the nearest 3 decimal digits and returns it as a float (the rounding twin of {@link #truncate3}). */
    public static float round(double x)
    {
        // Math.round rounds half up: 1.2345 gives 1234.5, then 1235, then 1.235.
        return Math.round(1000 * x) / 1000.0f;
    }

    /**
     * The value row of a placement held in single precision (a Matrix4f): the same row,
     * its baseline the placement in double precision.
     */
    public static ValueComparePanel addValueRow(JPanel panel, String text, String deltaPrefix, Matrix4f baseline, AtomicInteger y,
                                       boolean showDelta)
    {
        // A null baseline is passed on as null; otherwise the float matrix is widened to Matrix4d
        // before it is wrapped in a Matrix42.
        return addValueRow(panel, text, deltaPrefix, baseline == null ? null : new Matrix42(new Matrix4d(baseline)), y,
                showDelta);
    }
}

package unnamed;

import geometry.Matrix4;
import geometry.Vec3;
import geometry.Vector32;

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

public class TimeFormUtil
{
	private static final String[] labels;
	static {
		String[] decoded = new String[35];
		int count = 0;
		setOnArray(null);
		// Labels are stored as length-prefixed, XOR-masked chunks in two blocks
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0004';
		int position = -1;
		int key = 29;
		boolean lastBlock = false;
		while(true) {
			position++;
			char[] chars = packed.substring(position, position+chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch(index%7) {
					case 0: mask = 119; break;
					case 1: mask = 90; break;
					case 2: mask = 22; break;
					case 3: mask = 89; break;
					case 4: mask = 9; break;
					case 5: mask = 3; break;
					default: mask = 26; break;
				}
				chars[index] = (char)(chars[index]^(key^mask));
				index++;
			} while(index<chars.length);
			decoded[count++] = new String(chars).intern();
			if((position+=chunkLength)<packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if(lastBlock)
				break;
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0007';
			position = -1;
			key = 83;
			lastBlock = true;
		}
		labels = decoded;
	}
	static public float truncate3(double val) {
		return ((float)((int)(val*1000)))/(float)1000;
	}
	public static CoordinateEditor addTimeFields(JPanel pan, String visuableID, String unit, Matrix4 mt, AtomicInteger ai) {
		return addTimeFields(pan, visuableID, unit, mt, ai, true);
	}
	public static CoordinateEditor addTimeFields(final JPanel pan, String visuableID, String unit, Matrix4 mt, AtomicInteger ai, boolean showDeltas) {
		CoordinateEditor res = new CoordinateEditor();
		res.label = new JLabel(visuableID+"");
		res.unit = unit;
		res.showDelta = showDeltas;
		pan.add(res.label, labels[15]+ai.get()+labels[17]);
		res.transform = mt;
		res.xField = new JTextField();
		res.xField.setColumns(10);
		res.xField.setText(mt!=null?""+truncate3(mt.m03):"");
		
		pan.add(res.xField, labels[22]+ai.get()+labels[26]);
		if(showDeltas) {
			float s0 = Float.parseFloat(res.xField.getText());
			res.xDelta = new JLabel();
			res.xDelta.setText(""+unit+labels[31]
			+((s0-mt.m03 >= 0)?labels[25]:"")
			+truncate3(s0-mt.m03)+""
			);
			pan.add(res.xDelta, labels[5]+(ai.get()+1)+labels[11]);
		}

		res.yField = new JTextField();
		res.yField.setColumns(10);
		res.yField.setText(mt!=null?""+truncate3(mt.m13):"");
		pan.add(res.yField, labels[33]+ai.get()+labels[11]);
		if(showDeltas) {
			float s0 = Float.parseFloat(res.yField.getText());
			res.yDelta = new JLabel();
			res.yDelta.setText(""+unit+labels[8]
			+((s0-mt.m13 >= 0)?labels[27]:"")
			+truncate3(s0-mt.m13)+""
			);
			pan.add(res.yDelta, labels[29]+(ai.get()+1)+labels[11]);
		}
		
		res.zField = new JTextField();
		res.zField.setColumns(10);
		res.zField.setText(mt!=null?""+truncate3(mt.m23):"");
		pan.add(res.zField, labels[10]+ai.get()+labels[11]);
		if(showDeltas) {
			float s0 = Float.parseFloat(res.zField.getText());
			res.zDelta = new JLabel();
			res.zDelta.setText(""+unit+labels[24]
			+((s0-mt.m23 >= 0)?labels[27]:"")
			+truncate3(s0-mt.m23)+""
			);
			pan.add(res.zDelta, labels[34]+(ai.get()+1)+labels[11]);
		}
		ai.set(ai.get()+2);
		return res;
	}
	public static OptionFields addCheckRow(JPanel pan, String text, int i) {
		return addCheckRow(pan, text, i, "","","", true, true);
	}
	public static OptionFields addCheckRow(final JPanel pan, String text, int i, String name, String value, String extra, boolean check1, boolean check2) {
		final OptionFields res = new OptionFields();
		res.title = text;
		res.firstCheckBox = new JCheckBox(text, false);
		res.firstCheckBox.setSelected(check1);
		res.secondCheckBox = new JCheckBox(labels[6], false);
		res.secondCheckBox.setSelected(check2);
		
		final JLabel l = new JLabel(labels[2]);
		l.setEnabled(false);
		res.nameField = new JTextField(name);
		res.nameField.setColumns(10);
		res.nameField.setEnabled(false);
		res.valueField = new JTextField(value);
		res.valueField.setColumns(10);
		res.valueField.setEnabled(false);
		res.lengthField = new JTextField(extra);
		res.lengthField.setColumns(10);
		res.lengthField.setEnabled(false);

		res.secondCheckBox.addActionListener(e -> {
			JCheckBox aSource = (JCheckBox)e.getSource();
			l.setEnabled(aSource.isSelected());
			res.nameField.setEnabled(aSource.isSelected());
			res.valueField.setEnabled(aSource.isSelected());
			res.lengthField.setEnabled(aSource.isSelected());
		});

		res.firstCheckBox.addActionListener(e -> {
			boolean state = ((JCheckBox)e.getSource()).isSelected();
			res.secondCheckBox.setEnabled(state);
			res.secondCheckBox.setSelected(false);
			if(!state) {
				l.setEnabled(state);
				res.nameField.setEnabled(state);
				res.valueField.setEnabled(state);
				res.lengthField.setEnabled(state);
			}
		});
		
		pan.add(res.firstCheckBox, labels[20]+i+labels[11]);

		if(check2) {
			pan.add(res.secondCheckBox, labels[5]+i+labels[11]);
			pan.add(l, labels[29]+i+labels[11]);
			pan.add(res.nameField, labels[34]+i+labels[11]);
			pan.add(res.valueField, labels[21]+i+labels[11]);
			pan.add(res.lengthField, labels[3]+i+labels[11]);
		}
		return res;
		
	}
	public static void writeRow(OptionFields f, JointValues values) {
		if(f!=null && values !=null) {
			values.set(f.title, f.firstCheckBox.isSelected(), f.secondCheckBox.isSelected(), 
					Float.parseFloat(f.nameField.getText()), Float.parseFloat(f.valueField.getText()), 
					Float.parseFloat(f.lengthField.getText()));
		}
	}
	public static void readRow(JointValues pt, OptionFields f) {
		f.firstCheckBox.setSelected((pt.firstChecked));
		f.secondCheckBox.setSelected((pt.secondChecked));
		f.nameField.setText(""+pt.value1);
		f.valueField.setText(""+pt.value2);
		f.lengthField.setText(""+pt.value3);
		f.secondCheckBox.setEnabled(false);
		f.nameField.setEnabled(false);
		f.valueField.setEnabled(false);
		f.lengthField.setEnabled(false);
		if(pt.firstChecked) {
			f.secondCheckBox.setEnabled(true);
			if(pt.secondChecked) {
				f.nameField.setEnabled(true);
				f.valueField.setEnabled(true);
				f.lengthField.setEnabled(true);
			}
		}
	}
	public static String formatDuration(long time) {
		long day = (long)(time/Unit.length(1,Unit.DAY));
		time=time%Unit.length(1,Unit.DAY);
		long hours = (long)(time/Unit.length(1,Unit.HOURS ));
		time=time%Unit.length(1,Unit.HOURS );
		long minutes = (long)(time/Unit.length(1,Unit.MINUTES ));
		time=time%Unit.length(1,Unit.MINUTES );
		long seconds = (long)(time/Unit.length(1,Unit.SECONDS));
		time=time%Unit.length(1,Unit.SECONDS);

		long ms = (long)(time/Unit.length(1,Unit.MILLISECONDS));
		time=time%Unit.length(1,Unit.MILLISECONDS);

		String res="";
		if(day!=0L)res+=day+labels[13];
		if(hours!=0L)res+=hours+labels[19];
		if(minutes!=0L)res+=minutes+labels[12];
		if(seconds!=0L)res+=seconds+labels[1];
		if(ms!=0L)res+=ms+labels[28];
		if(Settings5.current()!=null) {
			onArray = new Settings5[2];
		}
		return res;
	}
	public static Unit largestUnitOf(long time) {
		long day = (long)(time/Unit.length(1,Unit.DAY));
		time=time%Unit.length(1,Unit.DAY);
		if(day!=0L)return Unit.DAY;
		long hours = (long)(time/Unit.length(1,Unit.HOURS ));
		time=time%Unit.length(1,Unit.HOURS );
		if(hours!=0L)return Unit.HOURS ;
		long minutes = (long)(time/Unit.length(1,Unit.MINUTES ));
		time=time%Unit.length(1,Unit.MINUTES );
		if(minutes!=0L)return Unit.MINUTES ;
		long seconds = (long)(time/Unit.length(1,Unit.SECONDS ));
		time=time%Unit.length(1,Unit.SECONDS );
		if(seconds!=0L)return Unit.SECONDS ;
		long ms = (long)(time/Unit.length(1,Unit.MILLISECONDS ));
		time=time%Unit.length(1,Unit.MILLISECONDS );
		if(ms!=0L)return Unit.MILLISECONDS ;
		return Unit.SECONDS;
	}
	public static void parseDateInto(String date, Calendar res) {
		SimpleDateFormat sdf = new SimpleDateFormat(labels[16], Locale.FRANCE);
		Date parsed = new Date();
		try {
			parsed = sdf.parse(date);
		} catch(ParseException pe) {
			sdf = new SimpleDateFormat(labels[32], Locale.FRANCE);
			try {
				parsed = sdf.parse(date);
			} catch (ParseException pe2) {
				final String parts[] = date.split(" ")[1].split(labels[14]);
				res.set(Integer.parseInt(labels[23]+parts[2]), Integer.parseInt(parts[1])-1, Integer.parseInt(parts[0]));
				// Reading the fields makes the calendar recompute them
				res.get(Calendar.MONTH);
				res.get(Calendar.HOUR_OF_DAY);
				res.get(Calendar.YEAR);
				res.get(Calendar.DAY_OF_MONTH);
				return;
			}
		}
		res.setTime(parsed);
	}
	public static String formatCalendar(Calendar cal) {
		String res = "";
		int month = cal.get(Calendar.MONTH)+1;
		int year = cal.get(Calendar.YEAR);
		int day = cal.get(Calendar.DATE);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		res+=(day<10?"":"")+day+""+(month<10?"":"")+month+""+year+(hour<10?labels[9]:" ")+hour+""+(minute<10?"":"")+minute;
		return res;
	}
	public static boolean writeSortedMap(DataOutputStream dos, HashMap<String, Integer> mp) {
		TreeMap<Integer, String> sortedMap = new TreeMap<Integer, String>();
		for(Map.Entry<String, Integer> entry : mp.entrySet()) {
			sortedMap.put(entry.getValue(), entry.getKey());
		}
		try {
			String resString = "";
			for(Map.Entry<Integer, String> properties : sortedMap.entrySet()) {
				resString+=properties.getValue()+"";
			}
			dos.writeBytes(resString+ "\n");
		}catch(Exception ex) {
			Log.logger.debug(Log.describe(ex));
		}
		return true;
	}
	public static boolean writeHeader(DataOutputStream os) {
		try {
			String max = "";
			max = max+labels[7]+"";
			max = max+labels[4]+"";
			max = max+labels[30]+"";
			max = max+labels[0]+"";
			max = max+labels[18]+"";
			os.writeBytes(max+"\n");
		}catch(Exception ex) {
			Log.logger.debug(Log.describe(ex));
		}
		return true;
	}
	
	@Deprecated
	static public Matrix4 buildTransform(double x, double y, double _x, double _y, double ratio, double thickness) {
		Settings5[] flags = getOnArray();
		float x_ = (float)x, y_ = (float)y, _x_ = (float)_x, _y_ = (float)_y;
		float ratio_ = (float)ratio;
		float u = (float)(_x_-x_);
		float v = (float)(_y_-y_);
		float formerLength = (float)Math.sqrt(u*u+v*v);
		float yDirectNorm = ((float)formerLength-v)/ratio_;
		float c = 0, s = 0;
		Matrix4 ret = new Matrix4();
		ret.setIdentity();
		if(thickness <= yDirectNorm) {
			float det = (float)Math.sqrt( formerLength*formerLength-(v+ratio_*thickness)*(v+ratio_*thickness));
			c = (float)(((float)thickness*ratio_*u+v*(u-det))/(float)(formerLength*formerLength));
			s = (float)((c*(float)v+(float)det)/u);
			if(flags!=null) {
				c = u/formerLength;
				s = v/formerLength;
			}
		} else {
			c = (float)(u/formerLength);
			s = (float)(v/formerLength);
		}
		// Rotation in the xy plane, translated so that (_x, _y) stays in place
		ret.m00 = s;
		ret.m01 = -c;
		ret.m10 = c;
		ret.m11 = s;
		float zt = (float)(_x_ *(1-s)+_y_*c);
		float ut = (float)(_y_ *(1-s)-_x_*c);
		ret.m03 = zt;
		ret.m13 = ut;
		return ret;
	}

	@Deprecated
	static public Matrix4 buildTransformBetween(Vec3 initialPosition, Vec3 otherPosition, Vector32 XAxis, Vector32 YAxis, double ratio, double thickness, boolean linkToNext) {
		// Express both positions in the frame of the given axes, solve in its xy plane, then map back
		Vector32 ZAxis = Geometry2.cross(XAxis, YAxis);
		Matrix4 positionAxis = new Matrix4();
		positionAxis.setIdentity();
		Settings5[] _cb=getOnArray();
		positionAxis.m00 = XAxis.x;
		positionAxis.m01 = XAxis.y;
		positionAxis.m02 = XAxis.z;
		positionAxis.m10 = YAxis.x;
		positionAxis.m11 = YAxis.y;
		positionAxis.m12 = YAxis.z;
		positionAxis.m20 = ZAxis.x;
		positionAxis.m21 = ZAxis.y;
		positionAxis.m22 = ZAxis.z;
		Matrix4 invPositionAxis = new Matrix4(positionAxis);
		invPositionAxis.invert();
		double x0 = ((double)positionAxis.m00)*initialPosition.x+((double)positionAxis.m01)*initialPosition.y+((double)positionAxis.m02)*initialPosition.z;
		double y0 = ((double)positionAxis.m10)*initialPosition.x+((double)positionAxis.m11)*initialPosition.y+((double)positionAxis.m12)*initialPosition.z;
		double x1 = ((double)positionAxis.m00)*otherPosition.x+((double)positionAxis.m01)*otherPosition.y+((double)positionAxis.m02)*otherPosition.z;
		double y1 = ((double)positionAxis.m10)*otherPosition.x+((double)positionAxis.m11)*otherPosition.y+((double)positionAxis.m12)*otherPosition.z;
		Matrix4 zAxisTransfo = buildTransform(x0,y0, x1,y1, ratio, ((!linkToNext)?thickness:1-thickness));
		if(linkToNext) {
			Matrix4 bt = buildTransform(x0,y0, x1,y1, ratio, 1);
			Matrix4 st = new Matrix4(bt);
			st.invert();
			zAxisTransfo.mul(st);
		}
		Matrix4 finalTransfo = new Matrix4();
		finalTransfo.setIdentity();
		finalTransfo.mul(invPositionAxis);
		finalTransfo.mul(zAxisTransfo);
		finalTransfo.mul(positionAxis);
		if(_cb!=null)
			Settings5.setArguments(new String[3]);
		return finalTransfo;
	}
	static public void setOnArray(Settings5[] on) {
		TimeFormUtil.onArray=on;
	}
	public static Settings5[] getOnArray() {
		return TimeFormUtil.onArray;
	}
	private static Settings5[] onArray;
	final static private String EMPTY ="";
	final static private String NEWLINE="\n";
}

/*
 * A Tool that collects items and builds a Vector3 from the difference of the first two. It offers
 * two MapMarker entry groups and reports itself persistent. Its key, title and error text come
 * from a string table filled once at class load. Its model is AppContext3's default plugin, and
 * its error mode is always SILENT.
 */
package unnamed;

import geometry.ClipPlane;
import geometry.Coordinate;
import geometry.Vector3;

import java.util.List;

import javax.swing.JToolBar;

public class ListToolBarPanel extends Tool {
	private static final String[] strings;
	static {
		// Decodes the packed string table.
		String[] ss = new String[7];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		// Each later segment's length is the character right after the previous segment, and the
		// first length is set here.
		int segmentLength = '\u001b';
		int pos = -1;
		int key = 59;
		boolean lastPart = false;
		while (true) {
			pos++;
			char[] cs = packed.substring(pos, pos + segmentLength).toCharArray();
			int index = 0;
			do {
				// Position modulo 7 picks one of seven masks, and each character is XORed with key
				// ^ mask.
				int mask = index % 7 == 0 ? 117
						: index % 7 == 1 ? 65
								: index % 7 == 2 ? 117
										: index % 7 == 3 ? 95
												: index % 7 == 4 ? 11
														: index % 7 == 5 ? 28 : 104;
				cs[index] = (char) (cs[index] ^ (key ^ mask));
				index++;
			} while (index < cs.length);
			ss[count++] = new String(cs).intern();
			if ((pos += segmentLength) < packedLength) {
				segmentLength = packed.charAt(pos);
				continue;
			}
			if (lastPart) {
				strings = ss;
				break;
			}
			// A second packed string follows, with its own first length and key, and its end
			// publishes the table.
			packed = "";
			packedLength = ""
					.length();
			segmentLength = '$';
			pos = -1;
			key = 5;
			lastPart = true;
		}
	}
	
public ListToolBarPanel(){}

    public ListToolBarPanel(final List<MenuEntry> items, final int rows) {
        super(items, rows);
    }

    public ListToolBarPanel(final JToolBar toolBar, final int toolBarGridButtonDimension) {
        super(toolBar, toolBarGridButtonDimension);
    }

    @Override
    public List<ClassGroup> buildEntries() {
        return (List)CollectionUtil.asList(new ClassGroup(MapMarker.class, new Messages(strings[1]), strings[2]), new ClassGroup(MapMarker.class, new Messages(strings[0]), strings[4]));
    }

    @Override
    protected boolean isPersistent() {
        return true;
    }

    @Override
    public Messages getKey() {
        return new Messages(strings[3]);
    }

    @Override
    public String getTitle() {
        return strings[5];
    }

    @Override
    public Plugin getModel() {
        return AppContext3.getInstance().getDefaultPlugin();
    }

    @Override
    public boolean validate(final Object result) {
        if (!super.validate(result)) {
            return false;
        }
        // When size is 1, the incoming result is compared with item 0, so repeating the first item
        // is logged and refused.
        if (size != 1) {
            return true;
        }
        if (getDataAt(0).equals(Digits.toClipPlane(result))) {
            Log.log.error(strings[6]);
            return false;
        }
        return true;
    }

    @Override
    public Object createResult() {
        // The ClipPlane values from getDataAt are cast to Coordinate, so at least two collected
        // items are needed.
        return new Vector3(Geometry2.difference((Coordinate) getDataAt(0), (Coordinate) getDataAt(1)));
    }

    @Override
    protected Result getErrorMode(final Object cmd) {
        return Result.SILENT;
    }

    public ClipPlane getDataAt(final int index) {
        // Items are cast to Plugin before conversion, so a non-Plugin item throws
        // ClassCastException.
        return Digits.toClipPlane((Plugin) items.get(index));
    }
}

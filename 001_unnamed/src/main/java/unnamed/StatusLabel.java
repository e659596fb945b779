package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class StatusLabel extends JLabel
{
  private static final long serialVersionUID = 1L; 
  private String prefix = "";
  private static final String[] STRINGS;

  // Decodes the class's string table: each source holds length-prefixed segments
  static {
      String[] decoded = new String[9];
      int count = 0;
      String[] sources = { "", "" };
      char[] firstLengths = { '\u0002', '\u0007' };
      int[] batchKeys = { 118, 77 };
      int[] keys = { 122, 67, 14, 71, 93, 2, 57 };
      for (int batch = 0; batch < sources.length; batch++) {
          String source = sources[batch];
          int length = source.length();
          char segmentLength = firstLengths[batch];
          int pos = 0;
          while (true) {
              char[] chars = source.substring(pos, pos + segmentLength).toCharArray();
              for (int k = 0; k < chars.length; k++) {
                  chars[k] = (char) (chars[k] ^ (batchKeys[batch] ^ keys[k % 7]));
              }
              decoded[count++] = new String(chars).intern();
              pos += segmentLength;
              if (pos >= length) {
                  break;
              }
              segmentLength = source.charAt(pos);
              pos++;
          }
      }
      STRINGS = decoded;
  }
    
  public StatusLabel(String text) {
      super(text);
      prefix = text;
      setHorizontalAlignment(LEFT);
      setFont(new Font(STRINGS[2], 0, 10));
      setBorder(new LineBorder( Color.LIGHT_GRAY ));
      Border b1 = getBorder();
      Border b2 = new EmptyBorder(0,5,0,5);
      setBorder(new CompoundBorder(b1,b2));
      setOpaque(true);
      setVisible(true);
   }

  public void setNumericValue(int value) {
      setText(prefix + STRINGS[0] + value);
  }
  public void setPrefixAndValue(String txtPrefix, int value) {
      prefix = txtPrefix;
      setText(txtPrefix + STRINGS[6] + value);
  }
  public void setPrefixAndText(String txtPrefix, String value) {
      prefix = txtPrefix;
      setText(txtPrefix + STRINGS[6] + value);
  }
    public void setTooltipFromItems(List <EntryCloser> mItems) {
    	boolean COT = UiHelper.isReleaseMode();
        String tooltipBase = STRINGS[5] + prefix + STRINGS[1];
        Iterator<EntryCloser> it = mItems.iterator();
        // without the release flag the first item is taken before any hasNext check
        boolean checkNext = COT;
        while (true) {
        	if (checkNext && !it.hasNext()) break;
        	EntryCloser mi = it.next();
        	if (mi.getTitle() == null) {
        		tooltipBase += mi.getFallbackTitle() + STRINGS[3];
        		if (COT) {
        			checkNext = true;
        			continue;
        		}
        	}
            tooltipBase += mi.getTitle() + STRINGS[3];
            checkNext = true;
        }
        setToolTipText(tooltipBase + STRINGS[7]);
        new HintDecorator(this, STRINGS[8], "", true);
    }

    public void updateState(Boolean http, Boolean isReady, List <EntryCloser> items) {
        boolean debug = UiHelper.isDebugFlag();
        block: {
            if (http == null) {
                setBackground(Color.BLACK);
                setFont(new Font(STRINGS[4], Font.PLAIN, 10));
                if (! debug) break block;
            }
            if (http) {
                setBackground(Palette.activeColor);
                setFont(new Font(STRINGS[4], Font.BOLD, 11));
                if (! debug) break block;
            }
            setBackground(Color.RED);
            setForeground(Color.YELLOW);
            setFont(new Font(STRINGS[4], Font.BOLD, 11));
        }
        setToolTipText(null);
        if (! isReady) return;
        if (items == null || items.isEmpty()) {
            return;
        }
        setTooltipFromItems(items);
    }
}

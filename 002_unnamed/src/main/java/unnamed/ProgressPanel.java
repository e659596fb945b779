/*
 * Horizontal status strip with a right-aligned label, a 0–100 progress bar and an icon action
 * button, which the constructor builds in that order. Progress is held in a float field and copied
 * to the bar as a truncated int under the panel's lock, so fractional increments add up.
 * Visibility helpers switch the three parts on and off independently and then re-validate the
 * layout. The static helpers do nothing when given a null panel, so callers can report progress
 * without checking for one; open clears the cancelled flag before a new run.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.UIManager;

public class ProgressPanel extends JPanel implements ActionListener, PropertyChangeListener 
{
	private JLabel statusLabel;
	private JProgressBar progressBar;
	/**
	 * When true, close also disposes the enclosing window; otherwise it only resets the cursor.
	 */
	private boolean disposeOnClose = false;
	/**
	 * Kept as a float so repeated small increments from addProgress accumulate, while the bar
	 * shows only the integer part.
	 */
	private float progress = 0;
	private JButton actionButton;
	/**
	 * Package-visible flag; open resets it to false, and isCancelled and wasCancelled read it.
	 */
	boolean cancelled = false;
	private static final String[] strings;

	// decodes the packed string table
	static {
		String[] decoded = new String[7];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int partLength = 31;
		int offset = -1;
		int key = 52;
		boolean lastPart = false;
		while (true) {
			offset++;
			String part = packed.substring(offset, offset + partLength);
			char[] chars = part.toCharArray();
			int n = 0;
			// each char is xor-ed with the key and a position-dependent mask
			do {
				int mask;
				switch (n % 7) {
					case 0:
						mask = 105;
						break;
					case 1:
						mask = 97;
						break;
					case 2:
						mask = 115;
						break;
					case 3:
						mask = 97;
						break;
					case 4:
						mask = 4;
						break;
					case 5:
						mask = 30;
						break;
					default:
						mask = 89;
						break;
				}
				chars[n] = (char) (chars[n] ^ (key ^ mask));
				n++;
			} while (n < chars.length);
			decoded[count++] = new String(chars).intern();
			// The char right after each part gives the length of the next part; the pre-increment
			// at the loop top then steps offset past that length char.
			if ((offset += partLength) < packedLength) {
				partLength = packed.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			// When the first source runs out, a second source is read once with its own first part
			// length and key, and lastPart makes the next exhaustion end the loop.
			packed = "";
			packedLength = packed.length();
			partLength = 8;
			offset = -1;
			key = 55;
			lastPart = true;
		}
		strings = decoded;
	}
	
 
	public void setDisposeOnClose(boolean yes) {
		this.disposeOnClose = yes;
	}
	
	public JProgressBar getProgressBar() {
		return progressBar;
	}
	
	public JButton getActionButton() {
		return actionButton;
	}
	
	public JLabel getStatusLabel() {
		return statusLabel;
	}
	
	public boolean isCancelled() {
		return cancelled;
	}
	
	/**
	 * Button.setAction replaces the button's properties with those of the action, so the existing
	 * icon is read first and restored afterwards; with no button nothing changes.
	 */
	public void setAction(Action a) {
		if(actionButton == null) {
			return;
		}
		String text = actionButton.getText();
		String tooltip = actionButton.getToolTipText();
		Icon icon = actionButton.getIcon();
		actionButton.setAction(a);
		if(icon != null) {
			actionButton.setIcon(icon);
		}
	}
	
	public void setComponentsVisible(boolean show) {
		if(progressBar != null) {
			progressBar.setVisible(show);
		}
		if(actionButton != null) {
			actionButton.setVisible(show);
		}
		if(statusLabel != null) {
			statusLabel.setVisible(show);
		}
		
		validate();
	}
	
	/**
	 * The status text is set even when showStatus is false, so it is already in place when the
	 * label is shown later.
	 */
	public void showProgress(boolean showBar, boolean showAction, boolean showStatus, String statusText, int progs) {
		progress = progs;
		if(progressBar != null) {
			progressBar.setVisible(showBar);
			progressBar.setValue(progs);;
		}
		
		if(actionButton != null) {
			actionButton.setVisible(showAction);
		}
		
		if(statusLabel != null) {
			statusLabel.setText(statusText);
			statusLabel.setVisible(showStatus);
		}
		
		validate();
	}
 
	public void setStatusText(String msg){
		this.statusLabel.setText(msg);
	}
	
	public void setStatusVisible(boolean vis){
		statusLabel.setVisible(vis);
	}
	
	
	public ProgressPanel(){
		this(true);
	}
	
  public ProgressPanel(boolean progressBarVisible) {
  	final boolean pb = progressBarVisible;
  	String title = "";
  	if(!pb) {
  		title = strings[1];
  	}
    
    this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
 
    // The horizontal BoxLayout places the parts left to right in the order they are added; the
    // label and the button start hidden.
    statusLabel = new JLabel(strings[4], JLabel.RIGHT);
    this.add(statusLabel);
    statusLabel.setVisible(false);
    
    progressBar = new JProgressBar(0, 100);
    // Must come after the bar is created, since setProgressValue writes to progressBar.
    this.setProgressValue(0);
    progressBar.setStringPainted(true);
    progressBar.setForeground(Colors.progressForeground);
    // UIManager defaults are application-wide, so these two entries affect every component that
    // reads them, not just this bar.
    UIManager.put(strings[0], Color.black);
    UIManager.put(strings[2], Color.black);
    
    progressBar.setBorder(BorderFactory.createCompoundBorder( BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(0, 0, 0, 5)));
    this.add(progressBar);
    
    this.actionButton = new JButton();
    ImageIcon icon = IconLoader.loadIcon(strings[6], strings[3], 12);
    actionButton.setIcon(icon);
    actionButton.setVisible(false);
    
    this.add(actionButton);

    // The icon loaded above survives this call because setAction puts it back after installing the
    // action.
    setAction(new CancelAction(this, ""));
    setOpaque(true); 
    this.validate();
  }
  
  public void close() {
  	// A null cursor makes the panel inherit its parent's cursor.
  	setCursor(null);
  	if(disposeOnClose) {
  		DocumentBinder.getWindow(this).dispose();
  	}
  }

	/**
	 * Example: from 10.6, adding 0.6 gives 11.2 and the bar shows 11; four calls of 0.25 starting
	 * at 0 move the bar from 0 to 1. The bar's model clamps its value to 0..100, but the field
	 * does not, so getProgress can exceed 100.
	 */
	public void addProgress(final float f) {
		synchronized(this) {
			this.progress += f;
			this.progressBar.setValue((int)progress);
		}
	}

	public void setProgress(float prog) {
		synchronized(this) {
			this.progress = prog;
			this.progressBar.setValue((int)progress);
		}
	}
	
	public void setProgressValue(int i) {
	  final int val = i;
		synchronized(this) {
			this.progress = val;
			this.progressBar.setValue((int)progress);
		}
	}

	/**
	 * Converts i out of max to a whole percent, truncating: i=3 and max=8 give 37.5, which is
	 * stored as 37. With max 0 the double division gives infinity or NaN, which the int cast turns
	 * into Integer.MAX_VALUE or 0.
	 */
	public void setProgressRatio(long i, long max) {
		double val = 100 *(double)i / max ;
		synchronized(this) {
			this.progress = (int)val;
			this.progressBar.setValue((int)progress);
		}
	}
	
	public float getProgress() {
		return progress;
	}
 
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if(strings[5] == evt.getPropertyName()) {
			// The new value must be an Integer; any other type throws ClassCastException.
			int progress = ((Integer)evt.getNewValue()).intValue();
			setProgressValue(progress);
		}
	}
 
	@Override
	public void actionPerformed(ActionEvent arg0) {
		
  }
	
	public void setIndeterminate(boolean is) {
		progressBar.setIndeterminate(is);
	}
	
	/**
	 * Shows or hides the bar along with the panel, but leaves the label and the button unchanged.
	 */
	@Override
	public void setVisible(boolean val) {
		super.setVisible(val);
		progressBar.setVisible(val);
		validate();
	}
	
	public void setPartsVisible(boolean showBar, boolean showAction, boolean showStatus) {
		// Calls super.setVisible so the override above does not force the bar's visibility; the
		// panel is shown whenever at least one part is.
		super.setVisible(showBar || showAction || showStatus);
		
		if(progressBar != null) {
			progressBar.setVisible(showBar);
		}
		if(actionButton != null) {
			actionButton.setVisible(showAction);
		}
		if(statusLabel != null) {
			statusLabel.setVisible(showStatus);
		}
		
		validate();
	}
	
	
	public static boolean wasCancelled(ProgressPanel pp) {
		if(pp != null && pp.isCancelled()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Shows all three parts at 0 and then applies prog, truncated, so 42.9 appears as 42.
	 */
	public static void open(ProgressPanel pp, String msg, double prog) {
		if(pp != null) {
			pp.cancelled = false;
			pp.showProgress(true, true, true, msg, 0);
			setPercent(pp, prog);		
		}
	}
	
	public static void hide(ProgressPanel pp) {
		if(pp != null) {
			pp.setComponentsVisible(false);
		}
	}
	
	public static void advance(ProgressPanel pp, double  amount) {
		if(pp != null) {
			pp.addProgress((float)amount);
		}
	}
	
	
	public static void setPercent(ProgressPanel pp, double  p) {
		if(pp != null) {
			pp.setProgressValue((int)p);
		}
	}
	
	/**
	 * Reads the field without taking the lock and returns 0 for a null panel.
	 */
	public static double progressOf(ProgressPanel pp) {
		double p = pp != null ? pp.progress : 0;
		return p;
	}
}

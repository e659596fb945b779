/*
 * Builds a window that reports a LocatorUtil's findings: a header with a message label and a path
 * label, a scrolling list with one GroupRow per LineCheckState kind that has unignored findings,
 * and a button that hides the frame. The constructor does all building; addFindings filters each
 * kind's findings and hands them to addGroup, which merges runs of equal names into one text.
 * show() displays the finished frame, get() exposes it, and setMessage routes through setMessages
 * to replace the label text.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.util.Strings;

public class ResultWindow implements Supplier<JFrame> {
	
	private JPanel contentPanel;
	private JLabel messageLabel;
	/**
	 * Final and package-visible; get() and the close button's listener share this one frame, which
	 * is hidden, not disposed.
	 */
	final JFrame frame;
	private JLabel pathLabel;
	
	public ResultWindow(Component android, LocatorUtil locator) {
		final String[] sessionStrings = DataBrowser.getSessionStrings();
    	
    	final int n = locator.getCount();
		// The title embeds the locator's finding count between two entries of the strings table.
		frame = new JFrame(strings[12] + n + strings[10]);
		
		contentPanel = new JPanel();
		frame.setContentPane(contentPanel);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.setLayout(new MigLayout("", strings[1], strings[3]));
		
		final Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
		
		{
			JPanel panel = new JPanel();
			panel.setLayout(new MigLayout("", strings[13], strings[9]));
			contentPanel.add(panel, strings[0]);
			
			messageLabel = new JLabel(strings[7]);
			panel.add(messageLabel, strings[16]);
			
			// The label shows only the last path element and the tooltip the full path;
			// String.valueOf turns a null file name into "null" instead of throwing.
			final Path fileName = locator.getPath().getFileName();
			final String name = String.valueOf(fileName);
			pathLabel = new JLabel(strings[14] + name + strings[11]);
	    	pathLabel.setToolTipText(locator.getPath().toString());
	    	panel.add(pathLabel, strings[8]);
	    	
	    	// Clicks on the path label go to PathClickListener, which receives the full path and
	    	// this frame.
	    	pathLabel.addMouseListener(new PathClickListener(locator.getPath(), frame));
		}
		
		final JPanel scrollContentPane = new JPanel();
		JScrollPane scrollPane = new JScrollPane(scrollContentPane);
		scrollPane.setViewportBorder(new LineBorder(new Color(0, 0, 0)));
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		
		JScrollBar verticalBar = scrollPane.getVerticalScrollBar();
		// Multiplies the scroll step tenfold, so each wheel notch moves ten times as far.
		verticalBar.setUnitIncrement(verticalBar.getUnitIncrement() * 10);
		
		scrollContentPane.setLayout(new BoxLayout(scrollContentPane, BoxLayout.Y_AXIS));
		
		int count = locator.getCount();
		setMessage(strings[5] + count);
		addFindings(locator.getFindingSource(), scrollContentPane);
		// Glue after the rows absorbs spare height, keeping the rows packed at the top of the
		// Y-axis box.
		scrollContentPane.add(Box.createVerticalGlue());
		
		contentPanel.add(scrollPane, strings[17]);
		
		JLabel textLabel = new JLabel(strings[15]);
		textLabel.setHorizontalAlignment(JLabel.CENTER);
		scrollPane.setColumnHeaderView(textLabel);
		
		{
			JPanel panel = new JPanel();
			contentPanel.add(panel, strings[4]);
			panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
			
			// Horizontal glue before the button pushes it to the right edge of the bottom panel.
			Component rigidArea = Box.createHorizontalGlue();
			panel.add(rigidArea);
			
			final JButton button = new JButton(Messages.get(strings[6], new Object[0]));
			// Hiding keeps the frame and its rows, so show() can bring it back.
			button.addActionListener(e ->
					frame.setVisible(false));
			panel.add(button);
		}
		
		// pack() runs before positioning so the frame has a size to place; the explicit size then
		// overrides it, e.g. a 1920x1080 screen gives 640x720 with the top-left corner kept.
		frame.pack();
		frame.setLocationRelativeTo(android);
		frame.setSize(new Dimension(size.width / 3, 2 * size.height / 3));
		
		if(Settings5.getActive() != null)
			DataBrowser.setSessionStrings(new String[1]);
	}
	
	/**
	 * The constructor never makes the frame visible, so this must be called to display it.
	 */
	public void show() {
		frame.setVisible(true);
		frame.toFront();
		frame.repaint();
		frame.requestFocus();
	}
	
	/**
	 * Walks the LineCheckState values in declaration order and keeps only findings whose
	 * isIgnored() is false; a kind with three findings, one ignored, yields a row counting 2.
	 */
	private void addFindings(FindingSource finder, JPanel scrollContentPane) {
		String[] sessionStrings = DataBrowser.getSessionStrings();
    	
		LineCheckState[] values;
		int length = (values = LineCheckState.values()).length;
		
		int i = 0;
		boolean checkEnd = sessionStrings != null;
		
		while(true) {
			if(checkEnd && i >= length)
				return;
			
			LineCheckState state = values[i];
			
			if(finder == null) {
				Log.log.error(strings[2]);
				
				if(sessionStrings != null)
					return;
			}
			
			final List<Finding> findings = finder.getFindings(state);
			final List<Finding> l = new ArrayList<>();
			int n = 0;
			Iterator<Finding> iterator = findings.iterator();
			boolean checkNext = sessionStrings != null;
			
			while(true) {
				if(checkNext && !iterator.hasNext())
					break;
				
				Finding finding = iterator.next();
				
				if(!finding.isIgnored()) {
					n++;
					l.add(finding);
				}
				
				checkNext = true;
			}
			
			// Kinds with no findings, or only ignored ones, get no row.
			if(n != 0)
				addGroup(scrollContentPane, state, n, l);
			
			i++;
			checkEnd = true;
		}
	}
	
	/**
	 * Builds one row's text: the count, then each run of consecutive findings sharing a name as
	 * formatName plus formatLines. Findings (a,3),(a,7),(b,2) give the count, a with [3, 7], then
	 * b with [2]; a name reappearing after another gets a second entry.
	 */
	private void addGroup(JPanel scrollContentPane, LineCheckState type,
			int n, List<Finding> findings) {
		String[] sessionStrings = DataBrowser.getSessionStrings();
		
		final GroupRow row = new GroupRow(type);
		final StringBuilder string = new StringBuilder();
		final List<Integer> lines = new ArrayList<>();
		
		string.append(GroupRow.formatCount(n));
		
		String name = "";
		Iterator<Finding> iterator1 = findings.iterator();
		boolean checkNext = sessionStrings != null;
		
		while(true) {
			// When the findings run out, the last run is flushed and the finished row is added to
			// the panel.
			if(checkNext && !iterator1.hasNext()) {
				string.append(GroupRow.formatName(name));
				string.append(GroupRow.formatLines(lines));
				
				row.setContent(string.toString());
				
				scrollContentPane.add(row);
				return;
			}
			
			Finding finding = iterator1.next();
			
			// A name change flushes the previous run; name starts empty, so the first finding
			// flushes nothing.
			if(!Strings.isEmpty(name) && !name.equals(finding.getName())) {
				if(Strings.isNotEmpty(name)) {
					string.append(GroupRow.formatName(name));
					string.append(GroupRow.formatLines(lines));
				}
				
				lines.clear();
			}
			
			lines.add(Integer.valueOf(finding.getLine()));
			
			name = finding.getName();
			checkNext = true;
		}
	}
	
	/**
	 * Replaces the label text rather than appending to it.
	 */
	public void setMessage(String message) {
		setMessages(new String[] { message });
	}
	
	public String getMessage() {
		return messageLabel.getText();
	}
	
	/**
	 * Appends a newline after each message, including the last, so {"a","b"} becomes "a\nb\n";
	 * getMessage returns this text unchanged.
	 */
	public void setMessages(String[] messages) {
		String[] sessionStrings = DataBrowser.getSessionStrings();
		
		StringBuilder message = new StringBuilder("");
		int length = messages.length;
		int i = 0;
		boolean checkEnd = sessionStrings != null;
		
		while(true) {
			if(checkEnd && i >= length) {
				messageLabel.setText(message.toString());
				messageLabel.repaint();
				return;
			}
			
			message.append(messages[i] + "\n");
			i++;
			checkEnd = true;
		}
	}
	
	@Override
	public JFrame get() {
		return frame;
	}

	private static final String[] strings;
	// Decodes the string table
	static {
		String[] result = new String[18];
		
		int index = 0;
		String string = "";
		int length = "".length();
		char partLength = '\r';
		int position = -1;
		
		decode: while(true) {
			int key = 103;
			position++;
			String part = string.substring(position, position + partLength);
			int stage = -1;

			while(true) {
				int currentStage = stage;
				char[] chars = part.toCharArray();
				int charCount = chars.length;
				int charIndex = 0;
				boolean checkEnd = charCount > 1;
				
				while(true) {
					if(checkEnd) {
						if(charCount <= charIndex) {
							String decoded = new String(chars).intern();
							
							switch(currentStage) {
							case 0:
								result[index++] = decoded;
								
								if((position += partLength) < length) {
									partLength = string.charAt(position);
									break;
								}
								
								strings = result;
								break decode;
							default:
								result[index++] = decoded;
								
								if((position += partLength) < length) {
									partLength = string.charAt(position);
									continue decode;
								}
								
								string = "";
								length = "".length();
								partLength = '\b';
								position = -1;
								break;
							}
							
							key = 71;
							position++;
							part = string.substring(position, position + partLength);
							stage = 0;
							break;
						}
						
						checkEnd = false;
						continue;
					}
					
					int mask;
					
					switch(charIndex % 7) {
					case 0:
						mask = 76;
						break;
					case 1:
						mask = 15;
						break;
					case 2:
						mask = 112;
						break;
					case 3:
						mask = 37;
						break;
					case 4:
						mask = 63;
						break;
					case 5:
						mask = 116;
						break;
					default:
						mask = 18;
						break;
					}
					
					chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
					charIndex++;
					checkEnd = true;
				}
			}
		}
	}

}

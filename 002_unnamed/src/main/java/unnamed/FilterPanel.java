package unnamed;

import annotations.NonNull;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

public class FilterPanel extends JPanel {
	
	private static final Font INPUT_FONT;
	private static final String labelKey;
	private static final String valueKey;
	private static final String matchKey;
	private static final String modeKey;
	private static final String checkBoxKey;
	private static final String iconBase;
	private static final String[] STRINGS;

	// Decodes the encrypted string table
	static {
		String[] decoded = new String[47];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0005';
		int index = -1;
		int key = 122;
		while (true) {
			index++;
			char[] chars = data.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 109;
						break;
					case 1:
						mask = 95;
						break;
					case 2:
						mask = 87;
						break;
					case 3:
						mask = 42;
						break;
					case 4:
						mask = 127;
						break;
					case 5:
						mask = 126;
						break;
					default:
						mask = 54;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((index += chunkLength) < dataLength) {
				chunkLength = data.charAt(index);
				continue;
			}
			if (key == 2) {
				break;
			}
			// The second block is decoded with its own key
			data = "";
			dataLength = "".length();
			chunkLength = '\t';
			index = -1;
			key = 2;
		}
		STRINGS = decoded;
		labelKey = STRINGS[10];
		matchKey = STRINGS[5];
		valueKey = STRINGS[32];
		checkBoxKey = STRINGS[31];
		iconBase = STRINGS[42];
		modeKey = STRINGS[45];
		INPUT_FONT = new Font(STRINGS[19], Font.PLAIN, 11);
	}

	AppContext2 host;

	private JButton btnClear;
	private JButton btnSearch;
	private JToggleButton btnExpand;
	JTextField textField;

	String placeholderText = Messages.a(STRINGS[40]);
	Color background = null;
	private Color idleColor = Color.GRAY;
	private Color activeColor = Color.BLUE;

	private boolean filterActive = false;
	private ArrayList<PropertyMap> filterEntries = null;
	private final EventListenerList listeners = new EventListenerList();
	private String[] selectedValues = null;

	public void addFilterListener(FilterListener L) {
		
		// Check if the listener is already present
		for (FilterListener l : listeners.getListeners(FilterListener.class)) {
			if (l == L) {
				return; // Already registered
			}
		}

		listeners.add(FilterListener.class, L);
	}

	public void removeFilterListener(FilterListener L) {
		listeners.remove(FilterListener.class, L);
	}

	public FilterListener[] getFilterListeners() {
		return listeners.getListeners(FilterListener.class);
	}

	ActionListener escapeAction = e -> { 
		
		if (!textField.getText().equals(placeholderText)) {
			reset(); // Trigger filter reset logic
			textField.setText(placeholderText);
		}
		
		if(host != null)
			host.w();
	};

	private void registerEscape() {
		KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		this.registerKeyboardAction(escapeAction, escapeKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	private void unregisterEscape() {
		this.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
	}
	
	public FilterPanel(AppContext2 host, @NonNull String[] filters) {
		this(host, filters, null);
	}
	
	public FilterPanel(AppContext2 host, @NonNull String[] filters, String[] selectedValues) {
		this.host = host;
		filterEntries = parseFilters(filters);
		this.selectedValues = selectedValues;
		
		buildLayout();
	}
	
	private static ArrayList<PropertyMap> parseFilters(@NonNull String[] filters) {
	    ArrayList<PropertyMap> result = new ArrayList<>();

	    for (int i = 0; i < filters.length; i++) {
	        String[] entries = filters[i].trim().split("");
	        PropertyMap props = new PropertyMap();
	        for (int j = 0; j < entries.length; j++) {
	            String[] fields = entries[j].trim().split("");
	            if (fields.length != 2) {
	            	continue;
	            }
	            var key = fields[0].trim();
	            var val = fields[1].trim();
	            
	            if (key.equals(STRINGS[39])) {
	            	String labelText = Messages.a(STRINGS[43] + val);
	            	labelText = labelText.startsWith("") ? val : labelText;
	            	props.a((Object) STRINGS[25], (Object) labelText);
	            } else if (key.equals(STRINGS[16])) {
	            	props.a((Object) valueKey, (Object) val);
	            } else if (key.equals(STRINGS[37])) {
	            	props.a(FilterPanel.matchKey, FilterCriteria.b(val));
	            } else if (key.equals(STRINGS[41])) {
	            	props.a(FilterPanel.modeKey, FilterCriteria.c(val));
	            } else {
	            	Log2.v.warn(STRINGS[44], key);
	            }
	        }
	        
	        result.add(props);
	    }

	    return result;
	}

	private void buildLayout() {

		setLayout(new MigLayout(STRINGS[4], STRINGS[28], STRINGS[46]));

		// Top panel (Search bar)
		JPanel topPanel = new JPanel();
		add(topPanel, STRINGS[20]);
		topPanel.setLayout(new MigLayout(STRINGS[0], STRINGS[11], STRINGS[26]));

		buildTextField(topPanel);
		buildFilterPanel(topPanel);
		buildSearchButton(topPanel);
		buildClearButton(topPanel);
	}

	private void buildTextField(JPanel topPanel) {

		textField = new JTextField();
		textField.setFont(FilterPanel.INPUT_FONT);
		textField.setText(placeholderText);
		textField.setToolTipText(Messages.a(STRINGS[34]));
		textField.setForeground(idleColor);
		topPanel.add(textField, STRINGS[24]);
		textField.setColumns(10);

		textField.addFocusListener(createFocusListener());

		textField.addKeyListener(new EscapeKeyListener(this));
	}

	private FocusAdapter createFocusListener() {

		return new FocusHandler(this);
	}

	private void buildSearchButton(JPanel topPanel) {

		btnSearch = new JButton();
		btnSearch.setFocusPainted(false);
		btnSearch.setIcon(IconLoader.a(STRINGS[13], STRINGS[8], 12));
		btnSearch.setToolTipText(Messages.a(STRINGS[38]));
		btnSearch.setEnabled(true);
		
		btnSearch.addActionListener(e -> {
			submitSearch();
		});
		
		topPanel.add(btnSearch, STRINGS[22]);
	}

	private void buildClearButton(JPanel topPanel) {

		btnClear = new JButton();
		btnClear.setFocusPainted(false);
		btnClear.setIcon(IconLoader.a(iconBase, STRINGS[33], 12));
		btnClear.setToolTipText(Messages.a(STRINGS[6]));
		btnClear.setEnabled(false);
		
		btnClear.addActionListener(e -> {
			reset();
			textField.setText(placeholderText);
			textField.setForeground(idleColor);
		});
		
		topPanel.add(btnClear, STRINGS[9]);
	}

	private void buildFilterPanel(JPanel topPanel) {

		// Details panel (Filter options)
		JPanel detailsPanel = new JPanel();
		detailsPanel.setBorder(null);
		detailsPanel.setVisible(false);
		add(detailsPanel, STRINGS[29]);
		detailsPanel.setLayout(new MigLayout("", STRINGS[7], STRINGS[27]));

		JCheckBox[] checkboxes = new JCheckBox[filterEntries.size()];

		int idx = 0;

		for (PropertyMap map : filterEntries) {

			String label = (String) map.b(labelKey);
			var value = (String)map.b(valueKey);
			checkboxes[idx] = new JCheckBox(label);
			map.a(checkBoxKey, checkboxes[idx]);
			
			checkboxes[idx].addActionListener(e -> {
				submitSearch();
			});
			
			boolean isSelected = isValueSelected(value);
			checkboxes[idx].setSelected(isSelected);
			detailsPanel.add(checkboxes[idx], STRINGS[15] + idx + STRINGS[36]);
			idx++;
		}

		// Expand toggle button
		btnExpand = new JToggleButton();
		btnExpand.setFocusPainted(false);
		btnExpand.setIcon(IconLoader.a(iconBase, STRINGS[1], 12));
		btnExpand.setRolloverIcon(IconLoader.a(iconBase, STRINGS[17], 12));
		btnExpand.setSelectedIcon(IconLoader.a(iconBase, STRINGS[23], 12));
		btnExpand.setToolTipText(Messages.a(STRINGS[21]));
		btnExpand.addActionListener(e -> {
			detailsPanel.setVisible(btnExpand.isSelected());
		});
		
		topPanel.add(btnExpand, STRINGS[30]);
	}

	private boolean isValueSelected(String value) {

		if(CollectionUtil.e(selectedValues))
			return true;
		
		if(Arrays.asList(selectedValues).indexOf(value) != -1)
			return true;

		return false;
	}

	private boolean hasUserText() {

		return !(textField.getText().isBlank() || textField.getText().equals(placeholderText));
	}

	final void submitSearch() {

		// Nothing to search for: clear all search results and halt.
		if (textField.getText().equals(placeholderText) || textField.getText().isBlank()) {
			reset();
			return;
		}

		applyFilters(textField.getText().trim());
		
		if (!filterActive) {
			textField.setForeground(activeColor);
			textField.setFont(new Font(STRINGS[14], Font.BOLD, 11));
			filterActive = true;
			registerEscape();
			btnClear.setEnabled(true);
		}
		
		if(host != null)
			host.b((Object) null);
	}

	public void reset() {

		fireFilterCleared();
		filterActive = false;
		textField.setText(placeholderText);
		unregisterEscape();
		btnClear.setEnabled(false);
		textField.setForeground(idleColor);
		textField.setFont(INPUT_FONT);
		
		Cursor cursor = new Cursor(Cursor.DEFAULT_CURSOR);

		if (host != null && host.z() != null) {
			host.z().setCursor(cursor);
		}

		this.setCursor(cursor);
	}

	private void applyFilters(String primValue) {

		FilterNode rootNode = null;
		FilterNode lastNode = null;

		if (!CollectionUtil.e(primValue)) {

			for (var entry : filterEntries) {

				String field = (String)entry.b(STRINGS[18]);
				matchMode matchModeSpec = (matchMode)entry.b(STRINGS[3]);
				matchCase matchModeCase = (matchCase)entry.b(STRINGS[2]);
				JCheckBox checkbox = (JCheckBox)entry.b(STRINGS[35]);
				
				if (checkbox == null || !checkbox.isSelected()) {
					continue;
				}

				// Create a new FilterCriteria
				var criteria = new FilterCriteria(field, matchModeSpec, primValue, matchModeCase);
				
				// Create a new FilterNode for this criteria
				var criteriaNode = new FilterNode(criteria);

				if (rootNode == null) {
				
					// First criteria becomes the root
					rootNode = criteriaNode;
					lastNode = rootNode;
				
				} else {

					// Link with logical OR
					lastNode.a(criteriaNode, LogicOperator.L_OR);
					lastNode = criteriaNode;
				}
			}
		}

		// Prepare the filter event
		PropertyMap prop = new PropertyMap();
		prop.a(STRINGS[12], rootNode);
		var event = new FilterEvent(prop);
		
		for (var listener : getFilterListeners()) {
			listener.a(event);
		}
	}

	private void fireFilterCleared() {
		
		var clearEvent = new FilterEvent(null);
		
		for (var listener : getFilterListeners()) {
			listener.b(clearEvent);
		}
	}

	public void enableEditing() {

		textField.setEditable(true);
		textField.setEnabled(true);
		btnSearch.setEnabled(true);
		btnExpand.setEnabled(true);
		
		if (hasUserText()) {
			btnClear.setEnabled(true);
		}
	}

	public void disableEditing() {

		textField.setEditable(false);
		textField.setEnabled(false);
		btnSearch.setEnabled(false);
		btnExpand.setEnabled(false);
		btnClear.setEnabled(false);
	}
}

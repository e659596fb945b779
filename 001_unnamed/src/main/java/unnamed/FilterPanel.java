/*
 * A Swing search bar made of a text field showing placeholder text, search and reset buttons, and
 * a toggle that shows a hidden panel of check boxes, one per filter spec parsed from the
 * constructor's strings. Applying a search takes the trimmed text and makes it the operand of a
 * criterion for each checked box. It chains those criteria into an OR chain of RuleNodes and
 * passes the chain to every registered ValueListener through onAdded; reset sends onRemoved and
 * restores the placeholder look. While a search is applied, the active flag is set and Escape is
 * bound window-wide to clear it.
 */
package unnamed;

import annotations.NonNull;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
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

    /**
     * Must stay above the other static fields: static initializers run in textual order, and the
     * fields below index into this array, so moving it down would fail class initialization with a
     * NullPointerException.
     */
    private static final String[] strings = decodeStrings();

    private static final Font defaultFont = new Font(strings[21], Font.PLAIN, 11);

    private static final String labelKey = strings[0];

    private static final String valueKey = strings[2];

    private static final String matchKey = strings[9];

    private static final String operatorKey = strings[41];

    private static final String checkBoxKey = strings[20];

    private static final String iconPathKey = strings[44];

    /**
     * May be null; every use below checks for null first.
     */
    Application2 host;

    private JButton resetButton;

    private JButton searchButton;

    private JToggleButton advancedToggle;

    JTextField searchField;

    /**
     * Doubles as a sentinel: a field whose text equals the placeholder counts as having no input.
     */
    String placeholder = Messages.getString(FilterPanel.strings[34]);

    Color borderColor = null;

    private Color placeholderColor = Color.GRAY;

    private Color activeColor = Color.BLUE;

    /**
     * True from the first successful applySearch until the next reset; it ensures the bold
     * styling, Escape binding and reset-button enabling happen once per search.
     */
    private boolean active = false;

    /**
     * One PropertyMap per spec, in input order; buildFilterBoxes later stores each entry's check
     * box in the same map.
     */
    private ArrayList<PropertyMap> filters = null;

    private final EventListenerList listeners = new EventListenerList();

    private String[] preselected = null;

    /**
     * Clears the filter only when real text is present, but always tells the host, so Escape
     * reaches it even when the panel has nothing to clear.
     */
    ActionListener escapeAction = event -> {

        if (!searchField.getText().equals(placeholder))
        {
            reset();
            searchField.setText(placeholder);
        }

        if (host != null)
        {
            host.onEscape();
        }
    };

    // Decodes the two length-prefixed blocks of the string table
    private static String[] decodeStrings()
    {
        // Holds 47 entries; the second block starts writing at the count returned by the first, so
        // the two blocks fill one array back to back.
        String[] decoded = new String[47];
        int count = decodeBlock(decoded, 0, "", 6, 95);
        decodeBlock(decoded, count, "", 19, 70);
        return decoded;
    }

    /**
     * Each entry is a run of size chars. The first entry's length comes from firstLength; after
     * each entry, the char at the next position gives the next entry's length, and that entry
     * begins one position later. Returns the updated count.
     */
    private static int decodeBlock(String[] target, int count, String data, int firstLength, int mask)
    {
        int length = data.length();
        int size = firstLength;
        int index = -1;
        while (true)
        {
            index++;
            char[] chars = data.substring(index, index + size).toCharArray();
            int position = 0;
            do
            {
                int key;
                // The XOR key cycles through seven values by position within the entry: position 8
                // gives 8 % 7 = 1, so that char is XORed with mask ^ 59.
                switch (position % 7)
                {
                    case 0:
                        key = 4;
                        break;
                    case 1:
                        key = 59;
                        break;
                    case 2:
                        key = 86;
                        break;
                    case 3:
                        key = 44;
                        break;
                    case 4:
                        key = 60;
                        break;
                    case 5:
                        key = 3;
                        break;
                    default:
                        key = 43;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (mask ^ key));
                position++;
            } while (position < chars.length);
            target[count++] = new String(chars).intern();
            index += size;
            // Decoding ends when the read position reaches the end of the data.
            if (index >= length)
                return count;
            size = data.charAt(index);
        }
    }

    /**
     * Compares by identity, because EventListenerList accepts duplicates and would otherwise
     * notify the same listener twice per event.
     */
    public void addFilterListener(ValueListener valueListener) {

        for (ValueListener listener : listeners.getListeners(ValueListener.class))
        {
            if (listener == valueListener)
                return; //Do not add the same listener twice
        }
        listeners.add(ValueListener.class, valueListener);
    }

    public void removeFilterListener(ValueListener valueListener) {
        listeners.remove(ValueListener.class, valueListener);
    }

    public ValueListener[] getFilterListeners() {
        return listeners.getListeners(ValueListener.class);
    }

    private void bindEscapeKey()
    {
        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW makes Escape work from any focused component in the window. It is
        // bound only while a search is active.
        registerKeyboardAction(escapeAction, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    private void unbindEscapeKey()
    {
        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        unregisterKeyboardAction(keyStroke);
    }

    public FilterPanel(Application2 host, @NonNull String[] filters)
    {
        this(host, filters, null);
    }

    /**
     * Filters and preselected must be set before buildLayout, because buildFilterBoxes reads both
     * to create and check the boxes.
     */
    public FilterPanel(Application2 host, @NonNull String[] filters, String[] preselected)
    {
        this.host = host;
        this.filters = parseFilters(filters);
        this.preselected = preselected;

        buildLayout();

        // The current key is static, so this depends on state left by any earlier panel or caller.
        if (getCurrentKey() == null)
            Settings5.setValues(new String[3]);
    }

    /**
     * Only property pairs that split into exactly two parts are used, and unknown keys are logged
     * and skipped. A map is still added when no property was recognized, so every input entry
     * produces one check box.
     */
    private static ArrayList<PropertyMap> parseFilters(@NonNull String[] filters)
    {
        ArrayList<PropertyMap> result = new ArrayList<>();
        for (String entry : filters) {
            entry = entry.trim();
            String[] properties = entry.split("");

            PropertyMap criterion = new PropertyMap();
            for (String s : properties)
            {
                String[] pair = s.trim().split("");
                if (pair.length == 2)
                {
                    String key = pair[0].trim();
                    String value = pair[1].trim();

                    if (key.equals(strings[16]))
                    {
                        // The label is looked up in Messages under a fixed prefix joined to the
                        // value; the next line may fall back to the raw value.
                        String text = Messages.getString(
                                strings[45] + value
                        );
                        if (text.startsWith("")) text = value;
                        criterion.put((Object) labelKey, (Object) text);
                    }
                    else if (key.equals(strings[39]))
                    {
                        criterion.put((Object) valueKey, (Object) value);
                    }
                    else if (key.equals(strings[11]))
                    {
                        // The operator and match type are parsed into objects once here, so
                        // fireFilter can build criteria without parsing again.
                        criterion.put(operatorKey, Criterion.parseOperator(value));
                    }
                    else if (key.equals(strings[35]))
                    {
                        criterion.put(matchKey, Criterion.parseType(value));
                    }
                    else
                    {
                        Log.log.warn(strings[22], key);
                    }
                }
            }

            result.add(criterion);
        }

        return result;
    }

    private void buildLayout()
    {
        // The outer panel receives the inner button row here and, in buildFilterBoxes, the
        // advanced panel. The build calls below add components to the inner row in call order.
        setLayout(new MigLayout(strings[6], strings[12], strings[31]));

        JPanel panel = new JPanel();
        add(panel, strings[36]);
        panel.setLayout(new MigLayout(strings[14], strings[27], strings[29]));

        buildSearchField(panel);
        buildFilterBoxes(panel);
        buildSearchButton(panel);
        buildResetButton(panel);
    }

    private void buildSearchField(JPanel panel)
    {
        searchField = new JTextField();
        searchField.setFont(defaultFont);
        searchField.setText(placeholder);
        searchField.setToolTipText(Messages.getString(strings[1]));
        // Starts in the placeholder colour so its look matches the inactive state that reset
        // restores.
        searchField.setForeground(placeholderColor);
        panel.add(searchField, strings[33]);
        searchField.setColumns(10);
        searchField.addFocusListener(createFocusListener());
        searchField.addKeyListener(new SearchKeyListener(this));
    }

    private FocusAdapter createFocusListener()
    {
        return new SearchFocusListener(this);
    }

    private void buildSearchButton(JPanel panel)
    {
        searchButton = new JButton();
        searchButton.setFocusPainted(false);
        searchButton.setIcon(IconLoader.getIcon(strings[28],
                strings[15], 12));
        searchButton.setToolTipText(Messages.getString(strings[25]));
        // Search is usable from the start; reset stays disabled until applySearch activates a
        // filter.
        searchButton.setEnabled(true);
        searchButton.addActionListener(actionEvent -> applySearch());
        panel.add(searchButton, strings[43]);
    }

    private void buildResetButton(JPanel panel)
    {
        resetButton = new JButton();
        resetButton.setFocusPainted(false);
        resetButton.setIcon(IconLoader.getIcon(strings[44],
                strings[18], 12));
        resetButton.setToolTipText(Messages.getString(strings[32]));
        resetButton.setEnabled(false);
        // Clears the filter through reset, which also notifies listeners with onRemoved, then
        // restores the placeholder text and colour.
        resetButton.addActionListener((ActionEvent e) -> {
            reset();
            searchField.setText(placeholder);
            searchField.setForeground(placeholderColor);
        });
        panel.add(resetButton, strings[30]);
    }

    private void buildFilterBoxes(JPanel panel)
    {
        JPanel advancedPanel = new JPanel();
        advancedPanel.setBorder(null);
        advancedPanel.setVisible(false);
        advancedPanel.setLayout(new MigLayout(
                "", strings[23], strings[4]));
        add(advancedPanel, strings[38]);

        // Check box i is placed in the advanced panel by a constraint string built around i.
        JCheckBox[] checkBoxes = new JCheckBox[filters.size()];

        int index = 0;
        for (PropertyMap propertyMap : filters)
        {
            String labelText = (String)propertyMap.get(strings[17]);
            String valueText = (String)propertyMap.get(strings[13]);

            checkBoxes[index] = new JCheckBox(labelText);
            // Storing the box in the filter's map lets fireFilter read its selection at search
            // time.
            propertyMap.put(strings[37], checkBoxes[index]);
            // Each toggle re-runs the search with the current text; if the field is blank or shows
            // the placeholder, this resets instead.
            checkBoxes[index].addActionListener((ActionEvent e) -> applySearch());
            checkBoxes[index].setSelected(isPreselected(valueText));
            advancedPanel.add(checkBoxes[index], strings[7]
                    + index + strings[10]);
            index++;
        }

        advancedToggle = new JToggleButton();
        advancedToggle.setFocusPainted(false);
        advancedToggle.setIcon(IconLoader.getIcon(strings[44],
                strings[8], 12));
        advancedToggle.setRolloverIcon(IconLoader.getIcon(strings[44],
                strings[42], 12));
        advancedToggle.setSelectedIcon(IconLoader.getIcon(strings[44],
                strings[26], 12));
        advancedToggle.setToolTipText(Messages.getString(strings[24]));
        // The advanced panel starts hidden, and its visibility follows the toggle's selected
        // state.
        advancedToggle.addActionListener(actionEvent -> advancedPanel.setVisible(advancedToggle.isSelected()));
        panel.add(advancedToggle, strings[19]);
    }

    /**
     * When preselected is empty, every box starts checked; otherwise only boxes whose value equals
     * an entry do. With preselected {"a"}, the box valued "a" is checked and the box valued "b" is
     * not.
     */
    private boolean isPreselected(String checkBoxValue)
    {
        if (CollectionUtil.isEmpty(preselected)) return true;
        if (Arrays.asList(preselected).indexOf(checkBoxValue) != -1)
            return true;
        return false;
    }

    private boolean hasInput()
    {
        return !(searchField.getText().isBlank()
                || searchField.getText().equals(placeholder));
    }

    /**
     * Blank or placeholder text resets instead of firing. Otherwise listeners get the trimmed text
     * on every call, but the styling, Escape binding and reset-button enabling happen only on the
     * first call after a reset.
     */
    final void applySearch() {

        if (searchField.getText().equals(placeholder)
                || searchField.getText().isBlank())
        {
            reset();
            return;
        }

        fireFilter(searchField.getText().trim());
        if (!active) {
            searchField.setForeground(activeColor);
            searchField.setFont(new Font(
                    strings[40], Font.BOLD, 11));
            active = true;
            bindEscapeKey();
            resetButton.setEnabled(true);
        }

        if (host != null) host.refresh((Object) null);
    }

    /**
     * Sends onRemoved before the UI is restored. It also returns the host frame's cursor and this
     * panel's cursor to the default, and clears the static current key when Settings5 holds
     * values.
     */
    public void reset() {

        clearFilter();

        active = false;
        searchField.setText(placeholder);

        unbindEscapeKey();
        resetButton.setEnabled(false);
        searchField.setForeground(placeholderColor);
        searchField.setFont(defaultFont);
        Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
        if (host != null && host.getFrame() != null)
            host.getFrame().setCursor(defaultCursor);
        setCursor(defaultCursor);

        if (Settings5.getValues() != null)
            setCurrentKey("");
    }

    /**
     * The first checked box's criterion becomes the root, and each later one is attached with L_OR
     * as a child of the previous one, so checked boxes A, B and C give the chain A → B → C. With
     * empty text or no box checked, a null node is still sent.
     */
    private void fireFilter(String filterValue)
    {
        RuleNode node = null;
        RuleNode lastNode = null;

        if (!CollectionUtil.isEmpty(filterValue))
        {
            for (PropertyMap criterion : filters)
            {
                String property = (String) criterion.get(valueKey);
                ComparisonOperator operator = (ComparisonOperator) criterion.get(strings[5]);
                ValueType type = (ValueType) criterion.get(strings[46]);
                JCheckBox checkBox = (JCheckBox) criterion.get(checkBoxKey);

                if (checkBox != null && checkBox.isSelected()) {
                    Criterion filter = new Criterion(property, operator, filterValue, type);
                    RuleNode newNode = new RuleNode(filter);
                    if (node == null) {
                        node = newNode;
                        lastNode = node;
                    } else {
                        lastNode.attachChild(newNode, LogicalOperator.L_OR);
                        lastNode = newNode;
                    }
                }
            }
        }

        PropertyMap parameters = new PropertyMap();
        parameters.put(strings[3], node);

        ValueHolder filterValueHolder = new ValueHolder(parameters);
        for (ValueListener listener : getFilterListeners())
        {
            listener.onAdded(filterValueHolder);
        }
    }

    /**
     * Listeners get a holder with no parameters, unlike fireFilter's map.
     */
    private void clearFilter()
    {
        ValueHolder filterValueHolder = new ValueHolder(null);
        for (ValueListener listener : getFilterListeners())
        {
            listener.onRemoved(filterValueHolder);
        }
    }


    /**
     * Re-enables the controls; reset is enabled only when the field holds real input, and the
     * active styling is left unchanged.
     */
    public void activate()
    {
        searchField.setEditable(true);
        searchField.setEnabled(true);

        searchButton.setEnabled(true);
        advancedToggle.setEnabled(true);

        if (hasInput()) resetButton.setEnabled(true);
    }

    /**
     * Disables input and buttons but leaves the active flag, the Escape binding and the current
     * filter untouched.
     */
    public void deactivate()
    {
        searchField.setEditable(false);
        searchField.setEnabled(false);
        searchButton.setEnabled(false);
        advancedToggle.setEnabled(false);
        resetButton.setEnabled(false);
    }

    /**
     * Static, so all panels share one value.
     */
    private static String currentKey = "";

    public static void setCurrentKey(String key) {
        FilterPanel.currentKey = key;
    }

    public static String getCurrentKey() {
        return FilterPanel.currentKey;
    }

    /** The table the panel filters: it shows only the rows the panel's rule matches. */
    public void setTable(treetable.Flags table) {
        // A table added twice is still registered once, because addFilterListener ignores
        // identical listeners.
        addFilterListener(table);
        table.setFilterPanel(this);
    }
}

package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;
import entry.RowClickListener;
import entry.WindowFocusHandler;

/**
 * Frame that lists the events of a period and adds new ones.
 * */

    public class EntryFrame extends JFrame implements KeyHandler, MouseListener {

        //----------------------------------------------------------------
        // Private variables
        //----------------------------------------------------------------
        /**
         * Root Panel
         */
        private JPanel rootPanel;
        private JTextField nameInput;
        /**
         * Events table
         */
        protected JTable table;

        protected Controller store;
        protected Application2 session;
        protected DefaultTableModel tableModel;
        /**
         * Parent Window
         */
        protected MainWindow2 context;
        /**
         * Project of the selected period
         */
        protected Project selectedRecord;
        /**
         * Selected period
         */
        protected Cell period;
        /**
         * Periods keyed by name
         */
        protected HashMap<String, Cell> periodsByName;
        protected JComboBox comboBox;
        protected JTextField nameField;
        /**
         * Time-Picker Objects
         */
        protected DateTimePickerDialog startPicker,
                                        endPicker;
        /**
         * Text for new events
         */
        protected JTextField noteField;
        /**
         * Panel to hold Action Buttons
         */
        protected JPanel buttonPanel;
        /**
         * Entry Panel
         */
        protected JPanel entryPanel;
        /**
         * Field Options Panel
         */
        protected JPanel optionPanel;
        /**
         * Panel holding the events table
         */
        protected JPanel listPanel;
        /**
         * Scroll pane of the events table
         */
        protected JScrollPane scrollPane;
        /**
         * Panel to hold the main fragments
         */
        protected JPanel groupPanel;

        /**
         * Main ScrollPane
         */
        private JScrollPane mainScroll;

        /**
         * Option passed to new events
         */
        protected JCheckBox checkBox;

        /**
         * Readiness flag, set while the class is initialized.
         */
        private static boolean ready;

        /**
         * Container for all the strings used in the class.
         */
        private static final String STRINGS[];

        static {
            // Decodes the class's string table from two packed parts.
            String[] decoded = new String[73];
            int count = 0;
            String data = "";
            int length = "".length();
            char partLength = '\u0012';
            int position = -1;
            setReady(true);
            int key = 95;
            boolean secondPart = false;

            while (true) {
                position++;
                char[] chars = data.substring(position, position + partLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 85;
                            break;
                        case 1:
                            mask = 45;
                            break;
                        case 2:
                            mask = 102;
                            break;
                        case 3:
                            mask = 10;
                            break;
                        case 4:
                            mask = 74;
                            break;
                        case 5:
                            mask = 28;
                            break;
                        default:
                            mask = 95;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                if ((position += partLength) < length) {
                    partLength = data.charAt(position);
                    continue;
                }
                if (secondPart) {
                    break;
                }
                data = "";
                length = "".length();
                partLength = '\u000e';
                position = -1;
                key = 97;
                secondPart = true;
            }
            STRINGS = decoded;
        }

        //----------------------------------------------------------------
        // Main
        //----------------------------------------------------------------
        /**
         * Runs {@link LauncherTask} on the {@link EventQueue}.
         *
         * @see LauncherTask
         * */
        public static void main(String[] args) {
            EventQueue.invokeLater(new LauncherTask());
        }

        //----------------------------------------------------------------
        // Getters/Setters
        //----------------------------------------------------------------
        public Controller getModel() {
            return store;
        }
        public void setModel(Controller model) {
            this.store = model;
        }
        public HashMap<String, Cell> getPeriodsByName(){
            return this.periodsByName;
        }
        public List<Project> getRecords() {
            return this.store.getProjects();
        }

        //----------------------------------------------------------------
        // Constructor
        // Setup TimeForm Components
        //----------------------------------------------------------------
        public EntryFrame(String string, MainWindow2 window, Cell task) {
            boolean firstRun = EntryFrame.isFirstRun();
            this.store = null;
            this.session = null;
            this.periodsByName = new HashMap<>();
            this.buttonPanel = new JPanel();
            this.context = window;
            this.store = this.context.getController();
            this.session = this.store.getApplication();
            this.period = task;
            if (this.period != null)
                this.selectedRecord = (Project) this.period.getProject();
            //Load UI & Initialize pickers
            this.setTitle(string);
            this.setAlwaysOnTop(true);
            this.setBounds(100, 100, 450, 300);
            //**** Root Components ****//
            //Root Panel
            this.rootPanel = new JPanel();
            this.mainScroll = new JScrollPane(this.rootPanel);
            this.setContentPane(this.mainScroll);
            this.rootPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
            String columnSpec = EntryFrame.STRINGS[55];
            String rowSpec = EntryFrame.STRINGS[71];
            this.rootPanel.setLayout(new MigLayout("", columnSpec, rowSpec));
            //Get date from the selected project and load time-pickers.
            if (this.selectedRecord != null) {
                this.startPicker = new DateTimePickerDialog(2, this.selectedRecord.getCalendar().getTime(), false);
                this.endPicker = new DateTimePickerDialog(2, this.selectedRecord.getCalendar().getTime(), false);
            }
            if (this.selectedRecord == null || firstRun) {
                this.startPicker = new DateTimePickerDialog(2, false);
                this.endPicker = new DateTimePickerDialog(2, false);
            }
            //**** Fragment Panels ****//
            //Fragment Panel
            this.groupPanel = new JPanel();
            this.rootPanel.add(this.groupPanel, EntryFrame.STRINGS[30]);
            this.groupPanel.setLayout(new MigLayout("", columnSpec, EntryFrame.STRINGS[68]));
            //Panel 1 {EntryPanel}
            this.entryPanel = new JPanel();
            this.entryPanel.setLayout(new MigLayout("", columnSpec, EntryFrame.STRINGS[68]));
            this.entryPanel.setBorder(new TitledBorder(
                    new EtchedBorder(1, Color.DARK_GRAY, null)
                    , EntryFrame.STRINGS[54], 2, 2, null, null));
            this.groupPanel.add(this.entryPanel, EntryFrame.STRINGS[1]);
            //-
            //Panel 2 {OptionPanel}
            this.optionPanel = new JPanel();
            this.optionPanel.setLayout(new MigLayout("", columnSpec, EntryFrame.STRINGS[68]));
            this.optionPanel.setBorder(new TitledBorder(
                    new EtchedBorder(1, Color.DARK_GRAY, null)
                    , EntryFrame.STRINGS[60], 2, 2, null, null));
            this.groupPanel.add(this.optionPanel, EntryFrame.STRINGS[8]);
            //-
            //Panel 3 {ListPanel}
            this.listPanel = new JPanel();
            this.listPanel.setLayout(new MigLayout("", columnSpec, EntryFrame.STRINGS[68]));
            this.listPanel.setBorder(new TitledBorder(
                    new EtchedBorder(1, Color.DARK_GRAY, null)
                    , EntryFrame.STRINGS[66], 2, 2, null, null));
            //--
            //Scroll Panel
            this.scrollPane = new JScrollPane();
            this.listPanel.add(this.scrollPane, EntryFrame.STRINGS[1]);
            //--
            this.groupPanel.add(this.listPanel, EntryFrame.STRINGS[31]);
            this.buttonPanel.setLayout(new MigLayout(""
                    , EntryFrame.STRINGS[72], EntryFrame.STRINGS[11]));
            this.rootPanel.add(this.buttonPanel, EntryFrame.STRINGS[14]);
            //**** EVENT LISTENERS ****//
            this.addWindowFocusListener(new WindowFocusHandler(this));
            //**** FINALIZE ****//
            this.validate();
            this.repaint(50L);
        }

        //----------------------------------------------------------------
        // Run Methods
        // Build UI
        //----------------------------------------------------------------
        /**
         * Build panel components.
         * */
        public void buildUi() {
            //**** Name-Table Row ****//
            this.buildNameRow();
            //**** Button bar ****//
            this.buildButtonBar();
        }

        protected void buildNameRow() {
            //Add Base components
            this.buildEntryRow();
            this.buildOptionRow();
            this.buildTable(); /* Builds Table {gathers associated events from period reference} */
        }

        protected void buildEntryRow() {
            //**** Entry Row ****//
            JLabel nameLabel = new JLabel(EntryFrame.STRINGS[5]);
            this.entryPanel.add(nameLabel, EntryFrame.STRINGS[57]);
            //--
            //**** Entry fields ****//
            //Name
            this.nameField = new JTextField();
            //Load Name {if TaskBar was given}
            String name = "";
            if (this.period != null)
                name = this.period.getTargetName();
            this.nameField.setText(name);
            this.entryPanel.add(this.nameField, EntryFrame.STRINGS[47]);
            this.nameField.setColumns(10);
        }

        protected void buildOptionRow() {
            JLabel noteLabel = new JLabel(EntryFrame.STRINGS[44]);
            this.optionPanel.add(noteLabel, EntryFrame.STRINGS[63]);
            this.noteField = new JTextField();
            this.noteField.setText("");
            this.optionPanel.add(this.noteField, EntryFrame.STRINGS[9]);
            this.noteField.setColumns(10);
            JPanel pickerPanel = new JPanel();
            pickerPanel.setLayout(new MigLayout("", EntryFrame.STRINGS[16], EntryFrame.STRINGS[35]));
            JLabel optionLabel = new JLabel(EntryFrame.STRINGS[70]);
            this.optionPanel.add(optionLabel, EntryFrame.STRINGS[53]);
            this.checkBox = new JCheckBox(EntryFrame.STRINGS[33], true);
            this.optionPanel.add(this.checkBox, EntryFrame.STRINGS[12]);
            this.checkBox.addActionListener(new PanelToggleListener2(this, pickerPanel));
            JButton startButton = new JButton(EntryFrame.STRINGS[59]);
            startButton.addActionListener((arg0) -> {
                this.startPicker.setVisible(true);
            });
            pickerPanel.add(startButton, EntryFrame.STRINGS[48]);
            JButton endButton = new JButton(EntryFrame.STRINGS[34]);
            endButton.addActionListener((arg0) -> {
                this.endPicker.setVisible(true);
            });
            pickerPanel.add(endButton, EntryFrame.STRINGS[18]);
            JButton addButton = new JButton(EntryFrame.STRINGS[13]);
            addButton.addActionListener((arg0) -> {
                //Get Data
                String text = this.noteField.getText();
                boolean selected = this.checkBox.isSelected();
                Date start = this.startPicker.getDate();
                Date end = this.endPicker.getDate();
                //Duration = End(time) - Start(time)
                long duration = end.getTime() - start.getTime();
                //Create Event
                Event3 event = new Event3("" + (this.period.getEvents().size() + 1), text,
                        this.period.getStart().getTimeInMillis(), selected, start.getTime(), end.getTime());
                //Add Event data to Period
                this.period.getEvents().add(event);
                //**** Update Table Model ****//
                Object[] row = new Object[5];
                row[0] = event.getId();
                row[1] = event.getText();
                row[2] = TimeFormUtil.formatDuration(event.getDuration());
                Date startDate = new Date(event.getStart());
                row[3] = DateUtils.formatWith(startDate, EntryFrame.STRINGS[3]);
                row[4] = DateUtils.formatWith(new Date(event.getEnd()), EntryFrame.STRINGS[4]);
                this.tableModel.addRow(row);
            });
            this.optionPanel.add(addButton, EntryFrame.STRINGS[10]);
            JSeparator separator = new JSeparator();
            this.optionPanel.add(separator, EntryFrame.STRINGS[0]);
            JSeparator separator2 = new JSeparator();
            this.optionPanel.add(separator2, EntryFrame.STRINGS[22]);
        }

        protected void buildTable() {
            //**** Setup ****//
            //Object[] Headers
            Object[] colNames = this.getColumnNames();
            //Create Table Model
            this.tableModel = new FixedTableModel(this, null, colNames);
            //--
            //Add rows
            this.fillRows();
            //--
            //Create JTable
            this.table = new RecordTable(this, this.tableModel);
            this.scrollPane.setViewportView(this.table);
            //Mouse handling
            this.addTableListener();
        }

        protected void addTableListener() {
            this.table.addMouseListener(new RowClickListener(this));
        }

        protected void fillRows() {
            boolean checkNext = isReady();
            if (this.period.getEvents().size() > 0) {
                Iterator iterator = this.period.getEvents().iterator();
                // The list is non-empty, so the first row may be read before checking hasNext.
                while (true) {
                    if (checkNext) {
                        if (!iterator.hasNext()) return;
                        checkNext = false;
                    } else {
                        Event3 event = (Event3) iterator.next();
                        Object[] row = new Object[5];
                        row[0] = event.getId();
                        //--
                        row[1] = event.getText();
                        //Duration
                        row[2] = TimeFormUtil.formatDuration(event.getDuration());
                        //Start date
                        Date date = new Date(event.getStart());
                        row[3] = DateUtils.formatWith(date, STRINGS[4]);
                        //End date
                        row[4] = DateUtils.formatWith(new Date(event.getEnd()), STRINGS[4]);
                        this.tableModel.addRow(row);
                        checkNext = true;
                    }
                }
            }
        }

        //----------------------------------------------------------------
        // Short_Methods
        //----------------------------------------------------------------
        protected Object[] getColumnNames() {
            Object[] names = new Object[5];
            String name = EntryFrame.STRINGS[64];
            names[0] = name;
            name = EntryFrame.STRINGS[27];
            names[1] = name;
            name = EntryFrame.STRINGS[69];
            names[2] = name;
            name = EntryFrame.STRINGS[56];
            names[3] = name;
            name = EntryFrame.STRINGS[67];
            names[4] = name;
            return names;
        }

        protected void buildButtonBar() {
            //**** Build ****//
            //Panel
            this.rootPanel.add(this.buttonPanel, EntryFrame.STRINGS[7]);
            //**** Add Buttons ****//
            this.buildActionButtons();
            this.buildCalcButton();
        }

        protected void buildActionButtons() {
            JButton button;
            //--
            String label = STRINGS[62];
            button = new JButton(label);
            button.addActionListener((arg0) -> {
                this.setVisible(false);
            });
            String constraints = EntryFrame.STRINGS[2];
            this.buttonPanel.add(button, constraints);
            //--
            label = STRINGS[32];
            button = new JButton(label);
            button.addActionListener((arg0) -> {
                this.setVisible(false);
            });
            constraints = EntryFrame.STRINGS[26];
            this.buttonPanel.add(button, constraints);
        }

        private void buildCalcButton() {
            String iconPath = "";
            String imgPath = "";
            int commandId = 32;
            //Prototype Title
            String title = EntryFrame.STRINGS[6];
            String ID = EntryFrame.STRINGS[15];
            String actionCmd = title;
            String toolTip = title;
            String altText = title;
            //--
            //'Touch' Listeners
            Messages messages = new Messages(null, this.describe());
            JButton calcBtn = ButtonFactory.create(null
                    , title
                    , actionCmd
                    , toolTip
                    , altText
                    , ID
                    , null
                    , new ActionHandler(this, "")
                    , messages//Event to pass
                    , commandId);
            calcBtn.setSelected(false);
            //--
            this.buttonPanel.add(calcBtn, EntryFrame.STRINGS[28]);
        }

        public String describe() {
            String title = EntryFrame.STRINGS[21];
            String text = EntryFrame.STRINGS[40] + EntryFrame.STRINGS[20];
            if(title != null) text = text + STRINGS[41] + title + STRINGS[58];
            //
            String part = EntryFrame.STRINGS[29];
            text = text + part;
            part = EntryFrame.STRINGS[23];
            text = text + part;
            part = EntryFrame.STRINGS[61];
            text = text + part;
            part = EntryFrame.STRINGS[25];
            text = text + part;
            part = EntryFrame.STRINGS[65];
            text = text + part;
            part = EntryFrame.STRINGS[39];
            text = text + part;
            part = EntryFrame.STRINGS[17];
            text = text + part;
            part = EntryFrame.STRINGS[38];
            text = text + part;
            part = EntryFrame.STRINGS[52];
            text = text + part;
            part = EntryFrame.STRINGS[19];
            text = text + part;
            part = EntryFrame.STRINGS[43];
            text = text + part;
            part = EntryFrame.STRINGS[38];
            text = text + part;
            part = EntryFrame.STRINGS[24];
            text = text + part;
            part = EntryFrame.STRINGS[42];
            text = text + part;
            part = EntryFrame.STRINGS[50];
            text = text + part;
            part = EntryFrame.STRINGS[38];
            text = text + part;
            part = EntryFrame.STRINGS[36];
            text = text + part;
            part = EntryFrame.STRINGS[51];
            text = text + part;
            part = EntryFrame.STRINGS[38];
            text = text + part;
            part = EntryFrame.STRINGS[49];
            text = text + part;
            part = EntryFrame.STRINGS[37];
            text = text + part;
            part = EntryFrame.STRINGS[38];
            text = text + part;
            part = EntryFrame.STRINGS[46];
            text = text + part;
            part = EntryFrame.STRINGS[45];
            text = text + part;
            return text;
        }

        @Override
        public boolean handleKey(KeyEvent event) {
            switch(event.getKeyCode()) {
                case KeyEvent.VK_CONTROL:
                    return true;
                default:
                    return true;
            }
        }

        //----------------------------------------------------------------
        // Interface Overrides [MouseListener]
        //----------------------------------------------------------------
        @Override
        public void mouseClicked(MouseEvent event) {
        }

        @Override
        public void mouseEntered(MouseEvent event) {
        }

        @Override
        public void mouseExited(MouseEvent event) {
        }

        @Override
        public void mousePressed(MouseEvent event) {
        }

        @Override
        public void mouseReleased(MouseEvent event) {
        }

        public static void setReady(boolean b) {
            EntryFrame.ready = b;
        }

        public static boolean isReady() {
            return ready;
        }

        /**
         * Returns true while the class is not marked ready.
         * */
        public static boolean isFirstRun(){
            boolean ret = false;
            if (!EntryFrame.isReady())
                ret = true;
            return ret;
        }

    }

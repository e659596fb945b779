package unnamed;

import task.Job;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;

import org.apache.logging.log4j.Logger;

public class DataTablePanel extends JPanel implements EventVisitor, ProgressListener {
	
	private static int itemCount = 3;
	
	private static int minItemsPerGroup = 0;
	
	private static int maxItemsPerGroup = 3;
	
	private static int minSize = 1;
	
	private static int maxSize = 2;
	
	private DataTable table = new DataTable();
	
	private DefaultTableModel tableModel = new DefaultTableModel();
	
	private String [] columnNames = null;
	
	private String [] columnProperties = null;
	
	private boolean [] requiredColumns = null;
	
	private Application2 dataSource = null;
	
	private JobRunner controller = null;
	
	private static final String[] lookupStrings;
	
	// Decodes the lookup strings.
	static {
		String[] decoded = new String[23];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char partLength = '\u0007';
		int position = -1;
		outer:
		while (true) {
			int key = 59;
			position++;
			String part = encoded.substring(position, position + partLength);
			int mode = -1;
			while (true) {
				char[] chars = part.toCharArray();
				int n = 0;
				do {
					int mask;
					switch (n % 7) {
						case 0 :
							mask = 54;
							break;
						case 1 :
							mask = 24;
							break;
						case 2 :
							mask = 88;
							break;
						case 3 :
							mask = 97;
							break;
						case 4 :
							mask = 68;
							break;
						case 5 :
							mask = 7;
							break;
						default :
							mask = 94;
							break;
					}
					chars[n] = (char) (chars[n] ^ (key ^ mask));
					n++;
				} while (n < chars.length);
				String text = new String(chars).intern();
				switch (mode) {
					case 0 :
						decoded[count++] = text;
						if ((position += partLength) < encodedLength) {
							partLength = encoded.charAt(position);
							break;
						}
						break outer;
					default :
						decoded[count++] = text;
						if ((position += partLength) < encodedLength) {
							partLength = encoded.charAt(position);
							continue outer;
						}
						encoded = "";
						encodedLength = "".length();
						partLength = '\u0005';
						position = -1;
						break;
				}
				key = 124;
				position++;
				part = encoded.substring(position, position + partLength);
				mode = 0;
			}
		}
		lookupStrings = decoded;
	}
	
	private static final String caption = lookupStrings[14];
	
	private static final ImageIcon icon = new ImageIcon();

	ArrayList<Integer> renderedColumns = new ArrayList<Integer>();
		
	PropertyMap rowPanels;
	
	PropertyMap buttons = new PropertyMap();
	
	private PropertyMap spareMap = new PropertyMap();

	public DefaultTableModel getTableModel() {
		return tableModel;
	}
	
	public DataTable getTable() {
		return table;
	}
	
	public DataTablePanel(Application2 dataSource, String [] cols, PropertyMap actions ) {
		super();
		
		this.rowPanels = new PropertyMap();
		
		// Remember who will be producing the data.
		this.dataSource = dataSource;
		
		// Prepare the column names and properties.
		//
		columnNames = new String [cols.length + 1];
		columnNames[0] = lookupStrings[15];
		renderedColumns = new ArrayList<Integer>();
		columnProperties = new String[cols.length + 1];
		columnProperties[0] = "";
		for (int i = 1; i < columnProperties.length; ++i) {
			columnProperties[i] = "";
		}
		requiredColumns = new boolean [cols.length + 1];
		requiredColumns[0] = false;
		for (int i = 1; i < requiredColumns.length; ++i) {
			requiredColumns[i] = false;
		}
		for (int i = 0; i < cols.length; ++i) {
			String [] pcol = cols[i].trim().split("");
			for (String ds : pcol) {
				String [] tokens = ds.trim().split("");
				if (tokens.length == 2) {
					String clarifier = tokens[0].trim();
					String data = tokens[1].trim();
					if (clarifier.equals(lookupStrings[20])) {
						if (data.equalsIgnoreCase(lookupStrings[3])) {
							requiredColumns[i + 1] = true;
						}
					} else if (clarifier.equals(lookupStrings[22])) {
						columnNames[i + 1] = data;
					} else if (clarifier.equals(lookupStrings[21])) {
						columnProperties[i + 1] = data;
						if (columnProperties[i + 1].equals(lookupStrings[11])) {
							renderedColumns.add(i + 1);
						}
					}
				}
			}
		}
		
		// Create the table model.
		table.setColumnNames(columnNames);
		tableModel = table.createModel();
		table.setModel(tableModel);
		table.setColumnWidths(new int [1]);
		
		// Insert progress bars into the gauge column.
		for (Integer cn : renderedColumns) {
			ProgressDelegate pd = new ProgressDelegate(this);
			table.getColumnModel().getColumn(cn).setCellRenderer(pd);
		}
		
		// Initialize buttons by linking them to formulas and renderers.
		buttons = new PropertyMap();
		if (actions != null) {
			for (int i = 0; i < actions.size(); ++i) {
				String k = (String)actions.keyAt(i);
				JButton btn = (JButton)actions.get(k);
				if (btn == null) {
					continue;
				}
				for (int j = 0; j < columnNames.length - 1; ++j) {
					if (columnNames[j + 1].equals(k)) {
						ButtonCellRenderer bcr = new ButtonCellRenderer(this);
						table.getColumnModel().getColumn(j + 1).setCellRenderer(bcr);
						buttons.put(j + 1, btn);
						break;
					}
				}
			}
		}
		
		// Display the table.
		table.setVisible(true);
		add(table);
		
		// Display the panel.
		setVisible(true);
	}
	
	public void populateRows(JobRunner controller) {
		
		// Remember which runner supplies the jobs.
		//
		this.controller = controller;
		
		// Register this panel as a listener of the runner.
		//
		controller.addListener(this);

		// Remove the rows.
		//
		for (int i = tableModel.getRowCount() - 1; i >= 0; --i) {
			tableModel.removeRow(i);
		}
				
		// Prepare the progress panels.
		//
		this.rowPanels = new PropertyMap();
		
		// Populate the table with rows based on the required properties.
		//
		for (Job job : this.controller.getJobs()) {
			boolean isValid = true;
			Object [] o = new Object[columnProperties.length];
			o[0] = job;
			for (int i = 1; i < columnProperties.length; ++i) {
				Evaluation f = new Evaluation(columnProperties[i], job);
				try {
					o[i] = f.evaluate();
					if (requiredColumns[i]) {
						isValid &= (o[i] != null && !o[i].toString().equals(""));
					}
				} catch (Exception error) {
					isValid = false;
					Log.log.error(columnProperties[i] + lookupStrings[6] + job.getTitle());
				}
			}
			if (isValid) {
				
				// Add a row for this job.
				//
				tableModel.addRow(o);
				
				// Prepare the rows (replace values with progress panels).
				//
				for (Integer i : renderedColumns) {
					ProgressPanel pp = new ProgressPanel();
					pp.setOpaque(true); // Always override the background of this panel.
					pp.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
					rowPanels.put(job.getTitle() + "" + i, pp);
				}
			}
			
			// Let the job report its changes to this component.
			//
			job.attach(this);
		}
	}
	
	private void refreshRow(int rowIndex) {
		Job job = (Job)tableModel.getValueAt(rowIndex, 0);
		for (int i = 1; i < columnProperties.length; ++i) {
			Evaluation f = new Evaluation(columnProperties[i], job);
			try {
				tableModel.setValueAt(f.evaluate(), rowIndex, i);
			} catch (Exception error) {
				Log.log.error(columnProperties[i] + lookupStrings[7] + job.getTitle());
			}
		}
	}

	public static void main(String[] args) {
		
	    Random rnd = new Random(553819060);
		
		ArrayList<String> groups = new ArrayList<String>();
		for (int i = 1; i <= itemCount; ++i) {
			groups.add(lookupStrings[19] + i);
		}
        
		// Prepare simulated tasks.
		ArrayList<Job> tasks = new ArrayList<Job>();
		for (int plugin = 0; plugin < groups.size(); ++plugin) {
			String currentGroup = groups.get(plugin);
			String successor = null;
			if (plugin < groups.size() - 1) {
				successor = groups.get(plugin + Math.max(1, rnd.nextInt(groups.size() - plugin - 1)));
			}
			int subtaskCount = minItemsPerGroup + rnd.nextInt(maxItemsPerGroup - minItemsPerGroup);
			for (int subtask = 0; subtask < subtaskCount; ++subtask) {
				int requirements = rnd.nextInt(100) + 1;
				int numberOfPartialResults = minSize + rnd.nextInt(maxSize - minSize);
				SimulatedTask st = new SimulatedTask(null, requirements, 10 * numberOfPartialResults, null, 0);
				String label = lookupStrings[10] + (subtask + 1) + lookupStrings[0] + currentGroup;
				label += lookupStrings[9];
				if (successor != null) {
					label += "" + successor + "";
				} else {
					label += lookupStrings[1];
				}
				st.setLabel(label);
				st.setGroup(currentGroup);
				st.setParent(successor);
				tasks.add(st);
			}
		}
		
		// Prepare data source.
		JobRunner dataSource = new JobRunner(tasks, groups, 4);
		
		// Prepare controller.
		PanelOwner controller = new PanelOwner(dataSource);
		EventQueue.invokeLater(controller);
	}

	@Override
	public void onItemUpdated(Event event) {
		
		// Is the sender significant or was the event global?
		//
		Job j = (Job)event.getAttributes().get(lookupStrings[8]);
		if (j == null) {
			return;
		}
		
		// Update necessary data.
		//
		if (renderedColumns.size() == 0) {
			return;
		}
		
		int rowIndex = -1;
		int rowCount = tableModel.getRowCount();
		for (int i = 0; i < rowCount; ++i) {
			if (tableModel.getValueAt(i, 0) == j) {
				rowIndex = i;
				break;
			}
		}
		
		if (rowIndex == -1) {
			return;
		}
		
		for (Integer rc : renderedColumns) {
			tableModel.setValueAt(j.getResult(), rowIndex, rc);			
		}
		
	}

	@Override
	public void onItemRefreshed(Event event) {
		
		// Is the sender significant or was the event global?
		//
		Job j = (Job)event.getAttributes().get(lookupStrings[8]);
		if (j == null) {
			return;
		}
		
		// Find the row matching the sender.
		//
		int rowIndex = -1;
		int rowCount = tableModel.getRowCount();
		for (int i = 0; i < rowCount; ++i) {
			if (tableModel.getValueAt(i, 0) == j) {
				rowIndex = i;
				break;
			}
		}
		
		if (rowIndex == -1) {
			return;
		}
		
		// Redo the data.
		//
		refreshRow(rowIndex);
	}

	@Override
	public void onItemChanged(Event event) {
		
		// Is the sender significant or was the event global?
		//
		Job j = (Job)event.getAttributes().get(lookupStrings[8]);
		if (j == null) {
			return;
		}
		
		// Find the row matching the sender.
		//
		int rowIndex = -1;
		int rowCount = tableModel.getRowCount();
		for (int i = 0; i < rowCount; ++i) {
			if (tableModel.getValueAt(i, 0) == j) {
				rowIndex = i;
				break;
			}
		}
		
		if (rowIndex == -1) {
			return;
		}
		
		// Redo the data.
		//
		refreshRow(rowIndex);
	}

	@Override
	public void onJobCancelled(Event event) {
		Job j = (Job)event.getAttributes().get(lookupStrings[8]);
		if (j == null) {
			return;
		}
		if (!j.isCancelled()) {
			Log.log.debug(j.getTitle() + lookupStrings[4]);
		}
	}

	@Override
	public void onJobQueued(Event event) {
		Job j = (Job)event.getAttributes().get(lookupStrings[5]);
		if (j == null) {
			return;
		}
		Log.log.debug(j.getTitle() + lookupStrings[2]);
	}

	@Override
	public void onJobFinished(Event event) {
		Job j = (Job)event.getAttributes().get(lookupStrings[8]);
		if (j == null) {
			return;
		}
		Log.log.debug(j.getTitle() + lookupStrings[13]);
	}

	@Override
	public void onJobStarted(Event event) {
		Job j = (Job)event.getAttributes().get(lookupStrings[8]);
		if (j == null) {
			return;
		}
		Log.log.debug(j.getTitle() + lookupStrings[17]);
	}

	@Override
	public void onStatusChanged(ProgressReport report) {
		
		Log.log.debug(lookupStrings[16] + report.getMessage() + lookupStrings[18] + JobRunner.describe(report));
		if (report.isComplete()) {
			Log.log.debug(lookupStrings[12]);
		}
		
	}
}

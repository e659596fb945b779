package unnamed;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;

import task.ItemRow;

@SuppressWarnings({"rawtypes", "unchecked"})
public class TablePanel extends JPanel implements EventVisitor, MessageListener {
  private static final int itemCount = 3;
  private static final int minCount = 0;
  private static final int maxCount = 3;
  private static final int minValue = 1;
  private static final int maxValue = 2;
  private EventBus rowSource = null;
  private DefaultTableModel tableModel = new DefaultTableModel();
  private AppTable table = new AppTable();
  private String[] columnNames = null;
  private String[] columnKeys = null;
  private boolean[] requiredFlags = null;
  private TaskSequence controller = null;
  private static final String title;
  private static final ImageIcon placeholderIcon;

  ArrayList<Integer> renderedColumns = new ArrayList<>();
  PropertyMap cellComponents = new PropertyMap();
  private PropertyMap headerComponents = new PropertyMap();
  PropertyMap rowComponents = new PropertyMap();

  private static final String[] strings;

  static {
    // Decodes the string table: length-prefixed chunks, XOR-ed with a key per block
    String[] decoded = new String[23];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\u0004';
    int position = -1;
    int key = 113;
    boolean lastBlock = false;
    while (true) {
      position++;
      char[] chars = data.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 46;
            break;
          case 1:
            mask = 14;
            break;
          case 2:
            mask = 43;
            break;
          case 3:
            mask = 33;
            break;
          case 4:
            mask = 92;
            break;
          case 5:
            mask = 63;
            break;
          default:
            mask = 65;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((position += chunkLength) < dataLength) {
        chunkLength = data.charAt(position);
        continue;
      }
      if (lastBlock) {
        break;
      }
      data = "";
      dataLength = "".length();
      chunkLength = '\u0004';
      position = -1;
      key = 59;
      lastBlock = true;
    }
    strings = decoded;
    title = strings[15];
    placeholderIcon = new ImageIcon();
  }

  public DefaultTableModel getTableModel() {
    return this.tableModel;
  }

  public AppTable getTable() {
    return this.table;
  }

  public TablePanel(EventBus rowSource, String[] headerDefinitions, PropertyMap mergedRenderers) {
    this.rowSource = rowSource;
    columnNames = new String[headerDefinitions.length + 1];
    columnNames[0] = strings[4];
    renderedColumns = new ArrayList<>();
    columnKeys = new String[headerDefinitions.length + 1];
    columnKeys[0] = "";
    for (int index = 1; index < columnKeys.length; ++index) {
      columnKeys[index] = "";
    }
    requiredFlags = new boolean[headerDefinitions.length + 1];
    requiredFlags[0] = false;
    for (int index = 1; index < requiredFlags.length; ++index) {
      requiredFlags[index] = false;
    }
    for (int index = 0; index < headerDefinitions.length; ++index) {
      String[] headerParts = headerDefinitions[index].trim().split("");
      for (int partIndex = 0; partIndex < headerParts.length; ++partIndex) {
        String[] pair = headerParts[partIndex].trim().split("");
        if (pair.length == 2) {
          String key = pair[0].trim();
          String value = pair[1].trim();
          if (key.equals(strings[6])) {
            columnNames[index + 1] = value;
          } else if (key.equals(strings[14])) {
            columnKeys[index + 1] = value;
            if (columnKeys[index + 1].equals(strings[3])) {
              renderedColumns.add(index + 1);
            }
          } else if (key.equals(strings[7])) {
            if (value.equalsIgnoreCase(strings[8])) {
              requiredFlags[index + 1] = true;
            }
          }
        }
      }
    }
    table.setColumnNames(columnNames);
    tableModel = table.createTableModel();
    int[] columnIndexes = new int[1];
    table.setModel(tableModel);
    table.configureColumns(columnIndexes);
    for (Integer col : renderedColumns) {
      HeaderRenderer headerRenderer = new HeaderRenderer(this);
      table.getColumnModel().getColumn(col).setCellRenderer(headerRenderer);
    }
    cellComponents = new PropertyMap();
    if (mergedRenderers != null) {
      for (int index = 0; index < mergedRenderers.size(); ++index) {
        String key = (String) mergedRenderers.keyAt(index);
        JButton button = (JButton) mergedRenderers.get(key);
        if (button != null) {
          for (int columnIndex = 0; columnIndex < columnNames.length - 1; ++columnIndex) {
            if (columnNames[columnIndex + 1].equals(key)) {
              CellRenderer cellRenderer = new CellRenderer(this);
              table.getColumnModel().getColumn(columnIndex + 1).setCellRenderer(cellRenderer);
              cellComponents.put(columnIndex + 1, button);
              break;
            }
          }
        }
      }
    }
    table.setVisible(true);
    this.add(table);
    this.setVisible(true);
  }

  public void populate(TaskSequence controller) {
    this.controller = controller;
    controller.addListener(this);
    for (int rowIndex = tableModel.getRowCount() - 1; rowIndex >= 0; --rowIndex) {
      tableModel.removeRow(rowIndex);
    }
    rowComponents = new PropertyMap();
    for (Task task : this.controller.getTasks()) {
      boolean ok = true;
      Object[] values = new Object[columnKeys.length];
      values[0] = task;
      for (int col = 1; col < columnKeys.length; ++col) {
        ColumnValueReader reader = new ColumnValueReader(columnKeys[col], task);
        try {
          values[col] = reader.readValue();
          if (requiredFlags[col]) {
            if (values[col] == null || values[col].toString().equals("")) {
              ok = false;
            }
          }
        }
        catch (final Exception e) {
          ok = false;
          Log2.logger.error(columnKeys[col] + strings[17] + task.getName());
        }
      }
      if (ok) {
        tableModel.addRow(values);
        for (Integer col : renderedColumns) {
          ProgressPanel progressPanel = new ProgressPanel();
          progressPanel.setOpaque(true);
          progressPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
          rowComponents.put(task.getName() + "" + col, progressPanel);
        }
      }
      task.addObserver(this);
    }
  }

  private void refreshRow(int row) {
    Task valueAt = (Task) tableModel.getValueAt(row, 0);
    for (int col = 1; col < columnKeys.length; ++col) {
      ColumnValueReader reader = new ColumnValueReader(columnKeys[col], valueAt);
      try {
        tableModel.setValueAt(reader.readValue(), row, col);
      }
      catch (final Exception e) {
        Log2.logger.error(columnKeys[col] + strings[13] + valueAt.getName());
      }
    }
  }

  public static void main(String[] args) {
    final long seed = 553819060L;
    ArrayList<String> locations = new ArrayList<>();
    for (int index = 1; index <= itemCount; ++index) {
      locations.add(strings[9] + index);
    }
    ArrayList tasks = new ArrayList<>();
    Random random = new Random(seed);
    int minInt = 0x2710;
    int maxInt = 0x3E8;
    for (int index = 0; index < locations.size(); ++index) {
      String originValue = locations.get(index);
      String destinationValue = null;
      if (index < locations.size() - 1) {
        destinationValue = locations.get(index + Math.max(1, random.nextInt(locations.size() - index - 1)));
      }
      int duration = minCount + random.nextInt(maxCount - minCount);
      for (int itemIndex = 0; itemIndex < duration; ++itemIndex) {
        int weight = 1 + random.nextInt(100);
        int priority = (minValue + random.nextInt(maxValue - minValue)) * 10;
        ItemRow row = new ItemRow(null, weight, priority, null, 0);
        String rowCaption = strings[20] + (itemIndex + 1) + strings[16] + originValue + strings[0];
        if (destinationValue != null) {
          rowCaption += destinationValue + "";
        }
        else {
          rowCaption += strings[11];
        }
        row.setDescription(rowCaption);
        row.setOrigin(originValue);
        row.setDestination(destinationValue);
        tasks.add(row);
      }
    }
    TaskSequence sequence = new TaskSequence(tasks, locations, 4);
    EventQueue.invokeLater(new MainWindowLauncher(sequence));
  }

  @Override
  public void onValueChanged(Event args) {
    Task task = (Task) args.getProperties().get(strings[2]);
    if (task == null) {
      return;
    }
    if (renderedColumns.size() == 0) {
      return;
    }
    int rowCount = tableModel.getRowCount();
    int row = -1;
    for (int rowIndex = 0; rowIndex < rowCount; ++rowIndex) {
      if (tableModel.getValueAt(rowIndex, 0) == task) {
        row = rowIndex;
        break;
      }
    }
    if (row == -1) {
      return;
    }
    for (Integer col : renderedColumns) {
      tableModel.setValueAt(task.getProgress(), row, col);
    }
  }

  @Override
  public void onRowRemoved(Event args) {
    Task task = (Task) args.getProperties().get(strings[22]);
    if (task == null) {
      return;
    }
    int rowCount = tableModel.getRowCount();
    int row = -1;
    for (int rowIndex = 0; rowIndex < rowCount; ++rowIndex) {
      if (tableModel.getValueAt(rowIndex, 0) == task) {
        row = rowIndex;
        break;
      }
    }
    if (row == -1) {
      return;
    }
    refreshRow(row);
  }

  @Override
  public void onRowUpdated(Event args) {
    Task task = (Task) args.getProperties().get(strings[2]);
    if (task == null) {
      return;
    }
    int rowCount = tableModel.getRowCount();
    int row = -1;
    for (int rowIndex = 0; rowIndex < rowCount; ++rowIndex) {
      if (tableModel.getValueAt(rowIndex, 0) == task) {
        row = rowIndex;
        break;
      }
    }
    if (row == -1) {
      return;
    }
    refreshRow(row);
  }

  @Override
  public void onCancelled(Event args) {
    Task task = (Task) args.getProperties().get(strings[2]);
    if (task == null) {
      return;
    }
    if (!task.isCancelled()) {
      Log2.logger.debug(task.getName() + strings[19]);
    }
  }

  @Override
  public void onStarted(Event args) {
    Task task = (Task) args.getProperties().get(strings[2]);
    if (task == null) {
      return;
    }
    Log2.logger.debug(task.getName() + strings[5]);
  }

  @Override
  public void onFinished(Event args) {
    Task task = (Task) args.getProperties().get(strings[2]);
    if (task == null) {
      return;
    }
    Log2.logger.debug(task.getName() + strings[1]);
  }

  @Override
  public void onFailed(Event args) {
    Task task = (Task) args.getProperties().get(strings[2]);
    if (task == null) {
      return;
    }
    Log2.logger.debug(task.getName() + strings[10]);
  }

  @Override
  public void onMessage(LogMessage args) {
    Log2.logger.debug(strings[21] + args.getText() + strings[18] + TaskSequence.describeEvent(args));
    if (args.isLast()) {
      Log2.logger.debug(strings[12]);
    }
  }
}

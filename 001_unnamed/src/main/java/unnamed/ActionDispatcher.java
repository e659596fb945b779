/*
 * Opens the dialogs, frames and confirmations that act on projects, tasks and timeline items in
 * the main window, each through a static method that gets the window's Controller and either edits
 * through it or shows a message. Many methods check Project.isLocked first and show an information
 * dialog instead of editing when it is set. Every title and message comes from the strings table,
 * which the static initializer fills once when the class loads. Edits go through the Controller,
 * and dialogs that follow model changes are registered as controller listeners before they are
 * shown.
 */
package unnamed;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;

import org.jdesktop.swingx.JXTreeTable;

import planning.ProjectDialog;

public class ActionDispatcher
{
   /**
    * Holds 30 entries filled by the static initializer; methods read them by fixed index, so each
    * index must stay tied to its text.
    */
   private static final String[] strings;

   // Decodes the string table: two blocks of length-prefixed records, each with its own key
   static
   {
      String[] decoded = new String[30];
      // The next free slot in the table; it grows by one per record across both blocks.
      int count = 0;
      String data = "";
      int length = data.length();
      // The first record's length is given here; each later record's length is the char that
      // follows the previous record.
      char chunkLength = '\u0012';
      int index = -1;
      int key = 11;
      boolean lastBlock = false;
      while (true)
      {
         // Steps past the length char; for the first record this moves index from -1 to 0.
         index++;
         decoded[count++] = decode(data.substring(index, index + chunkLength), key);
         index += chunkLength;
         // While data remains, the char at index gives the next record's length and the loop
         // decodes again.
         if (index < length)
         {
            chunkLength = data.charAt(index);
            continue;
         }
         if (lastBlock)
         {
            break;
         }
         // After the first block runs out, the second block is read from the start with its own
         // first length and key, and lastBlock ends the loop once that block runs out too.
         data = "";
         length = "".length();
         chunkLength = '\u0016';
         index = -1;
         key = 123;
         lastBlock = true;
      }
      strings = decoded;
   }

   /**
    * XORs each char with the block key combined with a mask that repeats every seven positions, so
    * one char can decode differently depending on where it sits.
    */
   private static String decode(String chunk, int key)
   {
      char[] chars = chunk.toCharArray();
      int i = 0;
      do
      {
         int mask;
         switch (i % 7)
         {
         case 0: 	mask = 14;break;
         case 1: 	mask = 22;break;
         case 2: 	mask = 111;break;
         case 3: 	mask = 6;break;
         case 4: 	mask = 37;break;
         case 5: 	mask = 33;break;
         default: 	mask = 45;break;
         }
         // For example, with key 11 at position 9, 9 % 7 is 2, the mask is 111, and the char is
         // XORed with 11 ^ 111 = 100.
         chars[i] = (char) (chars[i] ^ (key ^ mask));
         i++;
      }
      while (i < chars.length);
      // Interning makes each decoded entry the same instance as any equal string literal.
      return new String(chars).intern();
   }



    /**
     * Lists each enabled day marker and its enabled upgrades in a tree table, with checked
     * upgrades being those whose project list holds the given project. A locked project gets a
     * message instead.
     */
    public static void showTreeTableDialog(final MainWindow2 mainWindow, final Project project) {
        String[] flags = Element5.getFlags();
        final Controller controller = mainWindow.getController();

        if (!project.isLocked()) {
            // The root wraps a fresh Vehicle and only groups the day nodes.
            final TreeModel2 model = new TreeModel2(new NodeItem(new Vehicle(), false, false));
            final NodeItem root = model.getRoot();
            // Ends as the last matching upgrade in marker and row order, or null if none match,
            // and is handed to the mouse listener.
            Upgrade selected = null;

            for (int i = 0; i < controller.getMarkers().size(); i++) {
                final DayMarker day = (DayMarker) controller.getMarkers().get(i);
                if (day.isEnabled()) {
                    final NodeItem dayNode = new NodeItem(day, false, false);
                    int j = 0;
                    // with flags set, the first upgrade is taken before the bound is checked
                    boolean skipCheck = flags != null;

                    while (skipCheck || j < day.getRows().size()) {
                        skipCheck = false;
                        final Upgrade upgrade = (Upgrade) day.getRows().get(j);
                        if (upgrade.isEnabled()) {
                            boolean isSelected = upgrade.getProjects().contains(project);
                            if (isSelected) {
                                selected = upgrade;
                            }
                            final NodeItem upgradeNode = new NodeItem(upgrade, isSelected, true);
                            dayNode.getChildren().add(upgradeNode);
                        }
                        j++;
                    }
                    root.getChildren().add(dayNode);
                }
            }

            final String title = strings[16];
            // With no Application2 instance the dialog has no owner frame.
            final JFrame parent = (Application2.getInstance() != null) ? Application2.getInstance().getFrame() : null;
            final EventDispatcher2 dialog = new EventDispatcher2(parent, model, title);
            final JXTreeTable treeTable = dialog.getTreeTable();
            // Clicks on the table are handled by the listener, which gets the project, the
            // controller, the selected upgrade and the dialog.
            treeTable.addMouseListener(new TreeMouseListener(treeTable, project, controller, selected, dialog));
            dialog.setAlwaysOnTop(true);
            dialog.setVisible(true);
            return;
        }

        new JOptionPane();
        JOptionPane.showMessageDialog(mainWindow, strings[24], strings[3], JOptionPane.INFORMATION_MESSAGE);
    }


     public static void showDetailsDialog(MainWindow2 mainWindow, Project project)
   {
      Controller controller = mainWindow.getController();
      if (!project.isLocked())
      {
         // Only unlocked projects reach the time editor; locked ones get the information message
         // below.
         new TimeEditFrame(controller, project);
      }
      else
      {
         JOptionPane optionPane = new JOptionPane();
         optionPane.showMessageDialog(mainWindow, strings[13], strings[3],
               JOptionPane.INFORMATION_MESSAGE);
      }
   }

	/**
	 * Attaches the clicked node's target to the editor's current selection: a Node4 is first
	 * selected as an actor, then attached; a Document2 is attached only when a selection already
	 * exists.
	 */
	public static void activateItem(MainWindow2 mainWindow, Cell node)
   {
      Controller controller = mainWindow.getController();
      String[] flags = Element5.getFlags();
      SceneItem object = node.getTarget();
      if (object instanceof Node4)
      {
         controller.getEditor().selectActor((Actor)object);
         // Selecting the actor can leave no selection, and attaching then needs a target, so the
         // method stops here.
         if (controller.getEditor().getSelection() == null)
            return;
         controller.getEditor().attachNode((Node4) object, controller.getEditor().getSelection(), null);
          if (flags==null)
           return; 
         }
      if (object instanceof Document2 && controller.getEditor().getSelection() != null)
      {
         controller.getEditor().attachDocument((Document2) object, controller.getEditor().getSelection(), null);
      }
   }

   /**
    * Opens the project edit dialog for an unlocked project, registered with the controller so it
    * receives change events.
    */
   public static void openEditDialog(MainWindow2 mainWindow, Project project)
   {
      String[] flags = Element5.getFlags();
      if (!project.isLocked())
      {
         ProjectDialog dialog = new ProjectDialog(strings[0],
               mainWindow, project);
         mainWindow.getController().addListener(dialog);
         dialog.setVisible(true);
         dialog.pack();
         if (flags == null)
            return;
      }

         new JOptionPane();
         JOptionPane.showMessageDialog(
               mainWindow,
               strings[15],
               strings[3], JOptionPane.INFORMATION_MESSAGE);
      
   }

   public static void openCreateDialog(MainWindow2 mainWindow, Cell node)
   {
      String[] flags = Element5.getFlags();
      Controller controller = mainWindow.getController();
      if (!((Project) node.getProject()).isLocked())
      {

         // The task dialog is built around the cell the user acted on; the project's lock is
         // checked through that cell's project.
         TaskDialog dialog = new TaskDialog(strings[7], mainWindow, node);
         mainWindow.getController().addListener(dialog);
         controller.addListener(dialog);
         dialog.setVisible(true);
         dialog.pack();
         if (flags == null)
            return;
      }
      new JOptionPane();
      JOptionPane.showMessageDialog(mainWindow,
            strings[11], strings[3],
            JOptionPane.INFORMATION_MESSAGE);
   }

   public static void confirmDeleteItem(MainWindow2 mainWindow, Cell node)
   {
      Controller controller = mainWindow.getController();
      if (((Project) node.getProject()).isLocked())
      {

         JOptionPane optionPane = new JOptionPane();
         optionPane.showMessageDialog(mainWindow, strings[14], strings[3],
               JOptionPane.INFORMATION_MESSAGE);
      }
      else
      {
         // Deleting goes ahead only on an explicit Yes; No or closing the dialog leaves the task
         // alone.
         String message = strings[25];
         int decision = JOptionPane.showConfirmDialog(mainWindow, message,
               strings[26],
               JOptionPane.YES_NO_OPTION);
         if (decision == JOptionPane.YES_OPTION)
         {
            controller.deleteTask(node);
         }
      }
   }

   /**
    * Unlike confirmDeleteItem, this asks for confirmation without checking whether the project is
    * locked.
    */
   public static void confirmRemoveItem(MainWindow2 mainWindow, Cell node)
   {
      Controller controller = mainWindow.getController();
      String message = strings[9];
      int decision = JOptionPane.showConfirmDialog(mainWindow, message, strings[12],
            JOptionPane.YES_NO_OPTION);
      if (decision == JOptionPane.YES_OPTION)
      {
         controller.deleteTask(node);
      }
   }


   
   public static void openViewDialog( MainWindow2 mainWindow, Cell rootNode)
   {
      Project project = (Project) rootNode.getProject();
      RecordViewPanel dialog = new RecordViewPanel(
            strings[20], mainWindow, rootNode);
      dialog.setVisible(true);
      dialog.pack();
   }

   
   /**
    * buildUi must run before the frame is shown so its contents exist when it is packed.
    */
   public static void openPropertiesDialog( MainWindow2 mainWindow, Cell rootNode)
   {
      EntryFrame entryFrame = new EntryFrame(strings[23], mainWindow,
            rootNode);
      entryFrame.buildUi();
      entryFrame.setVisible(true);
      entryFrame.pack();
   }

   
   public static void openInfoDialog( MainWindow2 mainWindow, Cell rootNode)
   {
      ReminderPanel reminderPanel = new ReminderPanel(strings[8],
            mainWindow, rootNode);
      reminderPanel.setVisible(true);
      reminderPanel.pack();
   }

   
   /**
    * Copies the project through the controller, adds the copy and makes it the selected project,
    * so the original stays unchanged.
    */
   public static void duplicateNode( Controller controller, Project project)
   {
      Project clone = (Project) controller.copy(project);
      controller.addProject(clone, false);
      controller.selectProject(clone);
   }

   
   /**
    * Lets the user pick a target file, preset to the project's own path, and writes the project
    * there; the chosen path gets a fixed suffix appended.
    */
   public static void exportToFile(MainWindow2 mainWindow, Project project)
   {
      Element5.getFlags();
      ExtendedFileChooser fileChooser = new ExtendedFileChooser();
      fileChooser.setDialogTitle(Messages.format(
                  strings[22], new Object[0]));
      fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      // Only the audio filter is offered, since the accept-all filter is turned off.
      fileChooser.setAcceptAllFileFilterUsed(false);
      fileChooser.addChoosableFileFilter(MainWindow2.audioFilter);
      fileChooser.setFileFilter(MainWindow2.audioFilter);
      File projectFile = new File(project.getPath()).getAbsoluteFile();
      fileChooser.setSelectedFile(projectFile);
      String button = strings[19];
      if (fileChooser.showDialog(mainWindow, Messages.format(
            button, new Object[0])) == JFileChooser.APPROVE_OPTION)
      {
         String savePath = fileChooser.getSelectedFile()
               .getAbsolutePath() + strings[10];

         try
         {
            // try-with-resources closes the stream even when write throws.
            try (FileOutputStream fileOut = new FileOutputStream(savePath))
            {
                  project.write(new DataWriter(
                        fileOut),

                        strings[21] ,
                        strings[27], null, false, null);
               System.out.println(strings[1]);

            }

         }
         catch (Exception e)
         {
            // Failures are logged with the full stack trace and not rethrown, so the user sees no
            // error dialog.
            String err = Log.getStackTrace(e);
            Log.log.error(strings[2] + err);
         }
         fileChooser.setVisible(true);
            
      }
   }

   /**
    * Locked projects get a message and are kept; otherwise removal needs a Yes answer.
    */
   public static void confirmRemoveNode(MainWindow2 mainWindow, Project node)
   {
      Controller controller = mainWindow.getController();
      if (node.isLocked())
      {
         JOptionPane pane = new JOptionPane();
      
      String docuemntsOptionError = strings[6];
        pane.showMessageDialog(mainWindow, docuemntsOptionError, strings[29],
               JOptionPane.INFORMATION_MESSAGE);
    return;
      }
      String message = strings[4];
      int decision = JOptionPane.showConfirmDialog(mainWindow, message,
            strings[17], JOptionPane.YES_NO_OPTION);
      if (decision == JOptionPane.YES_OPTION)
      {
         controller.removeProject(node);
      }
   }

   
   /**
    * Runs the window's validator on the project with the controller's rules, limits and options,
    * repaints the window, and shows the returned message only when CollectionUtil.isEmpty reports
    * it non-empty.
    */
   public static void showValidationResult(MainWindow2 mainWindow, Project project,
		   boolean strict)
   {
      String message = mainWindow.getValidator().validate(
            project, strict,
            mainWindow.getController().getRules(),
            mainWindow.getController().getLimits(),
            mainWindow.getController().getOptions());
      mainWindow.repaint();
      if (!CollectionUtil.isEmpty(message))
      {
         JOptionPane pane = new JOptionPane();
         pane.showMessageDialog(mainWindow, message, strings[3],
               JOptionPane.INFORMATION_MESSAGE);
      }
   }

   /**
    * Scrolls the main view to put the selected item near the vertical middle, moves the bottom
    * timeline to its start, switches tabs and records it as the tracked item; a null selection
    * changes nothing.
    */
   public static void scrollToNode(MainWindow2 mainWindow, Element5 selected)
   {
      BottomPanel pPnlFill = mainWindow.getBottomPanel();
      Calendar calendar = pPnlFill.getViewDate();
      RecurrenceRule recurrenceRule = pPnlFill.getContext();
      ReportState pnlInst = (ReportState) pPnlFill.getState();
      
      if (selected != null)
      {
         // Example: position 500 and topRowOffset 20 give 480; with a window 600 high, the offset
         // is 300, so the scroll bar is set to 180.
         int scrollInc =selected.getPosition()- Interpolator.topRowOffset;
                 
         int centeringOffset = mainWindow.getHeight() / 2;
         JScrollBar scrollBar = mainWindow.getScrollPane()
               .getVerticalScrollBar();
         scrollBar.setValue(scrollInc - centeringOffset);
         calendar.setTime(selected.getStart().getTime());
         // The frequency comes from the largest time unit in the item's duration, so longer items
         // are shown at a coarser scale.
         recurrenceRule.frequency= FrequencyUtil.fromInterval(TimeFormUtil.largestUnitOf((long) selected.getDuration()));
         // The negative half of the rule's limit shifts the view so the start date lands mid-range
         // rather than at the edge.
         pPnlFill.scrollTo(calendar, recurrenceRule.frequency,
               -recurrenceRule.limit / 2);
         // The tab index map must hold this key; a missing entry unboxes null and throws
         // NullPointerException.
         int index = (Integer) mainWindow.getTabIndexes().get(strings[5]);
         JTabbedPane tabPanel = mainWindow.getTabs();
         tabPanel.setSelectedIndex(index);
         pnlInst.tracker = selected;
      }
   }

   
   /**
    * Opens the project in the controller, then shows its timeline in a new window that is as wide
    * as the main window and as tall as all its rows.
    */
   public static void showDocumentFrame(MainWindow2 mainWindow, Project project)
   {
      Controller controller = mainWindow.getController();
      controller.openProject(project);
      BottomPanel timelinePanel = new BottomPanel(
            mainWindow, project);
      JScrollPane scnPnlBot = new JScrollPane(
            timelinePanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      // The panel keeps a reference to its own scroll pane, so the pane must exist before this
      // call.
      timelinePanel.setScrollPane(scnPnlBot);
      final int rowHeight = timelinePanel.totalHeight();
      Dimension size = new Dimension(
            mainWindow.getWidth(), rowHeight);
      scnPnlBot.getVerticalScrollBar().setUnitIncrement(
            MainWindow2.scrollIncrement);
      timelinePanel.setPreferredSize(size);
      String title = strings[28];
      JFrame frame = new JFrame(title +
            project.getPath());
      // Closing the frame only disposes it; the application keeps running.
      frame.setDefaultCloseOperation(
            WindowConstants.DISPOSE_ON_CLOSE);
      String constraint = strings[18];
      frame.getContentPane().add(scnPnlBot, constraint);
      frame.setPreferredSize(size);
      frame.pack();
      frame.setVisible(true);
   }

}

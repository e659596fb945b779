/*
 * A modal Swing dialog edits a project's name, notes, date, category and confirm mode, and moves
 * the project from design through compile to publishing. Edits to the fields call markDirty, and
 * the save button then runs saveChanges, which copies the fields into the project through
 * transferData(true), unloads the project and saves it. The action button runs publish, which
 * dispatches on the project state: startCompile runs an asynchronous compile through AppSettings,
 * and copyToPublish copies the output directory into a folder picked by resolveTargetPath. The
 * phase field and the dirty and pending flags are shared by every handler, and updateControls and
 * refreshButtons read them to decide which buttons are enabled and what they show. UI strings and
 * layout constraints are read from the TEXT table, which the static initializer fills.
 */
package unnamed;

import core.AppSettings;
import config.ConfirmMode;
import config.Project;
import config.ProjectState;
import config.Spatial;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FileUtils;
import org.jdesktop.swingx.JXDatePicker;

/**
 * handleKey returns true for every key event and has no other effect.
 */
public class PublishDialog extends JDialog implements KeyHandler

{

 private static final String DEFAULT_FOLDER_NAME;
 private static final long serialVersionUID = 1L;
 private transient Project project ;
 private JTextField nameField;
 private JTextArea notesArea;
 private JXDatePicker datePicker;
 private JComboBox <String> categoryCombo;
 private JButton publishButton, checkButton, continueButton, confirmButton ;
 /**
  * Returned by showModal; saveChanges sets it from dirty or pending, and onCompileSuccess clears
  * it.
  */
 private boolean saved ;
 private ProjectState state;
 private JComboBox <String> modeCombo;
 private ConfirmMode mode ;
 // 0 = editing, 1 = compiling, 2 = compiled or published
 private int phase = 0 ;
 private JLabel statusLabel ;
/**
 * Set by field edits and revertToDesign, and reset to pending by transferData; while set, the
 * publish button stays disabled.
 */
private boolean dirty = false;
/**
 * Set by markDirty and tryPublish and cleared by saveChanges and onCompileSuccess; outside
 * compiling it keeps the confirm button disabled.
 */
private boolean pending=false;
/**
 * Holds the AppSettings busy flag as it was before a compile, so finishSession can restore it
 * instead of forcing it off.
 */
private boolean snapshot ;
 /**
  * Filled once by the static initializer; every entry is addressed by a fixed index.
  */
 private static final String[] TEXT;

 // Decodes the string table
 static {
  // The 69 slots must cover every chunk read from both sources.
  String[] table = new String[69];
  int count = 0;
  String data = "";
  int dataLength = data.length();
  char chunkLength = '\u0016';
  // Offset starts one before the first chunk, so the increment at the top of the loop lands on the
  // chunk start; on later passes it skips the length character that precedes each chunk.
  int offset = -1;
  int key = 20;
  boolean second = false;
  while (true) {
   offset++;
   char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
   int pos = 0;
   do {
    int mask;
    // The mask cycles with period seven over the chunk positions, and each character is XORed with
    // key ^ mask, so the first and second sources differ only through their key.
    switch (pos % 7) {
     case 0:
      mask = 62;
      break;
     case 1:
      mask = 58;
      break;
     case 2:
      mask = 92;
      break;
     case 3:
      mask = 21;
      break;
     case 4:
      mask = 101;
      break;
     case 5:
      mask = 12;
      break;
     default:
      mask = 112;
      break;
    }
    chars[pos] = (char) (chars[pos] ^ (key ^ mask));
    pos++;
   } while (pos < chars.length);
   table[count++] = new String(chars).intern();
   // After this step offset points at the next chunk's length character, which is read as the next
   // chunkLength if it lies within the data.
   offset += chunkLength;
   if (offset < dataLength) {
    chunkLength = data.charAt(offset);
    continue;
   }
   // The second source is read only once; after its last chunk the loop ends.
   if (second) break;
   data = "";
   dataLength = data.length();
   chunkLength = '\f';
   offset = -1;
   key = 16;
   second = true;
  }
  TEXT = table;
  // Also used by resolveTargetPath when the chosen folder resolves to the document root.
  DEFAULT_FOLDER_NAME = TEXT[59];
 }

 public Project getProject ()
 {
  return project;
 }

 /**
  * The save button is enabled and publishing is blocked until the edits are saved; the check
  * button depends only on the current mode.
  */
 private void markDirty ()
 {
  pending = true ;
  dirty = true;
  continueButton.setEnabled(true) ;
  publishButton.setEnabled(false) ;
  checkButton.setEnabled( mode !=
   ConfirmMode.DISABLED ) ;
 }

 /**
  * Listeners are attached only after transferData(false) has filled the fields, so loading the
  * project's values does not mark the dialog dirty.
  */
 public PublishDialog ( Window owner, Project project )
 {
  super(owner,Localizer.localize(TEXT[35]), Dialog.ModalityType.APPLICATION_MODAL);

  this.project=project;
  getContentPane().setLayout(new MigLayout("", TEXT[7], TEXT[37]));

  JLabel nameLabel = new JLabel(Localizer.localize(TEXT[40]));
  getContentPane().add(nameLabel, TEXT[31]);
  nameField = new JTextField();
  getContentPane().add(nameField, TEXT[8]);

  JLabel notesLabel = new JLabel(Localizer.localize(TEXT[54]));
  getContentPane().add(notesLabel, TEXT[50]);
  notesArea = new JTextArea();
  notesArea.setFont(notesLabel.getFont());
  notesArea.setLineWrap(true);
  notesArea.setWrapStyleWord(true);
  JScrollPane scrollPane = new JScrollPane(notesArea);
  getContentPane().add(scrollPane, TEXT[36]);

  JLabel dateLabel = new JLabel(Localizer.localize(TEXT[62]));
  getContentPane().add(dateLabel, TEXT[25]);
  datePicker = new JXDatePicker();
  getContentPane().add(datePicker, TEXT[34]);

  JLabel categoryLabel = new JLabel(Localizer.localize(TEXT[12]));
  getContentPane().add(categoryLabel, TEXT[5]);
  // NONE is left out, so combo index i stands for Spatial ordinal i + 1; getSelectedCategory and
  // setCategory apply that shift of one, which matches only when NONE is the first constant.
  Vector<String> categories = new Vector<String>(Spatial.values().length);

  for (Spatial c : Spatial.values()) {
		  if (c!=Spatial.NONE)
   categories.add(c.getLabel());
  }

  categoryCombo = new JComboBox<String>(categories);
  getContentPane().add(categoryCombo, TEXT[66]);

  JLabel lblNewLabel_1 = new JLabel ( Localizer.localize(TEXT[42]) );
  getContentPane().add (lblNewLabel_1, TEXT[41] );
  // The order of these three entries fixes the index mapping used by getSelectedMode and setMode:
  // 0 is DISABLED, 1 is DEMO_PATCH and 2 is DEMO_HQ_FLATTEN.
  Vector <String> modeList = new Vector<String> () ;
  modeList.add ( Localizer.localize(TEXT[16])  );
  modeList.add ( Localizer.localize(TEXT[47]) ) ;
  modeList.add ( Localizer.localize(TEXT[52]) ) ;
  modeCombo= new JComboBox<String> ( modeList  ) ;
  getContentPane().add(modeCombo, TEXT[38]);

  JLabel lblNewLabel = new JLabel( Localizer.localize(TEXT[20]) );
  getContentPane().add(lblNewLabel, TEXT[60]);
  statusLabel = new JLabel ( TEXT[63] ) ;
  getContentPane().add(statusLabel, TEXT[9]);
  checkButton = new JButton(Localizer.localize(TEXT[26]));
  getContentPane().add(checkButton, TEXT[55]);
  checkButton.addActionListener(e -> tryPublish()   );
  continueButton = new JButton() ;
  continueButton.setIcon(IconLoader.load(TEXT[6],TEXT[61],12));
 
  getContentPane().add ( continueButton, TEXT[64]);
  
  this.publishButton = new JButton(Localizer.localize(TEXT[19]));
  getContentPane().add(publishButton, TEXT[27]);
  
  
    confirmButton = new JButton() ;
  confirmButton.setIcon(IconLoader.load(TEXT[65],TEXT[17],12));
   getContentPane().add ( confirmButton, TEXT[0]);


  pack();
  setLocationRelativeTo(owner);
  // Initialize Data
  
  transferData ( false ) ;

  addListeners () ;
  if ( Diagnostics.current() != null ) RuntimeState.setMarker("") ;

 }

private void addListeners() {
  DocumentBinder.bind(nameField, ( e ) -> markDirty())  ;
  DocumentBinder.bind ( notesArea, ( e ) -> markDirty()) ;

  datePicker.addActionListener(( e ) -> markDirty()) ;
  categoryCombo.addActionListener(( e ) -> markDirty()) ;
  // getSelectedMode stores the new mode before markDirty runs, so the check button's enabled state
  // reads the updated mode.
  modeCombo.addActionListener( e -> {getSelectedMode ();
   markDirty() ;  });
  continueButton.addActionListener(e -> {
 
	  saveChanges() ;
 }) ;
 
  publishButton.addActionListener( e -> publish()) ;
  confirmButton.addActionListener( e -> dismiss());
}


/**
 * A project in design starts a compile, a compiled one is copied to a publish folder, and a
 * published one is set back to compiled.
 */
private void publish() {
 
 String type=RuntimeState.getMarker() ;
switch ( project.getState() )
{
  case DESIGN: 
  
  // The compile future is not awaited; startCompile has already set phase to 1 unless the user
  // cancelled, so updateControls disables editing while the compile runs.
  startCompile () ;
  if ( type != null ) {updateControls() ;
  return ; }
  
  case COMPILED:
   copyToPublish () ;
   if ( type != null ) {updateControls() ;
   return ;
 }
   
  case PUBLISHED:
   markCompiled () ;
  default:
  
   break ;
}

updateControls () ;
 
}

/**
 * Outside the compile phase this hides the dialog, which returns control to showModal; during a
 * compile it asks AppSettings to cancel and resets phase to 0.
 */
private void dismiss() {
 String type=RuntimeState.getMarker() ;
  if ( phase != 1){
    setVisible(false); 
    if (type!=null)  return ;}
  AppSettings.getInstance().cancelCompile ();
  phase=0;
   
}

private void saveChanges() {
 
    // Records whether anything was edited; showModal returns this value.
    saved = dirty || pending ;
      project.markChanged ();
  
  
   // Cleared before transferData, because transferData copies pending into dirty, so both end up
   // false after a save.
   pending=false ;
   
   transferData (true) ;
   releaseProject () ;
   project.save ();
  
 }

/**
 * Labels and icons follow phase and project state: during a compile the action button gets its own
 * label and icon, and the confirm label switches to match dismiss cancelling the compile.
 */
private void refreshButtons() {
String type=RuntimeState.getMarker();
 ProjectState state= getState();
 String cont= Localizer.localize(TEXT[13]),
  conf=Localizer.localize( phase != 1 ? TEXT[23] :TEXT[56]  );
 String act="" ; int s=16 ;
 ImageIcon  icon=null ;

 if ( phase==1 ){
  icon=IconLoader.load(TEXT[53], TEXT[45], s);
  act= Localizer.localize ( TEXT[1] ) ;
 }
 if ( phase != 1 || type == null ) {
  switch (state ){

  case DESIGN:
   act = Localizer.localize ( TEXT[29] ) ;

   icon=IconLoader.load(TEXT[4], TEXT[44],s);
   if ( type!=null )
   break ;

    case COMPILED :
     icon=IconLoader.load(TEXT[65], TEXT[67], s);
    act= Localizer.localize ( TEXT[51] ) ;
    if ( type!=null )
    break ;

    case PUBLISHED :
   icon=IconLoader.load(TEXT[14], TEXT[18],s);
   act= Localizer.localize ( TEXT[28] ) ;
   if ( type!=null )
   break ;
   
  default:
  act = "" ;
  icon = IconLoader.load(TEXT[15], "",s);

 }
}

 publishButton.setText( act );
 publishButton.setIcon ( icon );
continueButton.setText( cont );

confirmButton.setText( conf ) ;

checkButton.setIcon(IconLoader.load(TEXT[10],TEXT[32],s));
}
 private Spatial getSelectedCategory() {
  // Example: combo index 0 returns Spatial.values()[1], the first constant after NONE.
  return Spatial.values()[categoryCombo.getSelectedIndex() + 1];
 }

 private ProjectState getState ()
 {
    return state ;
 }

 private ConfirmMode getSelectedMode ()
 {
  String type=RuntimeState.getMarker() ;
  // Besides returning the mode, this stores it in the mode field, which markDirty and
  // updateControls read.
  int index = modeCombo.getSelectedIndex () ;
  switch ( index )
  {
   case 1 :

    mode = ConfirmMode.DEMO_PATCH ;
    if ( type != null ) return mode;
   case 2:
    mode = ConfirmMode.DEMO_HQ_FLATTEN ;
    if ( type !=null ) return mode ;

   default:
    mode = ConfirmMode.DISABLED ;
    return mode;
  }

}
private void setMode ( ConfirmMode mode )
{
 String type=RuntimeState.getMarker() ;
 // AppSettings is notified only when the mode actually changes.
 if ( this.mode != mode ) AppSettings.getInstance().modeChanged () ;
 this.mode=mode ;
 int index ;
 switch (  this.mode )
 {
  case  DEMO_PATCH :
   index = 1 ;
   if ( type!=null)
   break ;
  case DEMO_HQ_FLATTEN :
   index = 2 ;
   if ( type!=null )
    break ;
  default :
   index = 0 ;
   break;

 }
 modeCombo.setSelectedIndex( index ) ;

}

 @Override
 public boolean handleKey ( KeyEvent e )
 {
  return true;
 }

 public boolean showModal ()
 {
  // The dialog is application-modal, so setVisible blocks until dismiss hides it; the dialog stays
  // registered with Application2 only for that time.
  Application2.getInstance ().addDialog ( this );
  setVisible ( true );
  Application2.getInstance().unregisterDialog(this);

  return saved;
 }

 private void transferData ( boolean save )
 {
  String type=RuntimeState.getMarker() ;
   
   // With save set, field values are written into the project; a project that reports itself
   // modified is sent back to design with phase 0.
   if ( save )
 {
   
      
    project.setName ( nameField.getText());
    project.setNotes(notesArea.getText());
    project.setDate ( datePicker.getDate());
    project.setCategory(getSelectedCategory());
    if (project.isModified() )
     setState ( ProjectState.DESIGN, 0 ) ;
    project.setConfirmMode(getSelectedMode ());
    if ( type!=null ) {dirty = pending; 
   refreshButtons () ; updateControls () ; return ; }
   
   
  }
  // Loading keeps the current phase and pushes the project's stored mode into the combo through
  // setMode.
  nameField.setText ( project.getName());
  notesArea.setText ( project.getNotes());
  datePicker.setDate(project.getDate ());
  setCategory(project.getCategory());
  mode=project.getConfirmMode () ;
  setMode ( mode );
  setState(project.getState(), phase );
  
  dirty=pending  ;
  refreshButtons () ;
  updateControls () ;
}

 private void setCategory(Spatial category )
 {
  // Besides selecting the combo entry, this writes the category into the project.
  project.setCategory(category);
  categoryCombo.setSelectedIndex(category.ordinal() - 1);
 }

 private void setState(ProjectState state, int phase) {
  String type=RuntimeState.getMarker() ;
  this.phase=phase ;   this.state=state ;
  project.setState ( state ) ;
  // The state name appears only when this project is AppSettings' current project; for any other
  // project the label shows a fixed TEXT entry.
  if ( project ==  AppSettings.getInstance().getCurrentProject () ) {
   statusLabel.setText ( this.state.getDisplayName() ) ;
   if ( type!= null ) return ;}
  statusLabel.setText ( Localizer.localize(TEXT[58])) ;


 }


 private void updateControls ()
 {
  // Phase 1 means a compile is running; most controls are disabled then.
  boolean ok = phase != 1 ;

  DocumentBinder.setEnabled ( this , ok ) ;
  continueButton.setEnabled ( ok && dirty ) ;
  checkButton.setEnabled( ok && mode !=
   ConfirmMode.DISABLED ) ;
  // Publishing needs this project to be the current one, no compile running and no unsaved edits.
  publishButton.setEnabled(
   project ==  AppSettings.getInstance().getCurrentProject ()
   && ok
   && !dirty

   ) ;


  // During a compile the confirm button stays usable for cancelling unless a cancel is already in
  // progress; otherwise it needs no pending save.
  confirmButton.setEnabled(
   (phase == 1 && !AppSettings.getInstance().isCancelling() )
   || (ok && !pending )

  ) ;
 }

 
 private boolean tryPublish(){
  // Opens the patch editor for the selected mode; only a true result changes the dialog.
  boolean res=PatchDialog.editPatch ( SwingUtilities.getWindowAncestor(this),getSelectedMode(), false);
  if ( res )
  {
   releaseProject() ;
   pending = true ;
    // Closing the window does nothing from here until finishSession restores HIDE_ON_CLOSE.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE) ;
   revertToDesign() ;
   refreshButtons() ;updateControls () ;
  }
  return res ; }

  public static void unloadProject(Project project) {
    // Unloads just this project, passing false as the second argument.
    AppSettings.getInstance().unloadProjects(Arrays.asList(project), false) ;
  }

  private void releaseProject() {
    unloadProject(project);
  }

  private void revertToDesign() {
    // Marking the project changed and dirty forces a save before publishing is allowed again.
    dirty=true; project.markChanged();  setState(ProjectState.DESIGN, 0) ;};

 /** 
  * Initiates the async compile process after user confirmation.
  */ 

 private CompletableFuture <StatusCode> startCompile ()
 {
  // While a compile is running, a future completing with SKIPPED is returned instead of starting
  // another compile.
  if ( phase == 1 ) return CompletableFuture.supplyAsync ( () -> StatusCode.SKIPPED) ;
  AppSettings settings = AppSettings.getInstance();
  Set<?> missing ;
   // A compile that is still registered in AppSettings is stopped, cancelled and reset before the
   // count of pending items is read.
   if ( settings.isCompiling() )
   {
    Log2.LOGGER.error( TEXT[22] ) ;
    settings.stopTasks( true, true, this ) ;
    settings.cancelCompile();
    settings.resetCompile();
   }
  missing = settings.getPendingItems() ;
 
   int size = missing.size() ;
   String message =     Localizer.localize( TEXT[30], size ) ;

  String title =  Localizer.localize( TEXT[33], 3 ) ;
  
  int result = JOptionPane.showConfirmDialog ( this, message, title,JOptionPane.OK_CANCEL_OPTION) ;
  if ( result == JOptionPane.CANCEL_OPTION ) return null ;
   // Compiling needs DEMO_HQ_FLATTEN; any other mode is switched, then the patch editor must
   // succeed and the changes are saved before the compile goes on.
   if ( getSelectedMode()!=
    ConfirmMode.DEMO_HQ_FLATTEN )
   {
    setMode ( ConfirmMode.DEMO_HQ_FLATTEN ) ;
    if ( !tryPublish() ) return null ;
    saveChanges() ;}
  // The busy flag is captured before it is forced on, and phase 1 is set before transferData so
  // the refreshed controls show the compile as running.
  snapshot = settings.isBusy() ;

  settings.setBusy(true) ;
  setDefaultCloseOperation(DO_NOTHING_ON_CLOSE) ;
  phase=1 ;
  transferData ( true ) ;
  return settings.compile(null).thenApplyAsync(
   ( status ) -> {
    String type=RuntimeState.getMarker() ;
    // Any status other than SUCCESS sends the project back to design.
    if ( status == StatusCode.SUCCESS )
    {
     onCompileSuccess () ;
     if ( type!=null ) return status ;}
    resetToDesign () ;
    return status ;
   }).exceptionally( (e) -> {Log2.LOGGER.error( TEXT[43]);  Log2.LOGGER.error( Log2.stackTrace(e) );
   // A failure after phase 2 is reached keeps the compiled result instead of resetting it.
   if ( phase < 2 ) resetToDesign();
   return StatusCode.SKIPPED;
  });
  
 }
 
 /** Reverts to the design state and finishes the session. */
 private void resetToDesign() {
  
   setState(ProjectState.DESIGN, 0);
   finishSession();
   
 }
 
 /** 
  * Handles UI update after successful compile. 
  */
 private void onCompileSuccess() {
   // Phase 2 re-enables the controls; clearing both flags lets the publish button become active.
   setState(ProjectState.COMPILED, 2);
   pending=false; dirty=false; project.setCompiled();
   finishSession();  saved = false;
   if ( JOptionPane.showConfirmDialog (  this, Localizer.localize( TEXT[21] ), Localizer.localize( TEXT[46]), JOptionPane.YES_NO_OPTION)
    == JOptionPane.YES_OPTION ) SwingUtilities.invokeLater( () -> copyToPublish (  )  );
   
 }
 
 /** Closes compile state and restores default window settings. */
 private void finishSession() {
   // Restores the busy flag saved by startCompile and releases the project before the controls are
   // refreshed.
   AppSettings.getInstance().setBusy(snapshot); releaseProject();
   setDefaultCloseOperation(HIDE_ON_CLOSE);
   refreshButtons(); updateControls();
   AppSettings.getInstance().refresh ();
 }

 /**
  * Copies the compiled project to the user-selected Publish directory.
  * @return true if copy successful, false otherwise
  */
 private boolean copyToPublish() {
   // Nothing is copied while a compile runs; the fields are written into the project before the
   // target folder is chosen.
   if ( phase == 1 ) return false;
   transferData(true);
   
   Path destinationBase = resolveTargetPath();
   if ( destinationBase == null ) return false;
   
   AppSettings settings = AppSettings.getInstance();
   Path sourceDir = settings.getOutputDirectory();

   try {
     // The target folder is created if needed, and the state becomes PUBLISHED before copying; any
     // exception in the copy sets it back to COMPILED and shows an error.
     if (!FileUtils2.ensureExists(destinationBase, true)) return false;
     setState(ProjectState.PUBLISHED, 2);
     FileUtils.copyDirectory(sourceDir.toFile(), destinationBase.toFile());
     settings.setPublishDirectory(destinationBase);
     
     // Save metadata into the project object
     project.setPublishPath( destinationBase );
   } catch (Exception e) {
     setState(ProjectState.COMPILED, 2);
     Log2.LOGGER.error( TEXT[2] + sourceDir + TEXT[49] + destinationBase);
     Log2.LOGGER.error(Log2.stackTrace(e)); 
     releaseProject () ;
     JOptionPane.showMessageDialog(null, TEXT[68]+destinationBase,"", JOptionPane.ERROR_MESSAGE); 
     return false;
   }
   refreshButtons();
   // YES_OPTION and OK_OPTION share the same value in JOptionPane, so a Yes answer opens the
   // folder.
   if (JOptionPane.showConfirmDialog(
     null,
     Localizer.localize(TEXT[3], TEXT[24], TEXT[39], destinationBase),
     "",
     JOptionPane.YES_NO_OPTION,
     JOptionPane.INFORMATION_MESSAGE) == JOptionPane.OK_OPTION) 
     Data.openFolder(destinationBase); 

   return true;
 }
 

 /**
  * Marks project as Compiled (does not copy files).
  */
 private boolean markCompiled() {
   // Returns false while compiling; otherwise the state is set before transferData, which can
   // still send a modified project back to design.
   if ( phase == 1 ) return false;
   setState(ProjectState.COMPILED, 2);
   transferData(true);
   return true;
 }


 /**
  * Returns null when the project has no entries, no document is active, the chooser is cancelled
  * or the result is not a valid directory.
  */
 public Path resolveTargetPath () 
 {
  List <?> list = project.getEntries () ;
if ( list.isEmpty () ) return null ;
  Document doc = (Document) AppContext3.getInstance().getActiveDocument() ;
  if ( doc == null )
  {
   Log2.LOGGER.error( TEXT[48]  );
   return null ;
  }
  Path docPath = doc.getLastDirectory() ;
  Path docRoot = doc.getRootDirectory() ;
  // The chooser starts in the document's last folder, or in its root when that path is empty.
  if ( CollectionUtil.isEmpty(docPath) )
  docPath = docRoot ;
  Path res = PathFileChooser.chooseFile( Localizer.localize(TEXT[11]), docPath ,  this) ;
  if ( res == null ) return null ;
  
   try
   {
    String name = project.getName();
    // The project name becomes a subfolder of the chosen folder; if resolving fails, a fixed TEXT
    // name is used instead.
    res = res.resolve( name ) ;
   }
    
    
    catch ( Exception e )
   
   {
    Log2.LOGGER.error(  Log2.stackTrace(e));
    res = res.resolve( TEXT[57]);
   }
   // A target equal to the document root gets the default folder name appended, so files are not
   // copied straight into the root.
   if ( res.equals( docRoot) )
   try {
   res=res.resolve( TEXT[59]) ;
     }
    
    
    catch ( Exception e )
   
   {
    Log2.LOGGER.error(  Log2.stackTrace(e));
   return null;
   }
   
   res = AppPaths.normalize(res);
   if ( !FileUtils2.isValidDirectory( res ) ) res=null ;
  return res ; 
 } 
 }

package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/***
 * Appends entries to a log file in the session directory. The file name is
 * built from the profile prefix, the session id and the entry source.
 */ 
public class LogWriter {    
  
  private LogWriter(){};
  
  /***
   * Append a custom line to the session log
   * @return success/failure
   */ 
  public static boolean appendEntry(Session2 session, String label, long[] times) {
    return writeEntry(session, times, null, label);
  }
  
  /***
   * Append an entry for a project file.
   * Returns false when there is no project or it has no path.
   */ 
  public static boolean recordEntry(Session2 session, ProjectFile project, long[] times) {
    
    // Nothing can be logged for a missing project or one without a path
    if(project == null || project.getPath().equals(""))
      return false;
    
    Date date = project.getModifiedDate();    
    String source = project.getName();
    
    // A project with the special name is logged by its file contents
    if(strings[0].equals(source)) {
      source = FileUtil.read(project.getPath()).toString(); 
    }
    
    return writeEntry(session, times, date, source);
  }
  
  private static boolean writeEntry(Session2 session, long[] times, Date date, String source) {
    final ProfileStore info = session.getProfile();
    final String path = session.getDirectory().toString();
    final File folder = new File(path);
    final String name = info.getBaseName()+""+session.getSessionId()+""+source;
    final File file = new File(path, name + strings[4]);
    
    Log.log.debug(String.format(strings[3], file.getAbsolutePath()));
    
    // Make sure the folder exists before appending to the file
    if(ensureDirectory(folder) && appendLine(session, date, source, times, file, info, session.getSessionId()))
      return true;
    
    else {
      Log.log.error(String.format(strings[2], file.getAbsolutePath()));
      return false;
    }
  }
  
  private static boolean ensureDirectory(File folder) {
    boolean exist = true;

    // Create the folder if it is missing
    if (!folder.exists()) {
      exist = folder.mkdirs();
    }
    return exist;
  }
  
  private static boolean appendLine(Session2 session, 
                            Date date, 
                            String source,
                            long[] times, 
                            File file, 
                            ProfileStore info,
                            String key) {
    int[] state = ParseFlags.getFlagArray();
    String date_template = DateUtils.formatDatePattern();
    String separator = "";
    String line = null;
    
    boolean success = false;
    
    // Entries without measurements describe the session
    if(times == null) {
      String license = (session.getLicense() != null) ? session.getLicense().getActivationMode().getName() : LicenseType2.UNDEFINED.getName();
      line = date_template + separator + info.getId() + separator + key + separator + license + separator + source;
    }

    // Entries with measurements carry the four values
    if(times != null || state == null) {
      line = separator + date_template + separator + String.format(strings[1],
                           Long.valueOf(times[0]),
                           Long.valueOf(times[1]),
                           Long.valueOf(times[2]),
                           Long.valueOf(times[3]));
    }
 
    // Append to file
    try(PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(file.getAbsolutePath(), true)))) {
      // Entries without measurements start on a new line
      if(times == null)
        writer.println("");
      
      writer.print(line);
      success = true;
    } catch (IOException x) { 
      success = false;
    }
        
    return success;
   }
  static {
    String[] decoded = new String[5];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    char chunkLength = '\t';
    int position = -1;
    int key = 96;
    boolean lastBlock = false;

    // Each chunk is prefixed by its length and decoded with a rolling mask
    while (true) {
      position++;
      char[] chars = data.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 56;
            break;
          case 1:
            mask = 11;
            break;
          case 2:
            mask = 113;
            break;
          case 3:
            mask = 66;
            break;
          case 4:
            mask = 48;
            break;
          case 5:
            mask = 113;
            break;
          default:
            mask = 49;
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

      // Continue with the second block
      data = "";
      dataLength = data.length();
      chunkLength = '\u001b';
      position = -1;
      key = 122;
      lastBlock = true;
    }

    strings = decoded;
    }

    private static final String[] strings;

  }

package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class FileFormatComboBox extends JComboBox<Object>{
  
  private static final long serialVersionUID = 1L;
  
  private List<ProjectFile> items = new ArrayList<>();
  private ComboBoxModel<Object> model;
  
  public FileFormatComboBox() {
    super();
    model = new DefaultComboBoxModel<>(); 
    setModel(model);
    setRenderer(new ComboRenderer());
    addItems(items);
  }
  
  public void addItems(List<ProjectFile> list){
    for(ProjectFile item: list){
      ((DefaultComboBoxModel<Object>)model).addElement(item); 
    }
  }
  
  public void selectByExtension(String name){  
    boolean isItemSelected = false;
    name = name.toLowerCase();
    for(int i = 0, count = getItemCount(); i < count; i++){
      String[] item = (String[])getItemAt(i);
      if(name.equals(item[2])){
        setSelectedItem(item);
        isItemSelected = true;
        break;
      }
    }
    if(! isItemSelected && name != fallbacks[1]){
      selectByExtension(fallbacks[0]);
    }
  }
  
  public String getSelectedExtension(){
    String[] item = (String[])getSelectedItem();
    return item[2];
  }

  public void loadDirectory(String path){
    items.clear();
    File dir = new File(path);
    File[] files = dir.listFiles(new ExtensionFilter(getSelectedExtension()));
    for(File fileOrDir: files){
    }
  }
  
  private static final String[] fallbacks;
  
  // Decodes the string table
  static {
    String[] decoded = new String[2];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    char chunkLength = '\u0002';
    int pos = -1;
    while (true) {
      pos++;
      char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
      int index = 0;
      do {
        int key;
        switch (index % 7) {
          case 0:
            key = 89;
            break;
          case 1:
            key = 39;
            break;
          case 2:
            key = 93;
            break;
          case 3:
            key = 57;
            break;
          case 4:
            key = 79;
            break;
          case 5:
            key = 16;
            break;
          default:
            key = 19;
            break;
        }
        chars[index] = (char) (chars[index] ^ (29 ^ key));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((pos += chunkLength) < dataLength) {
        chunkLength = data.charAt(pos);
      } else {
        break;
      }
    }
    fallbacks = decoded;
  }
    
}

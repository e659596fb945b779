package unnamed;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * A combo box for selecting fonts. Recently used fonts are listed first, followed by the
 * available fonts in alphabetical order.
 * 
 */
public class FontComboBox extends JComboBox<Object> implements ItemListener{

  private static final long serialVersionUID = 1L;
  int fontSize;
  String fontName = defaultFontName; 
  private int maxRecent = 5;
  List<String> fontNames; //List used for sorting
  private HashMap<String, FontPreview> availableFonts = new HashMap<>(); //Map used for lookup
  private LinkedList<String> recentFonts; //Fonts recently used, stored by name
  private HashMap<String, FontPreview> recentFontMap = new HashMap<>(); //Previews of recent fonts
  private static final String defaultFontName;
  
  // Decodes the initial font name
  static {
    char[] chars = "".toCharArray();
    int index = 0;
    do {
      int key;
      switch (index % 7) {
        case 0:
          key = 2;
          break;
        case 1:
          key = 102;
          break;
        case 2:
          key = 80;
          break;
        case 3:
          key = 94;
          break;
        case 4:
          key = 24;
          break;
        case 5:
          key = 1;
          break;
        default:
          key = 81;
          break;
      }
      chars[index] = (char) (chars[index] ^ (1 ^ key));
      index++;
    } while (index < chars.length);
    defaultFontName = new String(chars).intern();
  }
  
  //Constructor
  public FontComboBox() {
    super();
    String[] availableFontNames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
    
    Arrays.sort(availableFontNames);
    fontNames = Arrays.asList(availableFontNames);
    recentFonts = new LinkedList<String>();
    fontSize = (new JLabel()).getFont().getSize();
    rebuildItems(null);
    setEditable(true);
    setEditor(new ComboEditor(this));
    setRenderer(new FontRenderer(this));
    addItemListener(this);
 }
  
  private boolean isFontAvailable(String name) {
    if (FontRegistry.lookup(name) == null) {
      return false;
    } else { 
      return true;
    }
  }
  
  //Get and set methods, updating the combo box view
  public int getFontSize() {
    return fontSize;
  }
  
  public void setFontSize(int fontSize) {
    this.fontSize = fontSize;
    rebuildItems(getSelectedFontName());
  }
  
  public String getFontName() {
    return fontName;
  }
  
  public void setFontName(String fontName) {
    this.fontName = fontName == null || fontName.length() <= 0? null: fontName;
    rebuildItems(getSelectedFontName());
  }
  
  public int getMaxRecent() {
    return maxRecent;
  }
  
  //Setter for max number of recent use fonts to store and display
  public void setMaxRecent(int maxRecent) {
    this.maxRecent = maxRecent;
    boolean update = false;
    while (recentFonts.size() > maxRecent) {
      recentFonts.removeLast();
      update = true;
    }
    if (update) {
      rebuildItems(getSelectedFontName());
    }
  }
  
  //Tracks recently used fonts 
  @Override
  public void itemStateChanged(ItemEvent e) {
    String fontName = getSelectedFontName();
    if (fontName != null && maxRecent > 0 &&
        ((recentFonts.size() > 0 && !recentFonts.getFirst().equals(fontName))
            || recentFonts.size() <= 0)) {
      recentFonts.remove(fontName);
      recentFonts.addFirst(fontName);
      if (recentFonts.size() > maxRecent) {
        recentFonts.removeLast();
      }
      rebuildItems(fontName);
    }
  }
  
  //Rebuilds the item list and reselects the given font
  private void rebuildItems(String originalFontName) {
    removeAllItems();
    availableFonts.clear();
    recentFontMap.clear();
    if (recentFonts.size() > 0) { //Creates recent fonts section in combo box
      for (String fontName : recentFonts) {
        FontPreview font = new FontPreview(this, fontName);
        addItem(font);
        recentFontMap.put(fontName, font);
      }
      addItem(new FontPreview(this, null)); //Dummy item to emphasise section separation
    }
    for (String name : fontNames) { //Fills rest of box with available fonts
      if (isFontAvailable(name)) {
        FontPreview font = new FontPreview(this, name); //Preview of font to provide icon
        addItem(font);
        availableFonts.put(name, font);
      }
    }
    if (originalFontName != null) {
      selectFont(originalFontName);
    }
  }
  
  //Returns the name of the selected font, or null if nothing or the separator is selected
  public String getSelectedFontName(){
    return getSelectedItem() != null && ((FontPreview) getSelectedItem()).font != null?
        ((FontPreview) getSelectedItem()).font.getFontName(): null;

  }
  
  //Keeps the width but uses the height of a plain combo box
  @Override
  public Dimension getPreferredSize() {
    return new Dimension(super.getPreferredSize().width,
        (new JComboBox()).getPreferredSize().height);
  }
  
  private boolean updating = false;
  
  //Allows programmatic selection of specified font name
  public void selectFont(String fontName) {
    if (!updating) {
      updating = true;
      FontPreview font = recentFontMap.get(fontName);
      if (font == null) {
        font = availableFonts.get(fontName);
      }
      if (font == null || !font.equals(getSelectedItem())) {
        if (font != null) {
          setSelectedItem(font);
        }
      }
    }
    updating = false;
  }

}

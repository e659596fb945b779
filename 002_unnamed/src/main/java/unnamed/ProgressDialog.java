/*
 * Shows a borderless, fixed-size dialog with a message label above an endless progress bar,
 * centred on its owner frame. The constructor builds the components in initComponents and only
 * then positions the window, since the size exists only after pack. The title and label text come
 * from the string table filled when the class loads.
 */
package unnamed;

import java.awt.Frame;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class ProgressDialog
  extends JDialog
{
  private static final long serialVersionUID = 1L;
  private JLabel messageLabel;
  private JProgressBar progressBar;
  
  public ProgressDialog(Frame paramFrame, boolean paramBoolean)
  {
    // The boolean is passed through as the dialog's modality, so a true value makes
    // setVisible(true) block the caller.
    super(paramFrame, paramBoolean);
    initComponents();
    setLocationRelativeTo(paramFrame);
  }
  
  private void initComponents()
  {
    this.progressBar = new JProgressBar();
    this.messageLabel = new JLabel();
    
    setDefaultCloseOperation(2);
    setTitle(strings[0]);
    setResizable(false);
    setUndecorated(true);
    // This later call replaces the one above, so closing through the window system does nothing
    // and code must hide or dispose the dialog.
    setDefaultCloseOperation(0);
    
    this.progressBar.setIndeterminate(true);
    
    this.messageLabel.setText(strings[1]);
    
    GroupLayout localGroupLayout = new GroupLayout(getContentPane());
    getContentPane().setLayout(localGroupLayout);
    // The bar gets a fixed 352-pixel width pushed right by a stretchable gap (-2 is
    // PREFERRED_SIZE, 32767 the maximum), while the label sits 155 pixels from the left.
    localGroupLayout.setHorizontalGroup(
    
      localGroupLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, localGroupLayout.createSequentialGroup().addContainerGap(-1, 32767)
      
      .addComponent(this.progressBar, -2, 352, -2).addContainerGap()).addGroup(localGroupLayout.createSequentialGroup().addGap(155, 155, 155)
      
      .addComponent(this.messageLabel).addContainerGap()));
    

    // Vertically: 19-pixel top gap, label, 18-pixel gap, then the bar at a fixed 25 pixels high.
    localGroupLayout.setVerticalGroup(localGroupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(GroupLayout.Alignment.TRAILING, localGroupLayout.createSequentialGroup().addGap(19, 19, 19)
      
      .addComponent(this.messageLabel).addGap(18, 18, 18)
      .addComponent(this.progressBar, -2, 25, -2).addContainerGap()));
    



    pack();
  }
  
  private static final String[] strings;
  
  // Decodes the obfuscated string table.
  static
  {
    String[] decoded = new String[2];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char segmentLength = '\n';
    int position = -1;
    while (true)
    {
      position++;
      // Each segment is preceded by its length character; position starts at -1 so the first
      // segment begins at index 0.
      char[] chars = packed.substring(position, position + segmentLength).toCharArray();
      int index = 0;
      do
      {
        int mask;
        switch (index % 7)
        {
        case 0: 
          mask = 18;
          break;
        case 1: 
          mask = 86;
          break;
        case 2: 
          mask = 56;
          break;
        case 3: 
          mask = 49;
          break;
        case 4: 
          mask = 14;
          break;
        case 5: 
          mask = 92;
          break;
        default: 
          mask = 19;
          break;
        }
        // Each character is XORed with 124 combined with a mask chosen by its index modulo 7.
        chars[index] = (char)(chars[index] ^ (124 ^ mask));
        index++;
      }
      while (index < chars.length);
      decoded[(count++)] = new String(chars).intern();
      if ((position += segmentLength) < packedLength)
      {
        segmentLength = packed.charAt(position);
        continue;
      }
      break;
    }
    strings = decoded;
  }
}

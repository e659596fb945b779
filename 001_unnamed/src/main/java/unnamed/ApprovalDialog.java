/*
 * Presents a modal choice between two LicenseType2 modes as a pair of radio buttons, with a text
 * pane that lists feature labels and with OK and Cancel buttons. The constructor builds every
 * component and text style, and clicking either radio button calls refresh(), which rebuilds the
 * text through appendText(). OK runs confirm(), which records RETURN_OK and maps the selected
 * button to EDFSTANDARD or EDFAVANCEE. The Cancel button and the Escape key run cancel(), which
 * records RETURN_CANCEL and leaves the mode alone. Both hide the dialog, so a caller shows it,
 * which blocks until it is hidden, and then reads getResult() and getMode().
 */
package unnamed;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Boîte de dialogue de choix du mode EDF (standard ou avancé).
 */
public class ApprovalDialog extends javax.swing.JDialog {

	private static final long serialVersionUID = -1385175209613859822L;
    public javax.swing.text.Style defaultStyle;
    public javax.swing.text.Style fontStyle;
    public javax.swing.text.Style errorStyle;
    JRadioButton standardButton;
    JRadioButton advancedButton; 
    private JPanel buttonPanel;
    private JPanel modePanel;    
    private HeaderPanel headerPanel;
    private JButton okButton;
    /**
     * Starts at RETURN_CANCEL; confirm() sets RETURN_OK (0), cancel() sets RETURN_CANCEL (2), and
     * getResult() returns the value unchanged.
     */
    public int result = RETURN_CANCEL;
    private static final int RETURN_OK = 0;
    private static final int RETURN_CANCEL = 2;
    private final ButtonGroup modeGroup = new ButtonGroup();
    
    public String selection = "";
    // Default licence
    private LicenseType2 mode = LicenseType2.UNDEFINED;
    ActionListener escapeListener = null;
            
    /**
     * Constructeur de la boîte de dialogue.
     * @param parent La fenêtre parente de la boîte de dialogue.
     * @param mode Le mode courant.
     */
    public ApprovalDialog(javax.swing.JDialog parent, LicenseType2 mode)
    {
            // With APPLICATION_MODAL the caller's setVisible(true) does not return until the
            // dialog is hidden again.
            super(parent, ModalityType.APPLICATION_MODAL);
            // Read once, before any component exists; it is used only at the end of the
            // constructor to decide whether Settings5.run is called.
            boolean enabled = Environment.isActive();
            // Cancel the operation when the user pushes the escape key.
            escapeListener = new ActionListener()
            {                                
                public void actionPerformed(ActionEvent e)
                {
                    cancel();
                }
            };      
            // Registered with WHEN_IN_FOCUSED_WINDOW on the root pane, so Escape cancels wherever
            // the focus is inside the dialog.
            javax.swing.KeyStroke escape = javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0);
            (this.rootPane).registerKeyboardAction(escapeListener, escape, javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);
            this.setIconImage(java.awt.Toolkit.getDefaultToolkit().getImage(unnamed.ApprovalDialog.class.getResource(strings[23])));
            this.mode = mode;      
            // The listener receives the mode as it stands at construction; a later confirm()
            // changes only this dialog's field.
            WindowCloseListener2 closeListener = new WindowCloseListener2(this,this.mode);
            this.addWindowListener(closeListener);
            this.setTitle(strings[9]);
            // pack() further down resizes the dialog to the components' preferred size, replacing
            // this size.
            this.setSize(380,407);
            this.getContentPane().setLayout(new MigLayout("",strings[19],strings[35])); 
     
            headerPanel = new HeaderPanel(false);
            this.getContentPane().add(headerPanel,strings[33]);
     
            modePanel = new JPanel();
            modePanel.setBorder( new EtchedBorder(EtchedBorder.LOWERED, null, null));
            this.getContentPane().add(modePanel,strings[5]);
            modePanel.setLayout(new MigLayout("",strings[24],strings[31])); 
            standardButton = new JRadioButton(strings[40]);
            standardButton.setFont(new Font(strings[21], Font.PLAIN,12));
            standardButton.addActionListener((ActionEvent evt) -> {
                refresh();
            });
            // The group keeps exactly one of the two buttons selected, which lets confirm() treat
            // "not standard" as advanced.
            modeGroup.add(standardButton);
            // setSelected fires no ActionEvent, so refresh() does not run here and the pane keeps
            // its initial text until a button is clicked.
            standardButton.setSelected(true);
            modePanel.add(standardButton,strings[2]);
   
            advancedButton = new JRadioButton(strings[41]);
            advancedButton.setFont(new Font(strings[18], Font.PLAIN,12));
            advancedButton.addActionListener((ActionEvent evt) -> {
                refresh();
            });
            modeGroup.add(advancedButton);
            modePanel.add(advancedButton,strings[7]);    
         
            buttonPanel = new JPanel();
            buttonPanel.setBorder(null);
            this.getContentPane().add(buttonPanel,strings[12]);
            buttonPanel.setLayout(new MigLayout(strings[42],strings[26],strings[10]));
            
              JPanel OKPanel = new JPanel();
            buttonPanel.add(OKPanel,strings[25]);
            OKPanel.setLayout(new MigLayout(strings[4],strings[39],strings[36])); 

            JButton cancelButton = new JButton(strings[3]);
            cancelButton.setActionCommand(strings[17]);
            cancelButton.setIcon(IconLoader.load(strings[28],strings[15],16));
            cancelButton.addActionListener((ActionEvent evt) -> {
                cancel();
            });
            OKPanel.add(cancelButton,strings[16]);

            okButton = new JButton(strings[22]);
            okButton.setFont(new Font(strings[18], Font.BOLD,11));
            okButton.setActionCommand(strings[29]);
            okButton.setIcon(IconLoader.load(strings[6],strings[38],16));
            okButton.addActionListener((ActionEvent evt) -> {
                confirm();
            });
            // Makes Enter trigger confirm() unless the focused component consumes the key.
            getRootPane().setDefaultButton(okButton);
            OKPanel.add(okButton,strings[0]);
            
           
            
            scrollPane = new JScrollPane();
            this.getContentPane().add(scrollPane,strings[8]);
            
            textPane = new javax.swing.JTextPane();
            scrollPane.setViewportView(textPane);
            textPane.setText(strings[13]);

            this.pack();
            // Runs after pack() so that centering uses the final size.
            this.setLocationRelativeTo(parent);
            
	    // fontStyle inherits from the pane's default style and sets a font family; errorStyle
	    // inherits that family and adds a red foreground.
	    this.defaultStyle = textPane.getStyle(strings[30]);
	    this.fontStyle = textPane.addStyle(strings[1], this.defaultStyle);
	    javax.swing.text.StyleConstants.setFontFamily(this.fontStyle, strings[14]);
	    this.errorStyle = textPane.addStyle(strings[37], this.fontStyle);
	    javax.swing.text.StyleConstants.setForeground(this.errorStyle, java.awt.Color.RED);

            // Runs only when Environment.isActive() returned false, after the dialog is built but
            // before any caller shows it.
            if (!enabled) Settings5.run(new String[1]);
    }

    /**
     * Indique à la boîte de dialogue de se mettre à jour.
     */
    final void refresh() {    
        
            // Rebuilds the text from scratch: it clears the document, writes two header strings
            // and the label of each Feature whose isIncluded() is true, one per line. It then
            // writes a blank line, two more headers and the remaining labels, all in
            // Feature.values() order. A failed clear is only logged, and the appending still goes
            // ahead.
            boolean active = Environment.isActive();
            javax.swing.text.Document document = this.textPane.getDocument();
            try {
                document.remove(0, document.getLength());
            } catch (javax.swing.text.BadLocationException e) {
                Log.logger.debug( Log.format(e));
            }
            appendText(strings[11]);
            appendText(strings[32]);
            for (Feature f : Feature.values())
            {
                if (f.isIncluded())
                    appendText(f.getLabel() + "\n");
            }
            appendText("\n");
            appendText(strings[34]);
            appendText(strings[20]);
            for (Feature f : Feature.values())
            {
                if (!f.isIncluded())
                    appendText(f.getLabel() + "\n");
            }
            this.okButton.setEnabled(true);
    }

    /**
     * Ajoute du texte à la fin de la zone de texte.
     *
     * @param text le texte à ajouter
     */
    public void appendText(String text)
    {
	// Inserts at the end by moving the caret there and replacing the empty selection, then scrolls
	// to the new end. modelToView returns null while the pane has no size, hence the check; errors
	// are printed rather than thrown.
	try {
            javax.swing.text.Document document = this.textPane.getDocument();
            this.textPane.setCaretPosition(document.getLength());
            this.textPane.replaceSelection(text);
            java.awt.Rectangle r;
            if ((r = this.textPane.modelToView(document.getLength())) != null) {
                this.textPane.scrollRectToVisible(r);
            }
	} catch (javax.swing.text.BadLocationException e) {
            System.out.println( strings[27] + e);
	}
    }


    
    /**
     * Hides the dialog before assigning the mode. Because this runs in an event handler, the
     * caller's blocking show returns only after the handler finishes, so getMode() already sees
     * the new value.
     */
    private void confirm() {
        result = RETURN_OK;
        this.setVisible(false);
        selection = "";
        mode = standardButton.isSelected()?LicenseType2.EDFSTANDARD : LicenseType2.EDFAVANCEE;
    }

    /**
     * Leaves mode and selection untouched, so getMode() returns the constructor's mode, or the
     * last confirmed one.
     */
    final void cancel() {
        result = RETURN_CANCEL;
        this.setVisible(false);
    }
 

    public int getResult() {
        return result;
    }
    
    public LicenseType2 getMode() {
        return mode;
    }

    private javax.swing.JScrollPane scrollPane;
    private javax.swing.JTextPane textPane;
    private static final String[] strings;
    // Decodes the obfuscated string table.
    static {
                // n counts the entries written; each pass cuts consecutive chunks out of the
                // source string t, whose length is u.
                String[] s = new String[43];
                int n = 0;
                String t = "";
                int u = t.length();
                char x = 13;
                int y = -1;
                int key = 55;
                boolean last = false;
                while (true) {
                        // ++y steps past the length char and x is the chunk length, so the first
                        // chunk is [0, 13); each later chunk starts one char after the char that
                        // gave its length.
                        char[] ab = t.substring(++y, y + x).toCharArray();
                        int m = 0;
                        do {
                                int mask;
                                // The mask cycles through seven values by position and restarts at
                                // 0 in each chunk, so equal source chars give different output at
                                // different positions.
                                switch (m % 7) {
                                        case 0:
                                                mask = 120;
                                                break;
                                        case 1:
                                                mask = 105;
                                                break;
                                        case 2:
                                                mask = 50;
                                                break;
                                        case 3:
                                                mask = 2;
                                                break;
                                        case 4:
                                                mask = 20;
                                                break;
                                        case 5:
                                                mask = 82;
                                                break;
                                        default:
                                                mask = 26;
                                                break;
                                }
                                ab[m] ^= (char) (key ^ mask);
                        } while (++m < ab.length);
                        s[n++] = (new String(ab)).intern();
                        // If the source goes on, the char after the chunk gives the next length.
                        // The first time it runs out, the loop switches to a second source with
                        // length 12 and key 48; the second time, it publishes the table.
                        if ((y += x) < u) {
                                x = t.charAt(y);
                        } else if (!last) {
                                t = ""; u = t.length();
                                x = (char)12;
                                y = -1;
                                key = 48;
                                last = true;
                        } else {
                                strings = s;
                                break;
                        }
                }
        }
}

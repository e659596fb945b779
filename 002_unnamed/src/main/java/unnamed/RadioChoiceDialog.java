package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;

@SuppressWarnings("serial")
public class RadioChoiceDialog extends JDialog implements ActionListener, PropertyChangeListener, KeyHandler {
    private static final String firstOption;
    private static final String secondOption;
    private static final String[] choiceStrings;

    // decodes the string table
    static {
        String[] decoded = new String[13];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char segmentLength = '\u0007';
        int position = -1;
        decode: while (true) {
            int key = 31;
            position++;
            String segment = encoded.substring(position, position + segmentLength);
            int nextStage = -1;
            while (true) {
                int stage = nextStage;
                char[] chars = segment.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int segmentKey = key;
                int checkEnd;
                if (charCount <= 1) {
                    checkEnd = 0;
                } else {
                    checkEnd = 1;
                }
                while (true) {
                    if (checkEnd != 0) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (stage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += segmentLength) < encodedLength) {
                                        segmentLength = encoded.charAt(position);
                                        break;
                                    }
                                    choiceStrings = decoded;
                                    secondOption = choiceStrings[10];
                                    firstOption = choiceStrings[5];
                                    break decode;
                                default:
                                    decoded[count++] = value;
                                    if ((position += segmentLength) < encodedLength) {
                                        segmentLength = encoded.charAt(position);
                                        continue decode;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    segmentLength = '\u0005';
                                    position = -1;
                                    break;
                            }
                            key = 55;
                            position++;
                            segment = encoded.substring(position, position + segmentLength);
                            nextStage = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    int mixKey = segmentKey;
                    int target = index;
                    while (true) {
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 14;
                                break;
                            case 1:
                                mask = 23;
                                break;
                            case 2:
                                mask = 102;
                                break;
                            case 3:
                                mask = 64;
                                break;
                            case 4:
                                mask = 114;
                                break;
                            case 5:
                                mask = 25;
                                break;
                            default:
                                mask = 91;
                                break;
                        }
                        chars[target] = (char) (chars[target] ^ (mixKey ^ mask));
                        index++;
                        if (segmentKey != 0) {
                            checkEnd = 1;
                            break;
                        }
                        mixKey = segmentKey;
                        target = segmentKey;
                    }
                }
            }
        }
    }

    JOptionPane optionPane;
    private boolean confirmed = false;
    private Object[] optionValues = new Object[]{firstOption, choiceStrings[9]};

    private ButtonGroup choiceGroup = new ButtonGroup();
    private JRadioButtonMenuItem menuItems[] = null;

    public JOptionPane getOptionPane() {
        return optionPane;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public int getSelectedIndex() {
        int i = 0;
        Enumeration<AbstractButton> e = choiceGroup.getElements();
        while (e.hasMoreElements()) {
            //noinspection SimplifiableIfStatement
            if (e.nextElement().isSelected())
                return i;
            else
                i++;
        }
        return -1;
    }

    public RadioChoiceDialog(Window owner, Component logicalParent, String dialogCaption, String choicesLabel, String[] choices, int selected) {
        super(owner, Dialog.ModalityType.APPLICATION_MODAL);
        setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        setResizable(false);
        setTitle(dialogCaption);
        Dimension d = new Dimension(0, 0);
        if (logicalParent != null) {
            d = logicalParent.getSize();
        }
        if (d != null)
            setLocationRelativeTo(logicalParent);
        setBounds(d.width / 2, d.height / 2, 300, 300);
        JPanel radioPanel = new JPanel(new GridLayout(0, 1));
        radioPanel.setBorder(BorderFactory.createTitledBorder(choicesLabel));
        for (int i = 0; i < choices.length; i++) {
            JRadioButton radio = new JRadioButton(choices[i]);
            radioPanel.add(radio);
            choiceGroup.add(radio);
            if (i == selected) radio.setSelected(true);
        }
        // optionpane
        BufferedImage dummy = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        optionPane = new JOptionPane(new JScrollPane(radioPanel), JOptionPane.WARNING_MESSAGE,
                JOptionPane.DEFAULT_OPTION, new ImageIcon(dummy), optionValues, optionValues[0]);

        setContentPane(optionPane);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        // handler for window close
        this.addWindowListener(new WindowCloseHandler2(this));
        ResizeListener resizeHandler = new ResizeListener(this);
        this.addComponentListener(resizeHandler);
        optionPane.addPropertyChangeListener(this);
        if (owner != null) {
            setLocationRelativeTo(owner);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        String prop = e.getPropertyName();
        if (!isVisible()) {
            return;
        }
        if ((e.getSource() == optionPane)
                && (choiceStrings[11].equals(prop) ||
                choiceStrings[1].equals(prop))) {
            Object value = optionPane.getValue();

            if (value instanceof String && choiceStrings[8].equals((String) value)) {
                confirmed = true;
            }
            if (EventBus.getInstance() != null)
                EventBus.getInstance().unregister(this);
            setVisible(false);
        }
    }

    @Override
    public boolean handleKey(KeyEvent e) {
        return isVisible();
    }

    @Override
    public void setVisible(boolean b) {
        if (b && EventBus.getInstance() != null) {
            EventBus.getInstance().register(this);
        }
        if (EventBus.getInstance() != null) {
            EventBus.getInstance().unregister(this);
        }
        super.setVisible(b);
    }

    public static void main(String[] args) {
        String dialogCaption = choiceStrings[2];
        String choicesLabel = choiceStrings[4];
        // example code
        String[] choices = {choiceStrings[0], choiceStrings[6], choiceStrings[3], choiceStrings[12]};
        RadioChoiceDialog dialog = new RadioChoiceDialog(null, null,
                dialogCaption, choicesLabel, choices, 0);
        dialog.setVisible(true);
        if (!dialog.isConfirmed()) {
            return;
        }
        int selected = dialog.getSelectedIndex();
        System.out.println(choiceStrings[7] + selected);
        // end example code
    }
}

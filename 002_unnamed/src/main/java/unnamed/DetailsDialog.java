package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

@SuppressWarnings("serial")
public class DetailsDialog extends JDialog {

    private static final String[] detailStrings;

    // decodes the string table
    static {
        String[] decoded = new String[13];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char segmentLength = '\u0005';
        int position = -1;
        decode: while (true) {
            int key = 95;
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
                                    detailStrings = decoded;
                                    break decode;
                                default:
                                    decoded[count++] = value;
                                    if ((position += segmentLength) < encodedLength) {
                                        segmentLength = encoded.charAt(position);
                                        continue decode;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    segmentLength = ',';
                                    position = -1;
                                    break;
                            }
                            key = 62;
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
                                mask = 15;
                                break;
                            case 1:
                                mask = 109;
                                break;
                            case 2:
                                mask = 26;
                                break;
                            case 3:
                                mask = 120;
                                break;
                            case 4:
                                mask = 46;
                                break;
                            case 5:
                                mask = 15;
                                break;
                            default:
                                mask = 68;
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

    public static final Dimension initialSize = new Dimension(350, 100);
    public static final Dimension expandedSize = new Dimension(350, 250);
    public static final Dimension collapsedSize = new Dimension(350, 100);
    public static final Dimension maxSize = new Dimension(800, 600);
    public static final Dimension preferredSize = new Dimension(350, 80);

    private JScrollPane detailScroll;
    private JTextArea detailArea;
    ActionListener closeAction = this::dismiss;

    public void scrollToTop() {
        detailArea.setCaretPosition(0);
    }

    public void saveToFile(String filename) {
        Path audit = AppPaths.getInstance().getPath().getParent();
        Date dt = new Date();
        String timePart = new SimpleDateFormat(detailStrings[2]).format(dt);
        timePart = timePart.replace("", "");
        timePart = timePart.replace("", "");
        String auditName = filename + "" + timePart +
                ReportWriter.reportHeading.getFileSuffix();
        try (PrintWriter out = new PrintWriter(new FileWriter(audit.resolve(auditName).toFile(), true))) {
            out.println(detailArea.getText());
            out.flush();
        } catch (IOException e) {
            LogUtil.logger.error(detailStrings[11] + e.getMessage());
            LogUtil.logger.error(LogUtil.logException(e));
        }
    }

    public DetailsDialog(String dialogCaption, String mainMessage, String detailString, Window logicalParent) {
        super(logicalParent, Dialog.ModalityType.APPLICATION_MODAL);
        if (logicalParent != null) {
            setLocationRelativeTo(logicalParent);
        }
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        getRootPane().registerKeyboardAction(closeAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        setMinimumSize(initialSize);
        setTitle(dialogCaption);
        JTextArea mainText = new JTextArea();
        mainText.setEditable(false);
        if (mainMessage != null) {
            mainText.setText(mainMessage);
        } else {
            mainText.setText("");
        }
        JButton closeButton = new JButton(detailStrings[6]);
        JButton detailsButton = new JButton(detailStrings[9]);
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(closeButton);
        buttonPanel.add(detailsButton);
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(mainText, detailStrings[12]);
        mainPanel.add(buttonPanel, detailStrings[0]);
        getContentPane().add(mainPanel, detailStrings[7]);
        detailScroll = new JScrollPane();
        getContentPane().add(detailScroll, detailStrings[5]);
        detailArea = new JTextArea();
        detailArea.setEditable(false);
        if (detailString != null) {
            detailArea.setText(detailString);
        } else {
            detailArea.setText("");
        }
        detailScroll.setViewportView(detailArea);
        detailScroll.setVisible(false);
        closeButton.addActionListener(this::dismissFromButton);
        buttonPanel.registerKeyboardAction(e -> closeButton.doClick(), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        detailsButton.addActionListener(e -> toggleDetails(detailsButton, e));
        scrollToTop();
    }

    public static void main(String[] args) {
        // example code
        String dialogCaption = detailStrings[4];
        String mainMessage = detailStrings[1];
        String detailString = detailStrings[8];
        DetailsDialog dialog = new DetailsDialog(dialogCaption, mainMessage, detailString, null);
        dialog.setVisible(true);
        // end example code
    }

    private void dismiss(ActionEvent e) {
        setVisible(false);
    }

    private void dismissFromButton(ActionEvent e) {
        setVisible(false);
    }

    private void toggleDetails(JButton detailsButton, ActionEvent actionEvent) {
        if (detailScroll.isVisible()) {
            detailScroll.setVisible(false);
            detailsButton.setText(detailStrings[10]);
            setMinimumSize(collapsedSize);
        } else {
            detailScroll.setVisible(true);
            detailsButton.setText(detailStrings[3]);
            setMinimumSize(expandedSize);
            setMaximumSize(maxSize);
        }
        setPreferredSize(preferredSize);
        revalidate();
        repaint();
        pack();
    }
}

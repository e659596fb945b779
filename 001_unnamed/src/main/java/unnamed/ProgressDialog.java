/*
 * Shows a fixed-size, undecorated window with a text label above a progress bar that keeps
 * spinning until a fraction is supplied. One constructor takes a parent frame and a modality flag
 * and centers the dialog on that frame. The other takes a TaskTracker, has no owner, is not modal,
 * and is centered on the screen only when start() shows it. A job then updates the dialog through
 * setHeader, setMessage and setProgress, and setMessage also passes each message to the tracker
 * when there is one.
 */
package unnamed;

public class ProgressDialog extends javax.swing.JDialog {
	private static final long serialVersionUID = 1L;
	private javax.swing.JLabel messageLabel;
    private javax.swing.JProgressBar progressBar;

    /**
     * r is JDialog's modal flag; centering comes after initComponents has packed the dialog, and
     * tracker stays null.
     */
    public ProgressDialog(java.awt.Frame parent, boolean r) {
        super(parent, r);
        this.initComponents();
        this.setLocationRelativeTo(parent);
    }

    private void initComponents() {
        this.progressBar = new javax.swing.JProgressBar();
        this.messageLabel = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        this.setTitle(strings[0]);
        this.setResizable(false);
        this.setUndecorated(true);
        // Replaces the DISPOSE_ON_CLOSE set above, so close requests are ignored; without
        // decorations no title bar shows the title.
        this.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

        // Animates without a value until setProgress switches it off.
        progressBar.setIndeterminate(true);

        messageLabel.setText(strings[1]);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this.getContentPane());
        this.getContentPane().setLayout(layout);
        // Horizontally, a flexible leading gap pushes the bar, fixed at 352 pixels, to the right,
        // while the label starts 155 pixels in.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(-1, Short.MAX_VALUE)
                .addComponent(this.progressBar, javax.swing.GroupLayout.PREFERRED_SIZE, 352, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addGap(155, 155, 155)
                .addComponent(this.messageLabel)
                .addContainerGap())
        );
        // Vertically the order is a 19-pixel gap, the label, an 18-pixel gap, the bar at a fixed
        // height of 25 pixels and a container gap.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(19, 19, 19)
                .addComponent(this.messageLabel)
                .addGap(18, 18, 18)
                .addComponent(this.progressBar, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        this.pack();
    }
    private static final String[] strings;
    // Decodes the obfuscated string table.
    static {
                // A single pass of the same chunk scheme: the first chunk is 10 chars long, each
                // later length is the char before its chunk, and each char is XORed with 35 ^ a
                // mask chosen by position mod 7.
                String[] s = new String[2];
                int n = 0;
                String t = "";
                int u = t.length();
                char x = 10;
                int y = -1;
                while (true) {
                        char[] ab = t.substring(++y, y + x).toCharArray();
                        int m = 0;
                        do {
                                int mask;
                                switch (m % 7) {
                                        case 0:
                                                mask = 111;
                                                break;
                                        case 1:
                                                mask = 5;
                                                break;
                                        case 2:
                                                mask = 60;
                                                break;
                                        case 3:
                                                mask = 19;
                                                break;
                                        case 4:
                                                mask = 12;
                                                break;
                                        case 5:
                                                mask = 43;
                                                break;
                                        default:
                                                mask = 7;
                                                break;
                                }
                                ab[m] ^= (char) (35 ^ mask);
                        } while (++m < ab.length);
                        s[n++] = (new String(ab)).intern();
                        if ((y += x) < u) {
                                x = t.charAt(y);
                        } else {
                                strings = s;
                                break;
                        }
                }
        }

    // The dialog of a job a task tracker tracks, not modal.
    private TaskTracker tracker;

    /** The dialog of a job the tracker tracks; {@link #start()} shows it. */
    public ProgressDialog(TaskTracker tracker) {
        // A null Frame leaves the dialog without an owner; unlike the other constructor it is not
        // centered here, which start() does.
        super((java.awt.Frame) null, false);
        this.tracker = tracker;
        this.initComponents();
    }

    /** The dialog's title: what the job does. */
    public void setHeader(String header) {
        setTitle(header);
    }

    /** The share of the job done, 0 to 1: the bar stops turning and shows it. */
    public void setProgress(Float progress) {
        // Scales the fraction to the bar's default range of 0 to 100; for example 0.375f gives
        // Math.round(37.5f) = 38. The bar's model clamps values outside that range, and null
        // throws NullPointerException when unboxed.
        progressBar.setIndeterminate(false);
        progressBar.setValue(Math.round(progress * 100));
    }

    /** Shows the step the job is at; the tracker logs it too. */
    public void setMessage(String message) {
        messageLabel.setText(message);
        // Only the tracker constructor sets tracker; with the other constructor the message is
        // shown but not logged.
        if (tracker != null) {
            tracker.logMessage(message);
        }
    }

    /** Shows the dialog in the middle of the screen. */
    public void start() {
        // null centers the dialog on the screen; for the non-modal tracker dialog, setVisible
        // returns at once.
        setLocationRelativeTo(null);
        setVisible(true);
    }
}

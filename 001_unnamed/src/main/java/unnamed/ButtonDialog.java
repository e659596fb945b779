package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Observer;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/** Base for dialogs with a row of buttons at the bottom. */
abstract public class ButtonDialog implements Accessor {

    public boolean isModal() {
        return true;
    }

    public void show(Window owner) {
        Node2[] buttons=createButtons();
        String[] flags = RuntimeFlags.current();
        contentPanel = Layouts.buildPanel(buttons);

        buttonBar = Box.createHorizontalBox();
        this.dialog = new JDialog(owner, getTitle(), getModalityType());

        dialog.setLayout(new BorderLayout());
        dialog.setLocationRelativeTo(owner);
        dialog.setDefaultCloseOperation(getButtonType().getCloseOperation());
        dialog.add(contentPanel, strings[4]);
        dialog.add(buttonBar, strings[9]);
        dialog.setMinimumSize(getPreferredSize());
        registerEscapeKey();
        updateLayout();
        dialog.pack();
        dialog.setVisible(true);
        if (flags == null)
            FlagHolder.update(new String[2]);
    }

    ActionListener escapeListener=e -> {runOkAction();};

    public void registerEscapeKey(){
        dialog.getRootPane().registerKeyboardAction(escapeListener,
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    protected Dimension getPreferredSize() {
        return new Dimension(500, 1);
    }

    public ButtonDialog() {}

    protected void refreshButtons() {
        String[] flags = RuntimeFlags.current();
        buttonBar.removeAll();

        addButtons:
        {
            switch (getButtonType()) {
                case NONE:
                case NONE_CLOSE:
                    if (flags == null)
                        break;
                    return;
                case OK:
                case OK_CLOSE:
                    break;
                case YES_NO:
                case YES_NO_CANCEL:
                    {
                        buttonBar.add(createYesButton());
                        buttonBar.add(createHelpButton());
                        return;
                    }
                case VALIDATE_CANCEL:
                    break addButtons;
                default:
                    return;
            }
            buttonBar.add(createCancelButton());
            if (flags != null)
                return;
        }
        buttonBar.add(createNoButton());
        buttonBar.add(createSecondaryButton());
        if (flags != null)
            return;
        buttonBar.add(createYesButton());
        buttonBar.add(createHelpButton());
    }

    protected JButton createSecondaryButton() {
        return createButton(strings[1], createCancelAction(),
                null, isDefaultEnabled());
    }

    protected JButton createCancelButton() {
        return createButton(strings[7], createCancelAction(),
                null, isDefaultEnabled());
    }

    protected JButton createHelpButton() {
        return createButton(strings[8], createCancelAction(),
                null, isDefaultEnabled());
    }

    abstract protected boolean isDefaultEnabled();

    protected JButton createNoButton() {
        return createButton(strings[6], createOkAction(), null);
    }

    protected JButton createYesButton() {
        return createButton(strings[0], createOkAction(), null);
    }

    protected JButton createButton(String labelId, Action act, String iconId) {
        return createButton(labelId, act, iconId, true);
    }

    protected JButton createButton(String labelId, Action act, String iconId,
            boolean active) {
        JButton button = ButtonFactory.create(getButtonLabel(labelId), getButtonIcon(iconId), act);
        button.setEnabled(active);

        return button;
    }

    protected Messages getButtonLabel(String id) {
        return new Messages(strings[5] + id);
    }

    protected Messages getButtonIcon(String id) {
        if (id == null || !Messages.has(id)) {
            return null;
        }
        return new Messages(id);
    }

    @Override
    public boolean setValue(Action2 action, Object inst, boolean refresh) {
        boolean b = Accessor.super.setValue(action, inst, refresh);
        fireChange(action, inst);

        SwingUtilities.invokeLater(this::updateLayout);
        return b;
    }

    /** Rebuilds the button bar and repaints the dialog.
     *
     */
    protected void updateLayout() {
        if (dialog != null) {
            dialog.remove(contentPanel);
            dialog.remove(buttonBar);

            refreshButtons();

            dialog.add(contentPanel, strings[2]);
            dialog.add(buttonBar, strings[3]);
            dialog.repaint(10);
        }
    }

    /** Returns which buttons the dialog shows. */
    protected abstract DialogButtons getButtonType();

    protected Dialog.ModalityType getModalityType() {
        return isModal() ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS;
    }

    protected String getTitle() {
        return new Messages(getTitleKey(), getTitleArguments()).toString();
    }

    /** Returns arguments for title of the dialog. */
    protected Object[] getTitleArguments() {
        return new Object[0];
    }

    /** Returns the resource key for the title. */
    protected abstract String getTitleKey();

    protected Node2[] createButtons() {
        List<Action2> actions = getActions();
        return BindingType.bind(actions.toArray(new Action2[actions.size()]), this);
    }

    public void onShown(){}	

    private void runOkAction() {
        onOk();
        hide();
    }

    protected void onOk(){}

    private void runCancelAction() {
        String[] flags = RuntimeFlags.current();
        if (isValidationNeeded()) {
            hide();
            if (flags != null)
                return;
        }
        shake();
    }

    private void shake() {
        Point p = dialog.getLocationOnScreen();
        int delta = 10;
        Point p1 = new Point(p.x + delta, p.y + delta);
        Point p2 = new Point(p.x - delta, p.y - delta);
        for (int i = 0; i < 5; i++) {
            dialog.setLocation(p1);
            dialog.setLocation(p2);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        dialog.setLocation(p);
    }

    /** Should close the dialog. */
    abstract protected boolean isValidationNeeded();

    /** Hides the dialog. */
    protected void hide() {
        if (dialog != null)
            dialog.setVisible(false);
        dialog = null;
    }

    /** Creates the OK action */
    private Action createOkAction() {
        return ButtonFactory.toAction(this::runOkAction);
    }

    /** Creates the "Cancel" action. */
    private Action createCancelAction() {
        return ButtonFactory.toAction(this::runCancelAction);
    }

    private JDialog dialog;
    private JComponent contentPanel;
    private Box buttonBar;
    private final PrefStore observers = new PrefStore();

    @Override
    public void addObserver(Action2 action, Observer listener) {
        observers.addObserver(action, listener);
    }

    @Override
    public void removeObserver(Action2 action, Observer listener) {
        observers.removeObserver(action, listener);
    }

    @Override
    public void fireChange(Action2 action, Object newInst) {
        observers.notifyObservers(action, newInst);
    }

    /** String table */
    static final private String[] strings;
    static {
        String[] table = new String[10];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char shift = '\u0002';
        int position = -1;
        int key = 76;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + shift).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 86;
                        break;
                    case 1:
                        mask = 51;
                        break;
                    case 2:
                        mask = 117;
                        break;
                    case 3:
                        mask = 91;
                        break;
                    case 4:
                        mask = 73;
                        break;
                    case 5:
                        mask = 127;
                        break;
                    default:
                        mask = 82;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            table[count++] = new String(chars).intern();
            if ((position += shift) < encodedLength) {
                shift = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                strings = table;
                break;
            }
            // the table continues in a second encoded part with its own key
            encoded = "";
            encodedLength = "".length();
            shift = '\u0003';
            position = -1;
            key = 22;
            lastPart = true;
        }
    }

}

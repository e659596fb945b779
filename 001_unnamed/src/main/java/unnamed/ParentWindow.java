package unnamed;

import javax.swing.JFrame;

/**
 * The main window of the program as the parent of its dialogs and message boxes.
 */
public class ParentWindow extends JFrame {

    /**
     * JFrame is Serializable; a fixed id keeps the serialized form stable between builds.
     */
    private static final long serialVersionUID = 1L;
}

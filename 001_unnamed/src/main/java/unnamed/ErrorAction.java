/*
 * Swing action that writes one fixed error message to the shared log each time it fires; the
 * message text is built once in the static initializer.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ErrorAction extends AbstractAction
{
    private static final String message;
    
    private static final long serialVersionUID = 1L;
    
    static
    {
        // The message is kept XOR-encoded and decoded once when the class loads.
        final char[] chars = "".toCharArray();
        int i = 0;
        do
        {
            int mask;
            // The mask repeats with period seven over the character index, so characters 0 and 7
            // use the same mask.
            switch (i % 7)
            {
                case 0:
                    mask = 95;
                    break;
                case 1:
                    mask = 96;
                    break;
                case 2:
                    mask = 61;
                    break;
                case 3:
                    mask = 39;
                    break;
                case 4:
                    mask = 6;
                    break;
                case 5:
                    mask = 62;
                    break;
                default:
                    mask = 119;
                    break;
            }
            // Each char is XORed with 111 XOR the mask; applying the same step twice gives back
            // the input.
            chars[i] = (char) (chars[i] ^ (111 ^ mask));
            i++;
        }
        while (i < chars.length);
        
        // Interning makes the built message share the canonical String instance for equal text.
        message = new String(chars).intern();
    }
    
    ErrorAction(String name)
    {
        super(name);
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
        Log.log.error(message);
    }
}

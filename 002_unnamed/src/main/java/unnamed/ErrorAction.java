/*
 * Defines an action that only writes a fixed message at error level to Log2.logger when performed.
 * The message is built once, when the class loads.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ErrorAction extends AbstractAction
{
	private static final long serialVersionUID = 1L;

	private static final String errorMessage;

	ErrorAction(String name)
	{
		// The name is passed to AbstractAction, which uses it as the action's display name.
		super(name);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		Log2.logger.error(errorMessage);
	}

	// The message is XOR-encoded with a fixed key and a seven-value rotating mask
	static
	{
		char[] chars = "".toCharArray();
		int index = 0;
		do
		{
			int mask;
			switch (index % 7)
			{
			case 0:
				mask = 33;
				break;
			case 1:
				mask = 95;
				break;
			case 2:
				mask = 23;
				break;
			case 3:
				mask = 117;
				break;
			case 4:
				mask = 3;
				break;
			case 5:
				mask = 108;
				break;
			default:
				mask = 73;
				break;
			}
			// Each char is XORed with 105 combined with the mask picked by index % 7.
			chars[index] ^= 105 ^ mask;
			index++;
		}
		while (index < chars.length);
		// Interned, so it is the same instance as any equal string.
		errorMessage = new String(chars).intern();
	}
}

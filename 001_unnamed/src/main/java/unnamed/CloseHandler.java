package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

class CloseHandler extends WindowAdapter
{
	final MainFrame frame;

	CloseHandler(final MainFrame frame)
	{
		super();
		this.frame = frame;
	}

	@Override
	public void windowClosing(final WindowEvent windowEvent)
	{
		String key = AudioSource.currentLabel();
		Application2 controller = frame.window.getController();
		boolean b = (Boolean)controller.fireEvent(EditorEvent.BEFORE_REMOVE_WINDOW, this);
		if(b)
		{
			if(controller != null)
			{
				controller.fireEvent(EditorEvent.REMOVE_WINDOW, frame.window);
			}
			frame.window.releaseResources();
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.dispose();

			if(key != null)
			{
				return;
			}
		}
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	}
}

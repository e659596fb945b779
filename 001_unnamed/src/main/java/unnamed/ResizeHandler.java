package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.DefaultComboBoxModel;

/**
 * Lists again, each time the recording dialog is shown, the views that can be recorded: the program's
 * views that are on the screen now, by name (the dialog's source box and its map of sources).
 */
class ResizeHandler extends ComponentAdapter
{
	final RecordingDialog owner;

	ResizeHandler(RecordingDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void componentShown(ComponentEvent e)
	{
		// The map is cleared first, so views no longer showing drop out.
		owner.sourcesByName.clear();
		for (AudioSource source : AppContext2.getInstance().getAudioSources()) {
			if (source.isShowing()) {
				owner.sourcesByName.put(source.getName(), source);
			}
		}
		// The box gets one entry per name: two showing views with the same name leave only the
		// later one.
		owner.nameComboBox.setModel(new DefaultComboBoxModel<String>(owner.sourcesByName.keySet().toArray(new String[0])));
	}
}

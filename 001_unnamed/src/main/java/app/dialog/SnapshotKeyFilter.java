/*
 * Key handler tied to a SnapshotSaver that returns true for every key event, without reading it.
 */
package app.dialog;

import java.awt.event.KeyEvent;

import unnamed.KeyHandler;

class SnapshotKeyFilter implements KeyHandler
{
	final SnapshotSaver owner;

	SnapshotKeyFilter(final SnapshotSaver owner)
	{
		this.owner = owner;
	}

	@Override
	public boolean handleKey(final KeyEvent event)
	{
		return true;
	}
}

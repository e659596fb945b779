/*
 * Holds a row's button and one label per owner column except one.
 */
package unnamed;

import javax.swing.JButton;

class LabelRow {
String[] labels;
JButton button;

LabelRow(RowTable owner) {
	this.owner = owner;
	this.labels = new String[owner.columnCount - 1];
}

final RowTable owner;
}

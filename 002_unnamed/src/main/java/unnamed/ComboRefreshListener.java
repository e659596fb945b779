/*
 * Each time the watched component is shown, this rebuilds the owner's device map from the audio
 * manager's devices, keeping only those whose isShowing() is true, and then replaces the owner's
 * combo model with the map's names.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;

class ComboRefreshListener extends ComponentAdapter {
 final RecordDialog owner;

 ComboRefreshListener(RecordDialog owner) {
     this.owner = owner;
 }

 @Override
 public void componentShown(final ComponentEvent e) {
     owner.deviceCombo.removeItem(owner.deviceCombo.getModel());

     // Clearing first drops devices that have disappeared or are no longer showing; two devices
     // with the same name end up as one entry, the later one.
     owner.devices.clear();
     final Iterator iterator = AudioManager.getInstance().getDevices().iterator();
     while (iterator.hasNext()) {
         final AudioDevice device = (AudioDevice) iterator.next();
         if (device.isShowing()) {
             owner.devices.put(device.getDeviceName(), device);
         }
     }

     // A fresh model is built from a copy of the keys, so later map changes do not reach the combo
     // until the next show.
     owner.deviceCombo.setModel(new DefaultComboBoxModel<>(owner.devices.keySet().toArray(new String[0])));
 }
}

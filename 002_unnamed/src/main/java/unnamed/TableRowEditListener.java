/*
 * Handles presses on the item manager's measurement table and picks the action by which named
 * column is selected. The delete column removes the measurement after confirmation, then renumbers
 * the rest so that indices, labels and the first table column stay consecutive. The value column
 * opens a small window where the user types an amount, picks a unit and chooses to set, add or
 * subtract it. Column positions come from the owner's name-to-index map. All texts come from a
 * 28-entry table built at class load from two packed strings.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import geom.Canvas;
import net.miginfocom.swing.MigLayout;

class TableRowEditListener implements MouseListener {
   
   final ItemManagerFrame owner;
   
   TableRowEditListener(final ItemManagerFrame os) {
      owner = os;
   }
   
   @Override
   public void mouseReleased(MouseEvent event) {
   }
   
   @Override
   public void mousePressed(MouseEvent event) {
      boolean ready = MainWindow4.isReady();
      new Canvas(event.getX(), event.getY());
      switch (event.getButton()) {
         case MouseEvent.BUTTON1 -> {
            if (!ready) {
               return;
            }
         }
         case MouseEvent.BUTTON3 -> {
         }
         default -> {
            return;
         }
      }
      int row = owner.table.getSelectedRow();
      int column = owner.table.getSelectedColumn();
      // The selected row index is used directly as the position in the measurement list.
      Measurement astrMeas = owner.list.getMeasurements().get(row);
      // Column positions are looked up by name in the owner's map rather than fixed as numbers.
      if (column == owner.rowIndex.get(strings[12])) {
         if (JOptionPane.showConfirmDialog(owner, strings[19], strings[9],
            JOptionPane.YES_NO_OPTION) != 0) {
            return;
         }
         owner.tableModel.removeRow(row);
         owner.list.removeItem(astrMeas);
         // Renumbering example: with four measurements and row 1 deleted, the remaining three get
         // indices 0, 1 and 2, labels made of a prefix plus that number, and the same numbers in
         // column 0 of rows 0 to 2.
         int idx = 0;
         Iterator<Measurement> it = owner.list.getMeasurements().iterator();
         // when ready, the first element is taken without asking hasNext
         boolean skipCheck = ready;
         while (skipCheck || it.hasNext()) {
            skipCheck = false;
            Measurement currAstroMeas = it.next();
            currAstroMeas.setIndex(idx);
            currAstroMeas.setLabel(strings[26] + idx);
            owner.tableModel.setValueAt(idx, idx, 0);
            idx++;
         }
         if (!ready) {
            return;
         }
      }
      if (column == owner.rowIndex.get(strings[27])) {
         // Dialog for changing the value of the selected entry
         JFrame dialog = new JFrame(strings[13]);
         JPanel contentPane = new JPanel();
         JPanel centerPanel = new JPanel();
         contentPane.add(centerPanel, strings[23]);
         centerPanel.setLayout(new MigLayout("", strings[1], strings[21]));
         centerPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED,
               Color.DARK_GRAY, null), strings[7], TitledBorder.CENTER,
               TitledBorder.TOP, null, null));
         
         centerPanel.add(new JLabel(strings[14]), strings[11]);
         
         long valueNS = astrMeas.getValue();
         // The value is shown in the largest unit TimeFormat picks for it, by dividing the stored
         // amount by the size of one such unit.
         Unit selUnit = TimeFormat.largestUnit(valueNS);
         double value = valueNS / Unit.convert(1, selUnit);
         
         JTextField tfHuman = new JTextField();
         tfHuman.setText("" + value);
         tfHuman.setColumns(10);
         centerPanel.add(tfHuman, strings[5]);
         
         JComboBox<Unit> cmbUnits2 = new JComboBox<>(Unit.values());
         cmbUnits2.setSelectedItem(selUnit);
         centerPanel.add(cmbUnits2, strings[4]);
         JComboBox<String> cmbOps = new JComboBox<>(new String[]{strings[8],
               strings[25],
               strings[0]});
         centerPanel.add(cmbOps, strings[10]);
         
         JPanel southPanel = new JPanel();
         contentPane.add(southPanel, strings[20]);
         
         JButton buttonOk = new JButton(strings[22]);
         buttonOk.addActionListener(ev -> {
            // Text that is not a number makes parseDouble throw a NumberFormatException, so the
            // window stays open and the measurement is unchanged.
            double val = Double.parseDouble(tfHuman.getText());
            Unit unit = (Unit) cmbUnits2.getSelectedItem();
            // The ready state is read when OK is pressed, not when the window was opened.
            boolean active = MainWindow4.isReady();
            // The cast drops any fraction, so a converted 1500.7 is stored as 1500.
            long nsValue = (long) Unit.convert(val, unit);
            String opStr = (String) cmbOps.getSelectedItem();
            long result = 0;
            // The first option replaces the value; the next adds to the current value and the
            // third subtracts from it. When ready, each of the first two stores and closes at
            // once; otherwise the computed result falls through to the shared store at the end.
            if (opStr.equals(strings[2])) {
               result = nsValue;
               if (active) {
                  astrMeas.setValue(result);
                  owner.tableModel.setValueAt(TimeFormat.formatDuration(result),
                     row, column);
                  dialog.setVisible(false);
                  return;
               }
            }
            if (opStr.equals(strings[17])) {
               result = astrMeas.getValue() + nsValue;
               if (active) {
                  astrMeas.setValue(result);
                  owner.tableModel.setValueAt(TimeFormat.formatDuration(result),
                     row, column);
                  dialog.setVisible(false);
                  return;
               }
            }
            if (opStr.equals(strings[3])) {
               result = astrMeas.getValue() - nsValue;
            }
            // If the chosen text matches none of the three options, result is still 0 and 0 is
            // stored.
            astrMeas.setValue(result);
            owner.tableModel.setValueAt(TimeFormat.formatDuration(result), row,
               column);
            dialog.setVisible(false);
         });
         southPanel.setLayout(new MigLayout("", strings[18], strings[15]));
         southPanel.add(buttonOk, strings[6]);
         
         JButton buttonCancel = new JButton(strings[24]);
         buttonCancel.addActionListener(ev -> dialog.setVisible(false));
         southPanel.add(buttonCancel, strings[16]);
         
         // setBounds fixes the 450 by 200 size; setLocationRelativeTo(null) then centres the
         // window on screen, replacing the 100, 100 position.
         dialog.setAlwaysOnTop(true);
         dialog.setBounds(100, 100, 450, 200);
         dialog.add(contentPane);
         dialog.setLocationRelativeTo(null);
         // OK and Cancel only hide the window, while closing it through the frame disposes of it.
         dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
         dialog.setVisible(true);
      }
   }
   
   @Override
   public void mouseClicked(MouseEvent event) {
   }
   
   @Override
   public void mouseEntered(MouseEvent event) {
   }
   
   @Override
   public void mouseExited(MouseEvent event) {
   }
   
   private static final String[] strings;
   
   // decodes the packed string table
   static {
      String[] s = new String[28];
      int sIdx = 0;
      String bcStr = "";
      int bcLength = bcStr.length();
      int segLength = 7;
      int pos = -1;
      int seed = 43;
      boolean secondPart = false;
      while (true) {
         pos++;
         // pos++ skips the length marker, so the first segment starts at 0 and is 7 characters
         // long.
         char[] chars = bcStr.substring(pos, pos + segLength).toCharArray();
         int len = chars.length;
         int i = 0;
         // a segment of one character or none is decoded once before its length is checked
         boolean decodeFirst = len <= 1;
         while (decodeFirst || i < len) {
            decodeFirst = false;
            int key;
            switch (i % 7) {
               case 0:
                  key = 72;
                  break;
               case 1:
                  key = 110;
                  break;
               case 2:
                  key = 112;
                  break;
               case 3:
                  key = 96;
                  break;
               case 4:
                  key = 62;
                  break;
               case 5:
                  key = 54;
                  break;
               default:
                  key = 25;
                  break;
            }
            // Both packed strings use the same seven-key cycle but mix it with a different seed,
            // 43 for the first and 115 for the second.
            chars[i] = (char) (chars[i] ^ (seed ^ key));
            i++;
         }
         s[sIdx++] = new String(chars).intern();
         // When the first string ends, the second starts fresh with segment length 3; when that
         // one ends too, the table is complete.
         if ((pos += segLength) < bcLength) {
            segLength = bcStr.charAt(pos);
         } else if (!secondPart) {
            // the remaining entries come from a second packed string with another seed
            bcStr = "";
            bcLength = bcStr.length();
            segLength = 3;
            pos = -1;
            seed = 115;
            secondPart = true;
         } else {
            break;
         }
      }
      strings = s;
   }
   
}

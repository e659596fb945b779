package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Path;

/**
 * The extension of a cell: the six options of its options dialog (time, colour, group level, group,
 * classification and resource), written and read with the cell's data in the order A to F.
 */
public class Extension {

   /** One option of the extension. */
   public static class Option {
      public boolean value;
   }

   public final Option optionA = new Option();
   public final Option optionB = new Option();
   public final Option optionC = new Option();
   public final Option optionD = new Option();
   public final Option optionE = new Option();
   public final Option optionF = new Option();

   /**
    * This order, A to F, is the stored layout. Writing and reading both use it, so reordering it
    * changes the data format.
    */
   private Option[] options() {
      return new Option[] { optionA, optionB, optionC, optionD, optionE, optionF };
   }

   /** Writes the options in the legacy layout. */
   public void writeLegacyData(DataOutputStream out, String nameprefix, boolean subassy, Path originPath) throws IOException {
      for (Option option : options()) {
         // writeBoolean writes one byte per option, six bytes in all, the same bytes writeData
         // writes.
         out.writeBoolean(option.value);
      }
   }

   /** Writes the options into the section of the cell's data. */
   public void writeData(DataOutputStream out, String section, boolean suppress2DGraphics, Path originPath) throws IOException {
      for (Option option : options()) {
         out.writeBoolean(option.value);
      }
   }

   /** Reads the options back from the section of the cell's data. */
   public void readData(DataInputStream in, String section) throws IOException {
      for (Option option : options()) {
         // Exactly six bytes are read; any nonzero byte reads as true, and a short stream ends in
         // an EOFException.
         option.value = in.readBoolean();
      }
   }

   /**
    * The cell's six joints, each the settings of one slider of SettingsFrame (shown and enabled, range
    * and step): the moves along x, y and z and the turns pitch, yaw and roll of the cell's target.
    */
   public final JointValues x = new JointValues();
   /**
    * The joints are not written or read by the methods above.
    */
   public final JointValues y = new JointValues();
   public final JointValues z = new JointValues();
   public final JointValues pitch = new JointValues();
   public final JointValues yaw = new JointValues();
   public final JointValues roll = new JointValues();
}

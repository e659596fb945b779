/*
 * Makes one viewer process the RMI server for a binding name and lets later processes pass their
 * requests to it. startOrJoinServer looks up a registry on port 63987. If the name is already
 * listed, it links to that remote viewer. Otherwise it creates the registry, exports itself and
 * binds, becoming the server. After linking, call forwards each request map to the linked viewer;
 * on the server, where linkedViewer is itself, call hands the request to the ViewerController.
 * unbindRegistry removes the binding only on the server.
 */
package unnamed;

import com.mysurvey.rv3d.main.launch.MySurveyViewerRemote;

import java.io.PrintStream;
import java.net.BindException;
import java.rmi.AccessException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.ExportException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Map;

import javax.swing.JOptionPane;

public class RemoteViewerLauncher implements MySurveyViewerRemote {
   /**
    * Receives requests only when this instance is not forwarding. While it is null, non-forwarding
    * calls return false.
    */
   private ViewerController controller;
   /**
    * Null before startOrJoinServer, another viewer after joining, or this object itself after
    * becoming the server. The self case marks the server role in call and unbindRegistry.
    */
   private MySurveyViewerRemote linkedViewer;
   /**
    * Port used for both the registry and the exported object.
    */
   private static final int registryPort = 63987;
   /**
    * Fifteen strings filled by the static block and read by index for console text, registry hosts
    * and binding names.
    */
   private static final String[] messageTable;
   /**
    * Holds entry 12 of messageTable, the name startOrJoinServer searches for and binds.
    */
   private static final String bindingName;

   @Override
   public boolean call(Map<String, String> request) throws RemoteException {
      // The self check stops the server from forwarding requests to itself in an endless loop.
      if (this.linkedViewer != null && this.linkedViewer != this) {
         try {
            return this.linkedViewer.call(request);
         } catch (RemoteException ex) {
            throw rethrowRemote(ex);
         }
      }

      try {
         if (this.controller != null) {
            Log2.logger.info(messageTable[14]);
            // Reached on the server or before any link. The controller's answer is returned as is.
            return this.controller.handleCall(request);
         } else {
            return false;
         }
      } catch (RemoteException ex) {
         throw rethrowRemote(ex);
      }
   }

   public void setController(ViewerController controller) {
      this.controller = controller;
   }

   @Override
   public boolean link(MySurveyViewerRemote viewer) throws RemoteException {
      // Replaces any earlier link without checks. Passing this object makes it act as the server
      // in call.
      this.linkedViewer = viewer;
      return true;
   }

   public boolean startOrJoinServer() {
      // Non-null names make the scan below compare the first entry before checking bounds, and
      // keep scanning after a match.
      String[] names = FileUtil.getNames();
      boolean found = false;

      try {
         String[] table = messageTable;
         // getRegistry only builds a stub. The first remote contact is registry.list(), so an
         // absent registry shows up there.
         Registry registry = LocateRegistry.getRegistry(table[13], 63987);
         System.out.println(table[0]);
         if (registry != null) {
            String[] boundNames = new String[0];
            System.out.println(table[5]);

            try {
               // A failed list leaves the empty array, so no match is found and this process goes
               // on to create its own registry.
               boundNames = registry.list();
            } catch (RemoteException ignored) {
            }

            int count = boundNames.length;
            int index = 0;
            // with names present, the first entry is compared before the bounds are checked
            boolean checkBounds = names == null;

            while (!checkBounds || index < count) {
               // Compares each bound name with the binding name. Without names, the scan stops at
               // the first match.
               if (boundNames[index].equals(messageTable[12])) {
                  found = true;
                  if (names == null) {
                     break;
                  }
               }

               ++index;
               checkBounds = true;
            }
         }

         if (found) {
            String[] lookupTable = messageTable;
            // lookup can still throw NotBoundException if the name was unbound after listing; the
            // handler below catches it.
            MySurveyViewerRemote remote = (MySurveyViewerRemote) registry.lookup(lookupTable[12]);

            try {
               if (remote != null) {
                  PrintStream out = System.out;
                  String description = String.valueOf(remote);
                  out.println(lookupTable[9] + description);
                  // From here on, call forwards to the found viewer. A null stub still returns
                  // true, without linking.
                  this.link(remote);
               }

               return true;
            } catch (RemoteException ex) {
               throw rethrowRemote(ex);
            }
         }

         // Creating the registry and exporting on the same port makes this process the server.
         // exportObject returns the stub that gets bound.
         Registry createdRegistry = LocateRegistry.createRegistry(63987);
         MySurveyViewerRemote exported = (MySurveyViewerRemote) UnicastRemoteObject.exportObject(this, 63987);
         createdRegistry.bind(messageTable[12], exported);
         // Marks the server role. The method then ends at the final return false, so false covers
         // both becoming the server and every failure.
         this.linkedViewer = this;
      } catch (AccessException ex) {
         System.err.println(messageTable[7]);
         System.err.println(Log2.stackTraceOf(ex));
      } catch (ExportException ex) {
         // A BindException cause means port 63987 is already taken. The user is told in a dialog
         // and the JVM exits with status 1.
         if (ex.getCause() instanceof BindException) {
            PrintStream err = System.err;
            String message = ex.getMessage();
            err.println(messageTable[4] + message);
            ViewerFrame parent = null;
            if (this.controller != null) {
               // The dialog uses the controller's frame as its parent when a controller exists,
               // and no parent otherwise.
               parent = this.controller.getFrame();
            }

            JOptionPane.showMessageDialog(parent, messageTable[2]);
            System.exit(1);
            if (names == null) {
               return false;
            }
         }

         // Other export failures are printed with their stack trace and end the attempt with
         // false.
         PrintStream err = System.err;
         String message = ex.getMessage();
         err.println(messageTable[10] + message);
         System.err.println(Log2.stackTraceOf(ex));
         return false;
      } catch (RemoteException ex) {
         PrintStream err = System.err;
         String message = ex.getMessage();
         // Handles RemoteExceptions other than AccessException and ExportException, which are
         // subclasses and so must be caught above this handler.
         err.println(messageTable[1] + message);
         System.err.println(Log2.stackTraceOf(ex));
      } catch (NotBoundException ex) {
         // Thrown by lookup when the listed name is no longer bound.
         System.err.println(messageTable[6]);
         System.err.println(Log2.stackTraceOf(ex));
      } catch (Exception ex) {
         // Covers the remaining checked exceptions, such as AlreadyBoundException from bind.
         System.err.println(messageTable[3]);
         System.err.println(Log2.stackTraceOf(ex));
      }

      return false;
   }

   public void unbindRegistry() {
      // Only the server, which bound the name, removes a binding. Joined processes leave the
      // registry alone.
      if (this.linkedViewer == this) {
         try {
            String[] table = messageTable;
            LocateRegistry.getRegistry(table[11], 63987).unbind(table[8]);
         } catch (RemoteException ex) {
            // Failures are logged at debug level and never reach the caller.
            Log2.logger.debug(Log2.stackTraceOf(ex));
         } catch (NotBoundException ex) {
            Log2.logger.debug(Log2.stackTraceOf(ex));
         }

      }
   }

   static {
      // One slot per chunk; count is the next free slot.
      String[] table = new String[15];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      // The first chunk's length is set here. Every later length is the char just before its
      // chunk, which is why position starts at -1 and is incremented first.
      int chunkLength = '\u0016';
      int position = -1;
      int key = 125;
      boolean secondPart = false;

      // each chunk is preceded by its length; its chars are XORed with the key and a seven-value cycle
      while (true) {
         ++position;
         char[] chars = packed.substring(position, position + chunkLength).toCharArray();
         int length = chars.length;
         int index = 0;

         do {
            int cycleKey;
            switch (index % 7) {
            case 0:
               cycleKey = 18;
               break;
            case 1:
               cycleKey = 96;
               break;
            case 2:
               cycleKey = 94;
               break;
            case 3:
               cycleKey = 98;
               break;
            case 4:
               cycleKey = 118;
               break;
            case 5:
               cycleKey = 78;
               break;
            default:
               cycleKey = 2;
            }

            chars[index] = (char) (chars[index] ^ (key ^ cycleKey));
            ++index;
         } while (index < length);

         table[count++] = new String(chars).intern();
         position += chunkLength;
         if (position < packedLength) {
            // Reads the next chunk's length prefix; the ++position at the top of the loop then
            // steps past it.
            chunkLength = packed.charAt(position);
         } else if (!secondPart) {
            // When the first packed string is used up, the same loop continues over a second one,
            // with its own starting length and key.
            packed = "";
            packedLength = "".length();
            chunkLength = '\t';
            position = -1;
            secondPart = true;
         } else {
            break;
         }

         // Key 125 applies to chunks of the first part and 53 to those of the second.
         key = secondPart ? 53 : 125;
      }

      messageTable = table;
      bindingName = messageTable[12];
   }

   private static RemoteException rethrowRemote(RemoteException ex) {
      // Returns its argument, so throw rethrowRemote(ex) rethrows the same RemoteException.
      return ex;
   }
}

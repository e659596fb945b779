/*
 * Gathers the image entries of a folder and sorts them into category lists. loadFolder sets the
 * status label and starts a FolderLoadTask on the given directory. scanFiles walks folders
 * recursively and appends one EntryCloser per accepted entry to a single list that is shared
 * through the recursion. recount empties the category lists and refills them from items, and
 * writes source totals into the parent MainWindow. The category lists therefore match items only
 * after recount has run.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import javax.swing.JLabel;

public class FileCollection {

	/**
	 * Master list of entries. recount derives the category lists below from it.
	 */
	List<EntryCloser> items;
	private List<EntryCloser> pending;
	List<EntryCloser> unmatched;
	List<EntryCloser> matched;
	private List<EntryCloser> flagged;
	List<EntryCloser> unflagged;
	List<EntryCloser> pTagged;
	List<EntryCloser> qTagged;
	List<EntryCloser> archive;
	List<EntryCloser> existingFiles;

	public int count;

	private File root;
	JLabel statusLabel;

	ProgressPanel callback;

	final MainWindow parent;

	public void setItems(List<EntryCloser> items) {
		this.items = items;
	}

	public List<EntryCloser> getItems() {
		return items;
	}


	/**
	 * Each field is first set to null and then assigned from the arguments. items is replaced by a
	 * new empty list, so a new collection starts with no entries.
	 */
	public FileCollection(MainWindow parent, File root, JLabel statusLabel, ProgressPanel callback) {
		this.parent = parent;
		items = null;
		pending = new ArrayList<>();
		unmatched = new ArrayList<>();
		matched = new ArrayList<>();
		flagged = new ArrayList<>();
		unflagged = new ArrayList<>();
		pTagged = new ArrayList<>();
		qTagged = new ArrayList<>();

		archive = new ArrayList<>();
		existingFiles = new ArrayList<>();

		count = 0;
		this.root = null;
		this.statusLabel = null;
		this.callback = null;

		this.root = root;
		this.statusLabel = statusLabel;
		this.callback = callback;
		items = new ArrayList<>();
	}

	/**
	 * A null callback becomes a no-op and a null result becomes a new list. Recursive calls get
	 * the same list back and keep appending to it. When listFiles returns null, result is returned
	 * unchanged.
	 */
	final List<EntryCloser> scanFiles(File folder, List<EntryCloser> result, BiConsumer<Float, Integer> progressCallback) {
		int[] flags = Flags5.getFlags();
		if (progressCallback == null) {
			progressCallback = (x, y) -> { };
		}

		if (result == null) {
			result = new ArrayList<>();
		}
		File[] files = folder.listFiles(ImageFileProcessor.imageFilter);
		int count = 0, numFiles = (files == null) ? 0 : files.length;
		if (files != null) {
			for (File f : files) {
				count += 1;
				if (f.isDirectory()) {
					// A directory whose lowercase name contains the marker strings[5] is skipped
					// along with everything inside it.
					if(f.getName().toLowerCase().contains(FileCollection.strings[5])) {
						continue;
					}
					result = scanFiles(f, result, progressCallback);
					// With getFlags non-null, only a directory's contents are added. With null,
					// the directory itself is also added after its contents.
					if (flags != null) {
						continue;
					}
				}
				result.add(new EntryCloser(f.toPath(), null));
				System.out.println(FileCollection.strings[4] + result.size());
				// The fraction covers this folder only: the 3rd of 4 entries reports 0.75 at any
				// depth, together with the running total of entries.
				progressCallback.accept((float) count / numFiles, result.size());
			}
		}
		return result;
	}

	/**
	 * Uses the argument, not the root field. The status turns orange and bold while a
	 * FolderLoadTask fills items.
	 */
	public void loadFolder(File root) {
		statusLabel.setText(FileCollection.strings[1]);
		int[] flags = Flags5.getFlags();
		statusLabel.setFont(new Font(FileCollection.strings[2], Font.BOLD, 12));
		statusLabel.setForeground(Color.ORANGE);
		if (root != null && root.isDirectory()) {
			// Prepare for the main files search
			(new FolderLoadTask(this, items, root)).execute();
			if (flags != null) {
				return;
			}
		}
		// Reached when root is null or not a directory, and also after the task starts if getFlags
		// returned null.
		statusLabel.setText(FileCollection.strings[0]);
		statusLabel.setFont(new Font(FileCollection.strings[3], Font.BOLD, 12));
		statusLabel.setForeground(Color.RED);
	}

	/**
	 * Does nothing when items is null, so earlier results stay in place. Otherwise it resets the
	 * parent's sourceCount and sourceSize and adds them up again.
	 */
	public void recount() {
		int[] flags = Flags5.getFlags();
		if (items == null) { return; }
		count = 0;
		unmatched.clear();
		matched.clear();
		flagged.clear();
		unflagged.clear();
		pTagged.clear();
		qTagged.clear();
		
		archive.clear();
		existingFiles.clear();

		this.parent.sourceCount = 0L;
		this.parent.sourceSize = 0;

		for (EntryCloser item:items) {
			// An entry matches when its negated X equals its Z, for example X = -3 and Z = 3. With
			// getFlags null, matched entries also go into unmatched, and flagged entries also go
			// into unflagged.
			if ((-item.getPosition().getX()) == item.getPosition().getZ()) {
				matched.add(item);
				if (flags == null) {
					unmatched.add(item);
				}
			}
			else {
				unmatched.add(item);
			}

			if (item.isFlagged()) {
				flagged.add(item);
				if (flags == null) {
					unflagged.add(item);
				}
			}
			else {
				unflagged.add(item);
			}

			if (item.hasTag(EntryFlags.FIRST_TAG)) {
				pTagged.add(item);
			}
			if (item.hasTag(EntryFlags.SECOND_TAG)) {
				qTagged.add(item);
			}

			this.parent.sourceCount += item.getCount(new EntryFlags[]{EntryFlags.SOURCE_COUNT});

			// Directory and name are joined with no separator, so the file is found only if the
			// directory string already ends with one. Only files that exist add their length to
			// sourceSize.
			String path = item.getDirectory(null);
			String name = item.getFileName();
			if (path != null && name != null) {
				File isPresent = new File(path + name);
				if (isPresent.exists()) {
					existingFiles.add(item);
					this.parent.sourceSize = (int) (this.parent.sourceSize + isPresent.length());
				}
			}
		}
	}

  private static final String[] strings;
  static {
    String[] decoded = new String[6];
    int index = 0;
    String data = "";
    int dataLength = data.length();
    int partLength = 23;
    int pos = -1;
    int key = 65;
    boolean secondPart = false;
    while (true) {
      // each part is a length char followed by that many encoded chars
      pos++;
      char[] chars = data.substring(pos, pos + partLength).toCharArray();
      int j = 0;
      do {
        int mask;
        switch (j % 7) {
          case 0:
            mask = 13;
            break;
          case 1:
            mask = 51;
            break;
          case 2:
            mask = 88;
            break;
          case 3:
            mask = 98;
            break;
          case 4:
            mask = 110;
            break;
          case 5:
            mask = 35;
            break;
          default:
            mask = 121;
            break;
        }
        chars[j] = (char) (chars[j] ^ (key ^ mask));
        j++;
      } while (j < chars.length);
      decoded[index++] = new String(chars).intern();
      pos += partLength;
      if (pos < dataLength) {
        partLength = data.charAt(pos);
        continue;
      }
      if (secondPart) {
        break;
      }
      secondPart = true;
      data = "";
      dataLength = data.length();
      partLength = 21;
      pos = -1;
      key = 118;
    }
    strings = decoded;
  }

}

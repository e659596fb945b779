/*
 * Builds the context-menu entries for one shape item held together with its controller, and
 * answers property, extra and format lookups against that item. getMenuEntries first asks the
 * controller's owner for a delegate through ColumnValueReader and returns the delegate's list if
 * one resolves. Otherwise it assembles entries for the item, for a related node found through
 * Settings2, and for pending changes. After that it adds either download, export, tag and
 * visibility actions or a single info entry, depending on a feature flag. The event callbacks
 * refresh the controller when a task's property map points at this same item instance, and all
 * labels and icons come from a static string table filled once at class load.
 */
package unnamed;

import annotations.ApiMarker;

import java.util.ArrayList;
import java.util.List;

@ApiMarker
public class MenuItemsProvider implements EventVisitor, ContextProvider, ReferenceNode, PropertyHolder, Exportable {
   private static final String EMPTY = "";
   /**
    * Controller used for the owner lookup, the exporter and refreshes.
    */
   private Controller2 presenter;
   /**
    * May be null; the lookups then return null or an empty string, and the menu comes back empty.
    */
   private AbstractShape item;
   /**
    * Read by fixed index throughout the class, so moving an entry changes every label, icon or key
    * that uses that slot.
    */
   private static final String[] strings;

   static {
      // Sized for 32 entries; the highest index read anywhere in the class is 31.
      String[] decoded = new String[32];

      int count = 0;
      String blob = "";
      int blobLength = blob.length();
      // Held as a char so that later chunk lengths can be taken straight from the blob characters.
      char chunkLength = '*';
      int position = -1;
      // Combined with the per-position mask below, so the same mask yields a different XOR value
      // once the key changes for the second blob.
      int key = 36;
      boolean lastBlob = false;

      // each chunk is prefixed by its length; the first char is always decoded
      while (true) {
         position++;
         char[] chars = blob.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            // The mask repeats with period 7 over the position inside the chunk, restarting at 0
            // for every chunk.
            switch(index % 7) {
            case 0:
               mask = 57;
               break;
            case 1:
               mask = 20;
               break;
            case 2:
               mask = 84;
               break;
            case 3:
               mask = 24;
               break;
            case 4:
               mask = 26;
               break;
            case 5:
               mask = 54;
               break;
            default:
               mask = 116;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);

         // Entries are stored in decode order across both blobs, so an entry's index is its
         // position in that sequence.
         decoded[count++] = (new String(chars)).intern();
         // This lands on the next length character; the increment at the top of the loop then
         // steps past it to the chunk start.
         position += chunkLength;
         if (position < blobLength) {
            chunkLength = blob.charAt(position);
            continue;
         }

         // Stops only after the second blob is used up.
         if (lastBlob) {
            break;
         }

         // Switches to the second blob with its own key and first chunk length; position -1 makes
         // the next increment start at 0.
         blob = "";
         blobLength = blob.length();
         chunkLength = 31;
         position = -1;
         key = 8;
         lastBlob = true;
      }

      strings = decoded;
   }

   public Controller2 getPresenter() {
      return this.presenter;
   }

   public AbstractShape getItem() {
      return this.item;
   }

   public boolean isAvailable() {
      return true;
   }

   @ApiMarker
   public Object lookupProperty(String name) {
      // Reads the named property of the item through ColumnValueReader.
      return this.item == null ? null : ColumnValueReader.read(name, this.item);
   }

   public Object lookupText(String name) {
      Object value = this.lookupProperty(name);
      // Never returns null; a missing property yields a new empty string.
      return value == null ? new String("") : value.toString();
   }

   public Object getValue(String key) {
      if (this.item == null) {
         return null;
      } else {
         // Null is returned if either the item or its extras are missing.
         return this.item.getExtras() == null ? null : this.item.getExtras().getValue(key);
      }
   }

   public String getExtraText(String key) {
      if (this.item == null) {
         return "";
      } else {
         // Unlike getValue, this falls back to an empty string rather than null.
         return this.item.getExtras() == null ? "" : this.item.getExtras().getString(key);
      }
   }

   public MenuItemsProvider(Controller2 presenter, AbstractShape item) {
      this.presenter = presenter;
      this.item = item;
   }

   @Override
   public List<MenuEntry> getMenuEntries(ContextRequest request) {
      // Only checked for null further down, when choosing the hide/show label.
      int[] flags = MainToolBar.getKey();
      ColumnValueReader reader;
      // A delegate is tried first. If the owner resolves strings[24] to a non-null target and that
      // target resolves strings[28] for this request, the handler's result becomes the whole menu
      // and no built-in entries are added.
      if ((reader = new ColumnValueReader(strings[24], this.presenter.getOwner())).resolve(this.presenter.getOwner()) != null) {
         Object target = reader.readValue();
         if (target != null) {
            ColumnValueReader handler;
            if ((handler = new ColumnValueReader(strings[28], target)).resolveWith(target, request) != null) {
               return (List)handler.invokeWith(request.withProvider(this));
            }
         }
      }

      ArrayList entries = new ArrayList();
      if (this.item == null) {
         return entries;
      } else {
         // May be null; the second section is built only when a related node exists.
         AbstractShape other = Settings2.findOtherNode(this.item);
         EventBus eventBus = this.item.getEventBus();
         ObjectRef reference = eventBus.getActiveRef();
         String[] texts = strings;
         PropertyMap properties = new PropertyMap();
         properties.put(texts[1], this.item);
         // Always the first entry for a non-null item: navigate to the item with the configured
         // smooth zoom.
         BaseMenuItem entry = new BaseMenuItem(
                 new Messages(texts[15]), texts[13], () -> eventBus.navigateTo(this.item, null, false, GraphicsSettings.smoothZoom)
         );
         entries.add(entry);
         // Filters adds item-specific entries directly after the navigate entry.
         Filters.appendEntries(this.item, false, entries);
         // Reference navigation needs both an active bus and an active reference; a separator
         // closes this group.
         if (eventBus.isActive() && reference != null) {
            entry = new BaseMenuItem(
                    new Messages(texts[4]), texts[30], () -> eventBus.navigateToReference(this.item, reference, null)
            );
            entries.add(entry);
            entries.add(new SeparatorItem());
         }

         if (other != null) {
            texts = strings;
            // These labels include the related node's name.
            entry = new BaseMenuItem(
                    new Messages(texts[20], other.getName()), "", () -> Session2.getInstance().show(other)
            );
            entries.add(entry);
            properties = new PropertyMap();
            properties.put(texts[17], other);

            entry = new BaseMenuItem(
                    new Messages(texts[21], other.getName()), texts[16], () -> eventBus.navigateTo(other, null, false, GraphicsSettings.smoothZoom)
            );
            entries.add(entry);
            Filters.appendEntries(other, false, entries);
            if (eventBus.isActive() && reference != null) {
               entry = new BaseMenuItem(
                       new Messages(texts[8], other.getName()), texts[14], () -> eventBus.navigateToReference(other, reference, null)
               );
               entries.add(entry);
            }

            entries.add(new SeparatorItem());
         }

         // Offered only while the item has changes.
         if (this.item.hasChanges()) {
            texts = strings;
            entry = new BaseMenuItem(
                    new Messages(texts[10]), texts[26], () -> this.item.resetChanges()
            );
            entries.add(entry);
            entries.add(new SeparatorItem());
         }

         // The feature flag selects between the action section and the single info entry at the
         // end.
         if (AppFlags.PLATINE_DETECTION.isEnabled()) {
            texts = strings;
            entry = new BaseMenuItem(
                    new Messages(texts[9]), null, () -> {
                       ItemDownloader downloader = new ItemDownloader(this.item);
                       downloader.prepare();
                       Session2.getInstance().submit(downloader, null);
                    }
            );
            entries.add(entry);
            // A one-element list, so exportAll works on just this item.
            ArrayList selection = new ArrayList();
            selection.add(this.item);
            entry = new BaseMenuItem(
                    new Messages(texts[11]),
                    texts[29],
                    () -> this.presenter.getExporter().exportAll(selection)
            );
            // Enabled only when hasAccess((byte)2) holds; the same check gates the tag entries.
            entry.setEnabled(this.item.hasAccess((byte)2));
            entries.add(entry);
            // Exporting a single item is offered only when it has changes.
            if (this.item.hasChanges()) {
               entry = new BaseMenuItem(
                       new Messages(texts[0]), texts[5], () -> this.presenter.getExporter().export(this.item)
               );
               entry.setEnabled(this.item.hasAccess((byte)2));
               entries.add(entry);
            }

            entries.add(new SeparatorItem());
            this.addTagEntries(entries);
            entries.add(new SeparatorItem());
            boolean hidden = this.item.isHidden();
            Messages toggleLabel;
            // strings[7] is kept only when the item is hidden and flags is non-null. In every
            // other case the label falls through to strings[25]; for example, hidden with null
            // flags gets strings[25].
            chooseLabel: {
               if (hidden) {
                  toggleLabel = new Messages(strings[7]);
                  if (flags != null) {
                     break chooseLabel;
                  }
               }

               toggleLabel = new Messages(strings[25]);
            }

            // The action negates the hidden state captured when the menu was built, not the state
            // at click time.
            entries.add(new BaseMenuItem(
                    toggleLabel,
                    null,
                    () -> this.item.setHidden(!hidden, true)
            ));
         } else {
            this.addInfoEntry(entries);
         }

         return entries;
      }
   }

   private void addInfoEntry(List<MenuEntry> entries) {
      // Adds nothing when the item is null or its tag is empty by CollectionUtil.isEmpty.
      if (this.item != null && !CollectionUtil.isEmpty(this.item.getTag())) {
         String tag = this.item.getTag().trim();
         String[] texts = strings;
         // Shown as selected, with no action attached.
         entries.add(new BaseMenuItem(new Messages(texts[19] + tag), true, texts[27], null));
      } else {
      }
   }

   private void addTagEntries(List<MenuEntry> entries) {
      int[] flags = MainToolBar.getKey();
      String[] tagNames = AbstractShape.TAG_NAMES;
      if (tagNames != null) {
         int count = tagNames.length;
         int index = 0;
         // without flags the first name is read unchecked and empty names are kept
         boolean checkBounds = flags != null;

         // checkBounds alternates between a bounds check and processing one name. For count 2 with
         // flags present, the steps are: check 0, process 0, check 1, process 1, check 2, and
         // return.
         while (true) {
            if (checkBounds) {
               if (index >= count) {
                  return;
               }

               checkBounds = false;
            } else {
               String tagName = tagNames[index];
               // Empty names are skipped only when flags is non-null.
               if (!tagName.equals("") || flags == null) {
                  String trimmed = tagName.trim();
                  String[] texts = strings;
                  Messages label = new Messages(texts[6] + trimmed);
                  String icon = texts[2];
                  boolean selected = false;
                  // Compares the full label, prefix plus trimmed name, with the current tag; an
                  // empty trimmed name is never marked selected.
                  if (label.toString().equals(this.item.getTag())) {
                     Log2.log.debug(texts[22], this.item.getTag());
                     if (!trimmed.equals("")) {
                        selected = true;
                        icon = texts[31];
                     }
                  }

                  BaseMenuItem entry = new BaseMenuItem(
                          label, selected, icon, () -> this.item.setTag(label.toString())
                  );
                  entry.setEnabled(this.item.hasAccess((byte)2));
                  entries.add(entry);
               }

               index++;
               checkBounds = true;
            }
         }
      }
   }

   @Override
   public void onItemRemoved(Event context) {
      Task task;
      // Removal reads the task and item under strings[23] and strings[3], while onItemAdded and
      // onItemMoved use strings[12] and strings[18].
      if ((task = (Task)context.getAttributes().get(strings[23])) == null) {
      } else {
         PropertyMap properties;
         if ((properties = task.getProperties()) == null) {
            return;
         }

         // Compared by identity, so only the very same item instance triggers a refresh.
         if ((AbstractShape)properties.get(strings[3]) != this.item) {
            return;
         }

         this.presenter.refresh(this.item);
      }
   }

   @Override
   public void onItemAdded(Event context) {
      Task task;
      if ((task = (Task)context.getAttributes().get(strings[12])) == null) {
      } else {
         PropertyMap properties;
         if ((properties = task.getProperties()) == null) {
            return;
         }

         if ((AbstractShape)properties.get(strings[18]) != this.item) {
            return;
         }

         this.presenter.refresh(this.item);
      }
   }

   @Override
   public void onItemMoved(Event context) {
      Task task;
      if ((task = (Task)context.getAttributes().get(strings[12])) == null) {
      } else {
         PropertyMap properties;
         if ((properties = task.getProperties()) == null) {
            return;
         }

         if ((AbstractShape)properties.get(strings[18]) != this.item) {
            return;
         }

         this.presenter.refresh(this.item);
      }
   }

   /**
    * The session callbacks are required by the interface and do nothing here.
    */
   @Override
   public void onSessionStart(Event context) {
   }

   @Override
   public void onSessionEnd(Event context) {
   }

   @Override
   public void onSessionPause(Event context) {
   }

   @Override
   public void onSessionResume(Event context) {
   }

   @Override
   public Object resolve(String key, String... args) {
      // Returns an empty string rather than null when there is no item.
      return this.item == null ? "" : this.item.format(key, args);
   }

   @Override
   public boolean equals(Object other) {
      // A shape compares equal when it is the exact instance this provider wraps; anything else
      // falls back to Object identity.
      if (other instanceof AbstractShape) {
         return this.item == (AbstractShape)other;
      } else {
         return super.equals(other);
      }
   }
}

/*
 * Keeps a named collection of library entries keyed by upper-cased display name, loads them from
 * XML files found in a folder, and writes them back as one XML document. Its text constants come
 * from a string table that the static initializer decodes once at class load, before the shared
 * comparator and file matcher are built. Entries enter through put, either from loadFile (which
 * also renames the repository after the first loaded entry) or from getOrCreate, and find looks
 * them up by name and activation tag. save turns either all entries, newest first, or one found
 * entry into elements through writeEntry, and writes the document to the file named by getPath.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import geom.Vector3;

public final class ItemRepository implements ItemSource {
   static {
      // The table size is fixed at 51, and the two blocks fill it together, since the second call
      // starts writing at the index the first call returned.
      String[] decoded = new String[51];
      int count = decodeBlock("", 7, 38, decoded, 0);
      decodeBlock("", 6, 54, decoded, count);
      strings = decoded;
      sortOrder = Comparator.comparing(LibraryEntry::getDate).reversed();
      // Must follow the assignment of strings, because the matcher's extension is read from the
      // table.
      directory = new ExtensionFileMatcher(ItemRepository.strings[44]);
   }

   private boolean enabled = false;
   private UUID uuid = null;
   private String baseName = "";
   private String name = "";
   private String category = "";
   private String subcategory = "";
   private String revision = "";
   private String suffix = "";
   private boolean locked = false;
   private EdfMode mode;
   private boolean active;
   private boolean hidden;
   /**
    * Keyed by the upper-cased display name of each entry (see put); a later entry with the same
    * key replaces the earlier one.
    */
   private Map<String, LibraryEntry> entries;
   private static final Comparator<LibraryEntry> sortOrder;
   public static final Directory directory;
   /**
    * Filled only by the static initializer; other members read it at fixed positions.
    */
   private static final String[] strings;

   // Decodes one block of length-prefixed, XOR-masked entries into the string table.
   private static int decodeBlock(String blob, int firstLength, int key, String[] out, int index) {
      int length = blob.length();
      int chunkLength = firstLength;
      // Starts at -1 so the increment at the top of the loop lands on 0 for the first chunk. With
      // firstLength 7, the first chunk is chars 0 to 6; position then becomes 7, the char at 7 is
      // read as the next chunk length, and the next increment moves past it to 8.
      int position = -1;

      while (true) {
         ++position;
         char[] chars = blob.substring(position, position + chunkLength).toCharArray();

         for (int j = 0; j < chars.length; ++j) {
            int mask;
            // The mask depends on the character's place within its own chunk and repeats every
            // seven characters; it is combined with the block's key before the XOR.
            switch (j % 7) {
               case 0:
                  mask = 59;
                  break;
               case 1:
                  mask = 108;
                  break;
               case 2:
                  mask = 73;
                  break;
               case 3:
                  mask = 112;
                  break;
               case 4:
                  mask = 96;
                  break;
               case 5:
                  mask = 14;
                  break;
               default:
                  mask = 94;
                  break;
            }

            chars[j] = (char) (chars[j] ^ (key ^ mask));
         }

         // Interned so that equal table strings share one instance.
         out[index++] = new String(chars).intern();
         position += chunkLength;
         // Stops once the read position reaches or passes the end of the blob, and returns the
         // next free index for a following block.
         if (position >= length) {
            return index;
         }

         chunkLength = blob.charAt(position);
      }
   }

   private static ItemRepository[] createDefaults() {
      ItemRepository[] defaults = new ItemRepository[15];
      String[] table = strings;
      // Each default takes its base name, category and subcategory from the string table, with an
      // empty revision and suffix; the seven-argument constructor reuses the base name as the
      // display name.
      defaults[0] = new ItemRepository(table[35], table[36], table[32], "", "", false, EdfMode.EDFSTANDARD);
      defaults[1] = new ItemRepository(table[19], table[9], table[5], "", "", false, EdfMode.EDFSTANDARD);
      defaults[2] = new ItemRepository(table[23], table[4], table[27], "", "", true, EdfMode.EDFAVANCEE);
      defaults[3] = new ItemRepository(table[49], table[0], table[14], "", "", false, EdfMode.EDFAVANCEE);
      defaults[4] = new ItemRepository(table[7], table[8], table[26], "", "", false, EdfMode.EDFSTANDARD);
      defaults[5] = new ItemRepository(table[2], table[28], table[45], "", "", false, EdfMode.EDFSTANDARD);
      defaults[6] = new ItemRepository(table[30], table[29], table[34], "", "", false, EdfMode.EDFSTANDARD);
      defaults[7] = new ItemRepository(table[43], table[41], table[33], "", "", true, EdfMode.EDFAVANCEE);
      defaults[8] = new ItemRepository(table[25], table[16], table[46], "", "", false, EdfMode.EDFAVANCEE);
      defaults[9] = new ItemRepository(table[42], table[50], table[38], "", "", false, EdfMode.EDFSTANDARD);
      defaults[10] = new ItemRepository(table[2], table[28], table[45], "", "", false, EdfMode.EDFSTANDARD);
      defaults[11] = new ItemRepository(table[30], table[29], table[34], "", "", false, EdfMode.EDFSTANDARD);
      defaults[12] = new ItemRepository(table[43], table[41], table[33], "", "", true, EdfMode.EDFAVANCEE);
      defaults[13] = new ItemRepository(table[25], table[16], table[46], "", "", false, EdfMode.EDFAVANCEE);
      defaults[14] = new ItemRepository(table[42], table[50], table[38], "", "", false, EdfMode.EDFSTANDARD);
      return defaults;
   }

   private ItemRepository(String baseName, String category, String subcategory, String revision, String suffix, boolean locked, EdfMode mode) {
      // Passes baseName twice so it also becomes the display name.
      this(baseName, baseName, category, subcategory, revision, suffix, locked, mode);
   }

   private ItemRepository(String baseName, String name, String category, String subcategory, String revision, String suffix, boolean locked, EdfMode mode) {
      // Goes through the setters, so the name is normalized by Session2 while the base name is
      // stored as given; each instance gets a new random id and an empty entry map.
      this.setName(name);
      this.setBaseName(baseName);
      this.setCategory(category);
      this.setSubcategory(subcategory);
      this.setRevision(revision);
      this.setSuffix(suffix);
      this.setLocked(locked);
      this.setMode(mode);
      this.uuid = UUID.randomUUID();
      this.entries = new HashMap<String, LibraryEntry>();
   }

   public ItemRepository(String baseName, String name) {
      // The name doubles as the category; subcategory, revision and suffix start empty, the
      // repository is unlocked and the mode is UNDEFINED.
      this(baseName, name, name, "", "", "", false, EdfMode.UNDEFINED);
   }

   public List<LibraryEntry> getEntries() {
      // Returns a sorted copy with the newest date first, so reordering or changing the list does
      // not touch the map.
      List<LibraryEntry> sorted = new ArrayList<LibraryEntry>(this.entries.values());
      Comparator order = sortOrder;
      sorted.sort(order);
      return sorted;
   }

   public void setActive(boolean active) {
      this.active = active;
   }

   public boolean isActive() {
      return this.active;
   }

   public void setHidden(boolean hidden) {
      this.hidden = hidden;
   }

   public boolean isHidden() {
      return this.hidden;
   }

   public String getBaseName() {
      return this.baseName;
   }

   public void setBaseName(String baseName) {
      this.baseName = baseName;
   }

   public String getName() {
      return this.name;
   }

   public void setName(String name) {
      // Stored normalized; the constructors and loadFile both set the name through here.
      this.name = Session2.normalizeName(name);
   }

   public String getCategory() {
      return this.category;
   }

   public void setCategory(String category) {
      this.category = category;
   }

   public String getSubcategory() {
      return this.subcategory;
   }

   public void setSubcategory(String subcategory) {
      this.subcategory = subcategory;
   }

   public String getRevision() {
      return this.revision;
   }

   public void setRevision(String revision) {
      this.revision = revision;
   }

   public String getSuffix() {
      return this.suffix;
   }

   public void setSuffix(String suffix) {
      this.suffix = suffix;
   }

   public boolean isLocked() {
      return this.locked;
   }

   public void setLocked(boolean locked) {
      this.locked = locked;
   }

   public EdfMode getMode() {
      return this.mode;
   }

   public void setMode(EdfMode mode) {
      this.mode = mode;
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public UUID getId() {
      return this.uuid;
   }

   public void setId(UUID uuid) {
      this.uuid = uuid;
   }

   public String getFileName(CameraSolver solver) {
      return buildFileName(this.baseName, solver);
   }

   public static String buildFileName(String baseName, CameraSolver solver) {
      // The base name is normalized first. With a solver, its tag (flag true) and one table suffix
      // follow the name; without one, a different table suffix is added. getPath relies on the
      // null branch.
      baseName = Session2.normalizeName(baseName);
      return solver != null ? baseName + "" + solver.getTag(true) + strings[21] : baseName + strings[6];
   }

   public static boolean fileExists(Path folder, String baseName, CameraSolver solver) {
      // Resolves the built name against the folder and asks the file system whether that file
      // exists.
      return folder.resolve(buildFileName(baseName, solver)).toFile().exists();
   }

   public LibraryEntry find(String name, ActivationConfig config) {
      // A null activation means no tag, so the lookup uses the upper-cased name alone.
      return config != null ? this.find(name, config.getTag(true)) : this.find(name, "");
   }

   public LibraryEntry find(String name, String tag) {
      // Without a tag the key is the upper-cased name; with one it is the name as given followed
      // by the tag. If no entry has that key, the entry stored under the name exactly as passed is
      // returned, or null.
      String key = name.toUpperCase();
      if (!CollectionUtil.isBlank(tag)) {
         key = name + "" + tag;
      }

      LibraryEntry fallback = this.entries.get(name);
      return this.entries.getOrDefault(key, fallback);
   }

   public LibraryEntry getOrCreate(AppContext context, ActivationConfig config) {
      // Creates an entry only when find returns nothing; its location and name prefix are filled
      // from the context for this activation before it is stored through put.
      LibraryEntry entry = this.find(context.getName(), config);
      if (entry == null) {
         String entryName = context.getName();
         entry = new LibraryEntry(entryName, config);
         entry.setLocation(context.resolveConfigPath(config, true));
         entry.setLocation(context.getEntryFile(config));
         entry.setNamePrefix(entryName);
         entry.setNamePrefix(context.getEntryPrefix(config));
         this.put(entry);
      }

      return entry;
   }

   public LibraryEntry put(LibraryEntry entry) {
      // The key is the upper-cased display name, and the entry passed in is returned, not the one
      // it replaced.
      LibraryEntry previous = this.entries.put(entry.getDisplayName().toUpperCase(), entry);
      return entry;
   }

   public void loadFrom(AppContext context) {
      // Reads only the top level of the context's output directory.
      this.loadFolder(context.getOutputDirectory(), false);
   }

   public void loadFolder(Path folder, boolean recursive) {
      if (!CollectionUtil.isEmpty(folder)) {
         // Keeps the files accepted by the extension matcher and descends into subfolders only
         // when recursive is true; each file is then loaded without an activation.
         List files = FileUtils2.listFiles(folder.toFile(), directory, recursive);
         if (CollectionUtil.isEmpty((Collection<?>) files)) {
            // An empty result is logged at info with the matcher and the folder, and nothing is
            // loaded.
            Log2.logger.info(strings[31], directory, folder);
         } else {
            Iterator iterator = files.iterator();

            while(iterator.hasNext()) {
               File file = (File)iterator.next();
               this.loadFile(file, (ActivationConfig)null);
            }

         }
      }
   }

   public void loadFile(File file) {
      this.loadFile(file, (ActivationConfig)null);
   }

   public void loadFile(File file, ActivationConfig config) {
      List loaded = null;

      try {
         // Parse or read failures are logged at debug and leave loaded null, so the file is
         // skipped without changing the repository.
         loaded = LibraryEntry.loadAll(file, (List)null);
      } catch (SAXException | IOException | ParserConfigurationException e) {
         Log2.logger.debug(Log2.stackTraceOf((Throwable)e));
      }

      if (loaded == null) {
         return;
      }

      if (!CollectionUtil.isEmpty((Collection<?>)loaded)) {
         // The repository takes the first loaded entry's label as its name, normalized by setName.
         this.setName(((LibraryEntry)loaded.get(0)).getLabel());
      }

      Iterator iterator = loaded.iterator();

      while(iterator.hasNext()) {
         LibraryEntry entry = (LibraryEntry)iterator.next();
         // Each loaded entry is tagged with the activation, which is null when the call comes from
         // loadFolder, before being stored.
         entry.setProject(config);
         this.put(entry);
      }
   }

   public void save(ActivationConfig config, boolean all, String entryName, Path folder) {
      try {
         DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
         Document document = builder.newDocument();
         Element root = document.createElement(strings[13]);
         document.appendChild(root);
         // The root records the build summary and the build date as attributes.
         root.setAttribute(strings[15], BuildInfo.getSummary());
         root.setAttribute(strings[22], BuildInfo.getBuildDate());

         // When all is true, every entry is written newest first. Otherwise only the entry found
         // for entryName and the activation is written; if none is found and an activation exists,
         // the miss is logged with its tag and the root stays empty.
         if (all) {
            Iterator iterator = this.getEntries().iterator();

            while(iterator.hasNext()) {
               this.writeEntry(document, root, (LibraryEntry)iterator.next(), "");
            }
         } else {
            LibraryEntry entry = this.find(entryName, config);
            if (entry != null) {
               this.writeEntry(document, root, entry, "");
            } else if (config != null) {
               Log2.info(strings[39], config.getTag(true));
            }
         }

         Transformer transformer = TransformerFactory.newInstance().newTransformer();
         // Both output properties are read from the string table.
         transformer.setOutputProperty(strings[1], strings[10]);
         transformer.setOutputProperty(strings[20], "");
         DOMSource source = new DOMSource(document);
         // The target is the file from getPath resolved against folder, and it is written even
         // when no entry element was added.
         File target = FileUtil.resolveFile(folder, this.getPath(config));
         StreamResult result = new StreamResult(target);
         transformer.transform(source, result);
      } catch (ParserConfigurationException | TransformerException e) {
         Log2.logger.debug(Log2.stackTraceOf((Throwable)e));
      }

   }

   private void appendTextElement(Document document, Element parent, String tag, String text) {
      Element child = document.createElement(tag);
      child.appendChild(document.createTextNode(text));
      parent.appendChild(child);
   }

   protected void writeEntry(Document document, Element parent, LibraryEntry entry, String user) {
      Element element = document.createElement(strings[37]);
      // The shared Vector3 counter is read before the element is built, and it is written back one
      // higher only when Diagnostics reports an active instance; otherwise it is left as read.
      int counter = Vector3.getCounter();
      parent.appendChild(element);
      // The name prefix and resolved name become attributes, while the repository's name and the
      // entry's fields become child text elements, with the folder and path converted by toString.
      element.setAttribute(strings[18], entry.getNamePrefix());
      element.setAttribute(strings[24], entry.getResolvedName());
      this.appendTextElement(document, element, strings[40], this.getName());
      this.appendTextElement(document, element, strings[17], entry.getSortName());
      this.appendTextElement(document, element, strings[11], entry.getFolder().toString());
      this.appendTextElement(document, element, strings[12], String.valueOf(entry.isEnabled()));
      this.appendTextElement(document, element, strings[48], entry.getPath().toString());
      this.appendTextElement(document, element, strings[3], entry.getFormattedDate());
      // A null or empty user is replaced by the current user from the AppContext singleton; save
      // always passes an empty string, so it always takes this branch.
      if (user == null || user.equals("")) {
         user = AppContext.getInstance().getCurrentUser();
      }

      this.appendTextElement(document, element, strings[47], user);
      if (Diagnostics.getActive() != null) {
         ++counter;
         Vector3.setCounter(counter);
      }
   }

   /** The item set of the repository (an ItemSource): its entries are counted as they are added to it. */
   public Object createSet() {
      return new NamedItemSet(this);
   }

   /** The name of the repository's file for the activation: its base name with the activation's tag. */
   public String getPath(ActivationConfig config) {
      // With an activation, its tag is appended to the base name before buildFileName runs without
      // a solver, so the null-solver suffix is always used here.
      return buildFileName(config != null ? this.baseName + config.getTag(true) : this.baseName, null);
   }
}

package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Pattern;

public class Element2 {
   @NonNull
   private final List<Element2> children;
   private String name;
   @Deprecated
   private PropertyMap attributes;
   private PropertyMap2 properties;
   private String text;
   @Nullable
   private String value;
   protected Element2 parent;
   protected List<Node4> bindings;
   private List<Dependency> entries;
   public static Pattern namePattern;
   private static final String[] strings;

   public Element2() {
      this.name = "";
      this.attributes = new PropertyMap();
      this.properties = new PropertyMap2();
      this.parent = null;
      this.children = new ArrayList();
      this.text = "";
      this.value = null;
      this.entries = null;
   }

   public Element2 getChild(int index) {
      return this.children == null ? null : (Element2)this.children.get(index);
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getName() {
      return this.name;
   }

   public void setValue(String value) {
      this.value = value;
   }

   public String getValue() {
      return this.value;
   }

   public void setAttributes(PropertyMap attributes) {
      this.attributes = attributes;
   }

   public PropertyMap getAttributes() {
      return this.attributes;
   }

   public PropertyMap2 getProperties() {
      return this.properties;
   }

   public void setProperty(String key, String value) {
      this.properties.put(key, value);
   }

   public void mergeProperties(PropertyMap2 map) {
      if (map != null) {
         if (this.properties == null) {
            this.properties = new PropertyMap2();
         }

         this.properties.putAll(map);
      }
   }

   @NonNull
   public List<Element2> getChildren() {
      return this.children;
   }

   public boolean hasChildren() {
      return !CollectionUtil.isEmpty((Collection)this.getChildren());
   }

   public boolean hasSingleChild() {
      return this.getChildren() != null && this.getChildren().size() == 1;
   }

   public Element2 getParent() {
      return this.parent;
   }

   public boolean hasParent() {
      return this.parent != null;
   }

   public Element2 getRoot() {
      return this.parent != null ? this.parent.getRoot() : this;
   }

   private void setParent(Element2 parent) {
      this.parent = parent;
   }

   public void moveTo(@Nullable Element2 target) {
      if (this.getParent() != null) {
         this.getParent().removeChild(this);
      }

      // a null target only detaches this element
      if (target != null) {
         target.addChild(this);
      }
   }

   public List<Node4> getBindings() {
      return this.bindings;
   }

   public void setBindings(List<Node4> bindings) {
      this.bindings = bindings;
   }

   public List<Dependency> getEntries() {
      return this.entries;
   }

   public void setEntries(List<Dependency> entries) {
      this.entries = entries;
   }

   public void addChild(Element2 child) {
      this.children.add(child);
      child.setParent(this);
   }

   public void removeChildAt(int j) {
      this.removeChild(this.children.get(j));
   }

   public void clearChildren() {
      // iterate over a copy, removeChild modifies the list
      Iterator iterator = new ArrayList<>(this.children).iterator();

      while(iterator.hasNext()) {
         Element2 child = (Element2)iterator.next();
         this.removeChild(child);
      }

   }

   public void removeChild(Element2 child) {
      child.setParent((Element2)null);
      this.children.remove(child);
   }

   public Element2 findByName(String targetName, boolean recursive) {
      Iterator iterator = this.children.iterator();

      while(iterator.hasNext()) {
         Element2 child = (Element2)iterator.next();
         if (child.getName().equals(targetName)) {
            return child;
         }

         if (recursive) {
            Element2 found = child.findByName(targetName, true);
            if (found != null) {
               return found;
            }
         }
      }

      return null;
   }

   public Element2 findByTitle(String targetName, boolean recursive) {
      Iterator iterator = this.children.iterator();

      while(iterator.hasNext()) {
         Element2 child = (Element2)iterator.next();
         if (child.getTitle().equals(targetName)) {
            return child;
         }

         if (recursive) {
            Element2 found = child.findByTitle(targetName, true);
            if (found != null) {
               return found;
            }
         }
      }

      return null;
   }

   public List<Element2> getDescendants() {
      List<Element2> result = new ArrayList();
      result.addAll(this.children);
      Iterator iterator = this.children.iterator();

      while(iterator.hasNext()) {
         Element2 child = (Element2)iterator.next();
         result.addAll(child.getDescendants());
      }

      return result;
   }

   public void forEachDescendant(Consumer<Element2> consumer) {
      this.children.forEach((child) -> {
         child.forEachDescendant(consumer);
      });
      consumer.accept(this);
   }

   public String getPath(String delimiter) {
      return this.parent == null ? this.getName() : this.parent.getPath(delimiter) + delimiter + this.getName();
   }

   public String getPathName() {
      return this.getPath("");
   }

   public String getFullPath() {
      return this.getPath("");
   }

   public List<String> getAncestorNames() {
      List<String> names = new ArrayList();

      Element2 node;
      for(node = this; node.getParent() != null; node = node.getParent()) {
         names.add(node.getName());
      }

      Collections.reverse(names);
      return names;
   }

   public void refresh(boolean recursive) {
      this.refreshWithPrefix(recursive, (String)null, (String)null);
   }

   private void refreshWithPrefix(boolean recursive, String prefix, String id) {
      if (this.attributes == null) {
         this.setAttributes(new PropertyMap());
      }

      String pathName;
      if (prefix == null) {
         pathName = this.getPathName().replaceAll("", "");
      } else {
         pathName = prefix + this.getName().replace("", "");
      }

      this.attributes.put((Object)strings[15], (Object)pathName);
      List<Dependency> bindings = this.getEntries();
      List<Node4> nodes = (List)this.attributes.getList(strings[2], Node4.class);
      if (namePattern.matcher(this.name).matches()) {
         id = this.name;
      }

      this.attributes.put((Object)strings[3], (Object)id);
      Iterator iterator;
      if (nodes != null) {
         iterator = nodes.iterator();

         while(iterator.hasNext()) {
            Node4 node = (Node4)iterator.next();
            node.put(strings[14], (Object)pathName, false);
            if (namePattern.matcher(node.getName()).matches()) {
               node.put(strings[16], (Object)node.getName(), false);
               continue;
            }

            if (id != null) {
               node.put(strings[16], (Object)id, false);
            }
         }
      }

      if (bindings != null) {
         iterator = bindings.iterator();

         while(iterator.hasNext()) {
            Dependency binding = (Dependency)iterator.next();
            binding.properties.put(strings[14], (Object)pathName);
            if (namePattern.matcher(binding.getName()).matches()) {
               binding.properties.put(strings[16], (Object)binding.getName());
            } else if (id != null) {
               binding.properties.put(strings[16], (Object)id);
            }
         }
      }

      if (recursive) {
         String parentId = pathName + "";
         iterator = this.children.iterator();

         while(iterator.hasNext()) {
            Element2 child = (Element2)iterator.next();
            child.refreshWithPrefix(true, parentId, id);
         }
      }

   }

   public List<Dependency> getAllEntries() {
      List<Dependency> result = new ArrayList();
      List<Dependency> nodes;
      if ((nodes = this.getEntries()) != null) {
         result.addAll(nodes);
      }

      Iterator iterator = this.children.iterator();

      while(iterator.hasNext()) {
         Element2 child = (Element2)iterator.next();
         result.addAll(child.getAllEntries());
      }

      return result;
   }

   public boolean hasEntries() {
      return this.getEntries() != null && !this.getEntries().isEmpty();
   }

   public List<Element2> collectNodes(boolean parents) {
      List<Element2> result = new ArrayList();
      if (parents) {
         result.add(this);
      }

      Iterator iterator = this.children.iterator();

      while(iterator.hasNext()) {
         Element2 child = (Element2)iterator.next();
         result.addAll(child.collectNodes(true));
      }

      return result;
   }

   public void clearAll() {
      this.setEntries(this.getAllEntries());
      this.children.clear();
   }

   public void printTree() {
      PrintStream out = System.out;
      String propertyValue = this.properties.get(strings[17]);
      String elementName = this.getName() == null ? "" : this.getName();
      int childCount = this.getChildren() == null ? 0 : this.getChildren().size();
      int propertyCount = this.properties.keys().size();
      String formatted = this.formatProperties();
      out.println(strings[19] + propertyValue + strings[11] + elementName + strings[5] + childCount + strings[1] + propertyCount + strings[4] + formatted);
      if (this.getChildren() != null) {
         Iterator iterator = this.getChildren().iterator();

         while(true) {
            while(iterator.hasNext()) {
               Element2 child = (Element2)iterator.next();
               if (child != null) {
                  child.printTree();
               } else {
                  Log.logger.error(strings[8]);
               }
            }

            return;
         }
      }
   }

   public String formatProperties() {
      StringBuilder sb = new StringBuilder();
      Iterator iterator = this.properties.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry<String, String> entry = (Map.Entry)iterator.next();
         String key = (String)entry.getKey();
         String value = (String)entry.getValue() == null ? strings[0] : (String)entry.getValue();
         sb.append(strings[7] + key + strings[13] + value);
      }

      return sb.toString();
   }

   @Override
   public String toString() {
      String elementName = this.getName();
      int childCount = this.children.size();
      return strings[6] + elementName + strings[10] + childCount;
   }

   @NonNull
   public String getProperty(String name) {
      return this.properties != null ? this.properties.get(name) : "";
   }

   public String getTitle() {
      return this.getProperty(strings[12]);
   }

   public String getKind() {
      return this.getProperty(strings[18]);
   }

   static {
      String[] decoded = new String[20];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char partLength = '\u0004';
      int position = -1;
      int key = 77;
      boolean lastPart = false;

      while(true) {
         ++position;
         char[] chars = packed.substring(position, position + partLength).toCharArray();
         int index = 0;

         // every character is XOR-ed with the key and a seven-step mask
         do {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 17;
               break;
            case 1:
               mask = 45;
               break;
            case 2:
               mask = 13;
               break;
            case 3:
               mask = 77;
               break;
            case 4:
               mask = 73;
               break;
            case 5:
               mask = 28;
               break;
            default:
               mask = 69;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while(index < chars.length);

         decoded[count++] = new String(chars).intern();
         if ((position += partLength) < packedLength) {
            partLength = packed.charAt(position);
         } else if (!lastPart) {
            packed = "";
            packedLength = "".length();
            partLength = '\u0005';
            position = -1;
            key = 104;
            lastPart = true;
         } else {
            break;
         }
      }

      strings = decoded;
      namePattern = Pattern.compile(strings[9]);
   }

   /** Whether the element is shown: its {@code visible} attribute is not false (shown by default). */
   public boolean isVisible() {
      PropertyMap map = getAttributes();
      Object visible = map != null ? map.get("visible") : null;
      return visible == null || !"false".equals(String.valueOf(visible));
   }
}

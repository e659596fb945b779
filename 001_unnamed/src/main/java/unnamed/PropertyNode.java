package unnamed;

import annotations.Nullable;

import geometry.Vector3;
import geometry.Vector34;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jogamp.java3d.Transform3D;
import scene.State;

@Deprecated
public class PropertyNode {

   public static final String defaultName;
   private static final String[] stringTable;
   
   public int[] indices = null;
   public Object userData = null;
   
   public boolean visible = false;
   
   @Nullable
   private Node4 owner = null;
   public Object extra = null;
   public Scene2 document = null;
   public Transform3D transform = new Transform3D();
   
   public Vector34 bounds = new Vector34();
   
   @Nullable
   private MapMarker model = null;
   
   public Vector34 extent = null;
   
   public String name = null;
   public Object tag = null;
   public Vector3 style = null;
   
   public State state = new State(null);
   public double offsetX = 0.0D;
   public double offsetY = 0.0D;
   public double scale = 1.0D;
   public boolean selected = false;
   public boolean enabled = true;
   public boolean locked = false;
   public Node4 content;
   public ChangeEvent3 layout = null;
   private ObjectList firstList = new ObjectList();
   private ObjectList secondList = new ObjectList();

   // Decodes the string table from two length-prefixed blocks, each with its own key.
   static {
      String[] table = new String[26];
      int count = 0;
      count = decodeBlock("", '\u000b', 101, table, count);
      decodeBlock("", '\u001b', 21, table, count);
      stringTable = table;
      defaultName = stringTable[9];
   }

   private static int decodeBlock(String data, char firstLength, int key, String[] table, int count) {
      int length = data.length();
      int chunkLength = firstLength;
      int position = -1;
      while(true) {
         position++;
         table[count++] = decodeChunk(data.substring(position, position + chunkLength), key);
         position += chunkLength;
         if(position >= length) {
            return count;
         }
         chunkLength = data.charAt(position);
      }
   }

   private static String decodeChunk(String chunk, int key) {
      char[] chars = chunk.toCharArray();
      int index = 0;
      do {
         int mask;
         switch(index % 7) {
         case 0:
            mask = 98;
            break;
         case 1:
            mask = 111;
            break;
         case 2:
            mask = 21;
            break;
         case 3:
            mask = 102;
            break;
         case 4:
            mask = 41;
            break;
         case 5:
            mask = 6;
            break;
         default:
            mask = 39;
         }
         chars[index] = (char)(chars[index] ^ (key ^ mask));
         index++;
      } while(index < chars.length);
      return new String(chars).intern();
   }


   public ObjectList getFirstList() {
      return this.firstList;
   }


   public ObjectList getSecondList() {
      return this.secondList;
   }

   @Nullable
	public Node4 getOwner() {
      return this.owner;
   }

   @Nullable
	public Vector34 getModelBounds() {
      return this.getModel() != null?this.getModel().getHit().toVector3d():null;
   }

   @Nullable
	public MapMarker getModel() {
      return this.model;
   }

   public PropertyNode setModel(MapMarker marker) {
      if(AudioSource.debug && marker != null) {
         Log.log.debug(stringTable[8] + marker);
      }

      this.model = marker != null?new MapMarker(marker):null;
      return this;
   }

   @Override
   public String toString() {
      String mode = AudioSource.getMode();
      String[] names = new String[]{stringTable[20], stringTable[6], stringTable[14], stringTable[11], stringTable[5], stringTable[18], stringTable[25], stringTable[4], stringTable[24]};
      StringBuilder builder = new StringBuilder();
      Iterator<String> iterator = this.collectProperties(names).iterator();
      boolean checkNext = mode != null;

      while(true) {
         if(checkNext && !iterator.hasNext()) {
            return builder.toString();
         }
         checkNext = true;
         String property = iterator.next();
         builder.append(stringTable[19]);
         builder.append(property);
      }
   }

   public List<String> collectProperties(String[] names) {
      String mode = AudioSource.getMode();
      ArrayList<String> properties = new ArrayList<>();
      int length = names.length;
      int index = 0;
      boolean checkBounds = mode != null;

      while(true) {
         if(checkBounds && index >= length) {
            return properties;
         }
         checkBounds = true;
         String propertyName = names[index];
         String value = stringTable[22];

         try {
            byte caseIndex = -1;
            switch(propertyName.hashCode()) {
            case -1396445108:
               if(propertyName.equals(stringTable[0])) {
                  caseIndex = 9;
               }
               break;
            case -409095117:
               if(propertyName.equals(stringTable[2])) {
                  caseIndex = 3;
               }
               break;
            case -257245929:
               if(propertyName.equals(stringTable[3])) {
                  caseIndex = 5;
               }
               break;
            case -156301769:
               if(propertyName.equals(stringTable[17])) {
                  caseIndex = 1;
               }
               break;
            case -70628618:
               if(propertyName.equals(stringTable[21])) {
                  caseIndex = 4;
               }
               break;
            case -56196978:
               if(propertyName.equals(stringTable[9])) {
                  caseIndex = 0;
               }
               break;
            case 416838343:
               if(propertyName.equals(stringTable[15])) {
                  caseIndex = 6;
               }
               break;
            case 1081292027:
               if(propertyName.equals(stringTable[12])) {
                  caseIndex = 10;
               }
               break;
            case 1264083402:
               if(propertyName.equals(stringTable[7])) {
                  caseIndex = 2;
               }
               break;
            case 1295281531:
               if(propertyName.equals(stringTable[23])) {
                  caseIndex = 7;
               }
               break;
            case 2017081381:
               if(propertyName.equals(stringTable[13])) {
                  caseIndex = 8;
               }
            }

            // Without a mode, each filled-in case falls through to the next one.
            switch(caseIndex) {
            case 0: {
               Node4 currentOwner = this.getOwner();
               if(currentOwner == null) {
                  break;
               }
               value = currentOwner.getLabel();
               if(mode != null) {
                  break;
               }
            }
            case 1:
               if(this.document == null) {
                  break;
               }
               value = this.document.getHeader().getTitle();
               if(mode != null) {
                  break;
               }
            case 2:
               if(this.layout == null) {
                  break;
               }
               value = this.layout.getSummary();
               if(mode != null) {
                  break;
               }
            case 3:
               value = Boolean.toString(this.selected);
               if(mode != null) {
                  break;
               }
            case 4:
               value = Boolean.toString(this.locked);
               if(mode != null) {
                  break;
               }
            case 5:
               if(this.content == null) {
                  break;
               }
               value = this.content.getLabel();
               if(mode != null) {
                  break;
               }
            case 6:
               if(this.getModel() == null) {
                  break;
               }
               value = this.getModel().toString();
               if(mode != null) {
                  break;
               }
            case 7:
               if(this.firstList == null) {
                  break;
               }
               value = this.firstList.toString();
               if(mode != null) {
                  break;
               }
            case 8:
               if(this.secondList == null) {
                  break;
               }
               value = this.secondList.toString();
               if(mode != null) {
                  break;
               }
            case 9:
               if(this.state == null) {
                  break;
               }
               value = this.state.toString();
               if(mode != null) {
                  break;
               }
            case 10:
               value = this.bounds.toString();
            }

            properties.add(String.join(" ", propertyName, "", value));
            ++index;
         } catch (NullPointerException exception) {
            throw exception;
         }
      }
   }

   public boolean isReady() {
      return this.state == null?false:this.state.isReady();
   }

   public boolean hasOwner() {
      try {
         if(this.owner != null) {
            return true;
         } else {
            return false;
         }
      } catch (NullPointerException exception) {
         throw exception;
      }
   }

   public void setOwner(@Nullable Node4 newOwner) {
      String mode = AudioSource.getMode();
      this.owner = newOwner;
      if(AudioSource.debug) {
         if(this.owner != null) {
            if(this.owner instanceof Scene2) {
               Scene2 scene = (Scene2)this.owner;
               Log.log.error(stringTable[1] + scene.getHeader().getTitle());
               if(mode != null) {
                  return;
               }
            }

            Log.log.error(stringTable[16] + this.owner.getIdentifier());
            if(mode != null) {
               return;
            }
         }

         Log.log.error(stringTable[10]);
      }

   }

   public boolean isTopView(ViewType viewType) {
      try {
         return this.state.view.getCamera().getViewType().equals(ViewType.TOP_VIEW);
      } catch (NullPointerException exception) {
         return false;
      }
   }

}

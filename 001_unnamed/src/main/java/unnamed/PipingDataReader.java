package unnamed;

import annotations.Nullable;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.net.URL;

public class PipingDataReader extends BaseDataReader {
   private static volatile int[] tokenOrdinals;
   private static volatile int[] componentOrdinals;
   private static final String[] messages;

   // decodes the message table from the packed strings
   static {
      String[] decoded = new String[19];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char partLength = '\u0013';
      int position = -1;

      outer:
      while(true) {
         int key = 102;
         String part = packed.substring(++position, position + partLength);
         int mode = -1;

         while(true) {
            char[] chars = part.toCharArray();
            int i = 0;
            do {
               int salt;
               switch(i % 7) {
               case 0:
                  salt = 106;
                  break;
               case 1:
                  salt = 34;
                  break;
               case 2:
                  salt = 85;
                  break;
               case 3:
                  salt = 69;
                  break;
               case 4:
                  salt = 41;
                  break;
               case 5:
                  salt = 51;
                  break;
               default:
                  salt = 112;
               }

               chars[i] = (char)(chars[i] ^ (key ^ salt));
               i++;
            } while(i < chars.length);

            String value = new String(chars).intern();
            switch(mode) {
            case 0:
               decoded[count++] = value;
               if((position += partLength) < packedLength) {
                  partLength = packed.charAt(position);
                  break;
               }

               messages = decoded;
               break outer;
            default:
               decoded[count++] = value;
               if((position += partLength) < packedLength) {
                  partLength = packed.charAt(position);
                  continue outer;
               }

               packed = "";
               packedLength = "".length();
               partLength = '\u0006';
               position = -1;
               break;
            }

            key = 88;
            part = packed.substring(++position, position + partLength);
            mode = 0;
         }
      }
   }

   public PipingDataReader(@Nullable ErrorReport argList) {
      super(argList);
   }

   @Override
   public int parseLine(StreamTokenizer tokenizer, URL origin) throws IOException {
      if(tokenizer.lineno() % 1000000 == 0) {
         Log.log.debug(messages[4] + tokenizer.lineno() / 1000000);
      }

      if(messages[8].equals(tokenizer.sval)) {
         return readRest(tokenizer, " ").length();
      } else if(!this.skipping && tokenizer.sval.startsWith(messages[3])) {
         return readRest(tokenizer, " ").length();
      } else {
         readEntry(root, tokenizer);
         return tokenizer.lineno() * 5;
      }
   }

   @Override
   protected int readEntry(ShapeElement entry, StreamTokenizer tokenizer) throws IOException {
      String[] flags = Job2.flags();
      boolean checkEnd = flags == null;

      while(true) {
         if(checkEnd && tokenizer.ttype == -1) {
            return 5;
         }

         String propertyName = tokenizer.sval;
         PipeToken token = toToken(propertyName);
         boolean endEntry = false;
         boolean orientation = false;
         boolean property = false;
         switch(buildTokenOrdinals()[token.ordinal()]) {
         case 2:
            this.readDirective(entry, tokenizer);
            return 5;
         case 3:
            this.readComponent(entry, tokenizer);
            endEntry = flags != null;
            break;
         case 4:
            endEntry = true;
            break;
         case 5:
            return readRest(tokenizer, " ").length();
         case 10:
            applyPosition(entry, readRest(tokenizer, " "));
            orientation = flags != null;
            break;
         case 11:
            orientation = true;
            break;
         default:
            property = true;
         }

         if(orientation) {
            applyOrientation(entry, readRest(tokenizer, " "));
            property = flags != null;
         }

         if(endEntry) {
            endElement((Element2)entry, tokenizer);
            return 5;
         }

         if(property) {
            String value = readRest(tokenizer, " ");
            if(this.verbosity > 0) {
               boolean detailed = tokenizer.sval != null;
               if(!detailed) {
                  Log.log.info(value + messages[17] + tokenizer.lineno());
                  detailed = flags != null;
               }

               if(detailed) {
                  Object name = token == PipeToken.NULL ? propertyName : token;
                  Log.log.info(messages[18] + String.valueOf(name) + messages[10] + value + messages[13] + tokenizer.lineno());
               }
            }

            boolean store = true;
            if(entry == null) {
               Log.log.warn(messages[1] + tokenizer.sval);
               store = flags != null;
            }

            if(store && value != null) {
               entry.setProperty(propertyName, value);
            }
         }

         skipLine(tokenizer);
         checkEnd = true;
      }
   }

   @Override
   protected boolean readComponent(ShapeElement entry, StreamTokenizer tokenizer) throws IOException {
      tokenizer.nextToken();
      ComponentType type = toComponentType(tokenizer.sval);
      String[] flags = Job2.flags();
      boolean unknown;
      switch(buildComponentOrdinals()[type.ordinal()]) {
      case 1:
         unknown = true;
         break;
      default:
         Log.log.info(messages[12] + tokenizer.sval);
         unknown = flags != null;
      }

      if(unknown) {
         Log.log.error(messages[11] + tokenizer.sval + messages[7] + tokenizer.lineno());
      }

      String name = tokenizer.sval;
      tokenizer.nextToken();
      String childName;
      if(tokenizer.ttype == -3) {
         childName = tokenizer.sval;
      } else {
         childName = name;
      }

      ShapeElement child = createChild(entry, childName);
      Log.log.info(messages[9] + type + " " + childName);
      child.setProperty(messages[5], type == ComponentType.NULL ? name : type.name());
      skipLine(tokenizer);
      this.readEntry(child, tokenizer);
      return false;
   }

   @Override
   protected void readDirective(ShapeElement entry, StreamTokenizer tokenizer) throws IOException {
      String[] flags = Job2.flags();
      tokenizer.nextToken();
      if(tokenizer.ttype == -3) {
         ComponentType type = toComponentType(tokenizer.sval);
         boolean begin = false;
         switch(buildComponentOrdinals()[type.ordinal()]) {
         case 1:
            Log.log.error(messages[2] + tokenizer.sval);
            if(flags == null) {
               return;
            }
            begin = true;
            break;
         case 2:
            begin = true;
            break;
         case 3:
            endElement((Element2)entry, tokenizer);
            return;
         case 4:
            break;
         default:
            Log.log.error(messages[0] + tokenizer.sval);
            return;
         }

         if(begin) {
            this.skipping = true;
            ShapeElement child = createChild(entry, type.toString());
            skipLine(tokenizer);
            this.readEntry(child, tokenizer);
            if(flags == null) {
               return;
            }
         }

         tokenizer.nextToken();
         String expected = tokenizer.sval;
         tokenizer.nextToken();
         String name = tokenizer.sval;
         Element2 element = entry.findByName(name, true);
         if(element == null) {
            Log.log.error(messages[15] + entry + messages[14] + name);
            if(flags == null) {
               return;
            }
         }

         String actual = element.getProperty(messages[16]);
         if(!CollectionUtil.objectsEqual((Object)actual, (Object)expected)) {
            Log.log.error(messages[6] + actual + " " + expected);
         }
      }
   }

   static int[] buildTokenOrdinals() {
      int[] cached = tokenOrdinals;
      if(cached != null) {
         return cached;
      }

      int[] ordinals = new int[PipeToken.values().length];

      try {
         ordinals[PipeToken.BUIL.ordinal()] = 23;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[PipeToken.CCEN.ordinal()] = 29;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[PipeToken.CCLA.ordinal()] = 30;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[PipeToken.DELDSG.ordinal()] = 36;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[PipeToken.DSCO.ordinal()] = 33;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[PipeToken.DUTY.ordinal()] = 32;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[PipeToken.END.ordinal()] = 4;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[PipeToken.FALS.ordinal()] = 39;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[PipeToken.HBOR.ordinal()] = 18;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[PipeToken.HCON.ordinal()] = 20;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[PipeToken.HDIR.ordinal()] = 14;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[PipeToken.HPOS.ordinal()] = 12;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[PipeToken.HSTU.ordinal()] = 22;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[PipeToken.INPUT.ordinal()] = 2;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[PipeToken.INSC.ordinal()] = 35;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[PipeToken.LABEL.ordinal()] = 6;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[PipeToken.LHEA.ordinal()] = 16;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[PipeToken.LNTP.ordinal()] = 31;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[PipeToken.LSTU.ordinal()] = 41;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[PipeToken.LTAI.ordinal()] = 17;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[PipeToken.NEW.ordinal()] = 3;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[PipeToken.NULL.ordinal()] = 1;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[PipeToken.ONERROR.ordinal()] = 5;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[PipeToken.ORI.ordinal()] = 11;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[PipeToken.ORIF.ordinal()] = 42;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[PipeToken.PLANU.ordinal()] = 37;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[PipeToken.POS.ordinal()] = 10;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[PipeToken.POSF.ordinal()] = 43;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[PipeToken.PRES.ordinal()] = 26;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[PipeToken.PSPE.ordinal()] = 28;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[PipeToken.PTSP.ordinal()] = 34;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[PipeToken.RETURN.ordinal()] = 7;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[PipeToken.SHOP.ordinal()] = 24;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[PipeToken.SPKBRK.ordinal()] = 44;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[PipeToken.SPRE.ordinal()] = 40;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[PipeToken.TBOR.ordinal()] = 19;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[PipeToken.TCON.ordinal()] = 21;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[PipeToken.TDIR.ordinal()] = 15;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[PipeToken.TEMP.ordinal()] = 25;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[PipeToken.TPOS.ordinal()] = 13;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[PipeToken.TPRESS.ordinal()] = 27;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[PipeToken.TRUE.ordinal()] = 38;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[PipeToken.endhandle.ordinal()] = 9;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[PipeToken.handle.ordinal()] = 8;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      tokenOrdinals = ordinals;
      return ordinals;
   }

   static int[] buildComponentOrdinals() {
      int[] cached = componentOrdinals;
      if(cached != null) {
         return cached;
      }

      int[] ordinals = new int[ComponentType.values().length];

      try {
         ordinals[ComponentType.ARCHIV.ordinal()] = 37;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[ComponentType.ATTACHMENT.ordinal()] = 8;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[ComponentType.BEGIN.ordinal()] = 2;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[ComponentType.BEND.ordinal()] = 28;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[ComponentType.BOX.ordinal()] = 32;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[ComponentType.BRANCH.ordinal()] = 7;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[ComponentType.CAP.ordinal()] = 29;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[ComponentType.CBOX.ordinal()] = 34;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[ComponentType.CTOR.ordinal()] = 35;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[ComponentType.CYLINDER.ordinal()] = 30;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[ComponentType.DAMPER.ordinal()] = 43;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[ComponentType.ELBOW.ordinal()] = 20;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[ComponentType.END.ordinal()] = 4;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[ComponentType.EQUIPMENT.ordinal()] = 11;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[ComponentType.FBLI.ordinal()] = 19;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[ComponentType.FILTER.ordinal()] = 27;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[ComponentType.FINISH.ordinal()] = 3;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[ComponentType.FLANGE.ordinal()] = 18;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[ComponentType.FRMWORK.ordinal()] = 10;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[ComponentType.FTUBE.ordinal()] = 17;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[ComponentType.GASKET.ordinal()] = 15;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[ComponentType.GENPRI.ordinal()] = 36;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[ComponentType.GENSEC.ordinal()] = 40;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[ComponentType.HACC.ordinal()] = 45;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[ComponentType.HVAC.ordinal()] = 13;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[ComponentType.INSTRUMENT.ordinal()] = 38;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[ComponentType.NBOX.ordinal()] = 33;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[ComponentType.NCYLINDER.ordinal()] = 31;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[ComponentType.NOZZLE.ordinal()] = 23;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[ComponentType.NULL.ordinal()] = 1;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[ComponentType.OLET.ordinal()] = 24;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[ComponentType.PCOMPONENT.ordinal()] = 26;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[ComponentType.PIPE.ordinal()] = 14;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[ComponentType.POINSP.ordinal()] = 42;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[ComponentType.REDUCER.ordinal()] = 25;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[ComponentType.SILENCER.ordinal()] = 44;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[ComponentType.SITE.ordinal()] = 5;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[ComponentType.SPINE.ordinal()] = 41;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[ComponentType.STRUCTURE.ordinal()] = 9;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[ComponentType.SUBEQUIPMENT.ordinal()] = 12;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[ComponentType.TEE.ordinal()] = 21;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[ComponentType.TUBING.ordinal()] = 16;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[ComponentType.VALVE.ordinal()] = 22;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[ComponentType.WELD.ordinal()] = 39;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         ordinals[ComponentType.ZONE.ordinal()] = 6;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      componentOrdinals = ordinals;
      return ordinals;
   }
}

/*
 * Caches images under string keys in a PropertyMap, loading them from a file path or a URL through
 * ImageUtils and logging load failures through Log2. Each public method is a thin wrapper that
 * runs its private worker inside synchronized(this) when the static threadSafe flag equals 1, so
 * every worker shares the one map under the instance lock. acquireImage, retainImage and release
 * raise and lower a per-key count read through getCount. describe walks the map by index to build
 * a text report, and the static initializer fills the message table before setting threadSafe to
 * 1.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.net.URL;

public class ImageCache {
   
   /**
    * Shared by all workers; storeImage always writes entries in MODE_STRONG.
    */
   private PropertyMap cache = new PropertyMap();
   public static final int MODE_STRONG = 1;
   public static final int MODE_WEAK = 2;
   /**
    * Public and mutable, and read on every call; any value other than 1 makes the wrappers call
    * their workers without taking the lock.
    */
   public static int threadSafe;
   private static final String[] messages;
   
   // Tries to get the image from the cache.  Returns null if not found.
   public BufferedImage getCached(String key)
   {
      if (cache.contains(key))
      {
         BufferedImage image = (BufferedImage)cache.get(key);
         return image;
      }
      return null;
   }

   private BufferedImage loadAndCache(String key, String path)
   {
      BufferedImage image = null;
      // A failed load is logged and swallowed, so image stays null and the caller cannot tell a
      // missing file from a decode error.
      try 
      {
         image = ImageUtils.loadImage(path);
      }
      catch (Exception ex)
      {
         Log2.logger.error(new StringBuilder().insert(0, messages[11]).append(path).append(messages[1]).toString());
      }
      // Null is never stored, so a failed load leaves no entry behind for later lookups.
      if (image != null)
         storeImage(key, image);
      return image;
   }

   // Loads the image into the cache and returns the image.
   public BufferedImage loadImage(String key, String path)
   {
      if (threadSafe == 1)
      {
         synchronized (this)
         {
            return loadAndCache(key, path);
         }
      }
      else
         return loadAndCache(key, path);
   }

   private BufferedImage storeImage(String key, BufferedImage value)
   {
      // Prevent missing image from being a key.
      if (value == null)
         return null;
      
      cache.put(key, value, ImageCache.MODE_STRONG);
      return value;
   }
   
   // Puts the image in the cache.
   public BufferedImage putImage(String key, BufferedImage value)
   {
      if (threadSafe == 1)
      {
         synchronized (this)
         {
            return storeImage(key, value);
         }
      }
      else
         return storeImage(key, value);
   }
   
   private BufferedImage loadAndCacheFromUrl(String key, URL url)
   {
      BufferedImage image = null;
      // Returning before the try means the catch block below can call url.toString() without a
      // null check.
      if (url == null)
         return null;
      try
      {
        image = ImageUtils.loadImage(url);
      } 
      catch (Exception ex) 
      {
        String urlString = null;
        // If toURI throws, the fallback logs url.toString() instead, and urlString stays null, so
        // exactly one of the two error lines is written.
        try
        {
            urlString = url.toURI().toString();
        }
        catch (Exception ex2)
        {
            Log2.logger.error(new StringBuilder().insert(0, messages[5]).append(url.toString()).append(messages[12]).toString());
        }
        if (urlString != null) {
            Log2.logger.error(new StringBuilder().insert(0, messages[6]).append(urlString).append(messages[4]).toString());
        }
      }
      if (image != null)
         putImage(key, image);
      return image;
   }
   
   public BufferedImage loadImageFromUrl(String key, URL url)
   {
      if (url == null)
         return null;
      if (threadSafe == 1)
      {
         synchronized (this)
         {
            return loadAndCacheFromUrl(key, url);
         }
      }
      else
         return loadAndCacheFromUrl(key, url);
   }

   private void releaseEntry(String key)
   {
      // Releasing an unknown key is a silent no-op.
      if (!cache.contains(key))
         return;
      
      int count = (Integer)cache.getCount(key);
      
      // A count of 1 drops to 0 and the entry is removed; a count of 3 is written back as 2.
      if (--count <= 0) {
        cache.remove(key);
      } else {
        cache.put(key, Integer.valueOf(count));
      };
   }
   
   // Decreases the reference count and removes the entry when it reaches zero.
   public void release(String key)
   {
      if (threadSafe == 1)
      {
         synchronized (this)
         {
            releaseEntry(key);
         }
      }
      else
         releaseEntry(key);
   }
   
   private BufferedImage acquireAndLoad(String key, String path)
   {
      // An existing key only gains one count and path is ignored; otherwise the image is loaded,
      // and getCached then returns null if that load failed.
      if (cache.contains(key))
      {
         int count = (Integer)cache.getCount(key);
         ++count;
         cache.put(key, Integer.valueOf(count));
      }
      else
         loadAndCache(key, path);
      return getCached(key);
      }
   
   // Adds to the reference count for the entry or loads the entry.
   public BufferedImage acquireImage(String key, String path)
   {
      if (threadSafe == 1)
      {
         synchronized (this)
         {
            return acquireAndLoad(key, path);
         }
      }
      else
         return acquireAndLoad(key, path);
   }
   
   private BufferedImage retainAndStore(String key, BufferedImage image)
   {
      // For an existing key the caller's image is returned, not the one already held in the map.
      if (cache.contains(key))
      {
         int count = (Integer)cache.getCount(key);
         ++count;
         cache.put(key, Integer.valueOf(count));
         return image;
      }
      else
         storeImage(key, image);
      // If the key is absent and image is null, nothing is stored and null is returned.
      return image;
   }
   
   // Increases the reference count of an existing entry, or stores the image.
   public BufferedImage retainImage(String key, BufferedImage image)
   {
      if (threadSafe == 1)
      {
         synchronized (this)
         {
            return retainAndStore(key, image);
         }
      }
      else
         return retainAndStore(key, image);
   }
   
   public String describe(Dimension maxBounds)
   {
      String description = messages[8];
      for (int i = 0; i < cache.size(); i++)
      {
         String key = (String)cache.keyAt(i);
         BufferedImage image = (BufferedImage)cache.get(key);
         boolean shouldDescribe = true;
         // An image is skipped only when it is strictly smaller than the bounds on both sides:
         // with 100x100 bounds, 99x99 is skipped but 100x50 is listed. With null bounds (as
         // toString passes) or a null image, the entry is always listed.
         if (image != null && maxBounds != null && image.getWidth() < maxBounds.getWidth() && image.getHeight() < maxBounds.getHeight())
            shouldDescribe = false;
         if (shouldDescribe)
         {
            int refcount = (Integer)cache.getCount(key);
            String entry = new StringBuilder().insert(0, key).append(messages[10]).append(refcount).append(messages[9]).toString();
            if (image == null)
               entry = new StringBuilder().insert(0, entry).append(messages[3]).toString();
            else
               entry = new StringBuilder().insert(0, entry).append(messages[7]).append(image.getWidth()).append(messages[0]).append(image.getHeight()).append(messages[2]).toString();
            // Each listed entry goes on its own line after the header taken from messages[8].
            description = new StringBuilder().insert(0, description).append("\n").append(entry).toString();
         }
      }
      return description;
   }

   @Override
   public String toString()
   {
      return describe(null);
   }
   
   // Decodes the message table and enables synchronized access.
   static
   {
      // Thirteen slots, matching indices 0 to 12 used above.
      String[] decoded = new String[13];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      int partLength = 2;
      int position = -1;
      int seed = 94;
      boolean lastPart = false;
      // Each pass cuts a slice of partLength chars starting after position, XORs every char with
      // seed^mask, and stores the result; the char that follows a slice gives the next slice's
      // length.
      while (true)
      {
         position++;
         char[] chars = packed.substring(position, position + partLength).toCharArray();
         int index = 0;
         do
         {
            int mask;
            // The mask cycles through seven constants by char index within the slice, so the
            // eighth char reuses the first mask.
            switch (index % 7)
            {
               case 0:
                  mask = 41;
                  break;
               case 1:
                  mask = 78;
                  break;
               case 2:
                  mask = 65;
                  break;
               case 3:
                  mask = 82;
                  break;
               case 4:
                  mask = 67;
                  break;
               case 5:
                  mask = 105;
                  break;
               default:
                  mask = 67;
                  break;
            }
            chars[index] = (char)(chars[index] ^ (seed ^ mask));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         position += partLength;
         if (position < packedLength)
         {
            partLength = packed.charAt(position);
            continue;
         }
         // Once the second string is exhausted, the table is published and locking is switched on,
         // so both are in place before any instance method runs.
         if (lastPart)
         {
            messages = decoded;
            ImageCache.threadSafe = 1;
            break;
         }
         // Resets the loop for a second string, which is read with a different seed and a first
         // slice length of 5.
         packed = "";
         packedLength = packed.length();
         partLength = 5;
         position = -1;
         seed = 84;
         lastPart = true;
      }
   }
   
}

package unnamed;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.net.URL;

/**
 * An image cache that stores reference-counted images keyed on a String.
 * */
public class ImageCache {
	
	public static final int MODE_ON = 1;
	public static final int MODE_OFF = 2;
	public static int syncEnabled = MODE_ON;
	
    /** Base resource Map to store image resources in */
    private PropertyMap store = new PropertyMap();

    /** Encoded message texts, decoded once when the class is loaded */
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[13];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 5;
        int index = -1;
        int key = 52;
        boolean secondBlock = false;
        // Each chunk is followed by a char holding the length of the next chunk
        while (true) {
            index++;
            decoded[count++] = decode(data.substring(index, index + chunkLength), key);
            index += chunkLength;
            if (index < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            data = "";
            dataLength = data.length();
            chunkLength = 11;
            index = -1;
            key = 89;
        }
        STRINGS = decoded;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int j = 0; j < chars.length; j++) {
            int mask;
            switch (j % 7) {
                case 0:
                    mask = 101;
                    break;
                case 1:
                    mask = 83;
                    break;
                case 2:
                    mask = 101;
                    break;
                case 3:
                    mask = 22;
                    break;
                case 4:
                    mask = 66;
                    break;
                case 5:
                    mask = 13;
                    break;
                default:
                    mask = 104;
                    break;
            }
            chars[j] = (char) (chars[j] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
    
    /** Creates a new image resource cache.  Defaults to a PropertyMap resource map */
    public ImageCache(){}
        
        
        
    /**
     * Checks if an image is stored under the given key
     * Returns the image or null
     * */
    public BufferedImage getCached(String key){
        if (store.containsKey(key)){
            return (BufferedImage)store.get(key);
        }
        return null;
    }
    
    
    
    
    
    /**
     * Loads an image under the given key from the given filename path.
     * The image will only be stored in the cache if it was correctly
     * loaded. Images loaded will replace anything stored under
     * the given key
     * Returns the loaded image or null
     * */
    public BufferedImage loadImage(String key, String filename){
    	if(syncEnabled == MODE_ON) {
        	synchronized(this) {return loadAndCache(key, filename); }
        } else { return loadAndCache(key, filename); }
        
    }

    private BufferedImage loadAndCache(String key, String filename) {
        BufferedImage img = null;
        try{
            img = ImageUtil.readFile(filename);
        }catch(Exception e){
            Log.logger.error(STRINGS[10]+filename+STRINGS[3]);
        }
        if(img != null){
        	storeImage(key, img);
        }
        return img;
    }
    
    
    
    
    
    /**
     * Stores an image under the given key.  Returns the given image.
     * Images stored using this method will replace any image currently
     * stored under the given key
     * Returns the given image
     * */
    public BufferedImage putImage(String key, BufferedImage image){
    	if(syncEnabled == MODE_ON) {
    		synchronized(this) { return storeImage(key, image); }
        } else { return storeImage(key, image); }
        
    }
    
    private BufferedImage storeImage(String key, BufferedImage image) {
        if(image == null) return null;
        store.put(key, image, 1);
        return image;
    }
    
    
    
    public BufferedImage loadImageFromUrl(String resourcePath, URL imageInputSource) {
        if (imageInputSource == null) return null;
        else {
        	if(syncEnabled == MODE_ON) { 
        		synchronized(this) { return loadAndCacheUrl(resourcePath, imageInputSource); } 
        	} else { return loadAndCacheUrl(resourcePath, imageInputSource);}
        }
    }

	private BufferedImage loadAndCacheUrl(String resourcePath, URL imageInputSource) {
		BufferedImage image = null;
		if (imageInputSource != null) {
		    try {
		        image = ImageUtil.readUrl(imageInputSource);
		    } catch (Exception e) {
		        String urlOnDisk = null;
		        try {urlOnDisk = imageInputSource.toURI().toString();} catch (Exception e2) {Log.logger.error(STRINGS[7] + imageInputSource.toString() + STRINGS[12]);}
		        if (urlOnDisk != null) Log.logger.error(STRINGS[9] + urlOnDisk + STRINGS[6]);
		    }
		    if (image != null) {
		        putImage(resourcePath, image);
		        return image;
		    }
		}
		image = putImage(resourcePath, image);
		return image;
	}
    
    
    /**
     * Releases one reference to the image stored under the given key,
     * removing it from the cache once no references remain
     * 
     * @param resourcePath
     *            The image's key
     */
    public void release(String resourcePath) {
        if(syncEnabled == MODE_ON){
        	synchronized(this) { releaseEntry(resourcePath); }
        } else { releaseEntry(resourcePath); }
    }
    
    
    
    
    
    /**
     * Adds a reference to the image under the given key, loading it
     * from the given filename if it is not cached yet
     * */
    public BufferedImage acquire(String key, String filename) {
        if(syncEnabled == MODE_ON) {
        	synchronized(this) { return acquireLoaded(key, filename); }
        } else { return acquireLoaded(key, filename); }
    }
    
    
    
    
    
    /**
     * Adds a reference to the image under the given key, storing the
     * given image if nothing is cached under it yet
     * */
    public BufferedImage acquireImage(String key, BufferedImage img){
        if(syncEnabled == MODE_ON) {
        	synchronized(this) { return acquireStoredImage(key, img); }
        } else { return acquireStoredImage(key, img); }
    }

    /**
     * Decrements the reference count under the given key and removes
     * the entry when it drops to zero
     * 
     * @param resourcePath
     *            The image's key
     */
    private void releaseEntry(String resourcePath) {
        if (!store.containsKey(resourcePath)) return;
        int value = (Integer)store.getValue(resourcePath);
        value--;
        if (value <= 0) {
            store.remove(resourcePath);
        } else {
            store.set(resourcePath, value);
        }
    }
    
  
    
    private BufferedImage acquireLoaded(String key, String filename){
        if (store.containsKey(key)) {// Just add the counter
            int value = (Integer)store.getValue(key);
            value++;
            store.set(key, value);
        } else {
            loadAndCache(key, filename);
        }
        return getCached(key);
    }

    private BufferedImage acquireStoredImage(String key, BufferedImage img){
        if(store.containsKey(key)){
            int value = (Integer)store.getValue(key);
            value++;
            store.set(key, value);
        } else {
        	storeImage(key, img);
        }
        return img;
    }
    
    
    
    
    
    
    
        /**
         * Outputs a list of stored bufferedImages as well as their dimensions,
         * skipping images smaller than the given resolution in both directions.
         * returns a message containing  name, dimensions, and count for the listed images
         * */
        public String describeCache(Dimension defaultResolution) {
        	String returnMessage = STRINGS[4];
            for (int index = 0; index < store.size(); index++) {
                String key = (String)store.keyAt(index);
                BufferedImage image = (BufferedImage)store.get(key);
                boolean listed = !(image != null && defaultResolution != null &&
                	image.getWidth() < defaultResolution.getWidth() &&
                	image.getHeight() < defaultResolution.getHeight());
                if (listed) {
                    int count = (Integer)store.getValue(key);
                    String message = key + STRINGS[5] + count + STRINGS[11];
                    if (image == null) message += STRINGS[0];
                    else {
                    	int width = image.getWidth();
                    	int height = image.getHeight();
                    	message  += STRINGS[8] + width + STRINGS[2] + height + STRINGS[1];
                    }
                    returnMessage += "\n" + message;
                }
            }
            return returnMessage;
        }
        
        /**
         * Describes every image in the cache
         * */
        @Override
        public String toString(){
            return describeCache(null);
        }
    }

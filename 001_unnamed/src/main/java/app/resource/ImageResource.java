/*
 * Loads and measures an image held in a resource cache under the locator of its TextureUtil.
 * loadImage gets a handle, filtered by this resource, from the cache entry, picks a format from
 * the handle's item and decodes the stream. It turns off cache use when the format is unknown or
 * reading fails. Width and height come from loaded content when there is any, otherwise from a
 * header size read from the stream and kept in the size field. Source comparison, matching and
 * cache release all use the same locator key.
 */
package app.resource;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Objects;

import annotations.NonNull;
import annotations.Nullable;
import unnamed.CollectionUtil;
import unnamed.ImageFormat;
import unnamed.ImageUtil;
import unnamed.Item;
import unnamed.Log;
import app.resource.image.ParseResult;

class ImageResource extends ParseResult implements ItemObserver<ResourceHandle> {
    /**
     * Its locator is the key for every cache lookup in this class.
     */
    @NonNull final TextureUtil resource;
    /**
     * Set by whichever of getWidth2 or getHeight2 reads a stream first, then reused by both. A
     * size with width 0 is kept too, so later width calls return 0 without reading again.
     */
    private Dimension size;
    private static final String[] strings;

    // Decodes the string table used for messages.
    static {
        String[] decoded = new String[14];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0014';
        int offset = -1;
        // Runs over two packed tables. The first pass uses key 68 with a first chunk length of 20.
        // At its end, packed is replaced, the chunk length becomes 31, the key becomes 44, and
        // pass becomes 0, so the end of the second table stores the array. Chars are XORed with
        // the key and a salt chosen by index % 7. The char after each chunk gives the next chunk's
        // length.
        outer: while (true) {
            int key = 68;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int pass = -1;
            while (true) {
                int currentPass = pass;
                int passCopy = pass;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int keyCopy = key;
                int decoding;
                if (charCount <= 1) {
                    decoding = 0;
                } else {
                    decoding = 1;
                }
                while (true) {
                    if (decoding != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyValue = keyCopy;
                        limit = limitCopy;
                        if (limitCopy <= index) {
                            String value = new String(buffer).intern();
                            int remaining = limit;
                            switch (currentPass) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = '\u001f';
                                    offset = -1;
                                    break;
                            }
                            key = 44;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            pass = 0;
                            break;
                        }
                        decoding = 0;
                        continue;
                    }
                    int mask = keyCopy;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char[] out = target;
                        int outIndex = position;
                        int outMask = mask;
                        char current = target[position];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 70;
                                break;
                            case 1:
                                salt = 95;
                                break;
                            case 2:
                                salt = 90;
                                break;
                            case 3:
                                salt = 48;
                                break;
                            case 4:
                                salt = 42;
                                break;
                            case 5:
                                salt = 84;
                                break;
                            default:
                                salt = 73;
                                break;
                        }
                        out[outIndex] = (char) (current ^ (outMask ^ salt));
                        index++;
                        if (keyCopy != 0) {
                            decoding = 1;
                            break;
                        }
                        mask = keyCopy;
                        target = buffer;
                        position = keyCopy;
                    }
                }
            }
        }
    }

    ImageResource(@NonNull TextureUtil textureUtil, @Nullable Target storage, @NonNull ResourceCache cache) {
        super(storage, cache);
        // A null texture fails here with strings[5] as the message, instead of failing later at
        // the first getKey.
        this.resource = Objects.requireNonNull(textureUtil, strings[5]);
    }

    ResourceLocator<?> getKey() { return resource.locator; }
    @NonNull @Override public TextureUtil getResource() { return resource; }
    @Override
    public void setUseCache(boolean useCache) {
        // The cache entry is updated before the superclass flag. loadImage calls this with false
        // on each of its failure paths.
        getCache().setUseCache(useCache);
        super.setUseCache(useCache);
    }

    @Nullable
    protected ResourceBase findCached() {
        // May return null and is used only by releaseCache. Every other lookup goes through
        // getCache.
        return ((ResourceCache) cache).find(getKey());
    }
    @NonNull
    protected ResourceBase getCache() {
        return ((ResourceCache)cache).get(getKey());
    }

    @Override
    protected BufferedImage loadImage() throws IOException {
        var handle = getCache().withFilter(this).build();
        Item item = handle.getItem();
        // The format is taken from the handle's item before any stream opens. An unknown format
        // logs, turns off caching and returns null without reading.
        ImageFormat imageFormat = ImageFormat.of(item);
        if(imageFormat == ImageFormat.UNKNOWN) {
            Log.log.error(strings[13]+item.toString()+strings[10]+this);
            setUseCache(false);
            return null;
        }
        // The stream is closed on every exit. A null image from ImageUtil.read is logged but still
        // returned. OutOfMemoryError is an Error, not an Exception, so it needs its own catch.
        // Both catches turn off caching and rethrow as an IOException that keeps the cause.
        try (var input = handle.openStream()){
            BufferedImage img = ImageUtil.read(input, imageFormat, getHints(), getResource().getSource());

            if(img == null) {
                Log.log.error(strings[4]+getKey().toString());
            }
            return img;
        } catch (OutOfMemoryError e){
            Log.log.error(strings[8]+this);
            setUseCache(false);
            throw new IOException(strings[3], e);
        } catch (Exception e) {
            Log.log.error(strings[12]+this);
            Log.log.error(Log.stackTrace(e));
            setUseCache(false);
            throw new IOException(strings[7], e);
        }
    }

    @Override
    public boolean isValid() { return getKey().getDescriptor().isAvailable(); }

    @Override
    public boolean prefetch(boolean allowDownload) {
        // The debug message appears only when downloading is allowed and the key is already
        // cached. The result always comes from the cache entry's prefetch.
        if(allowDownload && cache.isCached(getKey()))
            Log.log.debug(strings[11]);
        return getCache().prefetch(allowDownload);
    }

    @Override
    public ResourceType getType() {
        return getCache().getType();
    }

    @Override
    public Path getFile() {
        // Only FILE resources give a path, taken by casting the locator's target. Other types give
        // null.
        return getType() == ResourceType.FILE ? CollectionUtil.castTo(getCache().getLocator().getTarget(), Path.class, false) : null;
    }

    @Override
    public long getMemorySize(boolean greedy) {
        // Bytes are the data buffer's element count times bits per element, divided by 8. For
        // example, a 100x50 TYPE_INT_ARGB image has 5000 elements of 32 bits, so 5000*32/8 =
        // 20000. greedy is not used.
        return isLoaded() ? getContent().getRaster().getDataBuffer().getSize() * DataBuffer.getDataTypeSize(getContent().getRaster().getDataBuffer().getDataType())/8 : 0;
    }

    @Override
    protected <G> boolean isSameSource(ResourceNode<G> node) {
        if(node instanceof ImageResource img)
            return getKey().equals(img.getKey());
        return false;
    }

    @Override
    protected void releaseCache() { var cache = findCached(); if(cache != null) cache.release(this);}

    @Override public String toString() { return String.format(strings[2], super.toString(), getResource().toString()); }

    @Override
    public int getWidth2() {
        // Fallback order is loaded content, then the kept size, then a header read from a filtered
        // handle. A NullPointerException is caught with IOException, and both are logged. Any
        // failure, or a width of 0, returns 0.
        if(getContent() != null)
            return getContent().getWidth();
        if(size != null)
            return size.width;

        try {
            var handle = getCache().withFilter(this).build();
            if(handle == null)
                return 0;
            var format = ImageFormat.of(getCache().getKey());
            size = ImageUtil.readSize(handle.openStream(), format);
            if(size.width != 0) {
                return size.width;
            }
        } catch (NullPointerException | IOException e) {
            Log.log.debug(strings[0]+toString());
            Log.log.debug(Log.stackTrace(e));
        }
        Log.log.debug(strings[9]+ toString());
        return 0;
    }

    @Override
    public int getHeight2() {
        if(getContent() != null)
            return getContent().getHeight();
        if(size != null)
            return size.height;
        // Follows the same fallback order as getWidth2. Here the handle is built outside the try,
        // and try-with-resources closes the stream.
        var handle = getCache().withFilter(this).build();
        if(handle != null) {
            try (var stream = handle.openStream()) {
                size = ImageUtil.readSize(stream, ImageFormat.of(getCache().getKey()));
                if(size.height != 0) {
                    return size.height;
                }
            } catch (NullPointerException | IOException e) {
                Log.log.debug(strings[6]+ toString());
                Log.log.debug(Log.stackTrace(e));
            }
        }

        Log.log.debug(strings[1]);
        return 0;
    }

    @Override
    public boolean matches(ResourceNode<? extends ResourceHandle> o) {
        // A detached resource or a null argument never matches. Otherwise the other node's
        // resource is compared with this key using its equals.
        if(!isAttached() || o == null)
            return false;
        return o.getResource().equals(getKey());
    }
}

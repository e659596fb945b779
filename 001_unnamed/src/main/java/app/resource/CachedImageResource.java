/*
 * Loads an image from a texture source that a loader supplies for a given key, then resolves it
 * through a storage target. The constructor fetches the source from the loader once. Each later
 * loadImage call reads that same source. A load failure or an interrupt becomes a null image. An
 * execution failure becomes an IOException whose message joins a prefix decoded in the static
 * block with the source's text.
 */
package app.resource;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

import annotations.NonNull;
import unnamed.CollectionUtil;
import unnamed.LoadException;
import unnamed.TextureSource;
import unnamed.BaseLoader;

class CachedImageResource extends ImageResource {
    /**
     * Set in the constructor from CollectionUtil.orDefault with Target.ANY as the default, and
     * used by loadImage to resolve each image read from imageRef.
     */
    @NonNull private Target storage;
    @NonNull TextureSource<BufferedImage> imageRef;
    private static final String errorPrefix;

    // Decodes the exception message prefix.
    static {
        char[] chars = "".toCharArray();
        int charCount = chars.length;
        int index = 0;
        int limit = charCount;
        char[] buffer = chars;
        int key = 97;
        int decoding;
        if (charCount <= 1) {
            decoding = 0;
        } else {
            decoding = 1;
        }
        // Alternates between two steps until index reaches the array length, then interns the
        // buffer as errorPrefix. The XOR step changes one char at index, using key 97 combined
        // with a salt chosen by index % 7. The other step checks index against the length. An
        // array of at most one char starts with the XOR step.
        while (true) {
            if (decoding == 0) {
                int mask = key;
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
                            salt = 20;
                            break;
                        case 1:
                            salt = 6;
                            break;
                        case 2:
                            salt = 32;
                            break;
                        case 3:
                            salt = 58;
                            break;
                        case 4:
                            salt = 122;
                            break;
                        case 5:
                            salt = 32;
                            break;
                        default:
                            salt = 69;
                            break;
                    }
                    out[outIndex] = (char) (current ^ (outMask ^ salt));
                    index++;
                    if (key != 0) {
                        break;
                    }
                    mask = key;
                    target = buffer;
                    position = key;
                }
                decoding = 1;
                continue;
            }
            int limitCopy = limit;
            char[] bufferCopy = buffer;
            int keyCopy = key;
            limit = limitCopy;
            if (limitCopy <= index) {
                String value = new String(buffer).intern();
                int remaining = limit;
                errorPrefix = value;
                break;
            }
            decoding = 0;
        }
    }

    <TKey> CachedImageResource(BaseLoader<TKey, BufferedImage> loader, TKey obj, Target storage) {
        // The superclass receives the storage argument as given, while this class keeps its own
        // defaulted copy in the storage field.
        super(ResourceDefaults.texture(), storage, ResourceDefaults.cache);
        this.storage = CollectionUtil.orDefault(storage, Target.ANY);
        imageRef = loader.getSource(obj);
    }

    @Override
    protected BufferedImage loadImage() throws IOException {
        // A LoadException returns null instead of failing. An interrupt sets the thread's
        // interrupt flag again before returning null, so code further up can still see it.
        try {
            BufferedImage img = imageRef.get();
            return storage.resolve(img);
        } catch (LoadException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } catch (ExecutionException e) {
            throw new IOException(errorPrefix+imageRef.toString(), e);
        }
    }
}

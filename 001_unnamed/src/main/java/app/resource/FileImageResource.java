/*
 * Wraps a file node as a resource node whose content is an FxResizeListener built from that file.
 * Two such resources count as the same source when their file nodes are equal. The memory size is
 * taken from the content once the content exists, and prefetch only checks that the file is on
 * disk. close disposes the content before the superclass closes. toString joins two strings
 * decoded in the static block with the superclass text and the file path.
 */
package app.resource;

import annotations.NonNull;
import app.resource.files.FileNode;

public class FileImageResource extends ResourceNode<FxResizeListener> {
    @NonNull
    private final FileNode file;
    /**
     * Filled by the static block. toString puts index 0 before the superclass text and index 1
     * before the file path.
     */
    private static final String[] strings;

    // Decodes the string table used by toString.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0011';
        int offset = -1;
        // Each round advances offset past the length char, cuts chunkLength chars from packed, and
        // XORs each char with key 38 and a salt chosen by index % 7. It then stores the interned
        // result in the next slot. The char just after a chunk gives the next chunk's length, and
        // the loop stores the array once offset reaches packedLength.
        outer: while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int index = 0;
            int limit = charCount;
            char[] buffer = chars;
            int key = 38;
            int decoding;
            if (charCount <= 1) {
                decoding = 0;
            } else {
                decoding = 1;
            }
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
                                salt = 98;
                                break;
                            case 1:
                                salt = 59;
                                break;
                            case 2:
                                salt = 126;
                                break;
                            case 3:
                                salt = 16;
                                break;
                            case 4:
                                salt = 124;
                                break;
                            case 5:
                                salt = 11;
                                break;
                            default:
                                salt = 56;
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
                    decoded[count++] = value;
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    strings = decoded;
                    break outer;
                }
                decoding = 0;
            }
        }
    }

    /**
     * Uses FxResizeListener.class as the content type expected by ResourceNode.
     */
    protected FileImageResource(FileNode node) {
        this(FxResizeListener.class, node);
    }

    protected FileImageResource(Class<FxResizeListener> clazz, FileNode node) {
        super(clazz, ResourceSettings.DEFAULT);
        file = node;
    }

    /**
     * Factory that gives the same result as the one-argument constructor.
     */
    protected static FileImageResource create(FileNode file) {
        return new FileImageResource(file);
    }

    @Override
    protected FxResizeListener createContent() {
        return new FxResizeListener(file);
    }

    @Override
    protected <G> boolean isSameSource(ResourceNode<G> node) {
        // Only another FileImageResource can match, and only when the file nodes are equal. Any
        // other node type gives false.
        if(node instanceof FileImageResource img)
            return file.equals(img.file);
        return false;
    }

    @Override
    public long getMemorySize(boolean forceLoad) {
        // Reports 0 while getContent returns null. Otherwise forceLoad is passed on to the
        // content's own getMemorySize.
        return getContent() == null ? 0 : getContent().getMemorySize(forceLoad);
    }

    @Override public String toString() { return strings[0] + super.toString() + strings[1] + file.getPath().toString(); }

    @Override
    public boolean prefetch(boolean allowDownload) {
        // Only checks that the file exists through java.io.File. allowDownload is ignored and
        // nothing is read.
        return file.getNioPath().toFile().exists();
    }

    @Override
    public ResourceType getType() {
        return ResourceType.FILE;
    }

    @Override
    public ResourcePath getResource() {
        return file.getPath();
    }

    @Override
    void close() {
        // Disposes the content only when one exists, then lets the superclass finish closing.
        FxResizeListener content = getContent();
        if(content != null)
            content.dispose();
        super.close();
    }
}

/*
 * Builds one image record from an XML DOM node. The constructor walks the node's children and
 * compares each child name with entries of the keys table. Layout children go to parseLayout,
 * which fills the image size and the byte offset and length of a main and an alternate JPG image.
 * Transform children go to parseTransforms, which fills a vector and a quaternion. The readImage
 * and readAltImage methods later use those offsets to decode pictures from the archive, and the
 * ArchiveFile mode flags decide how many fields each matched child fills.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.imageio.ImageIO;

import geometry.ClipPlane;
import org.apache.commons.io.input.BoundedInputStream;
import org.jogamp.vecmath.Quat4d;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class ImageEntry2 {
    private final String path;
    final String name;

    private int width;
    private int height;
    /**
     * Position of the main image in the archive source; readImage starts reading 16 bytes past it
     * and reads size bytes.
     */
    private long offset;
    private int size;
    private long altOffset;
    private int altSize;

    ImageFormat format;
    Quat4d rotation;
    ClipPlane transform;
    /**
     * Set only by a keys[5] child, or by a keys[14] child in strict mode; isValid needs it.
     */
    private boolean hasTransform;

    final ArchiveFile archive;

    ImageEntry2(ArchiveFile archive, Node entryNode) {
        this.archive = archive;
        hasTransform = false;

        // In strict mode a single matching child fills several fields at once, so one child can
        // supply layout, transforms, path and name together.
        boolean skipChecks = ArchiveFile.strictMode();

        NodeList imageData = entryNode.getChildNodes();
        String path = "", name = "";

        // with skipChecks set, the first entry is read before the bounds check
        for(int j = 0; (skipChecks && j == 0) || j < imageData.getLength(); ++j) {
            Node n = imageData.item(j);
            String nodeName = n.getNodeName();
            if (nodeName.equals(keys[14])) {
                parseLayout(n);
                if (skipChecks) {
                    hasTransform = true;
                    // parseLayout runs a second time on the same node here, which re-assigns the
                    // same fields from the same children.
                    parseLayout(n);
                    parseTransforms(n);
                    path = n.getTextContent();
                    name = n.getTextContent();
                }
            } else if (nodeName.equals(keys[5])) {
                hasTransform = true;
                parseLayout(n);
                if (skipChecks) {
                    parseTransforms(n);
                    path = n.getTextContent();
                    name = n.getTextContent();
                }
            } else if (nodeName.equals(keys[21])) {
                parseTransforms(n);
                if (skipChecks) {
                    path = n.getTextContent();
                    name = n.getTextContent();
                }
            } else if (nodeName.equals(keys[23])) {
                path = n.getTextContent();
                if (skipChecks)
                    name = n.getTextContent();
            } else if (nodeName.equals(keys[11])) {
                name = n.getTextContent();
            }
        }

        // Both values stay empty strings when no child name matches.
        this.path = path;
        this.name = name;
    }

    public BufferedImage readImage() throws FileNotFoundException, IOException {
        boolean skipChecks = ArchiveFile.strictMode();
        try(SeekableInputStream stream = new SeekableInputStream(this.archive.openSource(), this.archive.header.bufferSize)) {
            // The stream is positioned 16 bytes after the stored offset, and BoundedInputStream
            // caps ImageIO at size bytes so decoding cannot run into the next entry's data;
            // ImageIO.read returns null if no installed reader accepts the bytes.
            stream.seek(offset + 16);
            return ImageIO.read(new BoundedInputStream(stream, size));
        }
    }

    public BufferedImage readAltImage() throws FileNotFoundException, IOException {
        boolean skipChecks = ArchiveFile.legacyMode();

        try(SeekableInputStream stream = new SeekableInputStream(this.archive.openSource(), this.archive.header.bufferSize)) {
            // Same read as readImage, but it uses the alternate offset and length taken from the
            // layout attributes.
            stream.seek(altOffset + 16);
            return ImageIO.read(new BoundedInputStream(stream, altSize));
        }
    }

    private void parseTransforms(Node tfrmEntry) {
        boolean skipChecks = ArchiveFile.strictMode();
        NodeList tfrmData = tfrmEntry.getChildNodes();

        // with skipChecks set, the first entry is read before the bounds check
        for(int j = 0; (skipChecks && j == 0) || j < tfrmData.getLength(); ++j) {
            Node item = tfrmData.item(j);
            // Only element children are inspected unless strict mode is on, so text and comment
            // nodes between elements are skipped.
            if (item instanceof Element || skipChecks) {
                Element tfrm = (Element) item;
                String nodeName = tfrm.getNodeName();
                // A keys[7] child gives a three-component vector through XmlUtils.readVector3,
                // stored in the transform field.
                if (nodeName.equals(keys[7])) {
                    transform = XmlUtils.readVector3(tfrm);
                } else if (nodeName.equals(keys[19])) {
                    // A keys[19] child gives the rotation; in strict mode the same element is also
                    // read as the vector, replacing any earlier transform.
                    rotation = XmlUtils.readQuaternion(tfrm);
                    if(skipChecks)
                    transform = XmlUtils.readVector3(tfrm);
                }
            }
        }
    }

    public boolean isValid() {
        // True only when a transform child was seen and CollectionUtil reports neither the vector
        // nor the quaternion as empty.
        return hasTransform && !CollectionUtil.isEmptyVector(transform) && !CollectionUtil.isEmptyQuaternion(rotation);
    }

    private void parseLayout(Node layoutEntry) {
        // The layout parser reads legacyMode, not strictMode, and inverts the flag, so the extra
        // filling below happens when legacy mode is off.
        boolean skipChecks = ArchiveFile.legacyMode();

        NodeList layoutData = layoutEntry.getChildNodes();

        // without skipChecks set, the first entry is read before the bounds check
        for(int j = 0; (!skipChecks && j == 0) || j < layoutData.getLength(); ++j) {
            // The pattern-matching instanceof binds the element and skips non-element children.
            if(!(layoutData.item(j) instanceof Element layout)) continue;
            String nodeName = layout.getNodeName();
            // Outside legacy mode each branch fills its own field and then every field after it in
            // the chain width, height, main offset and size, alternate offset and size; in legacy
            // mode each branch fills only its own field.
            if (nodeName.equals(keys[20])) {
                // Width, and outside legacy mode height too, come from the same FieldDescriptor
                // value of this element.
                width = new FieldDescriptor(layout).getValue().intValue();
                if (!skipChecks) {
                    height = new FieldDescriptor(layout).getValue().intValue();
                    // The offset is parsed from an attribute; the second argument is a label built
                    // from the parent node's name plus a key suffix.
                    offset = ArchiveFile.parseOffset(layout.getAttribute(keys[15]), layoutEntry.getNodeName()+keys[0],true);
                    // Integer.parseInt throws NumberFormatException when the attribute is not a
                    // decimal int, which aborts construction of the entry.
                    size = Integer.parseInt(layout.getAttribute(keys[1]));
                    format = ImageFormat.JPG;
                    altOffset = ArchiveFile.parseOffset(layout.getAttribute(keys[16]), layoutEntry.getNodeName()+keys[12],true);
                    altSize = Integer.parseInt(layout.getAttribute(keys[9]));
                }
            } else if (nodeName.equals(keys[4])) {
                height = new FieldDescriptor(layout).getValue().intValue();
                if (!skipChecks) {
                    offset = ArchiveFile.parseOffset(layout.getAttribute(keys[15]), layoutEntry.getNodeName()+keys[0],true);
                    size = Integer.parseInt(layout.getAttribute(keys[1]));
                    format = ImageFormat.JPG;
                    altOffset = ArchiveFile.parseOffset(layout.getAttribute(keys[16]), layoutEntry.getNodeName()+keys[12],true);
                    altSize = Integer.parseInt(layout.getAttribute(keys[9]));
                }
            } else if (nodeName.equals(keys[2])) {
                offset = ArchiveFile.parseOffset(layout.getAttribute(keys[15]), layoutEntry.getNodeName()+keys[0],true);
                size = Integer.parseInt(layout.getAttribute(keys[1]));
                format = ImageFormat.JPG;
                if (!skipChecks) {
                    altOffset = ArchiveFile.parseOffset(layout.getAttribute(keys[16]), layoutEntry.getNodeName()+keys[12],true);
                    altSize = Integer.parseInt(layout.getAttribute(keys[9]));
                }
            } else if (nodeName.equals(keys[10])) {
                // Alternate image position and length, read later by readAltImage.
                altOffset = ArchiveFile.parseOffset(layout.getAttribute(keys[16]), layoutEntry.getNodeName()+keys[12],true);
                altSize = Integer.parseInt(layout.getAttribute(keys[9]));
            }
        }
    }

    private static final String[] keys;

    // decodes the string table, stored as two blocks with different masks
    static {
        String[] strings = new String[24];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char next = 10;
        int pos = -1;
        int mask = 23;
        boolean secondPart = false;
        while (true) {
            pos++;
            // Each chunk starts one character after the previous length character and spans next
            // characters.
            char[] chars = encoded.substring(pos, pos + next).toCharArray();
            int j = 0;
            do {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 104;
                        break;
                    case 1:
                        key = 1;
                        break;
                    case 2:
                        key = 28;
                        break;
                    case 3:
                        key = 14;
                        break;
                    case 4:
                        key = 9;
                        break;
                    case 5:
                        key = 64;
                        break;
                    default:
                        key = 55;
                        break;
                }
                // Each character is XORed with the block mask combined with one of seven keys
                // chosen by its position modulo 7.
                chars[j] = (char) (chars[j] ^ (mask ^ key));
                j++;
            } while (j < chars.length);
            strings[count++] = new String(chars).intern();
            // The character right after a chunk gives the next chunk's length; when the first
            // block is used up, decoding switches to the second block with its own mask and first
            // length.
            if ((pos += next) < length) {
                next = encoded.charAt(pos);
            } else if (!secondPart) {
                secondPart = true;
                encoded = "";
                length = encoded.length();
                next = 15;
                pos = -1;
                mask = 75;
            } else {
                break;
            }
        }
        keys = strings;
    }
}

/*
 * Writes a rotation and a translation into XML stored inside a file. The entry is read and parsed
 * as DOM, and each matching element gets a rotation child with the quaternion x, y, z and w and a
 * location child with translation x, y and z. The tree is then serialized back through an atomic
 * stream and the entry metadata is updated. applyRecord splits a RotationMatrix into its rotation
 * and translation parts and passes them to applyTransform. If no matching element exists, one is
 * created inside a nested pair of elements, and a missing parent aborts with an IOException.
 * Success returns true; a null parse, a transformer error or an IO error returns false, the two
 * errors after logging.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import geometry.Matrix3;
import geometry.RotationMatrix;
import geometry.Vector3;

import org.apache.commons.io.output.CountingOutputStream;
import org.jogamp.vecmath.Quat4f;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class RotationXmlWriter {

    /**
     * The file rewritten on each applyTransform call; it is set in the constructor and not changed
     * in this class.
     */
    private Path path;

    public RotationXmlWriter(Path path) {
        this.path = path;
    }

    /**
     * Pulls the rotation part and the translation part out of the record through the two get
     * overloads and writes them as one transform.
     */
    public boolean applyRecord(RotationMatrix record) {
        Matrix3 rotation = new Matrix3();
        record.get(rotation);
        Vector3 translation = new Vector3();
        record.get(translation);
        return applyTransform(rotation, translation);
    }

    public boolean applyTransform(Matrix3 rotation, Vector3 translation) {
        // Read once before any file work; it later decides whether the element loop takes its
        // first element without checking hasNext.
        boolean enabled = ArchiveFile.isEnabled();
        try {
            File file = path.toFile();
            // The entry metadata is kept because it supplies the write mode and flags for the
            // output stream and receives the new sizes afterwards.
            ArchiveEntry meta = DocumentIo.readEntry(file);
            Document doc = XmlUtils.parseStream(DocumentIo.openEntry(file, meta));
            // A null document leaves the file untouched and returns false without logging.
            if (doc == null) {
                return false;
            }
            Element root = doc.getDocumentElement();
            // Merges adjacent text nodes and drops empty ones, so the lookups and text edits below
            // see one node per text run.
            root.normalize();

            List<Node> elements;
            elements = XmlUtils.toList(root.getElementsByTagName(strings[13]));
            // With no matching elements a single new one is created, so the loop has a target;
            // each lookup takes the first match, and the second lookup searches inside the first
            // result.
            if (CollectionUtil.isEmpty(elements)) {
                elements = new ArrayList<>(1);
                Element firstElement = (Element) root.getElementsByTagName(strings[23]).item(0);
                if (firstElement == null)
                    throw new IOException(strings[10]);
                Element lastElement = (Element) firstElement.getElementsByTagName(strings[2]).item(0);
                if (lastElement == null)
                    throw new IOException(strings[12]);
                elements.add(XmlUtils.addElementWithText(lastElement, strings[9], ""));
            }

            Quat4f q = new Quat4f();
            // Converts the rotation matrix into quaternion components, which are written below in
            // x, y, z, w order.
            q.set(rotation);

            Iterator<Node> iterator = elements.iterator();
            // When enabled, the first element is taken before checking for more.
            boolean takeFirst = enabled;
            while (takeFirst || iterator.hasNext()) {
                takeFirst = false;
                Element element = (Element) iterator.next();
                element.setAttribute(strings[26], strings[6]);

                // Only the first matching descendant is reused; if there is none, or it is not an
                // Element, a new child is appended instead.
                Node firstRotationNode = element.getElementsByTagName(strings[0]).item(0);

                if (!(firstRotationNode instanceof Element))
                    firstRotationNode = XmlUtils.addElementWithText(element, strings[16], "");

                Element rotationElement = (Element) firstRotationNode;
                // Clearing the text content removes the old component children before new ones are
                // appended, so repeated calls replace values instead of piling them up.
                rotationElement.setTextContent("");
                rotationElement.setAttribute(strings[24], strings[20]);
                // String.valueOf on a float gives its shortest decimal form; an identity rotation
                // writes 0.0, 0.0, 0.0 and 1.0.
                XmlUtils.addElementWithText(rotationElement, "", String.valueOf(q.x))
                        .setAttribute(strings[24], strings[18]);
                XmlUtils.addElementWithText(rotationElement, "", String.valueOf(q.y))
                        .setAttribute(strings[24], strings[1]);
                XmlUtils.addElementWithText(rotationElement, "", String.valueOf(q.z))
                        .setAttribute(strings[24], strings[1]);
                XmlUtils.addElementWithText(rotationElement, "", String.valueOf(q.w))
                        .setAttribute(strings[24], strings[1]);

                Node firstLocationNode = element.getElementsByTagName(strings[25]).item(0);

                if (!(firstLocationNode instanceof Element))
                    firstLocationNode = XmlUtils.addElementWithText(element, strings[3], "");

                Element locationElement = (Element) firstLocationNode;
                // Here the attribute is set before the text is cleared, the reverse of the
                // rotation block; clearing text leaves attributes alone, so the outcome is the
                // same.
                locationElement.setAttribute(strings[24], strings[20]);
                locationElement.setTextContent("");
                XmlUtils.addElementWithText(locationElement, "", String.valueOf(translation.x))
                        .setAttribute(strings[24], strings[1]);
                XmlUtils.addElementWithText(locationElement, "", String.valueOf(translation.y))
                        .setAttribute(strings[24], strings[1]);
                XmlUtils.addElementWithText(locationElement, "", String.valueOf(translation.z))
                        .setAttribute(strings[24], strings[1]);

            }

            // Normalized again after the edits so the serialized tree carries merged text nodes.
            root.normalize();

            // The counting stream wraps the atomic stream so the bytes written can be recorded;
            // try-with-resources closes both before the file length is read below.
            try (AtomicFileStream outputStream = new AtomicFileStream(file, meta.writeMode, meta.writeFlags);
                 CountingOutputStream cOutputStream = new CountingOutputStream(outputStream)) {

                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty(strings[14], strings[5]);
                transformer.setOutputProperty(strings[21], strings[11]);
                transformer.setOutputProperty(strings[4], strings[17]);
                transformer.setOutputProperty(strings[19], strings[22]);
                // The last output property is set to an empty value.
                transformer.setOutputProperty(strings[8], "");
                transformer.transform(new DOMSource(root), new StreamResult(cOutputStream));

                // The byte count is taken inside the block, after the transform has written
                // everything.
                meta.uncompressedSize = cOutputStream.getByteCount();
            }
            // Read only after both streams are closed, so it reflects the finished file.
            meta.fileSize = file.length();
            // Metadata is written back last, once both sizes are known.
            DocumentIo.writeEntry(file, meta);
            return true;
        } catch (TransformerException ex) {
            Log.log.error(strings[7]);
            Log.log.error(Log.stackTraceOf(ex));
        } catch (IOException e) {
            Log.log.error(strings[15]);
            Log.log.error(Log.stackTraceOf(e));
        }
        return false;
    }

    /**
     * Filled once by the static initializer; the code above uses indices 0 through 26, matching
     * its 27 slots.
     */
    private static final String[] strings;

    // Decodes the obfuscated strings from two packed texts, each split into chunks.
    static {
        String[] decoded = new String[27];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 8;
        int key = 82;
        boolean secondPart = false;
        // Starts at -1 because it is incremented before every chunk; this skips the length char
        // that comes before each chunk after the first.
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 111;
                        break;
                    case 1:
                        mask = 125;
                        break;
                    case 2:
                        mask = 85;
                        break;
                    case 3:
                        mask = 83;
                        break;
                    case 4:
                        mask = 67;
                        break;
                    case 5:
                        mask = 20;
                        break;
                    default:
                        mask = 31;
                        break;
                }
                // Each char is XORed with the current key combined with a mask that cycles every
                // seven positions.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // Example: the first chunk covers positions 0 to 7, position 8 holds the next length,
            // and after the increment the next chunk starts at 9.
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            // The flag ends the loop after the second text; the first time through, the state is
            // reset for the second text with a starting length of 11, key 81 and offset -1.
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 11;
            key = 81;
            secondPart = true;
            offset = -1;
        }
        strings = decoded;
    }
}

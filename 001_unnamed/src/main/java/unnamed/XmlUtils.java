/*
 * Static helpers for DOM XML: parsing from files, streams, strings and resources, saving a
 * document to a file, typed reads of attributes and child text, lookups by tag or attribute, and
 * building child elements. The parse helpers share one factory setup and, like saveXml and
 * readXml, log failures and return null or false instead of throwing. Log text and saveXml's
 * output property come from a static message table filled once by the class initializer, so the
 * helpers that log or save rely on it. The class also holds a shared data directory and, per
 * instance, a root element.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import geometry.ClipPlane;
import resource.Resource;
import org.jogamp.vecmath.Quat4d;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

class XmlUtils {
    /**
     * The only instance state; none of the static helpers read it.
     */
    private Element rootElement = null;
    /**
     * Shared across the program through setDataDir and getDataDir; the class initializer sets it
     * to null, so it stays null until a caller sets it.
     */
    private static String dataDir;

    public void setRootElement(Element element) {
        this.rootElement = element;
    }

    public Element getRootElement() {
        return this.rootElement;
    }

    public static boolean saveXml(File file, Document xmlDoc, boolean prettyPrint) {
        // Opening the stream creates or truncates the file before the transform runs;
        // try-with-resources closes it on every path, including failure.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // The property name comes from messages[10]; prettyPrint selects messages[5] as its
            // value, otherwise messages[9].
            transformer.setOutputProperty(messages[10], prettyPrint ? messages[5] : messages[9]);
            DOMSource source = new DOMSource(xmlDoc);
            StreamResult result = new StreamResult(fos);
            transformer.transform(source, result);
        } catch (TransformerFactoryConfigurationError | TransformerException | IOException e) {
            final String name = file.getName();
            Log.log.error(messages[4] + name);
            Log.log.error(Log.stackTrace(e));
            return false;
        }
        return true;
    }


    public static String getAttributeValue(Element element, String attribName) {
        return element.getAttribute(attribName);
    }

    public static Document readXml(File file) {
        // A missing or unreadable file throws from the FileInputStream constructor and is caught
        // below like any other error; the stream is closed once parsing returns.
        try (InputStream s = new FileInputStream(file)) {
            return parseStream(s);
        } catch (Exception e) {
            String name = file.getName();
            final String message = messages[1];
            Log.log.error(message + name);
            Log.log.error(Log.stackTrace(e));
            return null;
        }
    }

    /**
     * Does not close the stream; the caller owns it.
     */
    public static Document parseStream(final InputStream s) {
        try {
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            // keep external entities and DTDs out of parsed documents
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            // Parameter entities are disabled as well as general ones, and external DTD loading is
            // switched off, so references to outside entities or DTDs are not fetched. setFeature
            // throws if the parser lacks a feature, which lands in the catch and yields null.
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            Document doc = docBuilder.parse(s);
            // normalize merges adjacent text nodes and drops empty ones across the tree, so
            // getChildText later sees one text node per run of text.
            doc.normalize();
            return doc;
        } catch (Exception e) {
            Log.log.error(messages[2]);
            Log.log.error(Log.stackTrace(e));
            return null;
        }
    }

    /**
     * Same parser setup as parseStream, fed from a StringReader over the text; a null text fails
     * inside the try and returns null.
     */
    public static Document parseString(final String text) {
        try {
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            // keep external entities and DTDs out of parsed documents
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            Document doc = docBuilder.parse(new InputSource(new StringReader(text)));
            doc.normalize();
            return doc;
        } catch (Exception e) {
            Log.log.error(messages[3]);
            Log.log.error(Log.stackTrace(e));
            return null;
        }
    }

    public static Document parseResource(final Resource res) {
        try {
            // parseStream handles its own parse errors, so this catch only sees exceptions from
            // openStream; it logs the same message as parseString.
            return parseStream(res.openStream());
        } catch (Exception e) {
            Log.log.error(messages[3]);
            Log.log.error(Log.stackTrace(e));
            return null;
        }
    }

    /**
     * Returns defVal when CollectionUtil.isEmpty judges the value empty; getAttribute gives an
     * empty string for an absent attribute. Otherwise the result is true only when the trimmed
     * value equals messages[8] ignoring case or trims to nothing, and any other value gives false
     * rather than defVal.
     */
    public static boolean getBooleanAttribute(Element element, String attribName, boolean defVal) {
        final String val = getAttributeValue(element, attribName);
        if (CollectionUtil.isEmpty(val)) {
            return defVal;
        }
        return val.trim().equalsIgnoreCase(messages[8]) || val.trim().equals("");
    }

    /**
     * A value that is present but unparseable falls back to defVal, because the parser's NaN
     * default is mapped back to it; a value the parser itself reads as NaN does the same.
     */
    public static double getDoubleAttribute(Element element, String attribName, double defVal) {
        String val = getAttributeValue(element, attribName);
        if (CollectionUtil.isEmpty(val)) {
            return defVal;
        }
        double ret = NumberParser.parse(val, Double.NaN);
        return Double.isNaN(ret) ? defVal : ret;
    }

    public static String getChildText(Element parentElement, String childTagName) {
        return getChildText(parentElement, childTagName, false);
    }

    /**
     * getElementsByTagName searches all descendants, not only direct children, so the first match
     * in document order wins even when nested deeper. mustHave only adds a warning; both paths
     * return null.
     */
    public static String getChildText(Element parentElement, String childTagName, boolean mustHave) {
        final NodeList nodes = parentElement.getElementsByTagName(childTagName);
        if (nodes == null || nodes.getLength() == 0) {
            if (!mustHave) {
                return null;
            }
            Log.log.warn(messages[7] + childTagName);
            return null;
        }
        final Element childElement = (Element) nodes.item(0);
        // Only the first child's value is returned: for a text node that is its text, while a
        // child element gives null under the DOM rules and an element with no children gives null
        // too.
        return childElement.getFirstChild() != null ? childElement.getFirstChild().getNodeValue() : null;
    }

    public static int getChildInt(Element parentElement, String childTagName) {
        String val = getChildText(parentElement, childTagName);
        // A missing child passes null to the parser, with 0 as the fallback argument.
        return NumberParser.parse(val, 0);
    }

    public static long getChildLong(Element parentElement, String childTagName) {
        String longTextValue = getChildText(parentElement, childTagName);
        // No default here: a missing child gives null, and Long.parseLong throws
        // NumberFormatException for null or non-numeric text.
        return Long.parseLong(longTextValue);
    }

    public static NodeList getElementsByTag(Element element, String tagName) {
        return element.getElementsByTagName(tagName);
    }

    /**
     * Searches all descendants and returns the first in document order, or null when there is
     * none.
     */
    public static Element findFirstElement(Element element, String tagName) {
        NodeList nodes = element.getElementsByTagName(tagName);
        if (nodes != null && nodes.getLength() > 0) {
            return (Element) nodes.item(0);
        }
        return null;
    }

    /**
     * Looks only at direct children, unlike the tag-based helpers. An element matches when its
     * messages[6] attribute equals name; with several matches findAny may return any of them, and
     * no match gives null.
     */
    public static Element findChildByAttribute(Element element, String name) {
        NodeList children = element.getChildNodes();
        Predicate<Element> hasSameNameAttr = e -> getBooleanAttributeMatch(e, messages[6], name);
        return (Element) XmlUtils.wrapNodeList(children)
                .elements()
                .filter(hasSameNameAttr)
                .findAny()
                .orElse(null);
    }

    /**
     * A plain string comparison through CollectionUtil.areEqual, despite the name; an absent
     * attribute reads as an empty string.
     */
    private static boolean getBooleanAttributeMatch(Element element, String attributeName, String attributeExpectedValue) {
        String attributeActualValue = element.getAttribute(attributeName);
        return CollectionUtil.areEqual(attributeExpectedValue, attributeActualValue);
    }


    public static Element addElementWithText(Element element, String elemName, String text) {
        Element ret = createChild(element, elemName);
        appendText(ret, text);
        return ret;
    }

    /**
     * The new element belongs to the parent's owner document and is appended after any existing
     * children.
     */
    public static Element createChild(Element element, String elemName) {
        Document ownerDoc = element.getOwnerDocument();
        Element ret = ownerDoc.createElement(elemName);
        element.appendChild(ret);
        return ret;
    }

    /**
     * Serializers write CDATA content as is, while text added through appendText is escaped on
     * output.
     */
    public static void appendCData(Element element, String cdataText) {
        Document ownerDoc = element.getOwnerDocument();
        Node textNode = ownerDoc.createCDATASection(cdataText);
        element.appendChild(textNode);
    }

    public static void appendText(Element element, String text) {
        Document ownerDoc = element.getOwnerDocument();
        Node textNode = ownerDoc.createTextNode(text);
        element.appendChild(textNode);
    }


    /**
     * Both a missing child and text the parser gives back as NaN return defaultVal.
     */
    public static double getChildDouble(Element parentElement, String childTagName, double defaultVal) {
        String val = getChildText(parentElement, childTagName);
        if (val != null) {
            double ret = NumberParser.parse(val, Double.NaN);
            return Double.isNaN(ret) ? defaultVal : ret;
        }
        return defaultVal;
    }

    /**
     * Walks the tree depth-first: a text child whose value is null is detached from its parent and
     * logged, and any other child is visited recursively. The NodeList is live, so getLength
     * reflects each removal.
     */
    public static void removeEmptyTextNodes(Node node) {
        NodeList nodeList = node.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            if (nodeList.item(i).getNodeType() == Node.TEXT_NODE
                    && nodeList.item(i).getNodeValue() == null) {
                nodeList.item(i).getParentNode().removeChild(nodeList.item(i));
                Log.log.error(messages[0] + nodeList.toString());
            } else {
                removeEmptyTextNodes(nodeList.item(i));
            }
        }
    }

    public static Collection<String> getAllTagNames(Element element) {
        return getTagNames(element, "");
    }

    /**
     * Children are read in w, x, y, z order, but Quat4d takes x, y, z, w, so w is passed last.
     */
    public static Quat4d readQuaternion(Element element) {
        double w = NumberParser.parseDouble(findFirstElement(element, "").getTextContent());
        double x = NumberParser.parseDouble(findFirstElement(element, "").getTextContent());
        double y = NumberParser.parseDouble(findFirstElement(element, "").getTextContent());
        double z = NumberParser.parseDouble(findFirstElement(element, "").getTextContent());
        Quat4d rot = new Quat4d(x, y, z, w);
        return rot;
    }

    /**
     * Reads three components in x, y, z order and builds a ClipPlane from them.
     */
    public static ClipPlane readVector3(Element element) {
        double x = NumberParser.parseDouble(findFirstElement(element, "").getTextContent());
        double y = NumberParser.parseDouble(findFirstElement(element, "").getTextContent());
        double z = NumberParser.parseDouble(findFirstElement(element, "").getTextContent());
        ClipPlane vector3 = new ClipPlane(x, y, z);
        return vector3;
    }

    /**
     * Collects the tag names of all matching descendants in document order, keeping duplicates; a
     * null element or no match gives an empty list. Each match is cast to Element.
     */
    public static Collection<String> getTagNames(Element element, String tagName) {
        java.util.Collection<String> result = new ArrayList<>();
        if (element != null) {
            NodeList listOfChildren = getElementsByTag(element, tagName);
            if (listOfChildren != null) {
                for (int j = 0; j < listOfChildren.getLength(); j++) {
                    Element child = (Element) listOfChildren.item(j);
                    java.lang.String tagTagExample = child.getTagName();
                    result.add(tagTagExample);
                }
            }
        }
        return result;
    }

    public static List<Node> toList(NodeList nodeList) {
        // Null or empty input gives the shared immutable Collections.emptyList, so callers cannot
        // add to it; otherwise a NodeListWrapper over the list.
        return CollectionUtil.isNullOrEmpty(nodeList) ? Collections.emptyList() : new NodeListWrapper(nodeList);
    }

    static NodeListWrapper wrapNodeList(NodeList nodeList) {
        // Unlike toList, always returns a NodeListWrapper, using the no-argument constructor for
        // null or empty input, so callers such as findChildByAttribute can chain calls without a
        // null check.
        return CollectionUtil.isNullOrEmpty(nodeList) ? new NodeListWrapper() : new NodeListWrapper(nodeList);
    }


    public static void setDataDir(String dataDir) {
        XmlUtils.dataDir = dataDir;
    }

    public static String getDataDir() {
        return dataDir;
    }

    /**
     * Eleven strings indexed by the helpers above for log text and saveXml's output property;
     * filled once by the initializer below and not reassigned.
     */
    private static final java.lang.String[] messages;

    // decodes the packed message table, chunk by chunk, in two parts
    static {
        // Room for exactly 11 entries; producing a twelfth would throw
        // ArrayIndexOutOfBoundsException.
        java.lang.String[] m = new String[11];
        int msgId = 0;
        java.lang.String key = "";
        int counter = key.length();
        // Resets the shared data directory to null as part of class initialization.
        setDataDir(null);
        char n = 36;
        int pos = -1;
        int seed = 45;
        boolean lastPart = false;

        while (true) {
            pos++;
            char[] a = key.substring(pos, pos + n).toCharArray();
            int i = 0;
            do {
                int h;
                switch (i % 7) {
                    case 0:
                        h = 88;
                        break;
                    case 1:
                        h = 123;
                        break;
                    case 2:
                        h = 124;
                        break;
                    case 3:
                        h = 11;
                        break;
                    case 4:
                        h = 116;
                        break;
                    case 5:
                        h = 50;
                        break;
                    default:
                        h = 33;
                        break;
                }
                // Each character is XORed with seed combined with one of seven values chosen by
                // position modulo 7; the second part uses a different seed.
                a[i] = (char) (a[i] ^ (seed ^ h));
                i++;
            } while (i < a.length);

            m[msgId++] = new String(a).intern();

            // The character right after a chunk gives the next chunk's length, so lengths and text
            // share one string.
            if ((pos += n) < counter) {
                n = key.charAt(pos);
                continue;
            }
            // lastPart is set only when the second part starts, so the loop ends once that part
            // runs out.
            if (lastPart) {
                break;
            }
            key = "";
            counter = key.length();
            n = 2;
            pos = -1;
            seed = 23;
            lastPart = true;
        }

        messages = m;
    }
}

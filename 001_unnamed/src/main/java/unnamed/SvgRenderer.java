package unnamed;

import resource.ImageLoader;
import resource.Resource;
import resource.ResourceLocator;
import app.resource.ResourceScope;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SvgRenderer {

    private static final String[] strings;
    private static final FileExtension resources;

    static {

        // Two encrypted blocks, each a run of length-prefixed entries:
        String encryptedText = "";
        char key = '"';
        int length = encryptedText.length();
        int mask = 96;
        boolean secondBlock = false;

        int keyIndex = 0;
        String[] decrypted = new String[31];
        int decryptIndex = 0;
        while(true) {
            int nextIndex = keyIndex + key;
            char[] buffer = encryptedText.substring(keyIndex, nextIndex).toCharArray();
            int bufferSize = buffer.length;
            int i = 0;
            do {
                buffer[i] ^= mask ^ (i % 7 != 0 ? i % 7 != 1 ? i % 7 != 2 ? i % 7 != 3 ? i % 7 != 4 ? i % 7 != 5 ? 0x51 : 0x7C : 0x7A : 0x05 : 0x14 : 0x7B : 0x73);
                i++;
            } while(i < bufferSize);
            decrypted[decryptIndex++] = new String(buffer).intern();
            keyIndex = nextIndex;
            if(keyIndex < length) {
                key = encryptedText.charAt(keyIndex++);
                continue;
            }
            if(secondBlock) { break; }
            // Continue with the second block:
            secondBlock = true;
            encryptedText = "";
            length = encryptedText.length();
            key = '\u0005';
            mask = 19;
            keyIndex = 0;
        }

        strings = decrypted;
        resources = new FileExtension(strings[17]);
    }

    private SvgRenderer() { /* Static class */ }

    /**
     * Loads and renders the SVG at the given URL into an image. If the SVG
     * contains a description node, its text is adjusted depending on the
     * current locale before rendering.
     * 
     * @param url the URL that contains the SVG
     * 
     * @param width the desired output width

     * @param height the desired output height
     * 
     * @param backColor the background color (may be <code>null</code>)

     * @param fontName not used

     * @return the SVG, as a buffered image object
     * 
     */
    public static BufferedImage renderUrl(URL url, int width, int height, Color backColor, String fontName) {
        if(url == null) {
            // No URL? Then do nothing:
            return null;
        }
        try {
            // Describe what we are doing:
            Log.log.info(strings[3], () -> System.getProperty(strings[5])); //$NON-NLS-1$
            // Set a system property before parsing:
            System.setProperty(strings[11], strings[18]);
            // Build the factory for loading SVG from any source:
            SAXSVGDocumentFactory svgFactory = createFactory();
            if(svgFactory == null) {
                // No factory could be created? Then do nothing:
                return null;
            }
            // The document structure is what Batik uses to hold the SVG image:
            Document document = svgFactory.createDocument(url.toString());
            // Extract description text, if any:
            String text = "";
            Node desc = document.getElementsByTagName(strings[7]).item(0);
            if(desc != null) {
                Node textNode = document.getElementsByTagName(strings[29]).item(0);
                text = textNode.getTextContent();
            }
            // Get the current locale string, or fallback to the default:
            String langCode = AppContext.getLanguage();
            if(langCode == null) {
                langCode = strings[6];
            }
            // Pick the replacements depending on the locale:
            String content;
            if(!langCode.contains(strings[12])
                    && !langCode.contains(strings[14])) {
                content = text.replace(strings[21], strings[25])
                        .replace(strings[22], strings[10]);
            } else {
                content = text.replace(strings[16], strings[19])
                        .replace(strings[15], strings[8]);
            }
            // Inject content string:
            if(desc != null) {
                Node elem = document.getElementsByTagName(strings[29]).item(0);
                elem.setTextContent(content);
            }
            // Build the image we are going to render in:
            return renderDocument(width, height, backColor, document);
        } catch (IOException e) {
            Log.log.error(strings[24] + url); //$NON-NLS-1$
            Log.log.error(e);
        }
        return null;
    }

    /**
     * Creates a DOM factory for SVG files, which is required to load an SVG like
     * an other XML document.
     * 
     * @return a DOM Factory for SVG content
     * 
     */
    private static SAXSVGDocumentFactory createFactory() {
        String parser = XMLResourceDescriptor.getXMLParserClassName();
        SAXSVGDocumentFactory svgFactory = new SAXSVGDocumentFactory(parser);
        return svgFactory;
    }

    /**
     * Renders a give SVG document into a new image. This method retains the original
     * aspect ratio, so the actual rendering result may be smaller than the size given.
     * 
     * @param width the desired output width

     * @param height the desired output height
     * 
     * @param backColor the background color (may be <code>null</code>)

     * @param document the document to render into an image
     * 
     * @return the SVG, as a buffered image object
     * 
     */
    private static BufferedImage renderDocument(int width, int height,
            Color backColor, Document document) {
        UserAgentAdapter userAgentAdapter = new UserAgentAdapter();
        BridgeContext bridgeContext = new BridgeContext(userAgentAdapter );
        GVTBuilder gvtBuilder = new GVTBuilder();
        GraphicsNode graphicsNode = gvtBuilder.build(bridgeContext, document);
        double oWidth = bridgeContext.getDocumentSize().getWidth();
        double oHeight= bridgeContext.getDocumentSize().getHeight();
        BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = (Graphics2D) bufferedImage.getGraphics();
        if(backColor != null) {
            g2d.setColor(backColor);
            g2d.fillRect(0, 0, width, height);
        }
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        double scale = Math.min(width / oWidth, height / oHeight);
        g2d.scale(scale, scale);
        g2d.translate(0, 0);
        graphicsNode.paint(g2d);
        g2d.dispose();
        return bufferedImage;
    }

    /**
     * Renders a give SVG document into a new image. This method retains the original
     * aspect ratio, so the actual rendering result may be smaller than the size given.
     * 
     * @param url The location of the SVG image
     * 
     * @param width the desired output width

     * @param height the desired output height

     * @return the SVG, as a buffered image object
     * 
     */
    public static BufferedImage renderUrlSized(URL url, int width, int height) {
        return renderUrl(url, width, height, null, null);
    }

    /**
     * Renders a give SVG document into a new image. This method retains the original
     * aspect ratio, so the actual rendering result may be smaller than the size given.
     * 
     * @param url The location of the SVG image
     * 
     * @param size the desired output size
     * 
     * @return the SVG, as a buffered image object
     * 
     */
    public static BufferedImage renderUrlSquare(URL url, int size) {
        return renderUrl(url, size, size, null, null);
    }

    /**
     * Renders the SVG document at the given location into a new square image.
     * 
     * @param urlString The location of the SVG image, as a string
     * 
     * @param size The size the resulting image should approximately have
     * 
     * @return the SVG, as a buffered image object, or <code>null</code> if the
     *         location is not a valid URL
     * 
     */
    public static BufferedImage renderString(String urlString, int size) {
        try {
            URL url = null;
            return renderUrl(new URL(urlString), size, size, null, null);
        } catch (MalformedURLException e) {
            Log.log.error(strings[30]); //$NON-NLS-1$
        }
        return null;
    }

    /**
     * Locates an identified element inside the embedded SVG of the program,
     * modifies its attributes and renders the SVG to an image.
     * 
     * @param id
     *            the identifier for the SVG element, must not be <code>null</code>
     * 
     * @param color
     *            the color the element should have, or <code>null</code>
     * 
     * @param fontName
     *            the font name the element should have, or <code>null</code>
     * 
     * @return the SVG as an image, or <code>null</code>
     * 
     */
    public static BufferedImage renderElement(String id, Color color, String fontName) {
        return renderElementSized(id, color, fontName, 200, 200);
    }

    /**
     * Locates an identified element inside the embedded SVG of the program,
     * modifies its attributes and renders the SVG at a specified size. If the
     * element cannot be found, the SVG is rendered unchanged.
     * 
     * @param id
     *            the identifier for the SVG element, must not be <code>null</code>
     * 
     * @param color
     *            the color the element should have, or <code>null</code>
     * 
     * @param fontName
     *            the font name the element should have, or <code>null</code>
     * 
     * @return the SVG as an image, or <code>null</code>
     * 
     */
    public static BufferedImage renderElementSized(String id, Color color, String fontName,
            int width, int height) {
        try {
            // Locate the embedded SVG resource:
            Path resource = Paths.get(resources.resolve(strings[27], false));
            ResourceLocator locator = ResourceLocator.of(ResourceScope.APP_PACKAGE, resource);
            Resource svgResource = ImageLoader.INSTANCE.load(locator);
            Document document = parseDocument(svgResource);
            if(document == null) {
                Log.log.error(strings[1], svgResource); //$NON-NLS-1$
                return null;
            }
            // Now extract the root element:
            Element root = document.getDocumentElement();
            // Look up the element with the given id:
            Element svgPart = XmlUtils.findChildByAttribute(root, id);
            if(svgPart == null) {
                Log.log.error(strings[20], id); //$NON-NLS-1$
            } else {
                svgPart.setAttribute(strings[9], strings[4]); //$NON-NLS-1$
                // Depending on the parameters, adjust the element's attributes:
                if(color != null) {
                    svgPart.setAttribute(
                            strings[26],
                            Digits.toHex(color));
                } else {
                    svgPart.setAttribute(strings[13], strings[28]);
                }
                if(fontName != null) {
                    svgPart.setAttribute(strings[2], fontName);
                } else {
                    svgPart.setAttribute(strings[23], "");
                }
            }
            return renderDocument(width, height, null, document);

         } catch (Exception e) {
            Log.log.error(Log.stackTraceOf(e));
            return null;
        }
    }

    /**
     * Parses a resource to create and return a DOM interface.
     * 
     * @param resource
     *            the link to the resource to parse.
     * 
     * @return a DOM interface for the resource. We return null, if there was an error
     * 
     */
    private static Document parseDocument(Resource resource) {
        try {
            SAXSVGDocumentFactory factory = createFactory();
            if(factory == null) {
                return null;
            }
            if(!resource.isValid()) {
                return null;
            }
            Document result = factory.createDocument(null, new StringReader(resource.getContent()));
            result.normalize();
            return result;
        } catch (Exception e) {
            Log.log.error(strings[0]);
            Log.log.error(Log.stackTraceOf(e));
        }
        return null;
    }
}

/*
 * Renders SVG icons into ARGB BufferedImages with Batik. The URL path (renderUrlStyled and its
 * wrappers) parses a document from a URL and rewrites its title text according to the application
 * path. The string path (renderStyledStringSized) reads one SVG resource, finds an element by id
 * and sets attributes on it. Both finish in renderDocument, which scales the whole drawing to fit
 * the requested size. Failures are logged and reported as a null image, and the lookup texts come
 * from a table built once when the class loads.
 */
package unnamed;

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

import imaging.PathSource;
import imaging.ResourceKind;
import imaging.ResourceManager;
import imaging.SourceData;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Paints icons to bufferedimage, using svg file reference or svg string
 */
public class SvgRenderer 
{
	/**
	 * Only static methods are offered, so instances are never needed.
	 */
	private SvgRenderer()
	{
	}
	
	/**
	 * Returns null for a null URL or any IOException while loading. A non-null toReplaceStroke is
	 * passed on to renderDocument, where it becomes a solid background.
	 */
	public static BufferedImage renderUrlStyled(URL svgSourceUrl, int width, int height, Color toReplaceStroke, String newStyleString)
	{
		if (svgSourceUrl == null)
			return null;
		
		try 
		{
			Log2.logger.info(strings[14], () -> System.getProperty(strings[18]));
			// System.setProperty is JVM-wide, so this value remains in effect for the rest of the
			// process after the call.
			System.setProperty(strings[7], strings[9]);
			
			SAXSVGDocumentFactory documentFactory = createFactory();
			if (documentFactory == null)
				return null;
			
			Document svgDocument = documentFactory.createDocument(svgSourceUrl.toString());
			String title = "";
			// The title is written back only when this lookup finds a node; with no match title
			// stays empty and the document's text is left as parsed.
			Node titleNode = svgDocument.getElementsByTagName(strings[28]).item(0);
			if (titleNode != null)
			{
				title = svgDocument.getElementsByTagName(strings[11]).item(0).getTextContent();
			}
			
			// A null application path becomes null here and is then replaced by a fallback entry,
			// so the contains checks below never see null.
			String p = java.util.Objects.toString(AppPaths.getInstance().getPath(), null);
			if (p == null)
				p = strings[16];
			
			// One of two replacement pairs is chosen by whether the path contains either of two
			// markers; each pair runs two replace calls in order, so text produced by the first
			// can still be matched by the second.
			if (p.contains(strings[26]) || p.contains(strings[17]))
				title = title.replace(strings[25], strings[4]).replace(strings[10], strings[6]);
			else
				title = title.replace(strings[3], strings[1]).replace(strings[15], strings[24]);
			
			if (titleNode != null)
			{
				svgDocument.getElementsByTagName(strings[11]).item(0).setTextContent(title);
			}
			return renderDocument(width, height, toReplaceStroke, svgDocument);
	
		} catch (IOException ex) 
		{
			Log2.logger.error(strings[20] + String.valueOf(svgSourceUrl));
			Log2.logger.error(ex);
			return null;
		}	
	} 
	
	/**
	 * A new factory is built on each call, so nothing is cached between renders.
	 */
	private static SAXSVGDocumentFactory createFactory()
	{
		String xmlParserClassName = XMLResourceDescriptor.getXMLParserClassName();
		SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(xmlParserClassName);
		return factory;
	}


	/**
	 * The drawing is scaled uniformly by the smaller ratio and anchored at the top-left. For
	 * example, a 24×24 document drawn into 48×32 gives min(2.0, 1.333) = 1.333, so the icon fills
	 * 32×32 and the strip to its right stays transparent or background-filled.
	 */
	private static BufferedImage renderDocument(int width, int height, Color toReplaceStroke, Document document)
	{
		UserAgentAdapter userAgentAdapter = new UserAgentAdapter();
		BridgeContext bridgeContext = new BridgeContext(userAgentAdapter);
		GVTBuilder gvtBuilder = new GVTBuilder();
		GraphicsNode rootGVT = gvtBuilder.build(bridgeContext, document);
		double iconHeight = bridgeContext.getDocumentSize().getHeight();
		double iconWidth = bridgeContext.getDocumentSize().getWidth();
		BufferedImage bufferedImage = new BufferedImage(width,	height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = (Graphics2D) bufferedImage.getGraphics();
		// The colour is painted as a full-rectangle background under the icon; without it every
		// pixel starts fully transparent.
		if (toReplaceStroke != null)
		{
			graphics.setColor(toReplaceStroke);
			graphics.fillRect(0, 0, width, height);
		}
		
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		graphics.setRenderingHint(RenderingHints.KEY_RENDERING,	RenderingHints.VALUE_RENDER_QUALITY);
		graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,	RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		graphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);

		double minScale = Math.min(width/iconWidth, height/iconHeight);
		graphics.scale(minScale, minScale);
		graphics.translate(0, 0);
		rootGVT.paint(graphics);
		graphics.dispose();
		return bufferedImage;
	}
	
	public static BufferedImage renderUrlSized(URL url, int width, int height)
	{
		return renderUrlStyled(url, width, height, null, null);
	}
	
	public static BufferedImage renderUrlSquare(URL url, int size)
	{
		return renderUrlStyled(url, size, size, null, null);
	}
	
	/**
	 * A malformed string is logged and yields null; otherwise it renders as a square with no
	 * background or style changes.
	 */
	public static BufferedImage renderUrlString(String s, int size)
	{
		try
		{
			URL url = new URL(s);
			return renderUrlStyled(url, size, size, null, null);
		} catch (MalformedURLException e)
		{
			Log2.logger.error(strings[29]);
			return null;
		}
	}
	
	/**
	 * Always renders at a fixed 200×200.
	 */
	public static BufferedImage renderStyledString(String svgElementToStyle, Color toReplaceStroke, String newStyleString)
	{
		return renderStyledStringSized(svgElementToStyle, toReplaceStroke, newStyleString, 200, 200);
	}
		
	/**
	 * Reads a fixed SVG resource from the application package, finds the element whose id is
	 * svgElementRefId, changes its attributes, and renders the whole document. When the element is
	 * missing, an error is logged and the document is still rendered unchanged. Any exception is
	 * logged and gives null.
	 */
	public static BufferedImage renderStyledStringSized(String svgElementRefId, Color toReplaceStroke, String newStyleString, int width, int height)
	{
		boolean b = Painter.isActive();
		
		try
		{
			Path imageOrAppPath = Paths.get(resourceRef.resolve(strings[23], false));
			PathSource pathSource = PathSource.of(ResourceKind.APP_PACKAGE, imageOrAppPath);
			imaging.SourceData stringSourceData = ResourceManager.ImageReader2.read(pathSource);
			Document document = parseDocument(stringSourceData);
			if (document == null)
			{
				Log2.logger.error(strings[21], stringSourceData);
				return null;
			}
			Element iconElement = XmlReader.findElementById(document.getDocumentElement(), svgElementRefId);
			if (iconElement != null)
			{
				iconElement.setAttribute(strings[30], strings[12]);
				
				// With a colour, its string form goes into one attribute; without one, a fixed
				// value is written to another attribute instead. That fixed value is also set
				// alongside the colour when the Painter flag is active.
				if (toReplaceStroke != null)
				{
					iconElement.setAttribute(strings[5], CollectionUtil.toColorString(toReplaceStroke));
					if (b)
					{
						iconElement.setAttribute(strings[13], strings[0]);
					}
				}
				else
				{
					iconElement.setAttribute(strings[13], strings[0]);
				}
				
				// The same either-or pattern applies to the style: a given string is stored as an
				// attribute, otherwise a second attribute is cleared to the empty string.
				if (newStyleString != null)
				{
					iconElement.setAttribute(strings[27], newStyleString);
					if (b)
					{
						iconElement.setAttribute(strings[19], "");
						Log2.logger.error(strings[8], svgElementRefId);
					}
				}
				else
				{
					iconElement.setAttribute(strings[19], "");
					if (b)
					{
						Log2.logger.error(strings[8], svgElementRefId);
					}
				}
			}
			else
			{
				Log2.logger.error(strings[8], svgElementRefId);
			}
				// No background colour is passed, because the colour has already been written into
				// the document as an attribute.
				return renderDocument(width, height, null, document);
		} catch (Exception e)
		{
			Log2.logger.error(Log2.formatException(e));
			return null;
		}
	}

	/**
	 * Returns null when the source is not available or parsing throws. normalize merges adjacent
	 * text nodes, so later lookups see each text run as a single node.
	 */
	private static Document parseDocument(SourceData s)
	{
		try
		{
			SAXSVGDocumentFactory documentFactory = createFactory();
			if (documentFactory == null || !s.isAvailable())
				return null;
			Document document = documentFactory.createDocument(null, new StringReader(s.getContent()));
			document.normalize();
			return document;
		}
		catch (Exception ex)
		{
			Log2.logger.error(strings[2]);
			Log2.logger.error(Log2.formatException(ex));
			return null;
		}
	}
	
	/**
	 * Resolves the path of the SVG resource read by renderStyledStringSized; it is assigned in the
	 * static block after the table is filled.
	 */
	private static final ExtensionFileMatcher resourceRef;

	/**
	 * Holds 31 entries; every lookup text in this class is taken from it by fixed index, so the
	 * order of entries must not change.
	 */
	private static final String strings[];
	
	// decodes the string table: each chunk is prefixed by its length and XOR-ed with a key
	static {
		// The array size must cover every chunk produced, or the stores below throw
		// ArrayIndexOutOfBoundsException.
		String str[] = new String[31];
		int stringsIdx = 0;	
		String encoded = "";
		int encodedLength = encoded.length();
		int bufferLength = 7;
		int i = -1;
		int key = 6;
		char[] buffer;
		
		String temp = "";
		int mode = -1;
		while (true) {
			i+=1;
			temp = encoded.substring(i, i+bufferLength);
			buffer = temp.toCharArray();
			
			for (int j = 0; j < buffer.length; j++)
				buffer[j] = (char) (buffer[j] ^ (key ^ (((j % 7 == 0) ? 'n' : ((j % 7 == 1) ? 'c' : ((j % 7 == 2) ? 'e' : ((j % 7 == 3) ? '=' : ((j % 7 == 4) ? '(' : ((j % 7 == 5) ? 'D' : 'm')))))))));
			
			temp = new String(buffer).intern();
			// After the first encoded text is used up, the default branch restarts the loop once
			// on a second text with a new key and start length; mode 0 then stops at the end of
			// that text.
			switch (mode) {
			case 0:
				str[stringsIdx++] = temp;
				i+=bufferLength;
				if (i < encodedLength ) {
					bufferLength = (int) encoded.charAt(i);
					continue;
				}
				break;
			default:
				str[stringsIdx++] = temp;
				i+=bufferLength;
				if (i < encodedLength) {
					bufferLength = (int) encoded.charAt(i);
					continue;
				}
				encoded = "";
				encodedLength = encoded.length();
				bufferLength = 13;
				i = -1;
				key = 120;
				mode = 0;
				continue;
			}
			break;
		}
		// resourceRef is created only after the table is complete, because its argument comes from
		// the table.
		strings = str;
		resourceRef = new ExtensionFileMatcher(strings[22]);
	}	
}

package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.output.CountingOutputStream;
import org.jogamp.vecmath.Quat4f;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import geom.Matrix4;
import geom.Transform;
import geom.Vector3;

public class PoseFileWriter {
	
	// Path of the file the pose is written to
	private Path path;
	
	public PoseFileWriter(Path playerFilePath) {
		this.path = playerFilePath;
	}
	
	/**
	 * Write the pose held by a transform.
	 * 
	 * @param skelo transform to read the matrix and origin from
	 * @return boolean success
	 */
	public boolean writePoseFrom(Transform skelo) {
		Matrix4 transform = new Matrix4();
		skelo.get(transform);
		Vector3 origin = new Vector3();
		skelo.get(origin);
		return writePose(transform, origin);
	}
	
	/**
	 * Write a new pose (matrix and origin) to the file at the stored path.
	 * 
	 * @param matrix transform
	 * @param origin
	 * @return boolean success
	 */
	public boolean writePose(Matrix4 matrix, Vector3 origin) {
		
		try {
			
			// Reference to the file.
			File f = path.toFile();
			
			// Read the archive entry and parse its XML data.
			ArchiveEntry ae = DocumentIo.readEntry(f);
			Document doc = XmlUtils.parseStream(DocumentIo.openEntry(f, ae));
			
			if (doc == null) {
				return false;
			}
			
			// Get doc element.
			Element rootElement = doc.getDocumentElement();
			rootElement.normalize();
			
			// First try to read the component elements.
			List<Node> compos = XmlUtils.toList(rootElement
					.getElementsByTagName(strings[2]));
			if (CollectionUtil.isEmpty(compos)) {
				compos = new ArrayList<>(1);
				Element woots = (Element) rootElement.getElementsByTagName(
						strings[16]).item(0);
				if (woots != null) {
					Element settings = (Element) woots.getElementsByTagName(
							strings[4]).item(0);
					if (settings != null) {
						compos.add(XmlUtils.addElementWithText(settings, strings[20], ""));
					} else {
						throw new IOException(strings[26]);
					}
				} else {
					throw new IOException(strings[7]);
				}
			}
			
			// Store the rotation of our pose into a Quat
			Quat4f orientation = new Quat4f();
	    	orientation.set(matrix);
			
	    	for (Node node : compos) {
	    		Element compo = (Element) node;
	    		
	    		compo.setAttribute(strings[0], strings[25]);
	    		
	    		// Find the orientation element, or create it.
	    		Node poseXfo = compo.getElementsByTagName(strings[24]).item(0);
				if (poseXfo == null || !(poseXfo instanceof Element)) {
					poseXfo = XmlUtils.addElementWithText(compo, strings[1], "");
				}
				Element poseTransform = (Element) poseXfo;
				poseTransform.setTextContent("");
				poseTransform.setAttribute(strings[18], strings[9]);
	    		
				// Set orientation
				Element orientX = XmlUtils.addElementWithText(poseTransform, "", String.valueOf(orientation.x));
				orientX.setAttribute(strings[18], strings[11]);
				Element orientY = XmlUtils.addElementWithText(poseTransform, "", String.valueOf(orientation.y));
				orientY.setAttribute(strings[18], strings[12]);
				Element orientZ = XmlUtils.addElementWithText(poseTransform, "", String.valueOf(orientation.z));
				orientZ.setAttribute(strings[18], strings[12]);
				Element orientW = XmlUtils.addElementWithText(poseTransform, "", String.valueOf(orientation.w));
				orientW.setAttribute(strings[18], strings[12]);
	    		
				// Set origin
	    		Node poseXfoHax = compo.getElementsByTagName(strings[22]).item(0);
				if (poseXfoHax == null || !(poseXfoHax instanceof Element)) {
					poseXfoHax = XmlUtils.addElementWithText(compo, strings[17], "");
				}
				Element poseHax = (Element) poseXfoHax;
				poseHax.setAttribute(strings[18], strings[9]);
				poseHax.setTextContent("");
				Element poseX = XmlUtils.addElementWithText(poseHax, "", String.valueOf(origin.x));
				poseX.setAttribute(strings[18], strings[12]);
				Element poseY = XmlUtils.addElementWithText(poseHax, "", String.valueOf(origin.y));
				poseY.setAttribute(strings[18], strings[12]);
				Element poseZ = XmlUtils.addElementWithText(poseHax, "", String.valueOf(origin.z));
				poseZ.setAttribute(strings[18], strings[12]);
	    	}
			
			rootElement.normalize();
			
			// Write the updated XML back to the file, counting the bytes written.
			try (AtomicFileStream fas = new AtomicFileStream(f, ae.writeMode, ae.writeFlags)) {
				try (CountingOutputStream cos = new CountingOutputStream(fas)) {
					Transformer transformer = TransformerFactory.newInstance().newTransformer();
					transformer.setOutputProperty(strings[8], strings[23]);
					transformer.setOutputProperty(strings[3], strings[21]);
					transformer.setOutputProperty(strings[6], strings[19]);
					transformer.setOutputProperty(strings[13], strings[5]);
					transformer.setOutputProperty(strings[10], "");
					DOMSource source = new DOMSource(rootElement);
					StreamResult output = new StreamResult(cos);
					transformer.transform(source, output);
					long uncompressedSize = ae.uncompressedSize;
					ae.uncompressedSize = cos.getByteCount();
				}
			}
			
			ae.fileSize = f.length();
			DocumentIo.writeEntry(f, ae);
			return true;
			
		} catch (TransformerException t) {
			Log2.log.error(strings[15]);
			Log2.log.error(Log2.stackTrace(t));
		} catch (IOException e) {
			Log2.log.error(strings[14]);
			Log2.log.error(Log2.stackTrace(e));
		}
		
		return false;
	}
	
	private static final String[] strings;
	static {
		// Decodes the packed string table: each chunk is length-prefixed
		// and XOR-masked with a key and a repeating seven-value pattern.
		String[] decoded = new String[27];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0004';
		int position = -1;
		int key = 75;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chunk = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0: mask = 34; break;
					case 1: mask = 63; break;
					case 2: mask = 80; break;
					case 3: mask = 102; break;
					case 4: mask = 78; break;
					case 5: mask = 80; break;
					default: mask = 30; break;
				}
				chunk[index] = (char) (chunk[index] ^ (key ^ mask));
				index++;
			} while (index < chunk.length);
			decoded[count++] = new String(chunk).intern();
			if ((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			lastPart = true;
			packed = "";
			packedLength = "".length();
			chunkLength = '\t';
			position = -1;
			key = 110;
		}
		strings = decoded;
	}
	
}

/*
 * Turns version xml text into a VersionXMLInfo. The URL and String entry points both lead to the
 * private stream parser. It builds a DOM, takes the first product element, and copies the text of
 * its known child elements into the info fields. Every failure to open, build or parse is reported
 * as IllegalVersionXMLException, and a result without a version element is rejected.
 */
package tv.freewheel.staticlib.utils.fpk;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import tv.freewheel.staticlib.utils.Logger;

/**
 * To parse fpk version xml info. You can provide url or string as input; an
 * IllegalVersionXMLException is thrown if the xml is invalid.
 */
public class VersionXMLParser {
	private Logger logger = Logger.getLogger(this);
	
	/**
	 * Static nested checked exception, so callers such as FpkFile can catch it without a parser
	 * instance.
	 */
	static public final class IllegalVersionXMLException extends Exception{
		private static final long serialVersionUID = 267370249776948979L;
		public IllegalVersionXMLException(String msg){
			super(msg);
		}
	}
	
	/**
	 * @throws IllegalVersionXMLException : thrown if the url doesn't exist or is not accessible
	 */
	public VersionXMLInfo parse(URL url) throws IllegalVersionXMLException {
		try {
			// Any IOException, including a failed connection, is reported as invalid xml with the
			// url in the message.
			InputStream is = url.openConnection().getInputStream();
			return parse(is);
		} catch (IOException e) {
			throw new IllegalVersionXMLException("failed to open url: " + url);
		}
	}

	public VersionXMLInfo parse(String s) throws IllegalVersionXMLException {
		logger.verbose("parsing: \n\n" + s);
		// getBytes uses the platform default charset, the same one FpkParser used to decode the
		// xml.
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(s.getBytes());
		return parse(byteArrayInputStream);
	}
	
	/**
	 * parse the version xml read from the input stream
	 * 
	 * @return vxi : the parsed version xml info
	 * @throws IllegalVersionXMLException 
	 */
	private VersionXMLInfo parse(InputStream is) throws IllegalVersionXMLException{
		VersionXMLInfo vxi = new VersionXMLInfo();
		//Get the DOM Builder Factory
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// do not resolve external entities; parsers without these features are left as they are
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
		}
		//Get the DOM Builder
		DocumentBuilder builder;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e1) {
			throw new IllegalVersionXMLException("new DocumentBuilder failed");
		}
		//Load and Parse the XML document
		//document contains the complete XML as a Tree.
		Document dom;
		try {
			dom = builder.parse(is);
		} catch (SAXException e) {
			throw new IllegalVersionXMLException("parse xml failed");
		} catch (IOException e) {
			throw new IllegalVersionXMLException("IO error occured when parsing VersionXML");
		}

		//Iterating through the nodes and extracting the data.
		NodeList rootList = dom.getElementsByTagName("product");

		//check the structure and parse accoringly
		if (rootList.getLength() == 0) {
			throw new IllegalVersionXMLException("no root node product found in document");
		}
		else {
			// getElementsByTagName searches the whole tree in document order, so the first product
			// element anywhere is used and any others are ignored.
			Element productElement = (Element)rootList.item(0);
			NodeList productList = productElement.getChildNodes();
			for(int i = 0; i < productList.getLength();i++){
				Node node = productList.item(i);
				if(node.getNodeType() == Node.ELEMENT_NODE){ //default type of text is Node.TEXT_NODE, so we will skip the \n\t node and parse only the <tag> node
					String name = node.getNodeName();
					// Only the first child is read, so <version>1.2</version> gives 1.2.
					Node textnode = node.getFirstChild();
					// Tags not matched below are ignored, and a repeated tag overwrites the
					// earlier value.
					if(name.equals("version")){
						vxi.apkVersion = textnode.getNodeValue(); 
					}
					else if(name.equals("apiVersion") || name.equals("api-version") ){
						vxi.apiVersion = textnode.getNodeValue();
					}					
					else if(name.equals("checksum")){
						vxi.checksum = textnode.getNodeValue();
					}
					else if(name.equals("fileSize")){
						// A non-numeric value throws NumberFormatException, which is not converted
						// to IllegalVersionXMLException.
						vxi.fileSize = Integer.parseInt(textnode.getNodeValue());
					}
					else if(name.equals("checksumAlgorithm")){
						vxi.checksumAlgorithm = textnode.getNodeValue();
					}
					else if(name.equals("className")){
						vxi.className = textnode.getNodeValue();
					}
				}//end of if clause
			}//end of for loop
		}
		
		// check final element
		if (vxi.apkVersion==null) { //make more check about the vxi
			// Only the version is required here; the checksum, size and class name may stay unset,
			// and FpkFile.checkApkIntegrity checks the first two later.
			throw new IllegalVersionXMLException("invalid version xml failed" + dom.toString());
		}
		return vxi;
	}

}

/*
 * Parses a version XML, given as a URL or a string, into a VersionXMLInfo. Both public parse
 * methods turn their input into a stream for the private parse, which builds a DOM, takes the
 * first product element and copies known child elements into the result. Failures to open or parse
 * the input, and a missing version, are reported as IllegalVersionXMLException.
 */
package tv.freewheel.loader.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class VersionXMLParser {
	private Logger logger = Logger.getLogger(this);
	
	public VersionXMLParser() {
	}
	
	public VersionXMLInfo parse(URL url) throws IllegalVersionXMLException {
		InputStream is;
		try {
			URLConnection uc = url.openConnection();
			is = uc.getInputStream();
		} catch (IOException e) {
			// The IOException is replaced by a message naming the URL; its cause is not kept.
			throw new IllegalVersionXMLException("failed to open url: " + url);
		}
		
		return parse(is);
	}
	
	public VersionXMLInfo parse(String s) throws IllegalVersionXMLException {
		logger.verbose("parsing: \n\n" + s);
		// The string is encoded with the platform default charset before the XML parser reads it.
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(s.getBytes());
		return parse(byteArrayInputStream);
	}
	
	private VersionXMLInfo parse(InputStream is) throws IllegalVersionXMLException {
		VersionXMLInfo vxi = new VersionXMLInfo();
        
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // refuse DOCTYPE declarations so no external entities get resolved; skipped where unsupported
        try {
        	factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
        }
        // Keeps entity references as nodes instead of replacing them with their text.
        factory.setExpandEntityReferences(false);
        DocumentBuilder builder;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new IllegalVersionXMLException("new DocumentBuilder failed");
		}
		
        Document dom;
		try {
			dom = builder.parse(is);
		} catch (SAXException e) {
			throw new IllegalVersionXMLException("parse xml failed");
		} catch (IOException e) {
			throw new IllegalVersionXMLException("IO error occured when parsing VersionXML");
		}
		
		// getElementsByTagName searches the whole document in order, so product need not be the
		// root; only the first match is used.
		NodeList rootList = dom.getElementsByTagName("product");
        if(rootList.getLength() == 0) {
        	throw new IllegalVersionXMLException("no root node product found in document");
        }

        Element productElement = (Element) rootList.item(0);
        NodeList productList = productElement.getChildNodes();
       
        // Only direct element children of product count; text, comments and unknown names are
        // skipped, and a repeated name overwrites the earlier value.
        for(int i=0; i < productList.getLength(); i++) {
        	Node node = productList.item(i);
        	if(node.getNodeType() == Node.ELEMENT_NODE ) {
        		String name = node.getNodeName();
        		// Each value comes from the element's first child, which is its text when the
        		// element holds only text.
        		Node textnode = node.getFirstChild();
        		if(name.equals("version")) {
        			vxi.apkVersion =  textnode.getNodeValue();
        		} else if(name.equals("apiVersion") || name.equals("api-version")) {
        			vxi.apiVersion = textnode.getNodeValue();
        		} else if (name.equals("checksum")) {
        			vxi.checksum = textnode.getNodeValue();
        		} else if (name.equals("fileSize")) {
        			// A non-numeric size throws NumberFormatException, which is unchecked and
        			// passes through without being wrapped.
        			vxi.fileSize = Integer.parseInt(textnode.getNodeValue());
        		} else if (name.equals("checksumAlgorithm")) {
        			vxi.checksumAlgorithm = textnode.getNodeValue();
        		}
        	}
        }
        
        // Only version is required; the other fields may be absent.
        if(vxi.apkVersion == null) {
        	throw new IllegalVersionXMLException("invalid version xml failed" + dom.toString());
        }
        
        return vxi;
	}
	
	/**
	 * Checked exception for each rejection this parser reports, carrying only a message.
	 */
	public static final class IllegalVersionXMLException extends Exception {
		private static final long serialVersionUID = 267370249776948979L;

		public IllegalVersionXMLException(String msg) {
			super(msg);
		}
	}
}

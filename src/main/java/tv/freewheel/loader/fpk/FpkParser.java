/*
 * Reads the header of an FPK package, from a local file or a URL, and can then copy either the
 * whole package or the APK after the header to a local file. The header is one format-version
 * byte, then two big-endian shorts giving the uncompressed and compressed lengths of a version
 * XML, then that XML gzip-compressed. probeHeader must run first. It fills the fields the getters
 * return and the offset saveApkToFile skips, and it closes the stream the constructor opened. Each
 * save call reopens the source from its start.
 */
package tv.freewheel.loader.fpk;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

import tv.freewheel.loader.utils.VersionXMLInfo;
import tv.freewheel.loader.utils.VersionXMLParser;

public class FpkParser {
	/**
	 * The URL constructor requests only bytes 0 through this value; Range bounds are inclusive, so
	 * that is 301 bytes, which holds the 5 fixed header bytes plus up to 296 bytes of compressed
	 * XML.
	 */
	private static final int FW_MAX_FPK_HEADER_SIZE = 300;
	private static final int FW_FPK_PARSER_BUFFER_SIZE = 1024;
	private URL url = null;
	private String filename = null;
	
	/**
	 * Opened by a constructor and consumed and closed by probeHeader; the save methods open their
	 * own streams.
	 */
	private InputStream is = null;
	
	private int formatVersion;
	private int versionXMLLength;
	private int compressedVersionXMLLength;
	private String versionXML;
	private static final String FPK_PARSER_USER_AGENT= "FW-SDK-Anroid-20100712";

	public FpkParser(String filename) throws IOException {
		this.filename = filename;
		InputStream fis = new FileInputStream(filename);
		is = fis;
	}
	/**
	 * Only the header prefix is requested here; saveToFile opens a new connection without a Range
	 * header to fetch the full package.
	 */
	public FpkParser(URL url) throws IOException {
		this.url = url;
		URLConnection conn = url.openConnection();
		conn.setRequestProperty("User-Agent", FPK_PARSER_USER_AGENT);
		conn.setRequestProperty("Range", "bytes=0-" + FW_MAX_FPK_HEADER_SIZE);
		InputStream uis = conn.getInputStream();
		
		is = uis;
	}
	
	/**
	 * Inflates into a buffer sized by the declared uncompressed length and decodes it with the
	 * platform default charset.
	 */
	private void deCompressGzipString(byte [] compressedVersionXML) throws IOException {
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(compressedVersionXML);
        GZIPInputStream gis = new GZIPInputStream(byteArrayInputStream);
        byte[] decompressedVersionXML = new byte[this.versionXMLLength];
        gis.read(decompressedVersionXML, 0, this.versionXMLLength);
        this.versionXML = new String(decompressedVersionXML);
	}
	
	public void probeHeader() throws IOException {
		try {
			DataInputStream dis = new DataInputStream(is);
			// The fields must be read in header order; readShort is signed, so each length field
			// holds at most 32767.
			this.formatVersion = dis.readByte();

			this.versionXMLLength = dis.readShort();
			
			this.compressedVersionXMLLength = dis.readShort();
			
			byte [] compressedVersionXML = new byte[this.compressedVersionXMLLength];
			// Reads the whole compressed block before decompression, across as many reads as
			// needed.
			dis.readFully(compressedVersionXML, 0, this.compressedVersionXMLLength);   
			
			deCompressGzipString(compressedVersionXML);
		} finally {
			// Closed even when reading fails, so the constructor's stream serves one probe only.
			is.close();
		}
	}
	
	public int getFormatVersion() {		return formatVersion; 	}
	public int getVersionXMLLength() {	return versionXMLLength; 	}
	public int getCompressedVersionXMLLength() { return compressedVersionXMLLength; }
	public String getVersionXML() {	return versionXML; 	}
	
	/**
	 * Reopens the source from the start each time. Copy errors are thrown to the caller, and
	 * both streams are closed here.
	 */
	private void saveToFile(String filename, int skip) throws IOException {
		OutputStream os = new FileOutputStream(filename);
		InputStream fpkInputStream = null;
		try {
			if(this.filename != null ) {
				fpkInputStream = new FileInputStream(this.filename);
			} else {
				URLConnection conn = url.openConnection();
				fpkInputStream = conn.getInputStream();
			}
			byte [] buf = new byte[FW_FPK_PARSER_BUFFER_SIZE];
			int totalApkFileLength = 0;
			int len;
			// skip is the number of header bytes before the payload; 0 copies the package
			// unchanged.
			if(skip > 0) {
				fpkInputStream.skip(skip);
			}
			// Copies in 1024-byte chunks until read reports end of stream.
			while((len = fpkInputStream.read(buf)) > 0) {
				os.write(buf, 0, len);
				totalApkFileLength += len;
			}
		} finally {
			try {
				if (fpkInputStream != null) {
					fpkInputStream.close();
				}
			} finally {
				os.close();
			}
		}
	}
	
	public void saveApkToFile(String outfilename) throws IOException {
		// header: 1 byte format version + 2 shorts for the xml lengths, followed by the compressed xml
		int apkOffsetInFile = this.getCompressedVersionXMLLength() + 5;
		saveToFile(outfilename, apkOffsetInFile);
	}
	
	public void saveFpkToFile(String outfilename) throws IOException {
		saveToFile(outfilename, 0);
	}
	
	/**
	 * Probes the header of argv[0], prints the header fields and XML, parses the XML for its APK
	 * version, then writes the APK to argv[1].
	 */
	public static void main(String[] argv) {
		if(argv.length != 2) {
			System.err.println("wrong number of params, usage: \n" +
					"java FpkParser <fpk-file/url-name> <output-apk-file-name>");
			return;
		}
		
		FpkParser fpkParser = null;
		try {
			try {
				// A string without a protocol, such as a plain path, throws MalformedURLException
				// and is opened as a file instead.
				URL url = new URL(argv[0]);
				fpkParser = new FpkParser(url);
			} catch (MalformedURLException e) {
				fpkParser = new FpkParser(argv[0]);
			}
			fpkParser.probeHeader();

		} catch (IOException e) {
        	e.printStackTrace();
        	return;
		}

		System.out.println("parsed fpk file with formatVersion: " + fpkParser.getFormatVersion() + 
				", version xml length:  " + fpkParser.getVersionXMLLength() + 
				", compressed version xml length:  " + fpkParser.getCompressedVersionXMLLength() + 
				"\nversion xml: " + fpkParser.getVersionXML().length() + "\n------------------------------\n" + 
				fpkParser.getVersionXML() + "------------------------------");
		VersionXMLParser vxp = new VersionXMLParser();
		VersionXMLInfo vxi;
		try {
			vxi = vxp.parse(fpkParser.getVersionXML());
			System.out.println("vxi.apkVersion: " + vxi.apkVersion);
		} catch (VersionXMLParser.IllegalVersionXMLException e1) {
			e1.printStackTrace();
		}
		
		try {
			fpkParser.saveApkToFile(argv[1]);
		} catch (IOException e) {
        	e.printStackTrace();
		}
	}

}

/*
 * Reads the fpk container format: a 1-byte format version, a 2-byte xml length, a 2-byte
 * compressed xml length, the gzip-compressed version xml, then the embedded apk bytes up to the
 * end. A parser is bound to either a local path or a URL. probeHeader must be called first; it
 * reads the header from the stream opened by the constructor, closes it, and fills the fields the
 * getters return. saveApkToFile then reopens the source and copies everything after the header,
 * using the compressed length learned by probeHeader. main runs the same steps from the command
 * line.
 */
package tv.freewheel.staticlib.utils.fpk;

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

import tv.freewheel.staticlib.utils.fpk.VersionXMLParser.IllegalVersionXMLException;

/**
 * To parse an fpk file, you can provide the local file name or an URL
 * To get the extracted apk file, use saveApkToFile.
 */
public class FpkParser{
	/**
	 * Timeouts are in milliseconds, as URLConnection expects: six seconds per read, three to
	 * connect.
	 */
	public static final int RENDERER_MODULE_READ_TIMEOUT = 6000;
	public static final int RENDERER_MODULE_CONNECT_TIMEOUT = 3000;
	private static final String FPK_PARSER_USER_AGENT = "FW-SDK-Anroid-20100712";
	/**
	 * Chunk size used when copying in saveToFile.
	 */
	private static final int FW_FPK_PARSER_BUFFER_SIZE = 1024;
	
	/**
	 * Header fields are filled by probeHeader and stay zero or null until it runs.
	 */
	private int formatVersion             ;
	private int versionXMLLength          ;
	private int compressedVersionXMLLength;
	private String versionXML             ;
	/**
	 * Last byte index of the Range request; the range is inclusive, so a URL source fetches at
	 * most 301 bytes for the header when the server honours Range.
	 */
	private static final int FW_MAX_FPK_HEADER_SIZE = 300;
	// input
	private URL url = null;
	/**
	 * Exactly one of url and filename is set; saveToFile checks filename to decide how to reopen
	 * the source.
	 */
	private String filename = null;
	/**
	 * Header stream opened by the constructor; probeHeader closes it, so it serves one probe only.
	 */
	private InputStream is = null;
	
	/**
	 * Constructor for string input
	 * 
	 * @param filename : the path of the fpk file
	 * @throws FileNotFoundException
	 */
	public FpkParser(String filename) throws IOException {
		this.filename = filename;
		// The file is opened here, so a missing path throws FileNotFoundException before any
		// parsing.
		InputStream fis = new FileInputStream(filename);
		this.is = fis;
	}

	/**
	 * Constructor for remote input
	 * 
	 * @param url : the url of the fpk file
	 * @throws IOException 
	 * @throws SocketTimeoutException 
	 */
	public FpkParser(URL url) throws IOException  {
		this.url = url;
		URLConnection conn = url.openConnection();
		conn.setRequestProperty("User-Agent", FPK_PARSER_USER_AGENT);  		
		conn.setConnectTimeout(RENDERER_MODULE_CONNECT_TIMEOUT);
		conn.setReadTimeout(RENDERER_MODULE_READ_TIMEOUT);
		conn.setUseCaches(true);
		// request only the header part of the fpk file
		conn.setRequestProperty("Range", "bytes=0-" + FW_MAX_FPK_HEADER_SIZE);
		// getInputStream connects; the timeouts above bound the connect and each read.
		InputStream uis = conn.getInputStream();
		this.is = uis;
	}
	
	/**
	 * deCompressGzipString
	 * 
	 * @param bytes : Zipped string
	 * @throws IOException
	 */
	private void deCompressGzipString(byte[] bytes) throws IOException{
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
		GZIPInputStream gis = new GZIPInputStream(byteArrayInputStream);
		// The buffer is sized by the uncompressed length from the header, e.g. 400 bytes for a
		// length of 400, whatever the compressed size.
		byte[] versionXML = new byte[versionXMLLength];
		gis.read(versionXML, 0, versionXMLLength);
		// Decoded with the platform default charset.
		this.versionXML   = new String(versionXML);		
	}
	
	/**
	 * parse the fpk file header
	 * 
	 * @throws IOException
	 */
	public void probeHeader() throws IOException{
		try {
			DataInputStream dis =  new DataInputStream(is);
			// DataInputStream reads big-endian, so length bytes 01 F4 give 500; readShort is
			// signed, so only lengths up to 32767 come out positive.
			formatVersion = dis.readByte();
			versionXMLLength = dis.readShort();
			compressedVersionXMLLength = dis.readShort();
			byte[] compressedXML = new byte[compressedVersionXMLLength];
			// readFully waits until all compressed bytes arrive, or throws EOFException if the
			// stream ends first.
			dis.readFully(compressedXML, 0, (int)compressedVersionXMLLength);
			deCompressGzipString(compressedXML);		
 		}
		finally{
			// Closing here makes the constructor's stream one-shot; later copying opens a fresh
			// stream.
			is.close();
		}
	}
	
	/**
	 * @return formatVersion : Version of the fpk file
	 */
	public int getFormatVersion(){
		return formatVersion;
	}

	public int getVersionXMLLength() {
		return versionXMLLength;
	}

	public int getCompressedVersionXMLLength() {
		return compressedVersionXMLLength;
	}

	public String getVersionXML() {
		return versionXML;
	}

	/**
	 * save the content of fpk file into output file, skip the first "skip" bytes if necessary
	 * 
	 * @param filename : the path of the output file
	 * @param skip : skip first "skip" bytes in fpk file
	 * @throws FileNotFoundException
	 */
	private void saveToFile(String filename, int skip) throws IOException{
		OutputStream os = new FileOutputStream(filename);
		InputStream fpkInputStream = null;
		// A file source is reread from the start; a URL source is fetched again without the Range
		// header, so the whole fpk is downloaded.
		if(this.filename!=null){
			fpkInputStream = new FileInputStream(this.filename);
		}else{
			// fetch the whole fpk file from the url
			URLConnection conn = url.openConnection();
			fpkInputStream = conn.getInputStream();
		}
		byte[] buf = new byte[FW_FPK_PARSER_BUFFER_SIZE];
		int len = 0;
		int totalApkFileLength = 0;
		try {
			if(skip>0){
				fpkInputStream.skip((long)skip);
			}
			// read returns -1 at end of stream, and the loop stops on any non-positive count.
			while((len = fpkInputStream.read(buf))>0){
				os.write(buf, 0, len);
				totalApkFileLength+= len;
			}
		} finally {
			try {
				// Close failures are ignored so that closing the input still runs.
				os.close();
			} catch (IOException e) {}
			try {
				fpkInputStream.close();
			} catch (IOException e) {}
		}
	}

	/**
	 * save the content of apk file embeded in fpk file into external file
	 * 
	 * @param filename : the path of the output apk file
	 * @throws FileNotFoundException
	 */
	public void saveApkToFile(String filename) throws IOException{
		// The header is 5 fixed bytes (1 for the version, 2 and 2 for the lengths) plus the
		// compressed xml, so with a compressed length of 120 the apk starts at byte 125; without
		// probeHeader the skip would be only 5.
		saveToFile(filename, (getCompressedVersionXMLLength()+5) );
	}

	/**
	 * save the content of the fpk file into external file
	 * 
	 * @param filename : the path of the output file
	 * @throws FileNotFoundException
	 */
	public void saveFpkToFile(String filename) throws IOException{
		// A skip of 0 copies the fpk byte for byte.
		saveToFile(filename, 0);		
	}

	
	/**
	 * command line tool: parses the fpk header and extracts the embedded apk
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		if (args.length != 2){
			System.err.println(
					"wrong number of params, usage: \n" +
					"java FpkParser <fpk-file/url-name> <output-apk-file-name>");
		}
		else{
			FpkParser fpkParser;
			try {
				try {
					// An argument without a protocol, such as a plain path, throws
					// MalformedURLException and is opened as a local file instead.
					URL url = new URL( args[0] );
					fpkParser = new FpkParser(url);
				} catch (MalformedURLException e){
					fpkParser = new FpkParser(args[0]);
				}	
				fpkParser.probeHeader();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}			
			System.out.print( "parsed fpk file with formatVersion: " + fpkParser.getFormatVersion()
					+ ", version xml length: " + " " + fpkParser.getVersionXMLLength()
					+ ", compressed version xml length: " + " " + fpkParser.getCompressedVersionXMLLength() + "\n" );
			System.out.println( "version xml: " + fpkParser.getVersionXML().length() + "\n------------------------------\n" + fpkParser.getVersionXML() + "------------------------------");
			VersionXMLParser vxp = new VersionXMLParser();
			// Each later step catches its own exception, so a version xml that fails to parse
			// still lets the apk be extracted.
			try {
				VersionXMLInfo vxi = vxp.parse(fpkParser.getVersionXML());
				System.out.println("vxi.apkVersion: " + vxi.apkVersion);
			} catch (IllegalVersionXMLException e) {
				e.printStackTrace();
			}
			
			try {
				fpkParser.saveApkToFile(args[1]);
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		
	}

	


}

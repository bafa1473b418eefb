/*
 * Wraps a downloaded fpk file on disk and turns it into a loadable renderer class.
 * extractVersionInfo parses the header through FpkParser and stores the result in versionXMLInfo,
 * which checkApkIntegrity and the version getters read, so extraction must run first.
 * extractVersionInfoAndApkFile also writes the embedded apk next to the fpk. checkFpkIntegrity and
 * loadClass both verify that copy against the stored size and MD5, then delete it. loadClass then
 * loads the named class through a DexClassLoader, falls back to a statically linked class, and
 * caches the result.
 */
package tv.freewheel.staticlib.utils.fpk;

import android.app.Activity;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.DigestInputStream;
import java.security.MessageDigest;

import tv.freewheel.staticlib.utils.Logger;
import tv.freewheel.staticlib.utils.fpk.VersionXMLParser.IllegalVersionXMLException;
import tv.freewheel.staticlib.utils.renderermodule.RemoteRendererFpkDownloader.FpkBrokenException;
import tv.freewheel.staticlib.utils.renderermodule.RemoteRendererModule;

/**
 * A subclass of java.io.File to provide functionalities to work with fpk file
 */
public class FpkFile extends File {
	/**
	 * File is Serializable, so the subclass fixes its own serial version.
	 */
	private static final long serialVersionUID = 267370249776948939L;
	/**
	 * Null until extractVersionInfo succeeds; until then the getters return null and
	 * checkApkIntegrity throws.
	 */
	private VersionXMLInfo versionXMLInfo = null;
	/**
	 * Cached by loadClass so the apk is extracted and loaded only once per instance.
	 */
	private Class<?> moduleClass  = null;
	private Activity hostActivity = null;
	private Logger logger =Logger.getLogger(this);
	public  String moduleName ;	
	
	/**
	 * Inner, non-static class, so it reads the current moduleName of the enclosing FpkFile; it
	 * matches dex files for this module in the activity's files directory.
	 */
	class DEXFilenameFilter implements FilenameFilter{

		public boolean accept(File dir, String name) {
			return name.startsWith(moduleName) && name.endsWith(".dex"); 
		}  
	} 
	
	/**
	 * Constructor
	 * @param pathname  path of the fpk file
	 * @param activity  the activity to which the renderer belongs
	 */
	public FpkFile(String pathname, String mName, Activity activity){
		super(pathname);
		hostActivity = activity;
		moduleName   = mName;
	}
	/**
	 * check the integrity of the fpk file, no security check included
	 */
	protected void checkFpkIntegrity() throws FpkBrokenException{
		// Extraction refreshes versionXMLInfo, so the check below compares against this file's own
		// header.
		File extractedApkFile  = extractVersionInfoAndApkFile();
		try{
			checkApkIntegrity(extractedApkFile);
		}
		finally{
			// The extracted copy is removed whether or not the check passes; a failure still
			// propagates as FpkBrokenException.
			extractedApkFile.delete();
		}
	}
	
	/**
	 * load and return the class specified in version xml info
	 * @throws FpkBrokenException
	 */
	public Class<?> loadClass() throws FpkBrokenException{
		// Only a successful call sets moduleClass; after a failure it stays null, so the next call
		// extracts and loads again.
		if(moduleClass==null){
			File extractedApkFile  = extractVersionInfoAndApkFile();
			try{
				checkApkIntegrity(extractedApkFile);
				moduleClass = loadLocalApk(extractedApkFile);
			} catch (Exception e){
				e.printStackTrace();
				throw new FpkBrokenException("loadClass failded: " + e.toString());
			}
			finally{
				// The extracted apk is deleted whether loading succeeded or not.
				extractedApkFile.delete();
			}
		}
		return moduleClass;
	}
	/**
	 * Rename the fpk file
	 * @param newName name of fpk file
	 */
	public void renameTo(String newName) {
		// Delegates to File.renameTo(File); this object keeps its old path, because a File's path
		// never changes.
		File dst = new File(newName);
		renameTo(dst);
	}
	
	/**
	 * return the apk version
	 */
	public String getApkVersion(){
		// Null until extractVersionInfo has parsed the header.
		return versionXMLInfo==null?null:versionXMLInfo.apkVersion;
	}
	/**
	 * return the api version
	 */
	protected String getApiVersion(){
		return versionXMLInfo==null?null:versionXMLInfo.apiVersion;
	}
	/**
	 * calculate the md5 value
	 * @param file : the file to be calculated
	 * @return the digest of the input file
	 */
	private String calcApkFileMd5sum(File file) {
		MessageDigest md;
		InputStream is = null;
		try {
			is = new FileInputStream(file);
			md = MessageDigest.getInstance("MD5");
			DigestInputStream dis = new DigestInputStream(is, md);
			byte[] buffer = new byte[8192];
			// Reading through the DigestInputStream feeds every byte into md; the loop body is
			// empty because only the digest is needed.
			while(dis.read(buffer)!=-1){}
			byte[] digest = md.digest();
			// Signum 1 makes the digest a non-negative number, and %032x left-pads with zeros, so
			// a digest whose first byte is 0x00 still gives 32 hex digits rather than 30.
			BigInteger bigInt=new BigInteger(1,digest);
			return String.format("%032x", bigInt);
		} catch (Exception e) {
			logger.error("");
			// A null result never equals the expected checksum, so checkApkIntegrity reports a
			// mismatch.
			return null;
		} finally{
			if(is!=null){
				try{
					is.close();
				} catch(IOException e){}
			}
		}
	}
	/**
	 * check the integrity of the extracted apk file
	 * @param file : the apk to be checked
	 */
	protected void checkApkIntegrity(File file) throws FpkBrokenException{
		// extractVersionInfo must have run on this instance first.
		if(versionXMLInfo == null){
			throw new FpkBrokenException("checkApkIntegrity failed: no version xml info");
		}
		VersionXMLInfo vxi = versionXMLInfo;
		logger.debug("checkApkIntegrity: fileSize: " + vxi.fileSize + ", checksum: " + vxi.checksum + ", vxi.checksumAlgorithm: " + vxi.checksumAlgorithm);
		// Size is compared before hashing, so a truncated copy fails cheaply: a stored fileSize of
		// 2048 and a 2000-byte file throw here.
		if(file.length() != vxi.fileSize){
			throw new FpkBrokenException("checkApkIntegrity failed, filesize: " + this.length() + ", filesize in xml info: " + vxi.fileSize);
		}
		else if (vxi.checksum != null && vxi.checksumAlgorithm.equals("MD5") ){
			String md5sum = calcApkFileMd5sum(file);
			// Case is ignored, so an upper-case hex checksum in the xml matches the lower-case
			// value computed here.
			if(!vxi.checksum.equalsIgnoreCase(md5sum)){
				throw new FpkBrokenException("checkApkIntegrity failed, md5sum: " + md5sum + ", checksum in xml info: " + vxi.checksum );
			}
		}
		else{
			throw new FpkBrokenException("checkApkIntegrity: no checksum in vxi");
		}
	}	
	
	private void clearDexCacheFiles(){
		 FilenameFilter fileFilter = new DEXFilenameFilter();
		 // listFiles returns null when the directory cannot be listed, and the loop condition
		 // allows for that.
		 File dir = hostActivity.getFilesDir();
		 File files[] = dir.listFiles(fileFilter);
		 for(int i=0; files!=null && i<files.length; i++){
			 files[i].delete();
		 }
	}
	
	public FpkParser extractVersionInfo() throws FpkBrokenException{
		try{
			// The parser opens the fpk by path and probeHeader closes that stream; saving the apk
			// later reopens the file.
			FpkParser fpkParser = new FpkParser(this.getAbsolutePath());
			fpkParser.probeHeader();
			VersionXMLParser vxp = new VersionXMLParser();
			VersionXMLInfo vxi = vxp.parse(fpkParser.getVersionXML());
			// Stored only after parsing succeeds, so a broken header leaves any earlier info in
			// place.
			versionXMLInfo = vxi;
			return fpkParser;
		}
		catch(IOException e){	 
			e.printStackTrace();
			throw new FpkBrokenException("extractVersionInfo IOException: " + this.getAbsolutePath() + ", error: " + e.getMessage());			
		}
		catch(IllegalVersionXMLException e){
			throw new FpkBrokenException("extractVersionInfo IllegalVersionXMLException: " + this.getAbsolutePath() + ", error: " + e.getMessage());
		}
	}
	
	public File extractVersionInfoAndApkFile() throws FpkBrokenException{
		// The apk is written beside the fpk: for a.fpk the copy is a.fpk.apk, overwritten on each
		// extraction.
		String extractedApkFilePath = this.getAbsolutePath() + ".apk";
		try {
			File extractedApkFile  = new File(extractedApkFilePath);
			FpkParser fpkParser = extractVersionInfo();
			fpkParser.saveApkToFile(extractedApkFilePath);	 
			return extractedApkFile;
		} catch (IOException e) {
				e.printStackTrace();
				throw new FpkBrokenException("extractVersionAndApkFile IOException: " + extractedApkFilePath + ", error: " + e.getMessage());
		} catch (FpkBrokenException e) {
				// Rewrapped so the message also names the apk path.
				throw new FpkBrokenException("extractVersionAndApkFile FpkBrokenException: " + extractedApkFilePath + ", error: " + e.getMessage());
		}			
		
	}
	
	private Class<?> loadLocalApk(File file) throws FpkBrokenException{
		try{
			// Locks on the class rather than the instance because every FpkFile uses the same
			// files directory for dex output and deletes matching dex files there.
			synchronized(FpkFile.class){
				clearDexCacheFiles();
				// Optimized dex goes to the files directory, no native library path is given, and
				// FpkFile's own loader is the parent, so classes it can see are taken from the
				// host first.
				final DexClassLoader dexClassLoader = new DexClassLoader(
						file.getAbsolutePath(), hostActivity.getFilesDir().getAbsolutePath(), null, FpkFile.class.getClassLoader());
				// Passing true runs the class's static initializers now.
				return Class.forName(versionXMLInfo.className, true, dexClassLoader);
			}
		}
		catch(ClassNotFoundException e){
			String errorMsg = e.getMessage();
			// Fallback: this module's statically linked class name is looked up and loaded through
			// the host's own class loader.
			String realClassName = RemoteRendererModule.STATIC_RENDERER_NAME.get(this.moduleName);
			Class<?> rVal;
			try {
				 rVal = Class.forName(
								 realClassName,
					                 true, 
					                 getClass().getClassLoader() );
				logger.info("load Renderer from static linked lib");
				return rVal;
			} catch (ClassNotFoundException e1) {
				// Both failure messages are kept in the exception.
				throw new FpkBrokenException("Class not found in apk file: " + file.getAbsolutePath() + ", error: " + errorMsg + " and " + e1.getMessage());
			}
		}
		finally{
			// Runs on success and on failure, removing the dex files produced for this module
			// name.
			clearDexCacheFiles();
		}
	}	
}

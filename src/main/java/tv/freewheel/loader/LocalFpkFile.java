/*
 * Turns a local fpk package into a loaded AdManager class. Each check or load first parses the
 * package header and version XML, storing the version info on this instance. It then writes the
 * embedded apk next to the package, verifies its size and MD5 against that XML, and always deletes
 * the extracted apk afterwards. Loading uses a DexClassLoader whose output goes to the app files
 * directory, which is cleared before and after while holding a lock on AdManagerLoader's class.
 * The loaded class is cached, so later loads skip extraction, and the version getters return null
 * until an extraction has run.
 */
package tv.freewheel.loader;

import android.content.Context;
import android.os.Build;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.DigestInputStream;
import java.security.MessageDigest;

import tv.freewheel.loader.AdManagerLoader.FpkBrokenException;
import tv.freewheel.loader.fpk.FpkParser;
import tv.freewheel.loader.utils.Logger;
import tv.freewheel.loader.utils.VersionXMLInfo;
import tv.freewheel.loader.utils.VersionXMLParser;
import tv.freewheel.loader.utils.VersionXMLParser.IllegalVersionXMLException;

public class LocalFpkFile extends File {
    private static final long serialVersionUID = 267370249776948939L;
    private VersionXMLInfo versionXMLInfo = null;
    private Class<?> adManagerClass = null;
    private Context appContext = null;
    private Logger logger = null;
    
    /**
     * Selects files named like FWAdManager*.dex, which are the cache files that clearDexCacheFiles
     * removes from the app files directory.
     */
    class DEXFilenameFilter implements FilenameFilter {
        public boolean accept(File dir, String name) {
            return name.startsWith("FWAdManager") && name.endsWith(".dex");
        }
    }
    
    public LocalFpkFile(String path, Context appContext) {
        super(path);
        this.appContext = appContext;
        logger = Logger.getLogger(this);
    }

    /**
     * Runs the same extraction and checks as loadAdManagerClass but never loads anything; the
     * finally deletes the temporary apk whether the check passes or throws.
     */
    protected void checkFpkIntegrity() throws FpkBrokenException {
        File extractedApkFile = extractVersionInfoAndApkFile();
        try {
            checkApkIntegrity(extractedApkFile);
        } finally {
            extractedApkFile.delete();
        }
    }
    
    protected Class<?> loadAdManagerClass() throws FpkBrokenException {
        logger.debug("loadAdManagerClass");
        // Only the first successful call extracts and loads; if it throws, the field stays null
        // and the next call starts again from scratch.
        if (adManagerClass == null) {
            File extractedApkFile = extractVersionInfoAndApkFile();
            try {
                checkApkIntegrity(extractedApkFile);
                adManagerClass = loadLocalApk(extractedApkFile);
            } finally {
                extractedApkFile.delete();
            }
        }
        return adManagerClass;
    }
    
    /**
     * The boolean from File.renameTo is not passed back, and this object keeps its old path
     * afterwards because a File's path never changes.
     */
    protected void renameTo(String dst) {
        File destFile = new File(dst);
        super.renameTo(destFile);
    }
    
    /**
     * Null until extractVersionInfo has parsed the version XML on this instance.
     */
    protected String getApkVersion() {
       return versionXMLInfo == null? null: versionXMLInfo.apkVersion;
    }
    
    protected String getApiVersion() {
       return versionXMLInfo == null? null: versionXMLInfo.apiVersion;
    }
    
    /**
     * Streams the file in 8 KB reads, so the whole apk is never held in memory. BigInteger(1,
     * digest) reads the bytes as a positive number and %032x keeps leading zeros, so a digest
     * starting with byte 0x0a gives "0a…" rather than "a…". Any exception yields null, which then
     * fails the comparison in checkApkIntegrity because equalsIgnoreCase(null) is false.
     */
    private String calcApkFileMd5sum(File extractedApkFile) 
    {
        InputStream fis = null;
        try {
            fis = new FileInputStream(extractedApkFile);
            MessageDigest md = MessageDigest.getInstance("MD5");
            DigestInputStream dis = new DigestInputStream(fis, md);
            byte[] buffer = new byte[8192];
            // The loop body is empty because DigestInputStream updates md on every read.
            while (dis.read(buffer) != -1) { }
            byte[] digest = md.digest();
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            logger.error("");
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }
    
    /**
     * Needs extractVersionInfo to have run first. It checks the size, then that an MD5 checksum is
     * present, then the hash itself, and any failure throws FpkBrokenException.
     */
    protected void checkApkIntegrity(File extractedApkFile) throws FpkBrokenException {
        if (versionXMLInfo == null) {
            throw new FpkBrokenException("checkApkIntegrity failed: no version xml info");
        }
        VersionXMLInfo vxi = versionXMLInfo;
        logger.debug("checkApkIntegrity: fileSize: " +vxi.fileSize + 
                ", checksum: " +vxi.checksum+ ", vxi.checksumAlgorithm: " + vxi.checksumAlgorithm);
        //check file size
        if (extractedApkFile.length() != vxi.fileSize) {
            throw new FpkBrokenException("checkApkIntegrity failed, filesize: " + extractedApkFile.length() + ", filesize in xml info: " + vxi.fileSize);
        }
        //check md5sum
        if (vxi.checksum == null || !vxi.checksumAlgorithm.equals("MD5")) {
            throw new FpkBrokenException("checkApkIntegrity: no checksum in vxi");
        }
        String md5sum = calcApkFileMd5sum(extractedApkFile);
        // Compared ignoring case because the computed digest is lowercase hex while the XML value
        // may be written in uppercase.
        if (!vxi.checksum.equalsIgnoreCase(md5sum)) {
            throw new FpkBrokenException("checkApkIntegrity failed, md5sum: " +md5sum+ ", checksum in xml info: " + vxi.checksum);
        }
    }    
    
    private void clearDexCacheFiles() {
        FilenameFilter filter = new DEXFilenameFilter();
        File dir = appContext.getFilesDir();
        // listFiles returns null if the directory cannot be listed, and the loop guard treats that
        // as an empty list.
        File fs[] = dir.listFiles(filter);
        for (int i = 0; fs != null && i < fs.length; i++) {
            fs[i].delete();
        }
    }
    
    /**
     * Replaces versionXMLInfo as a side effect, and that field is what the getters and
     * checkApkIntegrity read. Returns the parser after probeHeader so the caller can save the apk
     * from it.
     */
    protected FpkParser extractVersionInfo() throws FpkBrokenException {
        try {
            FpkParser fpkParser = new FpkParser(this.getAbsolutePath());
            fpkParser.probeHeader();
            VersionXMLParser vxp = new VersionXMLParser();
            VersionXMLInfo vxi = vxp.parse(fpkParser.getVersionXML());
            versionXMLInfo = vxi;
            return fpkParser;
        } catch (IOException e) {
            e.printStackTrace();
            throw new FpkBrokenException("extractVersionInfo IOException: " + this.getAbsolutePath() + ", error: " + e.getMessage());
        } catch (IllegalVersionXMLException e) {
            throw new FpkBrokenException("extractVersionInfo IllegalVersionXMLException: " + this.getAbsolutePath() + ", error: " + e.getMessage());
        }
    }
    
    protected File extractVersionInfoAndApkFile() throws FpkBrokenException {
        // For example, /files/a.fpk extracts to /files/a.fpk.apk; the caller owns this file and
        // must delete it.
        String extractedApkFilePath = this.getAbsolutePath() + ".apk"; 
        try {
            File extractedApkFile = new File(extractedApkFilePath);
            FpkParser fpkParser = extractVersionInfo();
            fpkParser.saveApkToFile(extractedApkFilePath);
            return extractedApkFile;
        } catch (IOException e) {
            e.printStackTrace();
            throw new FpkBrokenException("extractVersionAndApkFile IOException: " + extractedApkFilePath + ", error: "+e.getMessage());
        } catch (FpkBrokenException e) {
            // Wraps the inner failure again only to add the apk path to the message.
            throw new FpkBrokenException("extractVersionAndApkFile FpkBrokenException: " + extractedApkFilePath + ", error: "+e.getMessage());
        }
    }

    /**
     * Loads and initialises AdManager from the extracted apk. If that class is missing, it falls
     * back to the staticlib AdManager through this class's own loader, and if both are missing the
     * exception message includes both errors.
     */
    private Class<?> loadLocalApk(File extractedApkFile) throws FpkBrokenException {
        logger.debug("Android version:" + Build.VERSION.RELEASE);
        try {
            /* Lock so that the dex cache directory is not cleared
             * while another load is in progress.
             */
            synchronized (AdManagerLoader.class) {
                // Removes leftover FWAdManager*.dex files before the new loader writes into the
                // same directory.
                clearDexCacheFiles();
                DexClassLoader cl = new DexClassLoader(
                        extractedApkFile.getAbsolutePath(), appContext.getFilesDir()
                        .getAbsolutePath(), null, this.getClass().getClassLoader());
                Class<?> c = Class.forName("tv.freewheel.ad.AdManager", true,
                        cl);
                return c;
            }
        } catch (ClassNotFoundException e) {
            String errorMsg = e.getMessage();
            try {
                Class<?> c = Class.forName("tv.freewheel.staticlib.ad.AdManager", true, this.getClass().getClassLoader());
                logger.info("load AdManager from static linked lib");
                return c;
            } catch(ClassNotFoundException innerE) {
                throw new FpkBrokenException("AdManager Class not found in apk file: " + extractedApkFile.getAbsolutePath() + ", error: " 
                                                + errorMsg + " and " + innerE.getMessage());
            }
        } finally {
            // Runs on every exit, including the fallback and failure paths, so no dex cache files
            // are left behind.
            clearDexCacheFiles();
        }
    }
}

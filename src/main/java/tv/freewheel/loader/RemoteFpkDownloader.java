/*
 * Runs a background thread that polls an fpk URL or file path and downloads the package when its
 * apk version differs from the one AdManagerLoader has loaded. Results go to the caller's Handler
 * as a Message whose Bundle holds CODE, MSG, FILENAME and ADMANAGER_URL. Between checks the thread
 * sleeps 15 minutes, and updateFpkUrl interrupts that sleep to force an immediate recheck. After a
 * successful download the thread ends and clears the static instance. newFpkAvailable stores the
 * parser that downloadFpk reads from, so the two must run in that order.
 */
package tv.freewheel.loader;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

import tv.freewheel.loader.AdManagerLoader.FpkBrokenException;
import tv.freewheel.loader.fpk.FpkParser;
import tv.freewheel.loader.utils.Logger;
import tv.freewheel.loader.utils.VersionXMLInfo;
import tv.freewheel.loader.utils.VersionXMLParser;
import tv.freewheel.loader.utils.VersionXMLParser.IllegalVersionXMLException;

public class RemoteFpkDownloader extends Thread {
    /**
     * a singleton which preventing simultaneously multiple downloaders
     */
    private volatile static RemoteFpkDownloader instance = null;
    /**
     * sleeping 15 mins before the next loop
     */
    private final static int DOWNLOADER_CHECK_UPDATE_INTERVAL = 15*60*1000;
    
    /**
     * Volatile because updateFpkUrl may be called from other threads while run reads the field.
     */
    private volatile String fpkUrl;
    /**
     * the directory to save the fpk file 
     */
    private String fpkSaveDir = null;
    private Handler onCompleteHandler;
    private Logger logger = null;
    /**
     * Set by newFpkAvailable and used by downloadFpk in the same pass of the loop.
     */
    private FpkParser fpkParser = null;

    private RemoteFpkDownloader(String url, String saveDir, Handler onCompleteHandler) {
        updateFpkUrl(url);
        this.onCompleteHandler = onCompleteHandler;
        this.fpkSaveDir = saveDir;
        logger = Logger.getLogger(this);
    }
    
    /**
     * Once an instance exists, later calls return it and ignore their arguments, so the URL has to
     * be changed through updateFpkUrl.
     */
    public static RemoteFpkDownloader getInstance(String url, String saveDir, Handler onCompleteHandler) {
        if (instance == null) {
            instance = new RemoteFpkDownloader(url, saveDir, onCompleteHandler);
        }
        return instance;
    }
    
    /**
     * Update the URL of the fpk file and interrupt
     * downloader to makes an immediate update
     * @param url
     */
    public void updateFpkUrl(String url) {
        fpkUrl = url;
        // Wakes run from its sleep; the InterruptedException is caught there and the loop rechecks
        // at once with the new URL.
        interrupt();
    }

    @Override
    public void run() {
       do {
            try {
                // Any failure in the check, including FpkBrokenException and runtime errors,
                // reaches the outer Throwable handler, is reported as ERROR, and polling resumes
                // after the sleep.
                if (newFpkAvailable()) {
                    // Successfully get a new fpk file, send callback and exit
                    try {
                        String savedfilePath = downloadFpk();
                        sendCallBack("OK", savedfilePath, fpkUrl, "");
                        logger.debug("download fpk successfully, downloader exit");
                        // Clearing the singleton lets getInstance build a new downloader, since a
                        // finished Thread cannot be started again.
                        instance = null;
                        return;
                    } catch (IOException e) {
                        logger.error("create File or HTTP Get failed, exception: " + e.getMessage());
                        // A failed download is reported, but the thread keeps polling.
                        sendCallBack("ERROR", null, fpkUrl, "downloadFpk failed: " + e.getMessage());
                    }
                }
            } catch (Throwable e) {
                sendCallBack("ERROR", null, fpkUrl, "check newFpkAvailable failed: " + e.getMessage());
            }
            try {
                Thread.sleep(DOWNLOADER_CHECK_UPDATE_INTERVAL);
            } catch (InterruptedException e1) {
                logger.debug("RemoteFpkDownloader interrupted, will continue the loop");
            }
       } while(true);
    }
    
    /**
     * On ERROR, FILENAME is null and MSG holds the reason; on OK, MSG is empty.
     */
    private void sendCallBack(String returnCode, String fileName, String url, String errorMsg) {
        assert (returnCode.equals("OK") || returnCode.equals("ERROR"));
        Message msg = this.onCompleteHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("CODE", returnCode);
        bundle.putString("MSG", errorMsg);
        bundle.putString("FILENAME", fileName);
        bundle.putString("ADMANAGER_URL", url);//save in this bundle so that this url can be read later
        msg.setData(bundle);
        this.onCompleteHandler.sendMessage(msg);
    }

    /**
     * download the fpk content
     * @return the local file path of the downloaded file
     * @throws IOException
     */
    private String downloadFpk() throws IOException {
        String fileName = "FWAdManager_" + UUID.randomUUID().toString() + ".fpk";
        // The directory is joined without a separator, so fpkSaveDir must end with one; "/files/"
        // gives "/files/FWAdManager_<uuid>.fpk", a new name for every download.
        String filePath =  fpkSaveDir + fileName;
        File fpkFile = new File(filePath);
        try {
            fpkFile.createNewFile();
            fpkParser.saveFpkToFile(filePath);
            return filePath;
        } catch (IOException e) {
            // Removes the partial file so a failed download leaves nothing behind before the error
            // is rethrown.
            fpkFile.delete();
            throw e;
        }
    }
   
    /**
     * detect if a new fpk at the given URL available
     * @return
     * @throws FpkBrokenException
     */
    private boolean newFpkAvailable() throws FpkBrokenException {
        try {
            try {
                URL url = new URL(fpkUrl);
                fpkParser = new FpkParser(url);
            } catch (MalformedURLException e) {
                // A string that is not a valid URL is treated as a local file path.
                fpkParser = new FpkParser(fpkUrl);
            }
            fpkParser.probeHeader();
        } catch (IOException e) {
            String errorMsg = "parse fpk failed, , error:" + e.toString();
            logger.error(errorMsg);
            throw new FpkBrokenException(errorMsg);
        } 
        String localVersionString = null;
        // The upgraded builder takes precedence, so the remote package is compared with the newest
        // version already loaded.
        if (AdManagerLoader.upgradedAdManagerBuilder != null) {
            localVersionString = AdManagerLoader.upgradedAdManagerBuilder.apkVersionString;
        } else if (AdManagerLoader.adManagerBuilder != null){
            localVersionString = AdManagerLoader.adManagerBuilder.apkVersionString;
        }
        VersionXMLParser vxp = new VersionXMLParser();
        try {
            VersionXMLInfo vxi = vxp.parse(fpkParser.getVersionXML());
            logger.debug("newFpkAvailable(): local apk version is: "+localVersionString+", remote apk version: "+vxi.apkVersion);
            // A null remote version never downloads. A null local version downloads whenever the
            // remote one exists. When both are set, a download happens only if the strings differ:
            // "6.1" against "6.2" downloads even if the remote one is older.
            if (localVersionString == null) {
                if (vxi.apkVersion != null) {
                    logger.error("remote not null, local apk version is null, force upgrade");
                    return true;
                } else {
                    logger.error("remote is null, local apk version is null, do not upgrade");
                    return false;
                }
            } else {
                if (vxi.apkVersion == null) {
                    logger.error("remote fpk version is: null, local apk version is: " + localVersionString+", do not upgrade");
                    return false;
                } else if (!vxi.apkVersion.toString().equals(localVersionString)){
                    logger.debug("remote fpk is not equal to local, download it");
                    return true;
                } else {
                    return false;
                }
            }
            
        } catch (IllegalVersionXMLException e) {
            logger.error(e.getMessage());
            throw new FpkBrokenException(e.getMessage());
        } 
    }
}

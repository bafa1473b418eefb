/*
 * load builds an AdManagerBuilder from a local package and stores it in adManagerBuilder. upgrade
 * gives the downloader a main-thread handler; when the download reports OK, the handler builds a
 * second builder into upgradedAdManagerBuilder. Both paths share builderFor, which loads the ad
 * manager class from the package and wraps it with the package's API and APK versions. The two
 * static fields are the state other code reads. Each is replaced only by a successful build, so a
 * broken package leaves the earlier builder in place.
 */
package tv.freewheel.loader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import tv.freewheel.loader.utils.AdManagerBuilder;
import tv.freewheel.loader.utils.Logger;

/**
 * Loads the FreeWheel ad manager from an FPK package: the local package gives adManagerBuilder; a
 * newer package fetched from a URL gives upgradedAdManagerBuilder.
 */
public class AdManagerLoader {
    /** An ad manager package that can't be read, checked or loaded. */
    public static class FpkBrokenException extends Exception {
        private static final long serialVersionUID = 1L;

        public FpkBrokenException(String message) {
            super(message);
        }
    }

    /**
     * These fields may be written and read on different threads (the upgraded one is written on
     * the main thread); volatile makes each new builder visible to readers without locking.
     */
    public static volatile AdManagerBuilder adManagerBuilder = null;
    public static volatile AdManagerBuilder upgradedAdManagerBuilder = null;

    private static final Logger logger = Logger.getLogger(new AdManagerLoader());

    /**
     * Loads the ad manager class from the package at fpkPath, after checking it against its
     * version XML.
     */
    public static AdManagerBuilder load(String fpkPath, Context appContext) throws FpkBrokenException {
        // If builderFor throws, the assignment never happens and adManagerBuilder keeps its
        // earlier value.
        adManagerBuilder = builderFor(new LocalFpkFile(fpkPath, appContext), appContext);
        return adManagerBuilder;
    }

    /**
     * Starts the downloader on fpkUrl (or points the running one at it). A package of another
     * version than the loaded one is saved in saveDir and loaded as upgradedAdManagerBuilder; then
     * done, if given, gets the downloader's message (CODE "OK" or "ERROR", FILENAME, MSG).
     */
    public static void upgrade(String fpkUrl, String saveDir, final Context appContext, final Handler.Callback done) {
        // Bound to the main looper, so the completion message is handled on the main thread,
        // whichever thread the downloader sends it from.
        Handler onComplete = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                // Only CODE "OK" triggers a build. On ERROR, or when the saved package proves
                // broken, upgradedAdManagerBuilder stays as it was and only a log line records the
                // failure.
                if ("OK".equals(data.getString("CODE"))) {
                    try {
                        upgradedAdManagerBuilder = builderFor(new LocalFpkFile(data.getString("FILENAME"), appContext), appContext);
                    } catch (FpkBrokenException e) {
                        logger.error("downloaded package is broken: " + e.getMessage());
                    }
                }
                // The caller's callback runs after the build attempt, for OK and ERROR alike, so
                // on success it can already read the new builder.
                if (done != null) {
                    done.handleMessage(msg);
                }
            }
        };
        RemoteFpkDownloader downloader = RemoteFpkDownloader.getInstance(fpkUrl, saveDir, onComplete);
        // A Thread can be started only once (a second start throws IllegalThreadStateException),
        // so any downloader past NEW gets the URL through updateFpkUrl instead.
        if (downloader.getState() == Thread.State.NEW) {
            downloader.start();
        } else {
            downloader.updateFpkUrl(fpkUrl);
        }
    }

    private static AdManagerBuilder builderFor(LocalFpkFile fpk, Context appContext) throws FpkBrokenException {
        // The class is loaded before the versions are read, so a package whose class fails to load
        // throws before any builder is made.
        Class<?> adManagerClass = fpk.loadAdManagerClass();
        return new AdManagerBuilder(adManagerClass, fpk.getApiVersion(), fpk.getApkVersion(), appContext);
    }
}

/*
 * Only a nested checked exception is declared here; it carries a message and nothing else.
 */
package tv.freewheel.staticlib.utils.renderermodule;

/**
 * Fetches renderer modules as FPK packages.
 */
public class RemoteRendererFpkDownloader {
    /** A renderer package that can't be read, checked or loaded. */
    public static class FpkBrokenException extends Exception {
        private static final long serialVersionUID = 1L;

        public FpkBrokenException(String message) {
            super(message);
        }
    }
}

/*
 * A plain holder with public mutable fields and no checks; the strings start as null and fileSize
 * as 0 until set.
 */
package tv.freewheel.loader.utils;

/**
 * What an ad manager FPK package's version XML tells: the APK's version, the API version, and the
 * APK's size and checksum.
 */
public class VersionXMLInfo {
    public String apkVersion;
    public String apiVersion;
    public String checksum;
    public String checksumAlgorithm;
    public int fileSize;
}

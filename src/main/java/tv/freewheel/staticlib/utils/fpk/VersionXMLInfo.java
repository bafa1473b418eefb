/*
 * A plain holder with public fields; beyond the loader's version, it also carries className, the
 * class to load from the package.
 */
package tv.freewheel.staticlib.utils.fpk;

/**
 * What an FPK package's version XML tells: the APK's version, the API it needs, its size and
 * checksum, and the class to load from it.
 */
public class VersionXMLInfo {
    public String apkVersion;
    public String apiVersion;
    public String checksum;
    public String checksumAlgorithm;
    public int fileSize;
    public String className;
}

/*
 * Reads one media file element into public fields and records which numeric attributes were
 * present. Parsing also reports whether the file is playable, based on its URL and MIME type.
 */
package tv.freewheel.staticlib.renderers.vast.model;

import android.webkit.URLUtil;

import java.util.Arrays;

import org.w3c.dom.Element;

import tv.freewheel.staticlib.renderer.util.StringUtils;
import tv.freewheel.staticlib.renderer.util.XMLHandler;

public class MediaFile {
    /**
     * MIME types accepted by parse. Matching uses exact, case-sensitive equality, so "video/MP4"
     * or a missing type is rejected.
     */
    public static final String[] SUPPORTED_TYPES = {
        "video/mp4",
        "video/m4v",
        "video/3gp",
        "video/3gpp",
        "video/webm"
    };
    public String url;
    public String id;
    public String delivery;
    public String type;
    public int bitrate;
    /**
     * Set only when parse finds the attribute. This separates an absent bitrate from a parsed 0;
     * width and height use the same pattern.
     */
    public boolean hasBitrate = false;
    public int width;
    public boolean hasWidth = false;
    public int height;
    public boolean hasHeight = false;
    public boolean scalable;
    public boolean maintainAspectRatio;
    public String apiFramework;

    public String toString() {
        return String.format("[MediaFile url=%s id=%s delivery=%s type=%s bitrate=%d width=%d height=%d]", this.url, this.id, this.delivery, this.type, this.bitrate, this.width, this.height);
    }

    /**
     * Fields for absent attributes keep their earlier values. Returns false when the URL fails
     * URLUtil.isValidUrl or the type is not in SUPPORTED_TYPES; for example, "video/x-flv" gives
     * false even with a valid URL. The fields are filled either way.
     */
    public boolean parse (Element node) {
        boolean ret = true;

        this.url = XMLHandler.getTextNodeValue(node).trim();
        if (node.hasAttribute("id")) this.id = node.getAttribute("id");
        if (node.hasAttribute("delivery")) this.delivery = node.getAttribute("delivery");
        if (node.hasAttribute("type")) this.type = node.getAttribute("type");
        if (node.hasAttribute("bitrate")) {
            this.hasBitrate = true;
            this.bitrate = StringUtils.parseInt(node.getAttribute("bitrate"));
        }
        if (node.hasAttribute("width")) {
            this.hasWidth = true;
            this.width = StringUtils.parseInt(node.getAttribute("width"));
        }
        if (node.hasAttribute("height")) {
            this.hasHeight = true;
            this.height = StringUtils.parseInt(node.getAttribute("height"));
        }
        // Boolean.parseBoolean yields true only for "true", ignoring case, so "1" or "yes" gives
        // false.
        if (node.hasAttribute("scalable")) this.scalable = Boolean.parseBoolean(node.getAttribute("scalable"));
        if (node.hasAttribute("maintainAspectRatio")) this.maintainAspectRatio = Boolean.parseBoolean(node.getAttribute("maintainAspectRatio"));
        if (node.hasAttribute("apiFramework")) this.apiFramework = node.getAttribute("apiFramework");

        // Usable only with a valid URL and a supported MIME type
        if (!URLUtil.isValidUrl(this.url) || (Arrays.asList(SUPPORTED_TYPES).indexOf(this.type) <= -1)) ret = false;

        return ret;
    }
}

/*
 * Holds the attributes of one ad image as read from XML. Every value is kept as a raw string
 * except the external-browser flag, which is turned into a boolean when set. Most setters return
 * this so calls can be chained, while the expand setters and setUseExternalBrowser return nothing.
 */
package com.valdano.ad.data;

/**
 * POJO Data Holder for AdImage attributes.
 */
public class AdImageData {
	/**
	 * The size name is also the key under which the image is stored, both in AdData and in the
	 * house-ads map.
	 */
	private String sizeName;
	private String type;
	/**
	 * Width and height stay strings exactly as they appear in the attribute; nothing here checks
	 * that they are numeric.
	 */
	private String width;
	private String height;
	private String path;
	private String clickUrl;
	private String altText;
	private String impDE_ImpressionTracker;
	private String thirdPartyImpressionTracker;
	private String bottomImageText;
	private String bottomImageTextUrl;
	private String expandUrl;
	private String expandImpressionUrl;
	private String expandThirdPartyImpresssionUrl;
	/**
	 * Stays false unless the external_browser attribute parses as true.
	 */
	private boolean externalBrowserIndicator;

	public String getSizeName() {
		return sizeName;
	}

	/**
	 * Returns this, so for example new AdImageData().setSizeName(s).setType(t) builds an entry in
	 * one statement.
	 */
	public AdImageData setSizeName(String sizeName) {
		this.sizeName = sizeName;
		return this;
	}

	public String getType() {
		return type;
	}

	public AdImageData setType(String type) {
		this.type = type;
		return this;
	}

	public String getWidth() {
		return width;
	}

	public AdImageData setWidth(String width) {
		this.width = width;
		return this;
	}

	public String getHeight() {
		return height;
	}

	public AdImageData setHeight(String height) {
		this.height = height;
		return this;
	}

	public String getPath() {
		return path;
	}

	public AdImageData setPath(String path) {
		this.path = path;
		return this;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public AdImageData setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
		return this;
	}

	public String getAltText() {
		return altText;
	}

	public AdImageData setAltText(String altText) {
		this.altText = altText;
		return this;
	}

	public String getImpDE_ImpressionTracker() {
		return impDE_ImpressionTracker;
	}

	public AdImageData setImpDE_ImpressionTracker(
			String impDE_ImpressionTracker) {
		this.impDE_ImpressionTracker = impDE_ImpressionTracker;
		return this;
	}

	public String getThirdPartyImpressionTracker() {
		return thirdPartyImpressionTracker;
	}

	public AdImageData setThirdPartyImpressionTracker(
			String thirdPartyImpressionTracker) {
		this.thirdPartyImpressionTracker = thirdPartyImpressionTracker;
		return this;
	}

	public String getBottomImageText() {
		return bottomImageText;
	}

	public AdImageData setBottomImageText(String bottomImageText) {
		this.bottomImageText = bottomImageText;
		return this;
	}

	public String getBottomImageTextUrl() {
		return bottomImageTextUrl;
	}

	public AdImageData setBottomImageTextUrl(String bottomImageTextUrl) {
		this.bottomImageTextUrl = bottomImageTextUrl;
		return this;
	}

	public String getExpandUrl() {
		return expandUrl;
	}

	/**
	 * Unlike the setters above, this returns void, so it cannot be used in a chain.
	 */
	public void setExpandUrl(String expandUrl) {
		this.expandUrl = expandUrl;
	}

	public String getExpandImpressionUrl() {
		return expandImpressionUrl;
	}

	public void setExpandImpressionUrl(String expandImpressionUrl) {
		this.expandImpressionUrl = expandImpressionUrl;
	}

	public String getExpandThirdPartyImpresssionUrl() {
		return expandThirdPartyImpresssionUrl;
	}

	public void setExpandThirdPartyImpresssionUrl(
			String expandThirdPartyImpresssionUrl) {
		this.expandThirdPartyImpresssionUrl = expandThirdPartyImpresssionUrl;
	}

	public boolean isUseExternalBrowserIndicator() {
		return externalBrowserIndicator;
	}

	public void setUseExternalBrowser(String value) {
		// Boolean.valueOf gives true only for "true" in any letter case; null, "1" or "yes" all
		// give false.
		this.externalBrowserIndicator = Boolean.valueOf(value);
	}

	@Override
	public String toString() {
		// Produces a multi-line dump of every field, which AdData.toString appends for each image.
		return "AdImageData\n [sizeName=" + sizeName + "\n, type=" + type
				+ "\n, width=" + width + "\n, height=" + height + "\n, path="
				+ path + "\n, clickUrl=" + clickUrl + "\n, altText=" + altText
				+ "\n, impDE_ImpressionTracker=" + impDE_ImpressionTracker
				+ "\n, thirdPartyImpressionTracker="
				+ thirdPartyImpressionTracker + "\n, bottomImageText="
				+ bottomImageText + "\n, bottomImageTextUrl="
				+ bottomImageTextUrl + "\n, expandUrl=" + expandUrl
				+ "\n, expandImpressionUrl=" + expandImpressionUrl
				+ "\n, expandThirdPartyImpresssionUrl="
				+ expandThirdPartyImpresssionUrl
				+ "\n, externalBrowserIndicator=" + externalBrowserIndicator
				+ "\n/AdImageData]";
	}
}

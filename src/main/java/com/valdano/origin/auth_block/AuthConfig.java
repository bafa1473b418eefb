/*
 * Plain holder of authentication settings with package-private fields; AndroidAuth reads several
 * of them through its inherited m_authConfig.
 */
package com.valdano.origin.auth_block;

public class AuthConfig {
    String mvpdConfigURL;
    String requestor;
    String softwareStatement;
    String redirectURI;
    String publicKey;
    String privateKey;
    String helpURL;
    String cobrandingImageColor;
    int cobrandingImageWidth;
    int cobrandingImageHeight;
    boolean isLastAuthProviderEnable;
    boolean enableAmazonSSO;
}

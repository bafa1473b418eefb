/*
 * Holds the media service settings in static fields that the app fills before a resolver factory
 * is built. Each build reads the current values and shares one OkHttpClient across resolvers.
 */
package com.valdano.origin.video_block;

import com.valdano.android.videoplayer.playable.media_json.MediaJsonPromiseResolver;
import com.valdano.android.videoplayer.playable.media_json.MediaJsonPromiseResolverFactory;
import com.valdano.android.videoplayer.playable.media_json.TokenPromiseResolver;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * The media service settings the view resolves media ids with: the media JSON URL format (null
 * for the resolver's default), the token service endpoints by CDN and the app id.
 */
public class OriginMediaResolver {
    public static String mediaUrlFormat;
    public static Map<String, String> tokenEndpoints = new HashMap<>();
    public static String appId;

    /**
     * A single client is shared by every resolver, so they all reuse its connection pool and
     * threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    static MediaJsonPromiseResolverFactory buildMediaJSONPromiseResolverFactory() {
        // mediaUrlFormat and appId are read when the factory is built, so changing them afterwards
        // affects only factories built later.
        return new MediaJsonPromiseResolverFactory(new MediaJsonPromiseResolver(CLIENT, mediaUrlFormat),
                new TokenPromiseResolver(CLIENT, tokenEndpoints, appId));
    }
}

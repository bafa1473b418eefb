/*
 * Connects the JavaScript video component to OriginVideoView. Each prop setter forwards one value,
 * and onAfterUpdateTransaction calls propertiesDidSet once after each batch. createViewInstance
 * also subscribes the view to host lifecycle events.
 */
package com.valdano.origin.video_block;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactShadowNode;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * Makes OriginVideoView for JavaScript and hands its props to the view's setters; the view applies
 * them once all of a transaction's props are set.
 */
public class OriginVideoViewManager extends ViewManager<OriginVideoView, ReactShadowNode> {

    @Override
    public String getName() {
        // The JavaScript side must request the native component by this same name,
        // OriginVideoView.
        return OriginVideoView.class.getSimpleName();
    }

    @Override
    protected OriginVideoView createViewInstance(ThemedReactContext reactContext) {
        OriginVideoView view = new OriginVideoView(reactContext);
        // Registers the view for host resume, pause and destroy events on its themed context.
        reactContext.addLifecycleEventListener(view);
        return view;
    }

    @Override
    protected void onAfterUpdateTransaction(OriginVideoView view) {
        // Runs after every prop of one update has been set, so the view can act on combined
        // changes, such as a new source and a new adConfig arriving together.
        view.propertiesDidSet();
    }

    @ReactProp(name = "source")
    public void setSource(OriginVideoView view, ReadableMap source) {
        // React Native passes null here when the prop is removed.
        view.setSource(source);
    }

    @ReactProp(name = "adConfig")
    public void setAdConfig(OriginVideoView view, ReadableMap config) {
        view.setAdConfig(config);
    }

    @ReactProp(name = "resizeMode")
    public void setResizeMode(OriginVideoView view, int resizeMode) {
        // No default is declared, so an unset or removed resizeMode arrives as 0.
        view.setResizeMode(resizeMode);
    }

    @ReactProp(name = "paused")
    public void setPaused(OriginVideoView view, boolean paused) {
        view.setPaused(paused);
    }

    @ReactProp(name = "muted")
    public void setMuted(OriginVideoView view, boolean muted) {
        view.setMuted(muted);
    }

    @ReactProp(name = "volume")
    public void setVolume(OriginVideoView view, float volume) {
        // No defaultFloat is given, so removing the volume prop sets the volume to 0.
        view.setVolume(volume);
    }

    @ReactProp(name = "rate")
    public void setRate(OriginVideoView view, float rate) {
        // Likewise, a removed rate prop arrives as 0.
        view.setRate(rate);
    }

    @ReactProp(name = "showClosedCaptions")
    public void setShowClosedCaptions(OriginVideoView view, boolean showClosedCaptions) {
        view.setShowClosedCaptions(showClosedCaptions);
    }

    @ReactProp(name = "showSystemUI")
    public void setShowSystemUI(OriginVideoView view, boolean showSystemUI) {
        view.setShowSystemUI(showSystemUI);
    }

    @ReactProp(name = "currentTime")
    public void setCurrentTime(OriginVideoView view, float time) {
        view.setCurrentTime(time);
    }

    @ReactProp(name = "livePrerollForgivenessTime")
    public void setLivePrerollForgivenessTime(OriginVideoView view, double time) {
        // A removed prop arrives as 0.0.
        view.setLivePrerollForgivenessTime(time);
    }
}

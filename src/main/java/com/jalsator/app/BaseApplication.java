/*
 * Runs once per process, before any activity exists. onCreate starts the image pipeline first. It
 * then registers the app-state monitor for activity lifecycle callbacks and starts the session
 * model and the advertising-id cache.
 */
package com.jalsator.app;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

import tv.belsario.utils.AppStateMonitor;
import tv.belsario.utils.ads.MobileCacheAdvertisingIdClient;
import tv.belsario.utils.model.session.app.AppSessionModel;

/**
 * The application the library's activities, fragments and widgets run in: it starts Fresco, which
 * UIRemoteImage draws with, and is asked by BaseActivity, BaseFragment and UIComponent (through
 * DependencyUtil) to set up the dependencies of each new instance.
 */
public class BaseApplication extends Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		// Fresco's pure-Java pipeline (Java memory chunks and transcoder, no native libraries),
		// which also runs where its native libraries cannot be loaded.
		ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
			.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
			.setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
			.experiment().setNativeCodeDisabled(true)
			.build();
		
		// Fresco must be initialized before any Drawee view is inflated, and onCreate guarantees
		// this by running ahead of every activity.
		Fresco.initialize(this, config, null, false);
		
		// The app's foreground and background, and the advertising id cached on each foreground.
		registerActivityLifecycleCallbacks(AppStateMonitor.getInstance());
		// Given the application itself as context, so the session model holds no reference to any
		// activity.
		AppSessionModel.getInstance().init(this);
		// Called after the monitor has been registered with the lifecycle callbacks above.
		MobileCacheAdvertisingIdClient.getInstance().listenForAppStateChanges();
	}
	
	/**
	 * Sets up the dependencies of the given activity, fragment or component. The library's own
	 * classes need none; an application that injects into them overrides this.
	 */
	public void setupDependencies(Object p_target)
	{
	}
}

/*
 * Creates ad manager objects by reflection from a class given at construction. newAdManager calls
 * that class's (Context, int) constructor with the app context and current log level, then calls
 * its setVersion and setApiVersion with the stored version strings. getAdManagerInstance caches
 * one object in a static field shared by all builders until resetAdManagerInstance clears it.
 * Every reflection failure is turned into FpkBrokenException.
 */
package tv.freewheel.loader.utils;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import tv.freewheel.ad.interfaces.IAdManager;
import tv.freewheel.loader.AdManagerLoader;

public class AdManagerBuilder {
	public String apkVersionString;
	public String apiVersionString;
	
	private Class<?> adManagerClass = null;
	private Context appContext;
	/**
	 * Static, so a builder can return an instance made by an earlier builder even if that one held
	 * a different class or version strings.
	 */
	private static IAdManager adManagerInstance;
	
	public AdManagerBuilder(Class<?> adManagerClass, String apiVersionString, String apkVersionString, Context appContext) {
		this.adManagerClass = adManagerClass;
		this.apiVersionString = apiVersionString;
		this.apkVersionString = apkVersionString;
		this.appContext = appContext;
	}
	
    public IAdManager newAdManager() throws AdManagerLoader.FpkBrokenException {
		try {
			Class<?> c = this.adManagerClass;

			Class<?>[] parameterTypes = new Class[] {
                    Context.class, int.class };
			Constructor<?> ctor = adManagerClass.getDeclaredConstructor(parameterTypes);
			IAdManager am = (IAdManager) ctor.newInstance(appContext, Logger.getLogLevel());
			initAdManagerInstance(c, am);
			return am;
		} catch(Throwable e) {
			e.printStackTrace();
			throw new AdManagerLoader.FpkBrokenException("newAdManager() failed, possibly API incompatible: " + e.getMessage());
		} 
    }
    
    public IAdManager getAdManagerInstance() throws AdManagerLoader.FpkBrokenException {
    	// Builds on first use only; after resetAdManagerInstance the next call builds a fresh
    	// instance.
    	if(adManagerInstance == null) {
    		adManagerInstance = newAdManager();
    	}
    	
    	return adManagerInstance;
    }
    
    public void resetAdManagerInstance() {
    	adManagerInstance = null;
    }
    
    private void initAdManagerInstance(Class<?> c, IAdManager am) throws NoSuchMethodException, 
	    					IllegalAccessException, InvocationTargetException {
		Class<?>[] parameterTypes = new Class[] {
	            String.class };
		// getMethod finds only public methods, inherited ones included; both setters take a single
		// String.
		Method setVersionMethod = c.getMethod("setVersion", parameterTypes);
		setVersionMethod.invoke(am, apkVersionString);
		setVersionMethod = c.getMethod("setApiVersion", parameterTypes);
		setVersionMethod.invoke(am, apiVersionString);
    }
}

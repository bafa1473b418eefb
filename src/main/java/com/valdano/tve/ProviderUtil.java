/*
 * Static helpers over lists of Provider objects. They sort providers by name, filter providers to
 * the primary ones for a country and order them by primary order, pick a density-appropriate
 * co-branding or picker image URL, and look up a provider by its MVPD id. The list helpers build
 * and return a new list, so the caller's list is not reordered.
 */
package com.valdano.tve;

import android.content.Context;
import android.util.DisplayMetrics;

import com.valdano.android.adobe.Image;
import com.valdano.android.adobe.Provider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ProviderUtil
{
	public static String DEFAULT_GEOLOCATION = "us";

	
	/**
	 * Sorts a copy case-insensitively by lower-casing both display names, so "abc" and "ABC"
	 * compare equal.
	 */
	public static ArrayList<Provider> getAlphaSortedList(ArrayList<Provider> p_providers)
	{
		ArrayList<Provider> data = new ArrayList<Provider>();
		
		data.addAll(p_providers);
		
		Collections.sort(data, new Comparator<Provider>()
		{
			@Override
			public int compare(Provider lhs, Provider rhs)
			{	
			    return lhs.getDisplayName().toLowerCase().compareTo(rhs.getDisplayName().toLowerCase());
			}
		});	
		
		return data;
	}

	public static String getCoBrandingImageURL(Provider p_provider, Context p_context)
	{
		String url = null;
		
        DisplayMetrics dm = p_context.getResources().getDisplayMetrics();
        // HD means density above DENSITY_HIGH (240 dpi): for example, a 320 dpi screen counts as
        // HD and a 240 dpi screen does not.
        boolean isHD = dm.densityDpi > DisplayMetrics.DENSITY_HIGH;
        
		Image img = p_provider.getCobrandImage(isHD);
		// An HD screen falls back to the standard image when there is no HD one. The result is
		// null when neither image exists.
		if(isHD && img == null) img = p_provider.getCobrandImage(false);
		if(img != null) url = img.getUrl();
		
		return url;
	}
	
	public static String getPickerImageURL(Provider p_provider, Context p_context)
	{
		String url = null;
		
        DisplayMetrics dm = p_context.getResources().getDisplayMetrics();
        boolean isHD = dm.densityDpi > DisplayMetrics.DENSITY_HIGH;
        
		Image img = p_provider.getPickerImage(isHD);
		if(isHD && img == null) img = p_provider.getPickerImage(false);
		if(img != null) url = img.getUrl();
		
		return url;
	}
	
	public static ArrayList<Provider> getPrimaryList(String p_geoLocation, ArrayList<Provider> p_providers)
	{
		ArrayList<Provider> data = new ArrayList<Provider>();
		
		// A null location falls back to "us".
		String geoLocation = (p_geoLocation == null) ? DEFAULT_GEOLOCATION : p_geoLocation;
		
		for(Provider provider : p_providers)
		{
			if(!provider.isPrimary()) continue;
			
			String[] countries = provider.getCountryCodes();
			
			for(String country : countries)
			{
				// Country codes match case-insensitively, so "US" matches "us".
				if(country.equalsIgnoreCase(geoLocation))
				{
					data.add(provider);
				}
			}
		}
		
		Collections.sort(data, new Comparator<Provider>()
		{
			@Override
			public int compare(Provider lhs, Provider rhs)
			{	
			    // Ascending primary order, so a provider with order 1 comes before one with order
			    // 3.
			    return lhs.getPrimaryOrder() - rhs.getPrimaryOrder();
			}
		});	
		
		return data;
	}
	
	/**
	 * Returns the first provider whose MVPD matches, or null when none matches or the id is null.
	 */
	public static Provider getProviderByMVPDID(String p_ID, ArrayList<Provider> p_providers)
	{
		Provider provider = null;
		
		if(p_ID != null)
		{
			for(Provider data : p_providers)
			{
				// String.matches treats p_ID as a regular expression that must match the whole
				// MVPD string. A plain id without special characters therefore acts like an exact
				// comparison.
				if(data.getMVPD().matches(p_ID))
				{
					provider = data;
					break;
				}
			}
		}
		
		return provider;
	}
}

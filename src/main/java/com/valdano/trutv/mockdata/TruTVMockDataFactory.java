/*
 * Turns on mock HTTP responses when the mock_enabled_trutv boolean resource is true. It first
 * installs the mock request builder, then registers one mock object for each of four TruTV URLs,
 * and finally hands every TruTVUrls value, the mock_all_trutv flag and the mock_config_trutv array
 * to the mock manager.
 */
package com.valdano.trutv.mockdata;

import android.content.Context;

import com.valdano.trutv.R;
import com.valdano.trutv.util.TruTVUrls;
import com.lanvenix.http.HttpGetRequest;
import com.lanvenix.mockdata.MockDataManager;
import com.lanvenix.mockdata.MockHttpGetRequestBuilder;

public class TruTVMockDataFactory {

	   public static void initialize(Context context) {
           boolean enabled = context.getResources().getBoolean(R.bool.mock_enabled_trutv);
           if (enabled) {
	           // When the flag is false, this method changes neither the request builder nor the
	           // mock manager.
	           HttpGetRequest.setRequestBuilder(new MockHttpGetRequestBuilder());
	           MockDataManager.setMockObject(TruTVUrls.VIDEO_SEARCH, new TruTVMockObjectVideoSearch());
	           MockDataManager.setMockObject(TruTVUrls.MASTER_FEED, new TruTVMockObjectMasterFeed());
	           MockDataManager.setMockObject(TruTVUrls.SCHEDULE, new TruTVMockObjectSchedule(context));
	           MockDataManager.setMockObject(TruTVUrls.GENRES, new TruTVMockObjectGenres());
	           
	           MockDataManager.initializeMockURLs(TruTVUrls.values(), 
                       context.getResources().getBoolean(R.bool.mock_all_trutv),
                       context.getResources().getIntArray(R.array.mock_config_trutv));
           }
	   }
	
}

/*
 * Mock video search that yields quantity clips, or, while MOCK_ERROR_CLIP_LOAD is set, null data
 * together with a no-network error.
 */
package com.valdano.trutv.mockdata;

import com.valdano.trutv.model.TTVVideoClip;
import com.lanvenix.http.Error;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TruTVMockObjectVideoSearch extends QuantifiableMockObject<List<TTVVideoClip>> {
   /**
    * Public and static, so setting it switches every instance to the error path at once.
    */
   public static boolean MOCK_ERROR_CLIP_LOAD = false;

   @Override
   public List<TTVVideoClip> getMockData() {
           List<TTVVideoClip> roadBlockClipList = null;
           if (!MOCK_ERROR_CLIP_LOAD) {
                   roadBlockClipList = new ArrayList<TTVVideoClip>();
                   for (int i = 1; i <= quantity; i++) {
                       // Every clip has the guid "guid", the current time and the float 60.0; only
                       // the title, description and show name carry the index, e.g. Title1 to
                       // Title5 at the default quantity.
                       roadBlockClipList.add(new TTVVideoClip("guid", "Title" + i, "Description" + i, "Show Name" + i,  
                               "OMG!", "Key words", "Page Url", "Video Url", "Thumb Url", "Related Id", new Date().getTime(), 60.0f));
                   }                               }

           return roadBlockClipList;
   }

   @Override
   public Error getMockedError() {
           // Reads the same flag as getMockData, so data and error agree unless the flag changes
           // between the two calls.
           return (MOCK_ERROR_CLIP_LOAD ?  
                           (new Error("HttpGetTaskErrorDomain",
                                                   103,
                                                   "Mock No Network Error"))
                           :null);
   }
   

}

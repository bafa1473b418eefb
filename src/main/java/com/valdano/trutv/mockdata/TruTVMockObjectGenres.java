/*
 * Mock for the genres URL that returns no data and always reports the same error: domain
 * HttpGetTaskErrorDomain, code 103.
 */
package com.valdano.trutv.mockdata;

import com.valdano.trutv.model.Genre;
import com.lanvenix.http.Error;
import com.lanvenix.mockdata.MockObject;

import java.util.List;

public class TruTVMockObjectGenres implements MockObject<List<Genre>> {

   @Override
   public List<Genre> getMockData() {
           // Always null, so the genres mock only supplies the error below.
           List<Genre> list = null;
           return list;
   }

   @Override
   public Error getMockedError() {
           return (new Error("HttpGetTaskErrorDomain",
                           103,
                               "Mock No Network Error"));
   }
   

}

package com.valdano.trutv.mockdata;

import com.valdano.trutv.model.TTVShow;
import com.lanvenix.http.Error;

import java.util.ArrayList;
import java.util.List;

public class TruTVMockObjectMasterFeed extends QuantifiableMockObject<List<TTVShow>> {

   @Override
   public List<TTVShow> getMockData() {
       List<TTVShow> list = new ArrayList<TTVShow>();
       // Produces quantity shows numbered from 1, so guids run guid1 to guid5 with the default of
       // 5.
       for (int i = 1; i <= quantity; i++) {
           list.add(new TTVShow("guid" + i, "Disorder in the Court", "Description" + i, "Thumb Url", "Feed Url",
                               "Key words", "fb page", "hash tags", "forced hash tags", "on air", "rating"));
       }

       return list;
   }

   @Override
   public Error getMockedError() {
       // Null means the master feed mock never reports an error.
       return null; 
   }
   

}

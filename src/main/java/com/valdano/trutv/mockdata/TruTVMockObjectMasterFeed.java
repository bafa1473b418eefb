package com.valdano.trutv.mockdata;

import com.valdano.trutv.model.TTVShow;
import com.lanvenix.http.Error;

import java.util.ArrayList;
import java.util.List;

public class TruTVMockObjectMasterFeed extends QuantifiableMockObject<List<TTVShow>> {

   private static final String[] SHOW_TITLES = {"World's Dumbest", "Hardcore Pawn", "Forensic Files",
           "Disorder in the Court", "Impractical Jokers"};

   @Override
   public List<TTVShow> getMockData() {
       List<TTVShow> list = new ArrayList<TTVShow>();
       // Produces quantity shows numbered from 1, so guids run guid1 to guid5 with the default of
       // 5; their titles are the shows of the mock schedule (assets/schedule.xml), so its blocks link.
       for (int i = 1; i <= quantity; i++) {
           list.add(new TTVShow("guid" + i, SHOW_TITLES[(i - 1) % SHOW_TITLES.length], "Description" + i, "Thumb Url", "Feed Url",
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

/*
 * Checks TallavexHelper.getBaseParams without Android. Fields over their limits must be cut, and a
 * set user id and MVPD id must mark the user as signed in. ResetVal must bring the parameters back
 * to the signed-out defaults. The helper keeps this state statically, so the values set here
 * persist until ResetVal runs.
 */
package com.valdano.trutv.util;

import static org.junit.Assert.*;

import java.util.Hashtable;

import org.junit.Test;

public class TallavexHelperParamsTest {
    @Test
    public void paramsAreCutToTheirLimitsAndTellSignedInUsers() {
        TallavexHelper.TallavexHolder holder = TallavexHelper.GetNewTallavexHolder();
        // Builds a 250-character section by filling a char array and replacing its zero chars with
        // 's'; it is expected cut to 200.
        holder.section = new String(new char[250]).replace('\0', 's');
        holder.valueCur = "USD-dollars-long";
        TallavexHelper.SetUserId("user-7");
        TallavexHelper.SetMvpdId("Comcast_SSO");
        Hashtable<String, String> params = TallavexHelper.getBaseParams(holder);
        assertEquals(200, params.get("bgo_section").length());
        // valueCur keeps its first ten characters: 'USD-dollars-long' becomes 'USD-dollar'.
        assertEquals("USD-dollar", params.get("bgo_valuecur"));
        assertEquals("auth", params.get("bgo_source"));
        assertEquals("Comcast_SSO", params.get("bgo_region"));

        TallavexHelper.ResetVal();
        params = TallavexHelper.getBaseParams(TallavexHelper.GetNewTallavexHolder());
        // After ResetVal, with a new holder, no author is sent and the fixed custom value remains.
        assertEquals("non-auth", params.get("bgo_source"));
        assertNull(params.get("bgo_author"));
        assertEquals("TRU", params.get("bgo_custom9"));
    }
}

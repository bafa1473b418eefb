/*
 * Checks the JSON decoders. An item decoder is wrapped in list, map, single-object, keyed-list and
 * string-array decoders, and RegTokenDecoder reads an HTTP response. TitleDecoder does the
 * per-item work for every wrapper, and response builds OkHttp responses with a chosen status and
 * body. The tests expect entries that yield no title to be left out rather than fail the whole
 * page. Parse failures and status failures are expected to surface as two different exceptions.
 */
package com.jalsator.net.json;

import static org.junit.Assert.*;

import com.jalsator.data.ListResult;
import com.jalsator.tve.adobe.data.RegToken;
import com.jalsator.tve.adobe.data.decoders.RegTokenDecoder;
import com.jalsator.tve.adobe.services.exceptions.ServiceException;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONDecodersTest {
    /** Reads a show's title. */
    static class TitleDecoder extends AbstractJSONDecoder<String> {
        /**
         * getString throws for a missing key, so an object without "title" gives no value; the
         * list test expects such entries, like the bare number, to be dropped.
         */
        public Object decode(JSONObject p_input) throws Throwable { return p_input.getString("title"); }
    }

    /**
     * Fills request, protocol, code and message so the builder can build a response. Nothing is
     * sent to the URL; the decoder reads only the status code and the JSON body.
     */
    private static Response response(int code, String body) {
        return new Response.Builder().request(new Request.Builder().url("http://127.0.0.1/").build())
                .protocol(Protocol.HTTP_1_1).code(code).message("status " + code)
                .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
    }

    @Test
    public void decodesListsMapsAndStringArrays() throws Throwable {
        // Four entries but only two usable titles. The total of 12 is read from the top-level
        // "total" field, not counted from the two decoded items.
        ListResult<?> page = (ListResult<?>) new ListJSONDecoder<String>(new TitleDecoder())
                .decode("{\"items\":[{\"title\":\"Impractical Jokers\"},{\"name\":\"no title\"},7,{\"title\":\"Tacoma FD\"}],\"total\":12}");
        assertEquals("[Impractical Jokers, Tacoma FD]", page.items.toString());
        assertEquals(12, page.total);

        Object map = new HashMapToArrayListJSONDecoder<String>(new TitleDecoder())
                .decode("{\"a\":{\"title\":\"Jokers\"},\"b\":{\"title\":\"Tacoma FD\"}}");
        // The map's values come back as an ArrayList; containsAll is used because the order of the
        // keys is not asserted.
        assertEquals(2, ((ArrayList<?>) map).size());
        assertTrue(((ArrayList<?>) map).containsAll(java.util.Arrays.asList("Jokers", "Tacoma FD")));

        // A lone object still decodes to a one-element list, and ListValueJSONDecoder takes its
        // array from the key it was given.
        assertEquals("[Jokers]", new ArrayListJSONDecoder<String>(new TitleDecoder()).decode("{\"title\":\"Jokers\"}").toString());
        assertEquals("[Jokers]", new ListValueJSONDecoder<String>("shows", new TitleDecoder())
                .decode("{\"shows\":[{\"title\":\"Jokers\"}]}").toString());
        assertEquals("[8pm, 9pm]", new StringArrayListJSONDecoder().decode(new JSONArray("[\"8pm\",\"9pm\"]")).toString());
    }

    @Test
    public void malformedTokenGivesJSONParseExceptionAndWrongStatusServiceException() throws Throwable {
        // A 201 status with a complete body decodes, and url is taken from info.registrationURL.
        RegToken token = (RegToken) new RegTokenDecoder().decode(response(201,
                "{\"code\":\"ABC1234\",\"expires\":99,\"info\":{\"registrationURL\":\"http://tv/activate\"}}"));
        assertEquals("http://tv/activate", token.url);
        try {
            // A truncated body fails as JSONParseException even though its status is 201.
            new RegTokenDecoder().decode(response(201, "{\"code\": \"ABC"));
            fail();
        } catch (JSONParseException expected) {
        }
        try {
            // A well-formed body sent with status 200 is refused, and the ServiceException carries
            // that 200.
            new RegTokenDecoder().decode(response(200, "{\"code\":\"ABC1234\",\"info\":{}}"));
            fail();
        } catch (ServiceException expected) {
            assertEquals(200, expected.getCode());
        }
    }
}

/*
 * Reads the AdMob renderer's settings from a renderer context under the renderer.admob namespace
 * and holds them in public fields for the renderer to read. parseParameters() builds a fresh
 * instance, asks a ParamParser for each named key, and maps the gender and interstitial strings
 * onto AdMob enum values. Keys that are absent keep the field defaults of null or 0. validate()
 * must be called afterwards to fill errors, and toString() turns the instance fields into a JSON
 * string for logging.
 */
package tv.freewheel.staticlib.renderers.admob;

import android.util.Log;

import com.admob.android.ads.AdManager;
import com.admob.android.ads.InterstitialAd;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import tv.freewheel.staticlib.renderer.util.ParamParser;
import tv.freewheel.staticlib.renderers.interfaces.IRendererContext;

public class Parameters {
    public static final String NAMESPACE = "renderer.admob";

    private static final String CLASSTAG = "Parameters";

    // These are valid parameter names for admob renderer
    public static final String PARAM_PUBLISHER_ID = "publisherId";
    public static final String PARAM_TEST_DEVICE_IDS = "testDeviceIds";
    public static final String PARAM_TEST_ACTION = "testAction";
    public static final String PARAM_INTERSTITIAL_TYPE = "interstitialType";
    public static final String PARAM_DATE_OF_BIRTH = "dateOfBirth";
    public static final String PARAM_GENDER = "gender";
    public static final String PARAM_POSTAL_CODE = "postalCode";
    public static final String PARAM_KEYWORDS = "keywords";
    public static final String PARAM_SEARCH_STRING = "searchString";
    public static final String PARAM_PRIMARY_TEXT_COLOR = "primaryTextColor";
    public static final String PARAM_SECONDARY_TEXT_COLOR = "secondaryTextColor";
    public static final String PARAM_BACKGROUND_COLOR = "backgroundColor";
    public static final String PARAM_REQUEST_INTERVAL = "requestInterval";

    // The corresponding string representation for previous params
    public static final String PARAM_INTERSTITIAL_TYPE_APP_START = "appStart";
    public static final String PARAM_INTERSTITIAL_TYPE_SCREEN_CHANGE = "screenChange";
    public static final String PARAM_INTERSTITIAL_TYPE_PREROLL = "preroll";
    public static final String PARAM_INTERSTITIAL_TYPE_POSTROLL = "postroll";
    public static final String PARAM_INTERSTITIAL_TYPE_OTHER = "other";
    /**
     * Lookup from the accepted interstitialType strings to AdMob events, built once in the static
     * block and wrapped read-only so callers cannot change it.
     */
    public static final Map<String, InterstitialAd.Event> INTERSTITIAL_TYPE_MAP;
    public static final String PARAM_GENDER_MALE = "male";
    public static final String PARAM_GENDER_FEMALE = "female";
    
    // These are parsed parameters from current renderer context, we make them public here for export to caller.
    public String publisherId = null;
    public InterstitialAd.Event interstitialType = null;
    public GregorianCalendar dateOfBirth = null;
    public AdManager.Gender gender = null;
    public String postalCode = null;
    public String keywords = null;
    public String searchString = null;
    /**
     * The colors and requestInterval stay 0 when their keys are absent; toString() prints the
     * three color fields in hex.
     */
    public int backgroundColor = 0;
    public int primaryTextColor = 0;
    public int secondaryTextColor = 0;
    public int requestInterval = 0;
    /**
     * The renderer skips test-device setup when this is null or empty.
     */
    public List<String> testDeviceIds = null;
    public String testAction = null;
    /**
     * Filled by validate() and cleared at the start of each call, so it holds only the latest
     * result.
     */
    public List<String> errors = new ArrayList<String>();
    
    // Populate the INTERSTITIAL_TYPE_MAP
    static {
        Map<String, InterstitialAd.Event> typeMap = new HashMap<String, InterstitialAd.Event>();
        typeMap.put(PARAM_INTERSTITIAL_TYPE_APP_START, InterstitialAd.Event.APP_START);
        typeMap.put(PARAM_INTERSTITIAL_TYPE_SCREEN_CHANGE, InterstitialAd.Event.SCREEN_CHANGE);
        typeMap.put(PARAM_INTERSTITIAL_TYPE_PREROLL, InterstitialAd.Event.PRE_ROLL);
        typeMap.put(PARAM_INTERSTITIAL_TYPE_POSTROLL, InterstitialAd.Event.POST_ROLL);
        typeMap.put(PARAM_INTERSTITIAL_TYPE_OTHER, InterstitialAd.Event.OTHER);
        INTERSTITIAL_TYPE_MAP = Collections.unmodifiableMap(typeMap);
    }
   
    public static Parameters parseParameters(IRendererContext context) {
        Parameters p = new Parameters();
        ParamParser pp = new ParamParser(context, NAMESPACE);
        // Each default passed in is the field's own initial value, so an absent key leaves null or
        // 0 in place.
        p.publisherId = pp.parseString(PARAM_PUBLISHER_ID, p.publisherId);
        p.postalCode = pp.parseString(PARAM_POSTAL_CODE, p.postalCode);
        p.keywords = pp.parseString(PARAM_KEYWORDS, p.keywords);
        p.searchString = pp.parseString(PARAM_SEARCH_STRING, p.searchString);
        
        p.dateOfBirth = pp.parseDate(PARAM_DATE_OF_BIRTH, p.dateOfBirth);
        // The default passed in is null, and gender stays null when the parser returns it.
        String genderStr = pp.parseEnum(PARAM_GENDER, null, new String[]{"male", "female"});
        if(genderStr != null) {
            p.gender = (genderStr == PARAM_GENDER_MALE) ? AdManager.Gender.MALE : AdManager.Gender.FEMALE;
        }
        
        // The five accepted strings are exactly the keys of INTERSTITIAL_TYPE_MAP, so a returned
        // value always maps to an event; for example, "preroll" maps to PRE_ROLL.
        String interstitialTypeStr = pp.parseEnum(PARAM_INTERSTITIAL_TYPE, null, new String[]{
                PARAM_INTERSTITIAL_TYPE_APP_START, PARAM_INTERSTITIAL_TYPE_SCREEN_CHANGE, PARAM_INTERSTITIAL_TYPE_PREROLL, PARAM_INTERSTITIAL_TYPE_POSTROLL, PARAM_INTERSTITIAL_TYPE_OTHER
        });
        if(interstitialTypeStr != null) {
            p.interstitialType = INTERSTITIAL_TYPE_MAP.get(interstitialTypeStr);
        }

        p.primaryTextColor = pp.parseColor(PARAM_PRIMARY_TEXT_COLOR, p.primaryTextColor);
        p.secondaryTextColor = pp.parseColor(PARAM_SECONDARY_TEXT_COLOR, p.secondaryTextColor);
        p.backgroundColor = pp.parseColor(PARAM_BACKGROUND_COLOR, p.backgroundColor);
        
        p.requestInterval = pp.parseInt(PARAM_REQUEST_INTERVAL, p.requestInterval);
        
        p.testDeviceIds = pp.parseList(PARAM_TEST_DEVICE_IDS);
        p.testAction = pp.parseString(PARAM_TEST_ACTION, null);
        
        // Logged once per parse as the JSON produced by toString().
        Log.d(CLASSTAG, p.toString());
        return p;
    }
    
    /**
     * return True if parameters are valid, otherwise return false and add error
     *        messages in parameters.errors
     */
    public boolean validate() {
        // clear old errors
        errors.clear();
        // publisherId is the only required parameter; every other field may stay at its default.
        if (publisherId == null) {
            errors.add("publisherId is null");
        }
        return errors.isEmpty();
    }
    
    @Override
    public String toString() {
        JSONObject json = new JSONObject();

        // Only instance fields are written; the static constants and the map are skipped below.
        for(int i=0; i<Parameters.class.getDeclaredFields().length; i++){
            Field field = Parameters.class.getDeclaredFields()[i];
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try{
                Object o = field.get(this);

                // Calendars are written as the text of their Date rather than as the object
                // itself.
                if(o instanceof Calendar){
                    o = ((Calendar)o).getTime().toString();
                }

                /**
                 * Convert integer color into hex string for exact representation
                 */
                if(o instanceof Integer && field.getName().indexOf("Color")>=0){
                    // Only Integer values of fields whose name contains "Color" are converted; for
                    // example, 16711680 becomes "ff0000" and -16777216 becomes "ff000000", while
                    // requestInterval stays decimal.
                    o = Integer.toHexString((Integer)o);
                }
                // Putting a null value removes the key, so unset fields such as testAction do not
                // appear in the output.
                json.put(field.getName(), o);
            } catch (Exception e) {}
        }

        return json.toString();
    }
}

/*
 * Exercises FreeWheel renderers and the FPK loader from the host's side. Host plays every role a
 * renderer asks for (context, ad instance, slot and rendition) and records each event the renderer
 * dispatches. Each test can therefore drive a renderer through load, start and stop and compare
 * the event list. The FPK test writes packages with writeFpk from a class on the test classpath,
 * parses their header and version XML, and loads the named class and the ad manager. It also
 * fetches a newer package from a local HTTP server through upgrade and checks that a checksum
 * mismatch is refused.
 */
package tv.freewheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.admob.android.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import tv.freewheel.ad.Constants;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.ISlot;
import tv.freewheel.loader.AdManagerLoader;
import tv.freewheel.loader.utils.AdManagerBuilder;
import tv.freewheel.staticlib.renderers.admob.interstitial.AdMobInterstitialRenderer;
import tv.freewheel.staticlib.renderers.admob.view.AdMobViewRenderer;
import tv.freewheel.staticlib.renderers.display.DisplayRenderer;
import tv.freewheel.staticlib.renderers.interfaces.IActivityCallbackListener;
import tv.freewheel.staticlib.renderers.interfaces.IAdInstance;
import tv.freewheel.staticlib.renderers.interfaces.ICreativeRendition;
import tv.freewheel.staticlib.renderers.interfaces.ICreativeRenditionAsset;
import tv.freewheel.staticlib.renderers.interfaces.IRendererContext;
import tv.freewheel.staticlib.utils.fpk.FpkFile;
import tv.freewheel.staticlib.utils.fpk.FpkParser;
import tv.freewheel.staticlib.utils.fpk.VersionXMLInfo;
import tv.freewheel.staticlib.utils.fpk.VersionXMLParser;

/**
 * The host's part of FreeWheel: it gives renderers a context for a creative, starts and stops
 * them, and loads the ad manager class from FPK packages it builds from local files.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeWheelHostExampleTest {
    /**
     * The publisher id that both AdMob renderers read from their parameters.
     */
    private static final String PUBLISHER_ID = "a14d0c0ffee0123";

    @Test
    public void displayRendererShowsTheHtmlCreativeSizedByItsParametersAndReportsAClick() {
        String html = "<html><body><a href='https://example.com'>Ad</a></body></html>";
        Host host = new Host(300, 250, html);
        // Width given as a percentage string under the renderer.display prefix.
        host.params.put("renderer.display.clickViewWidth", "50%");
        // Height given as an Integer under the bare name.
        host.params.put("clickViewHeight", 100);
        DisplayRenderer renderer = new DisplayRenderer();

        renderer.load(host);
        renderer.start();
        // Runs the main looper's pending work so the renderer's views are in place before they are
        // checked.
        ShadowLooper.idleMainLooper();
        WebView web = (WebView) host.base.getChildAt(0);
        // The creative's HTML reaches the WebView unchanged.
        assertEquals(html, shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertSize(300, 250, web);
        View clickArea = host.base.getChildAt(1);
        // 150 is 50% of the slot's 300; the height is the 100 given.
        assertSize(150, 100, clickArea);
        clickArea.performClick();
        renderer.stop();
        renderer.dispose();
        // Lets the pending removal run, so the base has no children afterwards.
        ShadowLooper.idleMainLooper();

        assertEquals(0, host.base.getChildCount());
        // The click is reported as adClick between load and stop; start dispatches no event for
        // this renderer.
        assertEquals("[adLoaded, adClick, adStopped]", host.events.toString());
    }

    @Test
    public void adMobRenderersRequestAnAdAndReportFailedAndLoaded() {
        // No test device set: AdMob has no ad for this interstitial.
        Host interstitialHost = new Host(320, 480, null);
        interstitialHost.params.put("renderer.admob.publisherId", PUBLISHER_ID);
        new AdMobInterstitialRenderer().load(interstitialHost);
        ShadowLooper.idleMainLooper();
        // The error arrives through Host's two-argument dispatchEvent, which appends the error
        // code from the details.
        assertEquals("[error:noAdAvailable]", interstitialHost.events.toString());

        // A test device: the banner gets a (test) ad and goes into the slot.
        Host bannerHost = new Host(320, 50, null);
        bannerHost.params.put("renderer.admob.publisherId", PUBLISHER_ID);
        bannerHost.params.put("testDeviceIds", "my-phone");
        AdMobViewRenderer banner = new AdMobViewRenderer();
        banner.load(bannerHost);
        banner.start();
        ShadowLooper.idleMainLooper();
        // The banner's AdView is added to the slot's base as its first child.
        assertTrue(bannerHost.base.getChildAt(0) instanceof AdView);
        banner.stop();
        // Unlike the display renderer, this one reports adStarted after start.
        assertEquals("[adLoaded, adStarted, adStopped]", bannerHost.events.toString());
    }

    @Test
    public void fpkPackagesAreReadLoadedFetchedAndRefusedWhenBroken() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Context app = activity.getApplicationContext();
        File dir = app.getFilesDir();
        // AdManager's class file bytes make the APK section and, passed twice, the checksum input
        // too, so the package is valid.
        byte[] apk = localFile("tv/freewheel/ad/AdManager.class");
        File fpk = writeFpk(new File(dir, "AdManager.fpk"), apk, apk, "6.1.0");

        FpkParser parser = new FpkParser(fpk.getPath());
        // Reads the header that writeFpk wrote before the version XML is requested.
        parser.probeHeader();
        VersionXMLInfo info = new VersionXMLParser().parse(parser.getVersionXML());
        // fileSize is the APK's length as writeFpk put it in the XML.
        assertEquals("6.1.0 6.0 " + apk.length + " MD5", info.apkVersion + " " + info.apiVersion + " " + info.fileSize + " " + info.checksumAlgorithm);
        // The class loaded is the className from the version XML, DisplayRenderer here.
        assertEquals(DisplayRenderer.class, new FpkFile(fpk.getPath(), "DisplayRenderer", activity).loadClass());

        // Gives a builder holding a new ad manager and the package's versions.
        AdManagerBuilder builder = AdManagerLoader.load(fpk.getPath(), app);
        assertTrue(builder.getAdManagerInstance() instanceof tv.freewheel.ad.AdManager);
        assertEquals("6.1.0 6.0", builder.apkVersionString + " " + builder.apiVersionString);

        // A newer package on a local server is fetched, kept in the save directory and loaded.
        byte[] newer = Files.readAllBytes(writeFpk(new File(dir, "newer.fpk"), apk, apk, "6.2.0").toPath());
        // Port 0 lets the system choose a free port, read back below for the upgrade URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/AdManager.fpk", exchange -> {
            exchange.sendResponseHeaders(200, newer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(newer);
            }
        });
        server.start();
        List<String> results = new ArrayList<>();
        File saveDir = new File(dir, "fpk");
        // Created up front; upgrade gets it as a path ending in a slash.
        saveDir.mkdirs();
        AdManagerLoader.upgrade("http://127.0.0.1:" + server.getAddress().getPort() + "/AdManager.fpk",
                saveDir.getPath() + "/", app, msg -> results.add(msg.getData().getString("CODE")));
        // Polls up to 200 times at 50 ms, about ten seconds, running the main looper each time so
        // a result posted there can arrive.
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Stopped with no delay once a result arrived or the wait ran out.
        server.stop(0);
        assertEquals("[OK]", results.toString());
        assertEquals("6.2.0", AdManagerLoader.upgradedAdManagerBuilder.apkVersionString);
        // The first file in the save directory is as long as the package served.
        assertEquals(newer.length, saveDir.listFiles()[0].length());

        // The package's checksum doesn't match its APK.
        File broken = writeFpk(new File(dir, "broken.fpk"), apk, "another apk".getBytes(), "6.3.0");
        try {
            AdManagerLoader.load(broken.getPath(), app);
            // Reached only if load returns normally, so any outcome but FpkBrokenException fails
            // the test.
            fail("a broken package was loaded");
        } catch (AdManagerLoader.FpkBrokenException expected) {
        }
    }

    private static void assertSize(int width, int height, View view) {
        // Compares both dimensions as one string, so a failure shows width and height together.
        assertEquals(width + "x" + height, view.getLayoutParams().width + "x" + view.getLayoutParams().height);
    }

    private static byte[] localFile(String resource) throws Exception {
        // Looked up through the class loader, so the resource path has no leading slash.
        try (InputStream in = FreeWheelHostExampleTest.class.getClassLoader().getResourceAsStream(resource)) {
            return in.readAllBytes();
        }
    }

    /** An FPK package: format byte, XML length, gzip length, the gzipped version XML, the APK. */
    static File writeFpk(File file, byte[] apk, byte[] checksummed, String version) throws Exception {
        // BigInteger with signum 1 reads the digest as positive, and %032x pads the hex to 32
        // digits so leading zero bytes are kept.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(checksummed)));
        // The checksum covers checksummed while fileSize is apk's length, so passing different
        // arrays gives a package whose checksum doesn't match.
        String xml = "<product><version>" + version + "</version><apiVersion>6.0</apiVersion><checksum>" + md5
                + "</checksum><checksumAlgorithm>MD5</checksumAlgorithm><fileSize>" + apk.length
                + "</fileSize><className>tv.freewheel.staticlib.renderers.display.DisplayRenderer</className></product>";
        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(gz)) {
            zip.write(xml.getBytes("UTF-8"));
        }
        // DataOutputStream writes big-endian; each length takes 16 bits, so values above 65535
        // would wrap.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeByte(1);
            out.writeShort(xml.length());
            out.writeShort(gz.size());
            out.write(gz.toByteArray());
            out.write(apk);
        }
        return file;
    }

    /** The host's side of one ad: context, ad instance, slot and rendition. */
    public static class Host implements IRendererContext, IAdInstance, ISlot, ICreativeRendition, ICreativeRenditionAsset {
        /**
         * One Constants object shared by all hosts, for event keys and the time position class.
         */
        private static final IConstants CONSTANTS = new Constants();
        /**
         * Each Host builds and starts its own activity, with base as its content view.
         */
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final RelativeLayout base = new RelativeLayout(activity);
        /**
         * Renderer parameters the test sets before load; getParameter returns null for names never
         * set.
         */
        public final Map<String, Object> params = new HashMap<>();
        /**
         * Every event the renderer dispatches, in order.
         */
        public final List<String> events = new ArrayList<>();
        private final int width;
        private final int height;
        private final String content;

        public Host(int width, int height, String content) {
            this.width = width;
            this.height = height;
            this.content = content;
            activity.setContentView(base);
        }

        public IConstants getConstants() { return CONSTANTS; }
        public IAdInstance getAdInstance() { return this; }
        public Activity getActivity() { return activity; }
        public Object getParameter(String name) { return params.get(name); }
        public Location getLocation() { return null; }
        public void dispatchEvent(String eventName) { events.add(eventName); }
        /**
         * Expects details to hold a Bundle under the extra-info key; without one this throws
         * NullPointerException.
         */
        public void dispatchEvent(String eventName, HashMap<String, Object> details) {
            events.add(eventName + ":" + ((Bundle) details.get(CONSTANTS.INFO_KEY_EXTRA_INFO())).getString(CONSTANTS.INFO_KEY_ERROR_CODE()));
        }
        public void setRendererCapability(String eventName, int status) { }
        public void addOnActivityCallbackListener(IActivityCallbackListener listener) { }
        public ISlot getSlot() { return this; }
        public ICreativeRendition getActiveCreativeRendition() { return this; }
        public void setClickThroughURL(String url, String eventName) { }
        public View getBase() { return base; }
        public int getWidth() { return width; }
        public int getHeight() { return height; }
        /**
         * Every slot here is a preroll.
         */
        public int getTimePositionClass() { return CONSTANTS.TIME_POSITION_CLASS_PREROLL(); }
        /**
         * The rendition is its own primary asset, whose content is the HTML given to the
         * constructor, or null.
         */
        public ICreativeRenditionAsset getPrimaryCreativRenditionAsset() { return this; }
        public String getContent() { return content; }
        public String getCustomId() { return "slot"; }
        public double getTimePosition() { return 0; }
        public double getTotalDuration() { return 0; }
        public double getPlayheadTime() { return 0; }
        /**
         * One ad in the slot, with zero time position, duration and playhead.
         */
        public int getAdCount() { return 1; }
        /**
         * Playback controls do nothing; the renderers' own start and stop drive these tests.
         */
        public void play() { }
        public void pause() { }
        public void resume() { }
        public void stop() { }
    }
}

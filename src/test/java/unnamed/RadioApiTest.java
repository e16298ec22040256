/*
 * Runs RadioApi's fetch methods against a local ApiStandIn server. startApi installs the server as
 * the JVM's proxy before each test, and stopApi stops it afterwards and also releases the
 * DataManager. Tests check the names returned for each request, paging, keyword filters and detail
 * text. They also check that items stored as favourites come back marked, e.g. fetchChannels(10,
 * 1, 1) returns only the second of the three channels. The last test shows that an unknown method
 * gives success false and that fetches return null once the server is down.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import satapi.ApiStandIn;

@RunWith(RobolectricTestRunner.class)
public class RadioApiTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ApiStandIn api;

    @Before
    public void startApi() throws Exception {
        // Each test gets its own server, so stopping it in stopApi leaves nothing running for the
        // next test.
        api = ApiStandIn.startAsProxy();
    }

    @After
    public void stopApi() throws Exception {
        api.stop();
        // Also releases the shared DataManager, since two of these tests store favourites in it.
        DataManager.getInstance().release();
    }

    @Test
    public void regions() {
        assertEquals(Arrays.asList("Asia", "Europe", "Oceania"), names(RadioApi.fetchRegions()));
    }

    @Test
    public void countriesOfOneRegionAndOfAll() {
        assertEquals(Arrays.asList("Indonesia", "Malaysia"), names(RadioApi.fetchCountries(1)));
        assertEquals(Arrays.asList("Indonesia", "Malaysia", "Germany"), names(RadioApi.fetchCountries(0)));
    }

    @Test
    public void channelsByCountryPageAndKeywordMarkedAgainstFavourites() {
        // Channel 1001 is stored as a favourite under code 12 before the fetch; of the three
        // channels returned, only the second comes back marked.
        DataManager.getInstance().addItem(12, DataManagerTest.item(Channel.class, 1001, 0));
        ApiResponse<Channel> channels = RadioApi.fetchChannels(10, 0, 10);
        assertEquals(Arrays.asList("RRI Pro 1", "RRI Pro 2", "Elshinta"), names(channels));
        assertEquals("RRI Pro 1\n2 satellites\n2 frequencies\nhttp://stream.example/rri1\nNational news\nIndonesian",
                channels.getData().get(0).getDetailText(context));
        assertEquals(Arrays.asList(false, true, false),
                channels.getData().stream().map(Item::isFavorite).collect(Collectors.toList()));

        // Same country with arguments 1 and 1 gives only the second channel, RRI Pro 2.
        assertEquals(Arrays.asList("RRI Pro 2"), names(RadioApi.fetchChannels(10, 1, 1)));
        // The keyword matches regardless of case, so rri pro finds both RRI Pro channels.
        assertEquals(Arrays.asList("RRI Pro 1", "RRI Pro 2"), names(RadioApi.fetchChannels(0, 0, "rri pro", 0, 10)));
    }

    @Test
    public void satellitesByChannelByKeywordAndInChannel() {
        assertEquals(Arrays.asList("Palapa D", "Telkom 4"), names(RadioApi.fetchSatellites(0, 1000L, 0, 10)));
        assertEquals(Arrays.asList("Astra 1KX"), names(RadioApi.fetchSatellites(0, "astra", 0, 10)));
        assertEquals(Arrays.asList("Telkom 4"), names(RadioApi.fetchSatellitesInChannel(11, 101, 0, 10)));
    }

    @Test
    public void frequenciesOfChannelMarkedAgainstFavourites() {
        // Frequency 5001 is stored under code 14 before the fetch; only the second frequency
        // returned comes back marked.
        DataManager.getInstance().addItem(14, DataManagerTest.item(Frequency.class, 5001, 0));
        ApiResponse<Frequency> frequencies = RadioApi.fetchFrequencies(0, 1000, 0, 0, 10);
        assertEquals(Arrays.asList("RRI Pro 1 C-band", "RRI Pro 1 Telkom"), names(frequencies));
        assertEquals("RRI Pro 1 C-band\nRRI Pro 1\n113\u00b0E\n3880\nH\n30000\n3/4",
                frequencies.getData().get(0).getDetailText(context));
        assertFalse(frequencies.getData().get(0).isFavorite());
        assertTrue(frequencies.getData().get(1).isFavorite());
    }

    @Test
    public void unknownMethodFailsAndStoppedApiGivesNull() throws Exception {
        // Calls HttpClient and JsonParser directly to send a method name the server does not know;
        // the request still passes through the proxy.
        String json = HttpClient.get("https://satradio.example/sat-info/radio/2018-05-29_satelliteRADIO/admin/satellite_api/api.php?method=getNothing");
        ApiResponse<Region> response = JsonParser.parse(json, new TypeToken<ApiResponse<Region>>(){}.getType());
        assertFalse(response.isSuccess());

        // Once the server stops, the same fetches return null instead of throwing.
        api.stop();
        assertNull(RadioApi.fetchRegions());
        assertNull(RadioApi.fetchChannels(10, 0, 10));
    }

    private static List<String> names(ApiResponse<? extends Item> response) {
        assertTrue(response.isSuccess());
        // Fails first if the response reports no success, then reads the protected name field
        // directly, which the shared package allows.
        return response.getData().stream().map(item -> item.name).collect(Collectors.toList());
    }
}

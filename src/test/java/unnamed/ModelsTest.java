/*
 * Robolectric tests of derived model output. Covers detail text for channels and frequencies read
 * through an application Context. Also covers image URLs resolved from relative names, and which
 * regions and countries get a Catalog entry.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void channelDetailTextReadsSingularAndPluralStrings() {
        Channel one = new Channel(1, "RRI Pro 1", null);
        one.setSatelliteCount(1);
        one.setFrequencyCount(3);
        one.setStreamLink("http://stream.example/rri1");
        // Counts of 1 give the singular word and 3 the plural, and a stream link that is set ends
        // the text.
        assertEquals("RRI Pro 1\n1 satellite\n3 frequencies\nhttp://stream.example/rri1", one.getDetailText(context));

        Channel three = new Channel(2, "RRI Pro 2", null);
        three.setSatelliteCount(3);
        three.setFrequencyCount(1);
        // With no stream link set, the text stops after the counts.
        assertEquals("RRI Pro 2\n3 satellites\n1 frequency", three.getDetailText(context));
    }

    @Test
    public void frequencyDetailTextShowsDegreeSignAndGettersReadNotAvailable() {
        Frequency frequency = new Frequency(5, "DLF Astra", null);
        // The detail text shows the ? in this position as a degree sign.
        frequency.setPosition("19.2?E");
        frequency.setFrequency("12266");
        assertEquals("DLF Astra\n19.2\u00b0E\n12266", frequency.getDetailText(context));
        // Fields never set read back as N/A rather than null.
        assertEquals("N/A", frequency.getPolarization());
        assertEquals("N/A", frequency.getSymbolRate());
        assertEquals("N/A", frequency.getFec());
        assertEquals("N/A", frequency.getLanguage());
    }

    @Test
    public void relativeImageGetsFolderUrlOnceAndHttpImageIsKept() {
        Channel channel = new Channel(1, "RRI Pro 1", "rri1.png");
        String url = "http://satradio.example/sat-info/radio/2018-05-29_satelliteRADIO/admin/uploads/sender/rri1.png";
        // A second getImage call gives the same URL, so the folder is prefixed only once.
        assertEquals(url, channel.getImage());
        assertEquals(url, channel.getImage());
        // An image that already starts with http, here https, is returned unchanged.
        assertEquals("https://cdn.example/x.png", new Channel(2, "X", "https://cdn.example/x.png").getImage());
    }

    @Test
    public void catalogEntryOnlyForRegionsAndCountriesWithoutImage() {
        Catalog asia = region("{\"name\":\"Asia\"}").getCatalog();
        assertNotNull(asia);
        // Entries are shared by name: a second Region named Asia gets the same object, and so does
        // a Country named Asia, while Europe gets another.
        assertSame(asia, region("{\"name\":\"Asia\"}").getCatalog());
        assertSame(asia, JsonParser.<Country>parse("{\"name\":\"Asia\"}", Country.class).getCatalog());
        assertNotSame(asia, region("{\"name\":\"Europe\"}").getCatalog());
        // A region that has an image gets no entry, and neither does one with an empty name.
        assertNull(region("{\"name\":\"Asia\",\"image\":\"asia.png\"}").getCatalog());
        assertNull(region("{\"name\":\"\"}").getCatalog());
    }

    private static Region region(String json) {
        // Built through JsonParser as the app builds regions from API responses.
        return JsonParser.parse(json, Region.class);
    }
}

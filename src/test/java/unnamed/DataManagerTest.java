/*
 * Robolectric tests of DataManager through its public calls. Favourites added under codes 12, 13
 * and 14 appear together in list 4 and are read back after a release. Lists added while storage is
 * unmounted are not kept, removal matches by class and id, and page lists and favourite flags
 * follow the stored lists. Storage is mounted before each test and the manager released after it.
 * Models come from the item helper, which builds them through JSON parsing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void release() {
        // JUnit runs this after every test, failed ones included, so the shared manager is always
        // released before the next test.
        DataManager.getInstance().release();
    }

    @Test
    public void favouritesMergeNewestFirstAndAreReadBackAfterRelease() {
        DataManager manager = DataManager.getInstance();
        manager.ensureLoaded(context, 4);
        Channel channel = item(Channel.class, 7, 100);
        Satellite satellite = item(Satellite.class, 8, 200);
        Frequency frequency = item(Frequency.class, 9, 300);
        manager.addItem(12, channel);
        manager.addItem(13, satellite);
        manager.addItem(14, frequency);
        // Items added under 12, 13 and 14 appear together in list 4 as frequency, satellite,
        // channel, which is both last added first and timestamp 300 down to 100.
        assertEquals(Arrays.asList(frequency, satellite, channel), manager.getList(4));

        manager.release();
        DataManager fresh = DataManager.getInstance();
        fresh.ensureLoaded(context, 4);
        assertEquals(Arrays.asList(frequency, satellite, channel), fresh.getList(4));
        // The channel read back at index 2 is marked as a favourite.
        assertTrue(((Item) fresh.getList(4).get(2)).isFavorite());
    }

    @Test
    public void withoutExternalStorageListsLiveInMemoryOnly() {
        // Set after the @Before mount, so this test starts with storage unmounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        DataManager.getInstance().addItem(12, item(Channel.class, 7, 100));
        assertEquals(1, DataManager.getInstance().getList(12).size());

        DataManager.getInstance().release();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DataManager.getInstance().ensureLoaded(context, 12);
        // The item added while unmounted is gone after release and remount, so it never reached
        // storage.
        assertTrue(DataManager.getInstance().getList(12).isEmpty());
    }

    @Test
    public void removeItemTellsChannelAndSatelliteWithOneIdApartAndClearListEmptiesTheMergedList() {
        DataManager manager = DataManager.getInstance();
        manager.ensureLoaded(context, 4);
        Channel channel = item(Channel.class, 7, 100);
        Satellite satellite = item(Satellite.class, 7, 200);
        manager.addItem(12, channel);
        manager.addItem(13, satellite);

        // A fresh Channel with id 7 and timestamp 0 removes the stored one, matching by class and
        // id as Item.equals does.
        assertTrue(manager.removeItem(12, item(Channel.class, 7, 0)));
        // A second removal finds nothing and returns false.
        assertFalse(manager.removeItem(12, channel));
        assertEquals(1, manager.getList(4).size());
        // The Satellite with the same id 7 stays, so the combined list tells the two classes
        // apart.
        assertSame(satellite, manager.getList(4).get(0));
        assertTrue(manager.getList(12).isEmpty());
        assertSame(satellite, manager.getList(13).get(0));

        manager.clearList(13);
        // Clearing code 13 also empties the combined list 4.
        assertTrue(manager.getList(4).isEmpty());
    }

    @Test
    public void pageListIsSetAndCleared() throws InterruptedException {
        DataManager manager = DataManager.getInstance();
        ArrayList<Channel> page = new ArrayList<>(Arrays.asList(item(Channel.class, 1, 0), item(Channel.class, 2, 0)));
        manager.setList(2, page);
        assertEquals(page, manager.getList(2));
        manager.clearList(2);
        assertTrue(manager.getList(2).isEmpty());

        manager.setList(2, page);
        manager.clearListInBackground(2);
        // Polls up to 250 times at 20 ms, about 5 seconds, for the background clear to finish.
        for (int i = 0; i < 250 && !manager.getList(2).isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertTrue(manager.getList(2).isEmpty());
    }

    @Test
    public void selectionFollowsTheStoredList() {
        DataManager manager = DataManager.getInstance();
        manager.setList(12, new ArrayList<>(Collections.singletonList(item(Channel.class, 1, 0))));
        ArrayList<Channel> results = new ArrayList<>(Arrays.asList(item(Channel.class, 1, 0), item(Channel.class, 2, 0)));
        // Set true here so the next check shows that updateSelection also clears flags for items
        // not in the stored list, not only sets them.
        results.get(1).setFavorite(true);

        manager.updateSelection(results, 12);
        assertTrue(results.get(0).isFavorite());
        assertFalse(results.get(1).isFavorite());

        // setSelected returns the index of the matching item, 1 here, and -1 when nothing in the
        // list matches.
        assertEquals(1, manager.setSelected(results, item(Channel.class, 2, 0), true));
        assertTrue(results.get(1).isFavorite());
        assertEquals(-1, manager.setSelected(results, item(Channel.class, 3, 0), true));
    }

    static <T extends Item> T item(Class<T> type, long id, long timestamp) {
        // Builds the model through JsonParser from JSON, e.g. id 7 gives {"id":7,"name":"item 7"},
        // then sets the timestamp, which the JSON does not carry.
        T item = JsonParser.parse("{\"id\":" + id + ",\"name\":\"item " + id + "\"}", type);
        item.setTimestamp(timestamp);
        return item;
    }
}

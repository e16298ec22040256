/*
 * Launches MainActivity through StartExample.launch and checks that the fetched regions are shown
 * one per line, in the order returned.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsTheRegionsOfTheApi() throws Exception {
        assertEquals("Asia\nEurope\nOceania", StartExample.launch());
    }
}

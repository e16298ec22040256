package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The launcher: loads the stored favourites and shows the regions fetched from the API, one a line.
 */
public class MainActivity extends Activity {

    private TextView textRegions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textRegions = new TextView(this);
        setContentView(textRegions);

        // Code 4 is the list that DataManagerTest sees as codes 12, 13 and 14 merged.
        DataManager.getInstance().ensureLoaded(this, 4);
        // The request must not run on the main thread; its result is shown back on it.
        ThreadPools.getInstance().getExecutor().execute(() -> {
            ApiResponse<Region> response = RadioApi.fetchRegions();
            runOnUiThread(() -> showRegions(response));
        });
    }

    private void showRegions(ApiResponse<Region> response) {
        // A failed request gives null or success false, and the text then stays empty.
        if (response != null && response.isSuccess()) {
            StringBuilder sb = new StringBuilder();
            for (Region region : response.getData()) {
                // The newline goes only between regions, giving "Asia\nEurope\nOceania" with no
                // trailing one.
                if (sb.length() > 0) sb.append("\n");
                sb.append(region.getDetailText(this));
            }
            textRegions.setText(sb.toString());
        }
    }
}

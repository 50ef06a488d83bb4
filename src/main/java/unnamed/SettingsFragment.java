/*
 * Shows the test history as a simple list. The list is rebuilt from the database on every
 * onResume, so a test saved while another page was open appears when this page returns.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.cyveto.wifispeed.internet.speed.meter.speedtest.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings page: the speed-test history in my_HS, newest first.
 */
public class SettingsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        List<String> rows = new ArrayList<>();
        // Sorted by id descending, so the most recently inserted row comes first. The cursor
        // closes when the try block ends.
        try (Cursor cursor = new HistoryDbHelper(requireContext()).getReadableDatabase().query("my_HS",
                new String[]{"hs_time", "hs_type", "hs_ping", "hs_download", "hs_upload"}, null, null, null, null, "id DESC")) {
            while (cursor.moveToNext()) {
                // For example, "10:00 AM  WIFI" on the first line and "Ping 12 ms  Download 50
                // Mbps  Upload 9 Mbps" on the second. A null column prints as the word null.
                rows.add(cursor.getString(0) + "  " + cursor.getString(1) + "\nPing " + cursor.getString(2)
                        + "  Download " + cursor.getString(3) + "  Upload " + cursor.getString(4));
            }
        }
        ((ListView) requireView().findViewById(R.id.history_list)).setAdapter(
                new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows));
    }
}

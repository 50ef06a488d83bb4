/*
 * Reads the current Wi-Fi connection's SSID in onResume, so the name is read again each time the
 * page becomes current.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyveto.wifispeed.internet.speed.meter.speedtest.R;

/**
 * The Wi-Fi page: the name of the network the device is on. Reading it needs fine location.
 */
public class WifiFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wifi_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The SSID is shown exactly as the system returns it, which can include surrounding
        // quotes.
        WifiManager wifiManager = (WifiManager) requireContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        ((TextView) requireView().findViewById(R.id.ssid)).setText(wifiManager.getConnectionInfo().getSSID());
    }
}

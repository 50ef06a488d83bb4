/*
 * Builds the speed page, starts fetching the server list as soon as the view is made and labels
 * the connection type. The start button disables itself and runs a SpeedTestTask on a new thread.
 * It passes this fragment, whose public fields hold the views, the server list and the number
 * formats. toAngle turns a speed into needle degrees.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyveto.wifispeed.internet.speed.meter.speedtest.R;

import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Set;

/**
 * The speed page: a needle, the chosen server, ping, download and upload, in Mbps or, with the
 * switch on, MB/s. Its button runs a SpeedTestTask.
 */
public class SpeedTestFragment extends Fragment {
    /**
     * Static, so these two angles are shared by every instance of this page.
     */
    public static float oldAngle;
    public static float newAngle;

    public View rootView;
    public TextView statusText, serverNameView, hostView, pingView, downloadView, uploadView, typeView;
    public Switch unitSwitch;
    public Button restartButton;
    public ServerList serverList;
    public Set<String> excludedServers = new HashSet<>();
    /**
     * decimalFormat keeps up to two decimals and mbFormat up to three. Trailing zeros are dropped,
     * so 12.50 shows as 12.5.
     */
    public DecimalFormat decimalFormat = new DecimalFormat("#.##");
    public DecimalFormat mbFormat = new DecimalFormat("#.###");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.speed_fragment, container, false);
        statusText = rootView.findViewById(R.id.status);
        serverNameView = rootView.findViewById(R.id.server_name);
        hostView = rootView.findViewById(R.id.host);
        pingView = rootView.findViewById(R.id.ping);
        downloadView = rootView.findViewById(R.id.download);
        uploadView = rootView.findViewById(R.id.upload);
        typeView = rootView.findViewById(R.id.connection_type);
        unitSwitch = rootView.findViewById(R.id.unit_switch);
        restartButton = rootView.findViewById(R.id.start_button);

        // The server list starts loading as soon as the view exists, before any tap, so it has a
        // head start on the test.
        loadServerList();
        NetworkInfo info = ((ConnectivityManager) requireContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Shows No Connection when there is no connected network. Otherwise any type that is not
        // Wi-Fi is labelled Mobile.
        typeView.setText(info == null || !info.isConnected() ? "No Connection" : info.getType() == ConnectivityManager.TYPE_WIFI ? "Wi-Fi" : "Mobile");

        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled straight away, so repeated taps do not start parallel tests.
                restartButton.setEnabled(false);
                if (serverList == null) {
                    loadServerList();
                }
                new Thread(new SpeedTestTask(SpeedTestFragment.this)).start();
            }
        });
        return rootView;
    }

    private void loadServerList() {
        serverList = new ServerList(requireContext());
        serverList.start();
    }

    /** The needle's angle for speed: 0 to 270 degrees over 0 to 100. */
    public float toAngle(double speed) {
        // The speed is clamped to 0 through 100 and multiplied by 2.7. For example, 50 gives 135
        // degrees, anything from 100 up gives 270, and a negative speed gives 0.
        return (float) (Math.min(Math.max(speed, 0), 100) * 2.7);
    }
}

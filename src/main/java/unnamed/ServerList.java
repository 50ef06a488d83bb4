/*
 * A background thread that fetches two XML documents. The first client tag of the config gives
 * latitude and longitude; each server tag of the server list is stored by its id. Both addresses
 * come from appname_prefs, with defaults, and are read once in the constructor. Callers start the
 * thread and check loaded before reading urls and details. loaded becomes true only after both
 * documents parse without error.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Loads this client's position and the speed-test servers, as XML, from the addresses in
 * appname_prefs ("config_url", "servers_url"). details holds, by server id, its lat, lon, name,
 * country, cc, sponsor and host; urls its upload URL.
 */
public class ServerList extends Thread {
    public final String configUrl;
    public final String serversUrl;
    /**
     * Plain HashMaps filled on this thread. If two servers share an id, the last one read is kept.
     */
    public final HashMap<Integer, String> urls = new HashMap<>();
    public final HashMap<Integer, List<String>> details = new HashMap<>();
    public volatile double latitude;
    public volatile double longitude;
    public volatile boolean loaded;

    public ServerList(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appname_prefs", Context.MODE_PRIVATE);
        configUrl = prefs.getString("config_url", "https://www.speedtest.net/speedtest-config.php");
        serversUrl = prefs.getString("servers_url", "https://www.speedtest.net/speedtest-servers-static.php");
    }

    @Override
    public void run() {
        try {
            XmlPullParser client = parserAt(configUrl, "client");
            if (client == null) {
                // Without a client tag there is no position, so the server list is never fetched
                // and loaded stays false.
                return;
            }
            latitude = Double.parseDouble(client.getAttributeValue(null, "lat"));
            longitude = Double.parseDouble(client.getAttributeValue(null, "lon"));
            for (XmlPullParser server = parserAt(serversUrl, "server"); server != null; server = next(server, "server")) {
                int id = Integer.parseInt(server.getAttributeValue(null, "id"));
                urls.put(id, server.getAttributeValue(null, "url"));
                // The list order is fixed: 0 lat, 1 lon, 2 name, 3 country, 4 cc, 5 sponsor, 6
                // host, all as raw strings.
                details.put(id, Arrays.asList(server.getAttributeValue(null, "lat"), server.getAttributeValue(null, "lon"),
                        server.getAttributeValue(null, "name"), server.getAttributeValue(null, "country"),
                        server.getAttributeValue(null, "cc"), server.getAttributeValue(null, "sponsor"),
                        server.getAttributeValue(null, "host")));
            }
            loaded = true;
        } catch (Exception e) {
            // A network or parse error, such as a missing id attribute, leaves loaded false.
            // Entries already stored before the error stay in place.
            System.out.println("Server list failed: " + e);
        }
    }

    private static XmlPullParser parserAt(String url, String tag) throws Exception {
        InputStream in = new URL(url).openStream();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        // Returns the parser positioned on the first matching tag, or null when the document has
        // none.
        return next(parser, tag);
    }

    /** Moves parser to the next start tag named tag, or returns null at the end. */
    private static XmlPullParser next(XmlPullParser parser, String tag) throws Exception {
        // parser.next() runs before the first check. Repeated calls from the server loop therefore
        // find successive tags instead of matching the same one again.
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && parser.getName().equals(tag)) {
                return parser;
            }
        }
        return null;
    }
}

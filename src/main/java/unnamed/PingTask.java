/*
 * Runs the system ping command and reads each output line for a time= value. Callers poll sample
 * for the latest reply and wait for done before reading result.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pings host count times with the system ping: sample is the latest reply's time in ms, result
 * their average, 0.0 when no reply came.
 */
public class PingTask extends Thread {
    /**
     * Matches lines such as time=12.3. The unit after the number is not read, so every value is
     * taken as ms.
     */
    private static final Pattern TIME = Pattern.compile("time=([0-9.]+)");
    public final String host;
    public final int count;
    public volatile double sample;
    public volatile double result;
    public volatile boolean done;

    public PingTask(String host, int count) {
        this.host = host;
        this.count = count;
    }

    @Override
    public void run() {
        double total = 0;
        int replies = 0;
        try {
            // Error output is merged into the same stream; those lines have no time= value, so the
            // matcher skips them.
            Process process = new ProcessBuilder("ping", "-c", String.valueOf(count), host).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            for (String line; (line = reader.readLine()) != null; ) {
                Matcher matcher = TIME.matcher(line);
                if (matcher.find()) {
                    sample = Double.parseDouble(matcher.group(1));
                    total += sample;
                    replies++;
                }
            }
            process.waitFor();
        } catch (Exception e) {
            // Any failure discards partial replies, so result becomes 0.0 rather than an average
            // of the few that came.
            replies = 0;
        }
        // For example, replies of 10, 12 and 14 give a total of 36, and 36 / 3 = 12.0.
        result = replies == 0 ? 0.0 : total / replies;
        done = true;
    }
}

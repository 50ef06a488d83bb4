/*
 * Background download meter. run() fetches the folder's JPEG files one after another in growing
 * sizes and keeps a running rate that another thread can poll through speed and done. bytes and
 * elapsedMs change together under the object's lock, so getAverage always reads a matching pair.
 */
package unnamed;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the test files of a server's folder, larger ones in turn, for at most a few seconds.
 * speed is the current rate in Mbps.
 */
public class DownloadTask extends Thread {
    /**
     * Each size builds a file name such as random350x350.jpg under folderUrl. Files are tried from
     * smallest to largest.
     */
    private static final int[] SIZES = {350, 500, 750, 1000, 1500, 2000, 2500, 3000, 3500, 4000};
    private static final long LIMIT_MS = 8000;
    public final String folderUrl;
    public volatile double speed;
    public volatile boolean done;
    private long bytes;
    private long elapsedMs;

    public DownloadTask(String folderUrl) {
        this.folderUrl = folderUrl;
    }

    /** Mbps over the whole download. */
    public synchronized double getAverage() {
        // The formula is bytes times 8 bits, divided by 1000, divided by the elapsed ms, which
        // gives Mbps. For example, 1,250,000 bytes in 1000 ms is 10,000,000 bits / 1000 / 1000 =
        // 10.0.
        return elapsedMs == 0 ? 0.0 : bytes * 8.0 / 1000.0 / elapsedMs;
    }

    @Override
    public void run() {
        long start = System.currentTimeMillis();
        byte[] buffer = new byte[8192];
        try {
            files:
            for (int size : SIZES) {
                try (InputStream in = new URL(folderUrl + "random" + size + "x" + size + ".jpg").openStream()) {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        // The time check runs once per read of up to 8 KB. The whole loop over all
                        // sizes stops once 8 seconds have passed since start, even partway through
                        // a file.
                        if (System.currentTimeMillis() - start > LIMIT_MS) {
                            break files;
                        }
                        synchronized (this) {
                            bytes += n;
                            // Held at 1 ms or more, so getAverage never divides by zero once bytes
                            // have been counted.
                            elapsedMs = Math.max(1, System.currentTimeMillis() - start);
                        }
                        speed = getAverage();
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("Download failed: " + e);
        }
        // Set after both a normal end and a failure, so a poller waiting on done is always
        // released.
        done = true;
    }
}

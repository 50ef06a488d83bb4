/*
 * Runs one full speed test off the UI thread and reports it through the fragment's views. It waits
 * for the fragment's server list to load and picks the closest server whose name is not excluded.
 * It then starts a ping, a download and an upload task in that order and polls their done flags in
 * a loop. Every view change is posted with runOnUiThread, while the sample lists and the static
 * needle angles on SpeedTestFragment are shared between the loop and those posted runnables. Once
 * all three tasks report done, the displayed results are written as one row to the history table.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyveto.wifispeed.internet.speed.meter.speedtest.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SpeedTestTask implements Runnable {
    public ImageView barImage;
    public final SpeedTestFragment fragment;
    /**
     * Each posted needle update replaces this, so it only holds the latest rotation.
     */
    public RotateAnimation animation;
    public final Activity activity;

    /**
     * getActivity() and rootView are read once here, so the task must be built while the fragment
     * is attached and its view exists. Every later UI post goes through this captured activity.
     */
    public SpeedTestTask(SpeedTestFragment fragment) {
        this.fragment = fragment;
        activity = fragment.getActivity();
        barImage = fragment.rootView.findViewById(R.id.barImageView);
    }

    /**
     * The method sleeps throughout, so it must run on a worker thread. The first post only sets
     * the status text before the wait begins.
     */
    public void run() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                fragment.statusText.setText("Selecting best server");
            }
        });
        // Wait up to 600 * 100 ms for the server list to load
        for (int i = 600; !fragment.serverList.loaded; ) {
            i -= 1;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
            if (i <= 0) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(activity, "No Connection...", Toast.LENGTH_LONG).show();
                        fragment.restartButton.setEnabled(true);
                        fragment.restartButton.setText("Restart Test");
                        try {
                            fragment.statusText.setText(R.string.app_name);
                        } catch (Exception e) {
                        }
                    }
                });
                fragment.serverList = null;
                return;
            }
        }
        // Both maps use the same integer keys: urls gives a server's address and details gives its
        // fields, which are read by index below.
        HashMap<Integer, String> urls = fragment.serverList.urls;
        HashMap<Integer, List<String>> details = fragment.serverList.details;
        double lat1 = fragment.serverList.latitude;
        double lon1 = fragment.serverList.longitude;
        Integer matchedServerID = 0;
        // A server is only taken if its distance in metres is below the current best, which starts
        // at 19349458. If none qualifies, matchedServerID stays 0, and details.get(0) decides
        // whether the test can go on.
        double currentdistance = 19349458;
        // Pick the nearest server that is not excluded
        Iterator it = urls.keySet().iterator();
        while (it.hasNext()) {
            Integer key = (Integer) it.next();
            // Index 5 of a server's details is checked against excludedServers, and the same field
            // is shown as the server name once a server is chosen.
            if (fragment.excludedServers.contains((details.get(key)).get(5))) {
                continue;
            } else {
                Location location1 = new Location("Source");
                location1.setLatitude(lat1);
                location1.setLongitude(lon1);
                List<String> server = details.get(key);
                Location location2 = new Location("Dest");
                // Indexes 0 and 1 hold latitude and longitude as text. An entry that does not
                // parse throws NumberFormatException out of run.
                location2.setLatitude(Double.parseDouble(server.get(0)));
                location2.setLongitude(Double.parseDouble(server.get(1)));
                // Location.distanceTo gives the distance in metres between the list's own position
                // and this server.
                double newdistance = location1.distanceTo(location2);
                if (currentdistance > newdistance) {
                    matchedServerID = key;
                    currentdistance = newdistance;
                }
            }
        }
        final List<String> server = details.get(matchedServerID);
        // This is null when no server was matched and key 0 has no details, or when every server
        // was excluded.
        if (server == null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    fragment.statusText.setText("There was a problem");
                }
            });
            return;
        }
        // The chosen address is switched to https before both transfer tasks are built from it.
        String url = urls.get(matchedServerID).replace("http://", "https://");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                fragment.serverNameView.setText(server.get(5));
                fragment.hostView.setText(server.get(3));
            }
        });
        // All three result views are reset to zero in whichever unit the switch selects.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                fragment.pingView.setText("0 ms");
                if (fragment.unitSwitch.isChecked()) {
                    fragment.downloadView.setText("0 MB/s");
                } else {
                    fragment.downloadView.setText("0 Mbps");
                }
                fragment.uploadView.setText(fragment.unitSwitch.isChecked() ? "0 MB/s" : "0 Mbps");
            }
        });
        // The loop thread appends to these lists while runnables on the UI thread copy them, so
        // each list is wrapped as synchronized.
        final List<Double> pingSamples = Collections.synchronizedList(new ArrayList<Double>());
        final List<Double> downloadSamples = Collections.synchronizedList(new ArrayList<Double>());
        final List<Double> uploadSamples = Collections.synchronizedList(new ArrayList<Double>());
        // Index 6 holds the ping host, and any ":8080" is removed from it.
        final PingTask ping = new PingTask(server.get(6).replace(":8080", ""), 3);
        final DownloadTask download = new DownloadTask(url.replace(url.split("/")[url.split("/").length - 1], ""));
        final UploadTask upload = new UploadTask(url);
        // Each started flag makes sure its task is started only once. Each finished flag only
        // follows the matching task's done field, copied at the end of a pass.
        Boolean isPingTestStarted = false;
        Boolean isDownloadTestStarted = false;
        Boolean isUploadTestStarted = false;
        Boolean isPingTestFinished = false;
        Boolean isDownloadTestFinished = false;
        Boolean isUploadTestFinished = false;
        // Run ping, download and upload one after another, refreshing the UI while each runs
        while (true) {
            // In each pass the code starts any task that is due, updates the display for each
            // phase, saves and returns if all three are finished, then reads the done flags and
            // sleeps.
            if (!isPingTestStarted) {
                ping.start();
                isPingTestStarted = true;
            }
            if (isPingTestFinished && !isDownloadTestStarted) {
                download.start();
                isDownloadTestStarted = true;
            }
            if (isDownloadTestFinished && !isUploadTestStarted) {
                upload.start();
                isUploadTestStarted = true;
            }
            if (isPingTestFinished) {
                // A ping result of 0.0 is taken as a failure. Only a console line is printed, and
                // the download still runs.
                if (ping.result == 0.0) {
                    System.out.println("Ping error...");
                } else {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            fragment.pingView.setText(fragment.decimalFormat.format(ping.result) + " ms");
                            try {
                                fragment.statusText.setText("Ping");
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            } else {
                // While ping is running, each pass records the task's current sample and shows it.
                pingSamples.add(ping.sample);
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        fragment.pingView.setText((fragment.decimalFormat.format(ping.sample)) + " ms");
                        try {
                            fragment.statusText.setText("Ping");
                        } catch (Exception e) {
                        }
                    }
                });
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        ActivityHelper.setup(activity);
                        SpeedGraph speedGraph = new SpeedGraph("");
                        int id = 0;
                        // Copying the synchronized list takes a consistent snapshot in one locked
                        // call, so iterating it cannot clash with the loop thread adding samples.
                        Iterator it = new ArrayList<>(pingSamples).iterator();
                        while (it.hasNext()) {
                            speedGraph.addPoint(id++, (Double) it.next());
                        }
                        List<SpeedGraph> graphs = new ArrayList<>();
                        try {
                            graphs.add(speedGraph);
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                });
            }
            if (isPingTestFinished) {
                if (isDownloadTestFinished) {
                    // An average of exactly 0.0 counts as a failed download, and the last live
                    // value stays on screen.
                    if (download.getAverage() == 0.0) {
                        System.out.println("Download error...");
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                if (fragment.unitSwitch.isChecked()) {
                                    // Dividing by 8 turns megabits into megabytes. Example: an
                                    // average of 40 Mbps shows as 5 MB/s.
                                    fragment.downloadView.setText((fragment.mbFormat.format(download.getAverage() / 8.0)) + " MB/s");
                                } else {
                                    fragment.downloadView.setText((fragment.decimalFormat.format(download.getAverage())) + " Mbps");
                                }
                                try {
                                    fragment.statusText.setText("Download");
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                } else {
                    // Each pass while the download runs takes the task's current speed as one
                    // sample for the graph and the needle.
                    double speed = download.speed;
                    downloadSamples.add(speed);
                    // The angle comes from the value in the displayed unit, so the needle follows
                    // the number on screen.
                    SpeedTestFragment.newAngle = fragment.toAngle(fragment.unitSwitch.isChecked() ? speed / 8.0 : speed);
                    final float fromAngle = SpeedTestFragment.oldAngle, toAngle = SpeedTestFragment.newAngle;
                    activity.runOnUiThread(new Runnable() {
                                                             public void run() {
                                                                 // The needle turns about its own centre (0.5, 0.5)
                                                                 // over 100 ms at a constant rate, from the previous
                                                                 // angle to the new one.
                                                                 animation = new RotateAnimation(fromAngle, toAngle, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                                                                 animation.setInterpolator(new LinearInterpolator());
                                                                 animation.setDuration(100);
                                                                 barImage.startAnimation(animation);
                                                                 if (fragment.unitSwitch.isChecked()) {
                                                                     // The text reads download.speed again when the
                                                                     // runnable runs, so it can show a newer value than
                                                                     // the one that set the angle.
                                                                     fragment.downloadView.setText((fragment.mbFormat.format(download.speed / 8.0)) + " MB/s");
                                                                 } else {
                                                                     fragment.downloadView.setText((fragment.decimalFormat.format(download.speed)) + " Mbps");
                                                                 }
                                                                 try {
                                                                     fragment.statusText.setText("Download");
                                                                 } catch (Exception e) {
                                                                 }
                                                             }
                                                         }
                    );
                    // The posted runnable turns the needle between the angles taken above, so this
                    // assignment does not reach it.
                    SpeedTestFragment.oldAngle = SpeedTestFragment.newAngle;
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            SpeedGraph speedGraph = new SpeedGraph("");
                            int id = 0;
                            Iterator it = new ArrayList<>(downloadSamples).iterator();
                            while (it.hasNext()) {
                                speedGraph.addPoint(id++, (Double) it.next());
                            }
                            List<SpeedGraph> list = new ArrayList<>();
                            try {
                                list.add(speedGraph);
                            } catch (Throwable th) {
                                throw th;
                            }
                        }
                    });
                }
            }
            if (isDownloadTestFinished) {
                if (isUploadTestFinished) {
                    if (upload.getAverage() == 0.0) {
                        System.out.println("Upload error...");
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                if (fragment.unitSwitch.isChecked()) {
                                    fragment.uploadView.setText((fragment.mbFormat.format(upload.getAverage() / 8.0)) + " MB/s");
                                } else {
                                    fragment.uploadView.setText((fragment.decimalFormat.format(upload.getAverage())) + " Mbps");
                                }
                                try {
                                    fragment.statusText.setText("Upload");
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                } else {
                    // During upload, the task's latest value drives the sample list, the needle
                    // and the text, just as speed does for download.
                    double latest = upload.getLatest();
                    uploadSamples.add(latest);
                    SpeedTestFragment.newAngle = fragment.toAngle(fragment.unitSwitch.isChecked() ? latest / 8.0 : latest);
                    final float fromAngle = SpeedTestFragment.oldAngle, toAngle = SpeedTestFragment.newAngle;
                    activity.runOnUiThread(new Runnable() {
                                                             public void run() {
                                                                 animation = new RotateAnimation(fromAngle, toAngle, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                                                                 animation.setInterpolator(new LinearInterpolator());
                                                                 animation.setDuration(100);
                                                                 barImage.startAnimation(animation);
                                                                 if (fragment.unitSwitch.isChecked()) {
                                                                     fragment.uploadView.setText((fragment.mbFormat.format(upload.getLatest() / 8.0)) + " MB/s");
                                                                 } else {
                                                                     fragment.uploadView.setText((fragment.decimalFormat.format(upload.getLatest())) + " Mbps");
                                                                 }
                                                                 try {
                                                                     fragment.statusText.setText("Upload");
                                                                 } catch (Exception e) {
                                                                 }
                                                             }
                                                         }
                    );
                    // As in the download branch, the next upload sample starts its rotation from
                    // this angle.
                    SpeedTestFragment.oldAngle = SpeedTestFragment.newAngle;
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            SpeedGraph speedGraph = new SpeedGraph("");
                            int id = 0;
                            Iterator it = new ArrayList<>(uploadSamples).iterator();
                            while (it.hasNext()) {
                                Double speed = (Double) it.next();
                                // Only the graph's first point is forced to 0.0. The stored sample
                                // itself is not changed.
                                if (id == 0) {
                                    speed = 0.0;
                                }
                                speedGraph.addPoint(id++, speed);
                            }
                            List<SpeedGraph> list = new ArrayList<>();
                            try {
                                list.add(speedGraph);
                            } catch (Throwable th) {
                                throw th;
                            }
                        }
                    });
                }
            }
            // The run ends in the pass after upload completes, once the branch showing the upload
            // average has posted, so history stores that average.
            if (isPingTestFinished && isDownloadTestFinished && isUploadTestFinished) {
                activity.runOnUiThread(new Runnable() {
                                                         public void run() {
                                                             // Re-enabling the button lets the user start a new
                                                             // test. This task returns right after posting.
                                                             fragment.restartButton.setEnabled(true);
                                                             fragment.restartButton.setText("Restart Test");
                                                             try {
                                                                 fragment.statusText.setText(R.string.app_name);
                                                             } catch (Exception e) {
                                                             }

                                                             // The 12-hour clock with its am/pm marker, such as
                                                             // 02:05 PM. Only the time of day is stored.
                                                             SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
                                                             String currentDateAndTime = dateFormat.format(new Date());
                                                             HistoryDbHelper mydb = new HistoryDbHelper(activity);
                                                             String time = currentDateAndTime.trim();
                                                             // The saved values are the views' text as displayed,
                                                             // units included, such as "40 Mbps" or "5 MB/s".
                                                             String type = fragment.typeView.getText().toString().trim();
                                                             String ping = fragment.pingView.getText().toString().trim();
                                                             String download = fragment.downloadView.getText().toString().trim();
                                                             String upload = fragment.uploadView.getText().toString().trim();

                                                             // Save the finished test to the history table
                                                             SQLiteDatabase db = mydb.getWritableDatabase();
                                                             ContentValues values = new ContentValues();
                                                             values.put("hs_time", time);
                                                             values.put("hs_type", type);
                                                             values.put("hs_ping", ping);
                                                             values.put("hs_download", download);
                                                             values.put("hs_upload", upload);
                                                             long results = db.insert("my_HS", null, values);
                                                             // The helper is closed before the toast, and the
                                                             // toast only uses its stored context.
                                                             mydb.close();
                                                             // SQLiteDatabase.insert returns -1 when the row
                                                             // could not be added.
                                                             if (results == -1) {
                                                                 Toast.makeText(mydb.context, "Failed", Toast.LENGTH_SHORT).show();
                                                             } else {
                                                                 Toast.makeText(mydb.context, "Added History!", Toast.LENGTH_SHORT).show();

                                                             }
                                                         }
                                                     }
                );
                return;
            }
            // The done flags are read after the display step, so a finished task is only noticed
            // in the next pass. That pass starts the next task and shows the final value.
            if (ping.done) {
                isPingTestFinished = true;
            }
            if (download.done) {
                isDownloadTestFinished = true;
            }
            if (upload.done) {
                isUploadTestFinished = true;
            }
            // Passes sleep 300 ms while ping runs and 100 ms otherwise, which sets how often
            // samples are taken.
            if (isPingTestStarted && !isPingTestFinished) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                }
            } else {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }
        }
    }
}

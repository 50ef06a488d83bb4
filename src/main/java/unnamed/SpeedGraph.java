/*
 * Collects chart points in insertion order under one title, each stored as a two-element double
 * array of x then y.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One series of a speed chart: x, y points under a title.
 */
public class SpeedGraph {
    public final String title;
    public final List<double[]> points = new ArrayList<>();

    public SpeedGraph(String title) {
        this.title = title;
    }

    public void addPoint(int x, double y) {
        points.add(new double[]{x, y});
    }
}

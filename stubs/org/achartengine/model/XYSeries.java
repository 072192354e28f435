// Stand-in for the AChartEngine charting library (not served by any registry): only what the app calls.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of (x, y) points in the order added.
 */
public class XYSeries {

	private final List<double[]> points = new ArrayList<double[]>();

	/** Adds the point (x, y). */
	public void add(double x, double y) {
		points.add(new double[] { x, y });
	}

	public int getItemCount() {
		return points.size();
	}

	public double getX(int index) {
		return points.get(index)[0];
	}

	public double getY(int index) {
		return points.get(index)[1];
	}
}

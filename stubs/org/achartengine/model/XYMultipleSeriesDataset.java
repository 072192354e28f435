// Stand-in for the AChartEngine charting library (not served by any registry): only what the app calls.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The XY series of one chart.
 */
public class XYMultipleSeriesDataset {

	private final List<XYSeries> series = new ArrayList<XYSeries>();

	/** Adds a series. */
	public void addSeries(XYSeries xySeries) {
		series.add(xySeries);
	}

	/** Returns the number of series. */
	public int getSeriesCount() {
		return series.size();
	}

	public XYSeries getSeriesAt(int index) {
		return series.get(index);
	}
}

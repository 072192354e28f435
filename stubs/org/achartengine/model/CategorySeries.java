// Stand-in for the AChartEngine charting library (not served by any registry): only what the app calls.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of values, each with a category name.
 */
public class CategorySeries {

	private final List<String> categories = new ArrayList<String>();

	private final List<Double> values = new ArrayList<Double>();

	/** The title is not kept: no chart draws it. */
	public CategorySeries(String title) {
	}

	/** Adds a value under a category name. */
	public void add(String category, double value) {
		categories.add(category);
		values.add(value);
	}

	/** Adds a value; its category name is its position as text. */
	public void add(double value) {
		add(String.valueOf(values.size()), value);
	}

	/** Returns the number of values. */
	public int getItemCount() {
		return values.size();
	}

	/** Returns the values as an XY series, x being 1, 2, 3 ... */
	public XYSeries toXYSeries() {
		XYSeries series = new XYSeries();
		for (int i = 0; i < values.size(); i++) {
			series.add(i + 1, values.get(i));
		}
		return series;
	}

	public String getCategory(int index) {
		return categories.get(index);
	}

	public double getValue(int index) {
		return values.get(index);
	}
}

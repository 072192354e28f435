// Stand-in for the AChartEngine charting library (not served by any registry): only what the app calls.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * How a chart is drawn: labels, axes, margins and one series renderer per series or slice.
 * The one-letter members without arguments are those of the shrunk library build the app was
 * compiled against: fixed settings whose argument the shrinker folded away, so the call sites do
 * not show their value and the stand-in keeps its defaults for them.
 */
public class DefaultRenderer {

	private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();

	private float labelsTextSize = 10;

	private int labelsColor = Color.LTGRAY;

	private int axesColor = Color.LTGRAY;

	/** Top, left, bottom and right margins in pixels. */
	private int[] margins = { 20, 30, 10, 20 };

	/** Sets the labels' text size in pixels. */
	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	/** Sets the margins: top, left, bottom, right in pixels. */
	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	/** Adds a series renderer. */
	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	/** Returns the series renderer at an index. */
	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	/** Returns the number of series renderers. */
	public int getSeriesRendererCount() {
		return renderers.size();
	}

	/** Removes all series renderers. */
	public void removeAllRenderers() {
		renderers.clear();
	}

	/** Sets the axes colour. */
	public void setAxesColor(int color) {
		axesColor = color;
	}

	/** Sets the labels' colour. */
	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	/** A fixed setting (see the class comment). */
	public void c() {
	}

	/** A fixed setting (see the class comment). */
	public void m() {
	}

	/** A fixed setting (see the class comment). */
	public void E() {
	}

	/** A fixed setting (see the class comment). */
	public void J() {
	}

	/** A fixed setting (see the class comment). */
	public void L() {
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public int getLabelsColor() {
		return labelsColor;
	}

	public int getAxesColor() {
		return axesColor;
	}

	public int[] getMargins() {
		return margins;
	}
}

// Stand-in for the AChartEngine charting library (not served by any registry): only what the app calls.
package org.achartengine.renderer;

import android.graphics.Paint;

/**
 * How an XY chart is drawn: besides the default renderer's settings, the range, the margins'
 * colour and the alignment of the axis labels. Members without arguments are fixed settings
 * (see DefaultRenderer).
 */
public class XYMultipleSeriesRenderer extends DefaultRenderer {

	/** Minimum x, maximum x, minimum y, maximum y. */
	private double[] range = { 0, 10, 0, 10 };

	private int marginsColor;

	private Paint.Align xLabelsAlign = Paint.Align.CENTER;

	private Paint.Align yLabelsAlign = Paint.Align.RIGHT;

	/** Sets the range: minimum x, maximum x, minimum y, maximum y. */
	public void setRange(double[] range) {
		this.range = range;
	}

	/** Sets the colour of the area around the plot (transparent by default). */
	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	/** Sets the alignment of the x axis labels. */
	public void setXLabelsAlign(Paint.Align align) {
		xLabelsAlign = align;
	}

	/** Sets the alignment of the y axis labels. */
	public void setYLabelsAlign(Paint.Align align) {
		yLabelsAlign = align;
	}

	/** A fixed setting. */
	public void g() {
	}

	/** A fixed setting. */
	public void i() {
	}

	/** A fixed setting. */
	public void o() {
	}

	/** A fixed setting. */
	public void s() {
	}

	/** A fixed setting. */
	public void W() {
	}

	/** A fixed setting. */
	public void Z() {
	}

	/** A fixed setting. */
	public void ad() {
	}

	/** A fixed setting. */
	public void ah() {
	}

	public double[] getRange() {
		return range;
	}

	public int getMarginsColor() {
		return marginsColor;
	}

	public Paint.Align getXLabelsAlign() {
		return xLabelsAlign;
	}

	public Paint.Align getYLabelsAlign() {
		return yLabelsAlign;
	}
}

// Stand-in for the AChartEngine charting library (not served by any registry): only what the app calls.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A chart that draws itself into a rectangle of a canvas.
 */
public abstract class AbstractChart {

	/** Draws the chart into the rectangle at (x, y) of the given size. */
	public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);
}

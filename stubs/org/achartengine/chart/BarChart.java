// Stand-in for the AChartEngine charting library (not served by any registry): only what the app calls.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Bar chart: one bar per point of each series, coloured by the series renderer of the same
 * index, inside the renderer's margins and range, with axes and six steps of axis labels.
 */
public class BarChart extends AbstractChart {

	/** The bar layout; only the default (side by side) is used. */
	public enum Type {
		DEFAULT
	}

	private static final int LABEL_STEPS = 6;

	private final XYMultipleSeriesDataset dataset;

	private final XYMultipleSeriesRenderer renderer;

	/** The type is not kept: DEFAULT is the only one. */
	public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
		this.dataset = dataset;
		this.renderer = renderer;
	}

	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		int[] margins = renderer.getMargins();
		double[] range = renderer.getRange();
		float left = x + margins[1];
		float top = y + margins[0];
		float right = x + width - margins[3];
		float bottom = y + height - margins[2];
		float xScale = (float) ((right - left) / (range[1] - range[0]));
		float yScale = (float) ((bottom - top) / (range[3] - range[2]));
		float textSize = renderer.getLabelsTextSize();

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(renderer.getMarginsColor());
		canvas.drawRect(x, y, x + width, y + height, paint);

		paint.setColor(renderer.getAxesColor());
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);

		paint.setColor(renderer.getLabelsColor());
		paint.setTextSize(textSize);
		for (int k = 0; k <= LABEL_STEPS; k++) {
			double xValue = range[0] + k * (range[1] - range[0]) / LABEL_STEPS;
			double yValue = range[2] + k * (range[3] - range[2]) / LABEL_STEPS;
			paint.setTextAlign(renderer.getXLabelsAlign());
			canvas.drawText(String.valueOf(Math.round(xValue)),
					left + (float) (xValue - range[0]) * xScale, bottom + textSize * 4 / 3, paint);
			paint.setTextAlign(renderer.getYLabelsAlign());
			canvas.drawText(String.valueOf(Math.round(yValue)), left - 4,
					bottom - (float) (yValue - range[2]) * yScale + textSize / 3, paint);
		}

		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			SimpleSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(s);
			paint.setTextAlign(seriesRenderer.getValuesAlign());
			for (int i = 0; i < series.getItemCount(); i++) {
				float barX = left + (float) (series.getX(i) - range[0]) * xScale;
				float barY = bottom - (float) (series.getY(i) - range[2]) * yScale;
				paint.setColor(seriesRenderer.getColor());
				canvas.drawRect(barX - xScale / 4, barY, barX + xScale / 4, bottom, paint);
				if (seriesRenderer.isDisplayValues()) {
					canvas.drawText(String.valueOf(Math.round(series.getY(i))), barX, barY - 4, paint);
				}
			}
		}
		canvas.restore();
	}
}

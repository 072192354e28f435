// Stand-in for the AChartEngine charting library (not served by any registry): only what the app calls.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

/**
 * Pie chart: one slice per category, sized by its share of the total and coloured by the
 * series renderer of the same index, with the category name beside each slice.
 */
public class PieChart extends AbstractChart {

	private final CategorySeries series;

	private final DefaultRenderer renderer;

	public PieChart(CategorySeries series, DefaultRenderer renderer) {
		this.series = series;
		this.renderer = renderer;
	}

	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		int[] margins = renderer.getMargins();
		float left = x + margins[1];
		float top = y + margins[0];
		float right = x + width - margins[3];
		float bottom = y + height - margins[2];
		float radius = Math.min(right - left, bottom - top) * 0.35f;
		float centerX = (left + right) / 2;
		float centerY = (top + bottom) / 2;
		RectF oval = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

		double total = 0;
		for (int i = 0; i < series.getItemCount(); i++) {
			total += series.getValue(i);
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(renderer.getLabelsTextSize());
		paint.setTextAlign(Paint.Align.CENTER);
		float angle = 0;
		for (int i = 0; i < series.getItemCount(); i++) {
			float sweep = (float) (series.getValue(i) / total * 360);
			paint.setColor(renderer.getSeriesRendererAt(i).getColor());
			canvas.drawArc(oval, angle, sweep, true, paint);
			double middle = Math.toRadians(angle + sweep / 2);
			paint.setColor(renderer.getLabelsColor());
			canvas.drawText(series.getCategory(i), centerX + (float) Math.cos(middle) * radius * 1.25f,
					centerY + (float) Math.sin(middle) * radius * 1.25f, paint);
			angle += sweep;
		}
	}
}

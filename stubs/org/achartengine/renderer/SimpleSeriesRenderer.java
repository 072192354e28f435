// Stand-in for the AChartEngine charting library (not served by any registry): only what the app calls.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * How one series is drawn: its colour and whether its values are written beside it. The
 * one-letter members without arguments are those of the shrunk library build the app was
 * compiled against.
 */
public class SimpleSeriesRenderer {

	private int color = Color.BLUE;

	private Paint.Align valuesAlign = Paint.Align.CENTER;

	private boolean displayValues;

	/** Sets the series colour. */
	public void setColor(int color) {
		this.color = color;
	}

	/** Sets the alignment of the values written beside the series. */
	public void setChartValuesTextAlign(Paint.Align align) {
		valuesAlign = align;
	}

	/** Writes the values beside the series. */
	public void c() {
		displayValues = true;
	}

	/** A fixed setting of the shrunk build whose argument was folded away; the default stays. */
	public void f() {
	}

	public int getColor() {
		return color;
	}

	public Paint.Align getValuesAlign() {
		return valuesAlign;
	}

	public boolean isDisplayValues() {
		return displayValues;
	}
}

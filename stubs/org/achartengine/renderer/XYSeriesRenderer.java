// Stand-in for the AChartEngine charting library (not served by any registry): only what the app calls.
package org.achartengine.renderer;

/**
 * How one XY series is drawn; nothing beyond the simple series renderer is used.
 */
public class XYSeriesRenderer extends SimpleSeriesRenderer {
}

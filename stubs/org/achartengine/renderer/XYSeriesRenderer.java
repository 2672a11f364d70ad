/*
 * Stand-in for the achartengine library's XYSeriesRenderer (not served by Maven Central): how
 * one series is drawn.
 */
package org.achartengine.renderer;

import java.io.Serializable;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer implements Serializable {
	/**
	 * The colour starts at 0, which is transparent, unlike achartengine's blue default, so a
	 * series drawn without setColor cannot be seen.
	 */
	int color;
	PointStyle pointStyle;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setPointStyle(PointStyle style) {
		pointStyle = style;
	}
}

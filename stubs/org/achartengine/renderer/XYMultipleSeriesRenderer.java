/*
 * Stand-in for the achartengine library's XYMultipleSeriesRenderer (not served by Maven Central):
 * keeps the chart settings and one renderer per series.
 */
package org.achartengine.renderer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer implements Serializable {
	final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
	String chartTitle, xTitle, yTitle;
	double xMin, xMax, yMin, yMax;
	double[] panLimits;
	/**
	 * axesColor starts at 0, which is fully transparent, whereas achartengine starts with light
	 * grey. The axes stay invisible unless setAxesColor is called.
	 */
	int axesColor, labelsColor, xLabels, yLabels;
	boolean showGridX, showGridY, zoomButtonsVisible, showAxes = true;

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public void setChartTitle(String title) {
		chartTitle = title;
	}

	public void setXTitle(String title) {
		xTitle = title;
	}

	public void setYTitle(String title) {
		yTitle = title;
	}

	public void setXAxisMin(double min) {
		xMin = min;
	}

	public void setXAxisMax(double max) {
		xMax = max;
	}

	public void setYAxisMin(double min) {
		yMin = min;
	}

	public void setYAxisMax(double max) {
		yMax = max;
	}

	public void setAxesColor(int color) {
		axesColor = color;
	}

	public int getAxesColor() {
		return axesColor;
	}

	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	public void setXLabels(int labels) {
		xLabels = labels;
	}

	public void setYLabels(int labels) {
		yLabels = labels;
	}

	public void setShowGridX(boolean show) {
		showGridX = show;
	}

	public void setShowGridY(boolean show) {
		showGridY = show;
	}

	public void setPanLimits(double[] limits) {
		panLimits = limits;
	}

	public void setZoomButtonsVisible(boolean visible) {
		zoomButtonsVisible = visible;
	}

	public void setShowAxes(boolean show) {
		showAxes = show;
	}

	public boolean isShowAxes() {
		return showAxes;
	}
}

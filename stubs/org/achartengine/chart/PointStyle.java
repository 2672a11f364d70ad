/*
 * Stand-in for the achartengine library's PointStyle (not served by Maven Central).
 */
package org.achartengine.chart;

/**
 * Only POINT is defined here; achartengine also has other styles, such as CIRCLE and SQUARE.
 */
public enum PointStyle {
	POINT
}

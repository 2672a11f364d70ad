/*
 * Stand-in for the achartengine library's chart screen (not served by Maven Central): a plain
 * renderer that draws each series of the dataset as a line, scaled to fill the screen, over its
 * axes.
 */
package org.achartengine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class GraphicalActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new ChartView(this,
				(XYMultipleSeriesDataset) getIntent().getSerializableExtra(ChartFactory.DATASET),
				(XYMultipleSeriesRenderer) getIntent().getSerializableExtra(ChartFactory.RENDERER)));
	}

	static class ChartView extends View {
		final XYMultipleSeriesDataset dataset;
		final XYMultipleSeriesRenderer renderer;
		final Paint paint = new Paint();

		ChartView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
			super(context);
			this.dataset = dataset;
			this.renderer = renderer;
			setBackgroundColor(Color.BLACK);
			paint.setStrokeWidth(2);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
			for (int s = 0; s < dataset.getSeriesCount(); s++) {
				XYSeries series = dataset.getSeriesAt(s);
				for (int i = 0; i < series.getItemCount(); i++) {
					if (Double.isNaN(series.getY(i)) || Double.isInfinite(series.getY(i)))
						continue;
					minX = Math.min(minX, series.getX(i));
					maxX = Math.max(maxX, series.getX(i));
					minY = Math.min(minY, series.getY(i));
					maxY = Math.max(maxY, series.getY(i));
				}
			}
			if (minX > maxX)
				return;
			double w = getWidth(), h = getHeight();
			// The scale comes only from the data's own range. The renderer's axis limits, titles,
			// labels, grid and zoom settings are ignored here, unlike achartengine, which draws
			// with them.
			double sx = w / Math.max(maxX - minX, 1e-9), sy = h / Math.max(maxY - minY, 1e-9);
			if (renderer.isShowAxes()) {
				paint.setColor(renderer.getAxesColor());
				float x0 = (float) ((0 - minX) * sx), y0 = (float) (h - (0 - minY) * sy);
				canvas.drawLine(0, y0, (float) w, y0, paint);
				canvas.drawLine(x0, 0, x0, (float) h, paint);
			}
			for (int s = 0; s < dataset.getSeriesCount(); s++) {
				XYSeries series = dataset.getSeriesAt(s);
				paint.setColor(renderer.getSeriesRendererAt(s).getColor());
				for (int i = 1; i < series.getItemCount(); i++)
					canvas.drawLine((float) ((series.getX(i - 1) - minX) * sx),
							(float) (h - (series.getY(i - 1) - minY) * sy),
							(float) ((series.getX(i) - minX) * sx),
							(float) (h - (series.getY(i) - minY) * sy), paint);
			}
		}
	}
}

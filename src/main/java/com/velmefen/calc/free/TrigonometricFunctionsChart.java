package com.velmefen.calc.free;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.javia.arity.Symbols;

/**
 * Line chart of a curve entered by the user.
 */
public class TrigonometricFunctionsChart extends AbstractDemoChart {
  /**
   * Returns the chart name.
   * 
   * @return the chart name
   */
  public String getName() {
    return "Trigonometric functions";
  }

  /**
   * Returns the chart description.
   * 
   * @return the chart description
   */
  public String getDesc() {
    return "The graphical representations of the sin and cos functions (line chart)";
  }
  String fonction;
  /**
   * Executes the chart demo.
   * 
   * @param context
   *            the context
   * @return the built intent
   */
  public Intent execute(Context context) {
    String[] titles = new String[] { "" };

    List<double[]> x2 = new ArrayList<double[]>();
       x2.add(new double[360]);
       x2.add(new double[360]);

    List<double[]> val = new ArrayList<double[]>();
    double[] tmp1=new double[360];
    double[] tmp2=new double[360];
    val.add(tmp1);
       val.add(tmp2);
      
		
	Symbols symbols = new Symbols();
	// setcourbe1 must be called before execute; a null curve fails in validerCourbe.
	String texte=this.courbe;
	texte=validerCourbe(texte);
	// 360 samples starting at -20 in steps of 0.1, so x ends near 15.9 (-20 + 359 × 0.1); repeated
	// addition may leave small rounding drift.
	double j=-20;
	double fi=0;
	for (int ee=0;ee<360;ee++) {
		x2.get(0)[ee] = j;
		try {
			 // Each x becomes the value in parentheses, so 2*x at -20 reads 2*(-20.0) and the sign
			 // stays with the number. An x inside a function name, as in exp, is left alone.
			 String fx = texte.replaceAll("(?<![a-z])x(?![a-z])", "("+String.valueOf(j)+")");
			 fi=symbols.eval(fx);
                tmp1[ee]=fi;
              } catch (Exception eee) {
                // A point that fails to evaluate has no value, so no point is drawn there.
                tmp1[ee]=Double.NaN;
                eee.printStackTrace();
              }

		 j+=0.1;
	    }
    
   
    int[] colors = new int[] { Color.WHITE, Color.CYAN };
    PointStyle[] styles = new PointStyle[] { PointStyle.POINT, PointStyle.POINT };
    XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles);
    setChartSettings(renderer, "", "X (en Radion)", "Y", 1, 10, -1, 10, Color.GRAY,
        Color.LTGRAY);
    renderer.setXLabels(10);
    renderer.setYLabels(20);
    renderer.setShowGridY(true);
    renderer.setShowGridX(true);
    renderer.setPanLimits(new double[] { -10, 10,-10,8});
    renderer.setZoomButtonsVisible(true);
    renderer.setXTitle("abs"); // X title command
    renderer.setShowAxes (true);
    return ChartFactory.getLineChartIntent(context, buildDataset(titles, x2, val), renderer);
  }
  String courbe;
  void setcourbe1(String v){
	  this.courbe=v;
  }
  /**
   * Adds one ")" only when the text has "(" and no ")" at all, so "((x" gets just one.
   */
  String validerCourbe(String c1){
	  //le cas ou l'utilisateur ne ferme pas les parenthese
		String curveTmp=c1;
		if (curveTmp.contains("("))
			if (!curveTmp.contains(")"))
				curveTmp+=")";
		return curveTmp;
  }
}

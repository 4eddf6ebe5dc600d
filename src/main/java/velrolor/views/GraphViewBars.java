/*
 * Draws a filled area chart of seven random heights, which are regenerated on every onDraw, along
 * with a plot outline and the numbered labels 0 to 3 on the side and 0 to 6 along the bottom.
 * Margins and paints are set through chained setters before drawing, and all of the arithmetic
 * uses integer pixels.
 */
package velrolor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import velrolor.helpers.Helpers;

import java.util.Random;

public class GraphViewBars extends View {

    Paint textPaint;
    Paint linePaint;
    Paint outlinePaint;
    Paint fillPaint;

    /**
     * Pixel margins converted from dp by setGraphMargin; they stay zero until it is called.
     */
    int marginLeft,marginBottom,marginRight,marginTop;

    public GraphViewBars(Context context) {
        super(context);
        Initialize();
    }
    
    public GraphViewBars(Context context, AttributeSet attrs) {
        super(context, attrs);
        Initialize();
    }
    
    public GraphViewBars(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Initialize();
    }
    
    private void Initialize() {
        textPaint = new Paint();
        linePaint = new Paint();
        fillPaint = new Paint();
        outlinePaint = new Paint();
    }
    
    public GraphViewBars setGraphMargin(int marginLeft, int marginTop, int marginRight, int marginBottom) {
        this.marginLeft = Helpers.convertDipToPixels(getContext(), marginLeft);
        this.marginTop = Helpers.convertDipToPixels(getContext(), marginTop);
        this.marginRight = Helpers.convertDipToPixels(getContext(), marginRight);
        this.marginBottom = Helpers.convertDipToPixels(getContext(), marginBottom);
        return this;
    }
    
    public GraphViewBars setGraphType(int type) {
        return this;
    }
    
    /**
     * Adjusts the passed paints in place: 20 dp centred text, a 1 dp outline, a 2 dp antialiased
     * stroke for the curve and a fill style for the area.
     */
    public GraphViewBars setGraphPaint(Paint textPaint, Paint linePaint, Paint fillPaint, Paint outlinePaint) {
        this.textPaint = textPaint;
        this.textPaint.setTextSize(Helpers.convertDipToPixels(getContext(), 20));
        this.textPaint.setTextAlign(Paint.Align.CENTER);

        this.outlinePaint = outlinePaint;
        this.outlinePaint.setStrokeWidth(Helpers.convertDipToPixels(getContext(), 1));

        this.linePaint = linePaint;
        this.linePaint.setStrokeWidth(Helpers.convertDipToPixels(getContext(), 2));
        this.linePaint.setAntiAlias(true);
        this.linePaint.setStyle(Paint.Style.STROKE);

        this.fillPaint = fillPaint;
        this.fillPaint.setStyle(Paint.Style.FILL);

        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int graphWidth = getWidth()-marginLeft-marginRight;
        int graphHeight = getHeight()-marginTop-marginBottom;

        // A new Random on each draw means the curve changes whenever the view is redrawn.
        Random rand = new Random();

        Path fill = new Path();
        Path line = new Path();

        int[] values = new int[7];
        // nextInt needs a positive bound, so the plot height left after the margins must be above
        // zero or this throws IllegalArgumentException; the heights fall in 0 to graphHeight - 1.
        for (int i=0;i<values.length;i++)
            values[i] = rand.nextInt(graphHeight);

        fill.moveTo(marginLeft, marginTop+graphHeight);
        line.moveTo(marginLeft, marginTop+graphHeight);

        // Integer column width: a 700 px plot gives 100 px columns with points at 50, 150 and so
        // on up to 650 px, and any remainder is left at the right.
        int dif  = graphWidth/values.length;

        for (int i=0;i<values.length;i++) {
            fill.lineTo(marginLeft+dif*i+dif/2, marginTop+graphHeight-values[i]);
            line.lineTo(marginLeft+dif*i+dif/2, marginTop+graphHeight-values[i]);
        }
        // The curve ends at the right edge of the plot rather than under the last point, and
        // closing the fill returns along the baseline to the start.
        line.lineTo(marginLeft+graphWidth, marginTop+graphHeight);
        fill.lineTo(marginLeft+graphWidth, marginTop+graphHeight);

        fill.close();

        canvas.drawPath(fill, fillPaint);
        canvas.drawPath(line, linePaint);

        canvas.drawLine(marginLeft, marginTop, marginLeft, marginTop+graphHeight, outlinePaint);
        canvas.drawLine(marginLeft, marginTop+graphHeight, marginLeft+graphWidth, marginTop+graphHeight, outlinePaint);

        int margin = Helpers.convertDipToPixels(getContext(), 10);
        for (int i=0;i<4;i++) {
            // Side labels step down from the top: with a 300 px plot, label i is placed at
            // marginTop + margin + 100 * i.
            canvas.drawText(""+i, marginLeft/2, marginTop+margin+graphHeight/3*i, textPaint);
        }
        for (int i=0;i<7;i++)
            canvas.drawText(""+i, marginLeft+graphWidth/values.length*i+dif/2, marginTop+margin+graphHeight+marginBottom/2, textPaint);
    }
}

/*
 * Draws either a line-and-area chart or a bar chart of integer values onto a canvas, with optional
 * side labels, bottom labels, a unit caption and two axis lines. Callers configure it through the
 * chained setters, which only store state or adjust paints. onDraw reads all of that state on
 * every redraw, so a setter takes effect at the next invalidation. Values are scaled as
 * thousandths of the plot height, and the plot area is the view size minus the four pixel margins.
 */
package velrolor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import velrolor.helpers.Helpers;

// This type of graph can have many values at respectively the time according to the bottomValues
// This means that you can both have many values for over one month, or just one of value for each week
// depending on the amount of values you add and the amount of values in your bottomValues-label.
public class GraphView extends View {
    // Array with all the values to be shown in the graph
    int[] values;
    // Array with the texts to be shown on the left side of the graph
    String[] sideValues;
    // Array with the texts to be shown on the bottom of the graph
    String[] bottomValues;

    /**
     * Margins around the plot area in pixels, converted from dp by setGraphMarginDp; they stay
     * zero until it is called, so the plot then fills the whole view.
     */
    float marginLeft;
    float marginBottom;
    float marginRight;
    float marginTop;

    // Here you can set the type of data you are showing eg. "Kcal"
    String valueTypeText;
    /**
     * When true, a horizontal guide line is drawn at each side label except the lowest one.
     */
    boolean drawLinesThrough = true;

    Paint textPaint;
    Paint linePaint;
    Paint outlinePaint;
    Paint strokePaint;
    Paint fillPaintBar;
    Paint fillPaintFlow;

    /**
     * Selects FLOW or BAR in onDraw; an int field starts at 0, so FLOW is the default, and any
     * other number draws only the labels and axes.
     */
    int type;
    public static final int FLOW = 0;
    public static final int BAR = 1;

    public GraphView(Context context) {
        super(context);
        Initialize();
    }

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Initialize();
    }

    public GraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Initialize();
    }

    public void setDrawLinesThrough(boolean draw) {
        drawLinesThrough = draw;
    }

    /**
     * Gives every paint a plain default so onDraw can run before setGraphPaint replaces them.
     */
    private void Initialize() {
        textPaint = new Paint();
        linePaint = new Paint();
        fillPaintFlow = new Paint();
        fillPaintBar = new Paint();
        outlinePaint = new Paint();
        strokePaint = new Paint();
    }

    /**
     * Takes margins in dp and stores them in pixels so the layout scales with screen density.
     */
    public GraphView setGraphMarginDp(int marginLeft, int marginTop, int marginRight, int marginBottom) {
        this.marginLeft = Helpers.convertDipToPixels(getContext(), marginLeft);
        this.marginTop = Helpers.convertDipToPixels(getContext(), marginTop);
        this.marginRight = Helpers.convertDipToPixels(getContext(), marginRight);
        this.marginBottom = Helpers.convertDipToPixels(getContext(), marginBottom);
        return this;
    }

    public GraphView setGraphValueType(String text) {
        valueTypeText = text;
        return this;
    }

    public GraphView setGraphType(int type) {
        this.type = type;
        return this;
    }

    /**
     * Stores the arrays by reference, so later changes to them appear at the next redraw. Each
     * value is read as thousandths of the plot height: 1000 reaches the top and 500 reaches half
     * way.
     */
    public GraphView setGraphValues(int[] values, String[] sideLabels, String[] bottomLabels) {
        this.values = values;
        this.sideValues = sideLabels;
        this.bottomValues = bottomLabels;
        return this;
    }

    /**
     * All six paints must be non-null, because each one is changed in place.
     */
    public GraphView setGraphPaint(Paint textPaint, Paint linePaint,
                                   Paint fillPaintFlow, Paint fillPaintBar,
                                   Paint outlinePaint, Paint strokePaint) {
        this.textPaint = textPaint;
        this.textPaint.setTextSize(Helpers.convertDipToPixels(getContext(), 16));
        this.textPaint.setTextAlign(Paint.Align.CENTER);

        this.linePaint = linePaint;
        this.linePaint.setStrokeWidth(Helpers.convertDipToPixels(getContext(), 2));
        this.linePaint.setAntiAlias(true);
        this.linePaint.setStyle(Paint.Style.STROKE);

        this.fillPaintFlow = fillPaintFlow;
        this.fillPaintFlow.setStyle(Paint.Style.FILL);

        this.fillPaintBar = fillPaintBar;
        this.fillPaintBar.setStyle(Paint.Style.FILL);

        this.outlinePaint = outlinePaint;
        this.outlinePaint.setStrokeWidth(Helpers.convertDipToPixels(getContext(), 1));

        this.strokePaint = strokePaint;
        this.strokePaint.setStrokeWidth(Helpers.convertDipToPixels(getContext(), 1));
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStyle(Paint.Style.STROKE);

        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float graphWidth = getWidth() - marginLeft - marginRight;
        float graphHeight = getHeight() - marginTop - marginBottom;

        if (values == null) {
            canvas.drawText("No values set", graphWidth / 2f, graphHeight / 2f, textPaint);
        } else {
            if (valueTypeText != null)
                canvas.drawText(valueTypeText, marginLeft / 2f, marginTop / 2f, textPaint);

            // The space betwen text and graph
            int margin = Helpers.convertDipToPixels(getContext(), 10);
            // Pixel offsets for labels: offset moves side labels down toward their guide lines and
            // extends the vertical axis above the plot.
            int offset = Helpers.convertDipToPixels(getContext(), 8);

            if (sideValues != null) {
                for (int i = 0; i < sideValues.length; i++) {
                    // Spreads the labels evenly from the bottom up: with three labels and a 300 px
                    // plot, index 0 lands at marginTop + 300, index 1 at marginTop + 150 and index
                    // 2 at marginTop.
                    float fromTop = marginTop + graphHeight / (sideValues.length - 1) * (sideValues.length - i - 1);
                    canvas.drawText(sideValues[i], marginLeft / 2f, offset + fromTop, textPaint);

                    // Skipping index 0 keeps a guide from lying on the x axis, which is drawn at
                    // the end.
                    if (i == 0 || !drawLinesThrough)
                        continue;
                    canvas.drawLine(marginLeft, fromTop, marginLeft + graphWidth, fromTop, strokePaint);
                }
            }
            if (bottomValues != null) {
                // Each bottom label is centred in an equal column: with 4 labels and a 400 px plot
                // the columns are 100 px wide, and the labels sit at 50, 150, 250 and 350 px from
                // marginLeft.
                float dif = graphWidth / bottomValues.length;
                for (int i = 0; i < bottomValues.length; i++) {
                    // A label containing a newline is split into two lines at half the text size,
                    // and the part after the first newline goes on the lower line.
                    if (bottomValues[i].indexOf('\n') == -1) {
                        canvas.drawText(bottomValues[i], marginLeft + graphWidth / bottomValues.length * i + dif / 2f, marginTop + margin / 2 + graphHeight + marginBottom / 2f, textPaint);
                    } else {
                        float textsize = textPaint.getTextSize();
                        textPaint.setTextSize(textsize / 2);
                        // The bounds of the whole string at the reduced size give the height used
                        // to raise the first line above the second.
                        Rect bounds = new Rect();
                        textPaint.getTextBounds(bottomValues[i], 0, bottomValues[i].length(), bounds);

                        canvas.drawText(bottomValues[i].substring(0, bottomValues[i].indexOf('\n')), marginLeft + graphWidth / bottomValues.length * i + dif / 2f, marginTop + margin + graphHeight + marginBottom / 2f - bounds.height() - offset / 4, textPaint);
                        canvas.drawText(bottomValues[i].substring(bottomValues[i].indexOf('\n') + 1), marginLeft + graphWidth / bottomValues.length * i + dif / 2f, marginTop + margin + graphHeight + marginBottom / 2f, textPaint);
                        // Restores the shared text size so the later labels use the full size.
                        textPaint.setTextSize(textsize);
                    }
                }
            }

            if (type == FLOW) {
                float dif = graphWidth / values.length;

                Path fill = new Path();
                Path line = new Path();

                // Starting on the baseline below the first point makes the filled shape reach down
                // to the x axis.
                fill.moveTo(marginLeft + dif / 2f, marginTop + graphHeight);
                line.moveTo(marginLeft + dif / 2f, marginTop + graphHeight);

                for (int i = 0; i < values.length; i++) {
                    // Integer scaling: with a 400 px plot, a value of 250 becomes 250 * 400 / 1000
                    // = 100 px above the baseline.
                    int value = (values[i] * (int) graphHeight) / 1000;
                    fill.lineTo(marginLeft + i * dif + dif / 2f, marginTop + graphHeight - value);
                    line.lineTo(marginLeft + i * dif + dif / 2f, marginTop + graphHeight - value);
                }

                // marginLeft + graphWidth - dif / 2 is the centre of the last column, so the path
                // drops straight down to the baseline under the last point.
                line.lineTo(marginLeft + graphWidth - dif / 2f, marginTop + graphHeight);
                fill.lineTo(marginLeft + graphWidth - dif / 2f, marginTop + graphHeight);

                // Closing joins back to the starting baseline point so the fill covers the area
                // under the curve; the stroke path is left open, so no line is drawn along the
                // baseline.
                fill.close();

                canvas.drawPath(fill, fillPaintFlow);
                canvas.drawPath(line, linePaint);
            } else if (type == BAR) {
                float width = graphWidth / values.length;

                for (int i = 0; i < values.length; i++) {
                    // Bars use the same thousandths scale and fill the middle 60 percent of their
                    // column, from 0.2 to 0.8 of its width.
                    int value = (values[i] * (int) graphHeight) / 1000;
                    canvas.drawRect(
                            marginLeft + i * width + (width * 0.2f),
                            marginTop + graphHeight - value,
                            marginLeft + i * width + (width * 0.8f),
                            marginTop + graphHeight,
                            fillPaintBar);
                }
            }
            // The axes are drawn after the data so they stay on top; the vertical axis starts
            // offset pixels above the plot.
            canvas.drawLine(marginLeft, marginTop - offset, marginLeft, marginTop + graphHeight, outlinePaint);
            canvas.drawLine(marginLeft, marginTop + graphHeight, marginLeft + graphWidth, marginTop + graphHeight, outlinePaint);
        }
    }

    @Override
    public void onMeasure(int wms, int hms) {
        int w = MeasureSpec.getSize(wms);
        int h = MeasureSpec.getSize(hms);
        setMeasuredDimension(w, h);
    }
}

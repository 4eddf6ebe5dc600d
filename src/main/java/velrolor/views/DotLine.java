/*
 * Draws a row of total dots centred in the view and highlights the one at index selected. Each dot
 * gets a slot width wide. onDraw draws a circle of radius per slot with paintSelect or
 * paintNormal, or the two bitmaps when both are set.
 */
package velrolor.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DotLine extends View {

	float width;
	float height;
	float radius;
	int total=0;
	/**
	 * -1 matches no index, so no dot is highlighted.
	 */
	int selected=-1;
	Bitmap imageNormal;
	Bitmap imageSelect;
	
	Paint paintSelect = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint paintNormal = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	public DotLine(Context context) {
		super(context);
		
	}

	public DotLine(Context context, AttributeSet attrs) {
		 super(context, attrs);
		
	}

	public DotLine(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}
	
	public void setSelected(int selected){
		this.selected = selected;
		invalidate();
		postInvalidate();
	}
	
	public void setTotal(int total){
		this.total = total;
		invalidate();
		postInvalidate();
	}
	
	/**
	 * Does not invalidate, so the new sizes show only on the next draw.
	 */
	public void setIndividualSize(int width, int height, int radius){
		this.width = width;
		this.height = height;
		this.radius = radius;
	}
	
	public void setPaints( Paint paintNormal, Paint paintSelect){
		this.paintNormal = paintNormal;
		this.paintSelect = paintSelect;
	}
	
	/**
	 * Takes color resource ids, not color values, and changes the current Paint objects in place.
	 */
	public void setColors( int colorNormal, int colorSelect){
		paintNormal.setColor(getContext().getResources().getColor(colorNormal));
		paintSelect.setColor(getContext().getResources().getColor(colorSelect));
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float totalWidth = total * width;
		// Example: a view 300 wide with total 5 and width 40 gives totalWidth 200 and offsetX 50,
		// so the first circle centre is at 70.
		float offsetX = (getWidth()-totalWidth)/2;
		float offsetY = (getHeight()-height)/2;
		boolean useImage = (imageNormal!= null && imageSelect!=null);
		for (int i=0; i<total; i++){
			if (useImage){
				canvas.drawBitmap(i==selected?imageSelect:imageNormal, offsetX+width*i, offsetY, paintNormal);
			}else{
				canvas.drawCircle(offsetX+ width/2+ width*i, offsetY+height/2, radius, i==selected?paintSelect:paintNormal);
			}
		}
	}

}

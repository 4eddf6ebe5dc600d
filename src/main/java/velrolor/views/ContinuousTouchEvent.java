/*
 * A touch listener that repeats an action while a view is held down. ACTION_DOWN records the
 * press, calls onDown and starts a worker thread if none is running. The worker sleeps
 * tickTime(count) milliseconds per round and posts onAction to the view's thread while the press
 * lasts. Moving outside the view's bounds or any other action ends the press and calls onUp,
 * unless CancelAction was called first.
 */
package velrolor.views;

import android.view.MotionEvent;
import android.view.View;

public abstract class ContinuousTouchEvent implements View.OnTouchListener {

	long lastDown;
	View v;
	Thread bgThread;
	
	int count = 0;
	
	public abstract void onAction(View v);
	public abstract void onUp(View v);
	public abstract void onDown(View v);
	
	public void onMove(View v,float x, float y){
		
	};
	final int STATE_PRESSED = 1;
	final int STATE_IDLE = 2;
	final int STATE_FREE = 0;
	
	int state;
	
	/**
	 * The first round waits initialTick and later rounds wait continuousTick. For example, (500,
	 * 100) gives the first action after about 500 ms and then one every 100 ms. Returning 0 or
	 * less stops the worker.
	 */
	public int tickTime(int count){
		return count<=1?initialTick:continuousTick;
	}

	int initialTick = 1000;
	int continuousTick = 1000;
	/**
	 * When true, a release sets STATE_IDLE instead of STATE_FREE. The worker then runs one more
	 * round and posts a last onAction, which also sets cancel.
	 */
	boolean actionAfterUp = false;
	
	boolean cancel = false;
	
	public ContinuousTouchEvent(int initialTick, int continuousTick){
		this.initialTick = initialTick;
		this.continuousTick =continuousTick;
	}
	
	public ContinuousTouchEvent(int initialTick, int continuousTick, boolean upAfterContinuous){
		this.initialTick = initialTick;
		this.continuousTick =continuousTick;
		actionAfterUp = upAfterContinuous;
	}
	
	public ContinuousTouchEvent(int tick){
		this.initialTick = tick;
		this.continuousTick = tick;
	}
	
	public ContinuousTouchEvent(){
		this.initialTick = this.continuousTick = 1000;
	}
	
	public boolean isWorking(){
		return bgThread!= null;
	}
	
	public boolean isPressed(){
		return state == STATE_PRESSED;
	}
	
	public void CancelAction(){
		cancel = true;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Only a down event or events during a press are handled; everything else returns false.
		if (event.getAction()== MotionEvent.ACTION_DOWN || state == STATE_PRESSED ){
			
			onMove(v,event.getX(), event.getY());
			
			this.v = v;
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				cancel = false;
				state = STATE_PRESSED;
				count = 0;
				lastDown = System.currentTimeMillis();
				onDown(v);
				// A quick second press reuses the running worker, which picks up the reset count
				// and the new lastDown.
				if (bgThread == null){
					 bgThread = new Thread(run);
					 bgThread.start();
				 }
				return true;
			case MotionEvent.ACTION_MOVE:
				// a move inside the view keeps the press; leaving it is handled as a release
				if (!(event.getX() < 0  
					|| event.getX() > v.getWidth()
					|| event.getY() < 0 
					|| event.getY() > v.getHeight())){
					return true;
				}
			// Also reached when a move leaves the view, by falling through from ACTION_MOVE.
			default:
				// After CancelAction, the release does not call onUp, but it still ends the press.
				if (cancel ){
					state = STATE_FREE;
					return false;
				}
				onUp(v);
				if (!actionAfterUp){
					state = STATE_FREE;
				}else{
					state = STATE_IDLE;
				}
				return false;
			}
		}
		return false;
	}
	
	private Runnable run = new Runnable(){
		
		public void run(){
			try {
				while (state != STATE_FREE){
					if (actionAfterUp && state == STATE_IDLE){
						state = STATE_FREE;
					}
					int tick = tickTime(++count);
					if (tick <=0) break;
					
					Thread.sleep(tick);
					
					// If the press restarted after this round began, waits until tick has passed
					// since the latest down, plus 100 ms.
					while (lastDown + tick > System.currentTimeMillis()){
						
						Thread.sleep(lastDown + tick - System.currentTimeMillis() +100);
						count++;
						
					}
					if (state != STATE_PRESSED && !actionAfterUp){
						continue;
					}
					v.post(new Runnable(){
						public void run(){
							if (cancel) return;
							if (state != STATE_PRESSED){
								cancel = true;
							}
							onAction(v);
						}
					});
				 }
			} catch (InterruptedException e) {
			 e.printStackTrace();
			}
			 // Clearing this lets the next ACTION_DOWN start a fresh worker and makes isWorking
			 // return false.
			 bgThread = null;
		}
	};

}

/*
 * Runs the tutorial as a ViewFlipper of pages, moved by horizontal flings and by the skip button,
 * while a looping track plays. A GestureDetector receives every activity touch and calls back
 * onFling, which changes page and the flipper together. updateDots keeps the seven dot images in
 * step and handles leaving the tutorial. onPause stops the music and onDestroy releases the
 * player.
 */
package com.dranovex.racing.speed;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.dranovex.racing.speed.engine.ActivityHolder;
import com.altarel.sp.ca.R;

/**
 * A seven-page tutorial. page runs from 0 to 6, one dot marks the current page, and moving past
 * page 6 starts Car3DActivity (from the splash; from help's "tech" it only returns) and finishes
 * this screen.
 */
public class Car3DTeachActivity extends Activity implements GestureDetector.OnGestureListener, View.OnTouchListener{
	/**
	 * The child shown here must stay in step with page, so every flip also changes page in the
	 * same handler.
	 */
	private ViewFlipper flipper;
	private GestureDetector gestureDetector;
	private Button skipButton;
	private MediaPlayer music;
	/**
	 * Applied to both the left and right channels of the music player.
	 */
	private float volume = 0.5f; 
	// 试图翻动的页标
	private int page = 0;
	
	/**
	 * One indicator image per page, looked up from teach_1 to teach_7 in onCreate.
	 */
	private ImageView dot1, dot2, dot3, dot4, dot5, dot6, dot7;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		MyApplication.getInstance().registerActivity(this);
		ActivityHolder.init(this);
		// Logs the stored techState value, 0 when absent; nothing else in this class reads it.
		Log.w("techState", ActivityHolder.getInt("techState", 0) + "");
		setContentView(R.layout.teach_1);
		// The track is created, looped and started before the views are looked up, so it plays
		// from the first page.
		music = MediaPlayer.create(Car3DTeachActivity.this,  
        R.raw.mp3); 
		// 设置音量
		music.setVolume(volume, volume); 
		music.setLooping(true);
		music.start();
		skipButton = (Button)findViewById(R.id.skipteach);
		dot1 = (ImageView)findViewById(R.id.teach_1);
		dot2 = (ImageView)findViewById(R.id.teach_2);
		dot3 = (ImageView)findViewById(R.id.teach_3);
		dot4 = (ImageView)findViewById(R.id.teach_4);
		dot5 = (ImageView)findViewById(R.id.teach_5);
		dot6 = (ImageView)findViewById(R.id.teach_6);
		dot7 = (ImageView)findViewById(R.id.teach_7);
		// 注册手势
		gestureDetector = new GestureDetector(this);
		flipper = (ViewFlipper)findViewById(R.id.viewflipper);
		// The skip button needs its own touch listener because a touch the button handles does not
		// reach the activity's onTouchEvent.
		skipButton.setOnTouchListener(this);
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	//滑屏处理函数
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Only the horizontal distance between press and release counts; the velocities are
		// ignored. If start x minus end x is above 60, the page goes forward. If it is below -60,
		// the page goes back. Anything shorter returns false.
		boolean result = true;
		if (e1.getX() - e2.getX() > 60) {
			// Example: on page 6 a left swipe makes page 7, so updateDots stops the music, leaves
			// and finishes, and the guard below skips showNext.
			page++;
			updateDots();
			if (page > 6) {
				finish();
				finish();
			}
			if (page <= 6) {
				// Animations are set before every flip because the same flipper also uses the
				// right-push pair when going back.
				flipper.setInAnimation(Car3DTeachActivity.this  
						.getApplicationContext(), R.anim.push_left_in);    
				flipper.setOutAnimation(Car3DTeachActivity.this  
						.getApplicationContext(), R.anim.push_left_out);    	   
				flipper.showNext(); 
			}
		} else if (e1.getX() - e2.getX() < -60) {
			// page never drops below 0, so a right swipe on the first page neither flips nor
			// changes page.
			if (page > 0) {
				page--;
				flipper.setInAnimation(Car3DTeachActivity.this  
						.getApplicationContext(), R.anim.push_right_in);    
				flipper.setOutAnimation(Car3DTeachActivity.this  
						.getApplicationContext(), R.anim.push_right_out);    	   
				flipper.showPrevious();
			}
			// The dots are refreshed even when no flip happened.
			updateDots();
		} else {
			result = false;
		}
		return result;
	}
	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A tap only refreshes the dots, and returning false leaves the tap unconsumed.
		updateDots();
		return false;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.skipteach:
			// Each release advances exactly one page, like a left swipe. showNext runs before the
			// page check, so on page 6 the flipper still moves while page 7 makes updateDots
			// leave.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// 添加动画
				flipper.setInAnimation(Car3DTeachActivity.this
						.getApplicationContext(), R.anim.push_left_in);
				flipper.setOutAnimation(Car3DTeachActivity.this
						.getApplicationContext(), R.anim.push_left_out);
				flipper.showNext();
				page++;
				updateDots();
			}
			break;
		default:
			break;
		}
		// Returning false lets the button carry on with its own touch handling.
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// Every activity-level touch goes to the detector, which decides between a fling, a tap
		// and its other callbacks.
		return gestureDetector.onTouchEvent(event);
	}
	
	/**
	 * Marks the dot for page 0 to 6 with ui_dot_01 and the others with ui_dot_02. Above 6, it
	 * stops the music, opens the game (unless help opened this screen, launchSource "tech") and
	 * leaves the dots unchanged.
	 */
	private void updateDots(){
		if(page>6){
			music.stop();
			if (!"tech".equals(MenuRenderer.launchSource))
				startActivity(new Intent(this, Car3DActivity.class));
			finish();
		}
		// Each branch rewrites all seven dots rather than only the old and new ones, so the
		// highlight stays correct whichever way page moved.
		if(page == 0){
			dot1.setBackgroundResource(R.drawable.ui_dot_01);
			dot2.setBackgroundResource(R.drawable.ui_dot_02);
			dot3.setBackgroundResource(R.drawable.ui_dot_02);
			dot4.setBackgroundResource(R.drawable.ui_dot_02);
			dot5.setBackgroundResource(R.drawable.ui_dot_02);
			dot6.setBackgroundResource(R.drawable.ui_dot_02);
			dot7.setBackgroundResource(R.drawable.ui_dot_02);
		}else if(page == 1){
			dot1.setBackgroundResource(R.drawable.ui_dot_02);
			dot2.setBackgroundResource(R.drawable.ui_dot_01);
			dot3.setBackgroundResource(R.drawable.ui_dot_02);
			dot4.setBackgroundResource(R.drawable.ui_dot_02);
			dot5.setBackgroundResource(R.drawable.ui_dot_02);
			dot6.setBackgroundResource(R.drawable.ui_dot_02);
			dot7.setBackgroundResource(R.drawable.ui_dot_02);
		}else if(page == 2){
			dot1.setBackgroundResource(R.drawable.ui_dot_02);
			dot2.setBackgroundResource(R.drawable.ui_dot_02);
			dot3.setBackgroundResource(R.drawable.ui_dot_01);
			dot4.setBackgroundResource(R.drawable.ui_dot_02);
			dot5.setBackgroundResource(R.drawable.ui_dot_02);
			dot6.setBackgroundResource(R.drawable.ui_dot_02);
			dot7.setBackgroundResource(R.drawable.ui_dot_02);
		}else if(page == 3){
			dot1.setBackgroundResource(R.drawable.ui_dot_02);
			dot2.setBackgroundResource(R.drawable.ui_dot_02);
			dot3.setBackgroundResource(R.drawable.ui_dot_02);
			dot4.setBackgroundResource(R.drawable.ui_dot_01);
			dot5.setBackgroundResource(R.drawable.ui_dot_02);
			dot6.setBackgroundResource(R.drawable.ui_dot_02);
			dot7.setBackgroundResource(R.drawable.ui_dot_02);
		}else if(page == 4){
			dot1.setBackgroundResource(R.drawable.ui_dot_02);
			dot2.setBackgroundResource(R.drawable.ui_dot_02);
			dot3.setBackgroundResource(R.drawable.ui_dot_02);
			dot4.setBackgroundResource(R.drawable.ui_dot_02);
			dot5.setBackgroundResource(R.drawable.ui_dot_01);
			dot6.setBackgroundResource(R.drawable.ui_dot_02);
			dot7.setBackgroundResource(R.drawable.ui_dot_02);
		}else if(page == 5){
			dot1.setBackgroundResource(R.drawable.ui_dot_02);
			dot2.setBackgroundResource(R.drawable.ui_dot_02);
			dot3.setBackgroundResource(R.drawable.ui_dot_02);
			dot4.setBackgroundResource(R.drawable.ui_dot_02);
			dot5.setBackgroundResource(R.drawable.ui_dot_02);
			dot6.setBackgroundResource(R.drawable.ui_dot_01);
			dot7.setBackgroundResource(R.drawable.ui_dot_02);
		}else if(page == 6){
			dot1.setBackgroundResource(R.drawable.ui_dot_02);
			dot2.setBackgroundResource(R.drawable.ui_dot_02);
			dot3.setBackgroundResource(R.drawable.ui_dot_02);
			dot4.setBackgroundResource(R.drawable.ui_dot_02);
			dot5.setBackgroundResource(R.drawable.ui_dot_02);
			dot6.setBackgroundResource(R.drawable.ui_dot_02);
			dot7.setBackgroundResource(R.drawable.ui_dot_01);
		}
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		// The music stops whenever the tutorial leaves the foreground.
		music.stop();
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Releasing frees the player, so music must not be used after this point.
		music.release();
	}
}

/*
 * Shows a banner that pages through a list of image views, with one dot per image, and can advance
 * on its own. setAdapter picks the mode. With more than one view and scrolling on, an adapter of
 * near-unlimited size maps each page to position % len and starts far from zero, so swiping works
 * both ways; otherwise a plain adapter shows the views once. A Timer thread bumps the shared
 * position every five seconds and messages handler, which moves the pager, and a user drag pauses
 * the timer until the pager settles.
 */
package com.valmero.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valmero.activity.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ADViewPager extends RelativeLayout {
	private LayoutInflater layoutInflater;
	private List<ImageView> views;
	private ViewPager ad_Pager;
	private LinearLayout circle_layout;
	private PageViewOnClickListener listener;
	/**
	 * position is the pager's virtual index; the Timer thread increments it, while handler and the
	 * drag logic read and reset it.
	 */
	private int len , position=0;
	private Context context;

	/** 是否在拖动ViewPager */
	private boolean isDrag = false;  
	private Timer timer; // 定时器  
	private TimerTask timerTask; // 定时器任务
	private long time;
	
	/**
	 * Built with the thread that constructs the view; any message it gets moves the pager to the
	 * current position.
	 */
	Handler handler = new Handler() {  
	    @Override  
	    public void handleMessage(Message msg) {  
	        // 切换viewPager的图片  
	        ad_Pager.setCurrentItem(position); 
	    }  
	}; 

	public ADViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		layoutInflater = LayoutInflater.from(context);
		ad_Pager = (ViewPager) layoutInflater.inflate(R.layout.layout_viewpager, this, true).findViewById(R.id.pager);
		circle_layout = (LinearLayout) findViewById(R.id.cicle_layout);
		this.context = context;
		
		ad_Pager.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stops parent containers from intercepting this gesture; returning false leaves
				// the event to the ViewPager.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
	}

	/** 
     * 功能：自定义广告页
     * @param views ad_Pager所有展示内容
     * @param time 为-1时不自动切换；否则每5秒自动切换
     * @param listener 广告页点击监听的事件
     * @param isScroll 广告页时候滚动（ture：是；false:否）
     */  
	public void setAdapter(List<ImageView> views, long time, final PageViewOnClickListener listener, boolean isScroll) {
		this.listener = listener;
		this.views = views;
		this.time = time;
		len = views.size();
		// Starting at len*100 lets the user swipe backwards: with 3 views it is 300, and 300 % 3 =
		// 0 shows the first image and first dot.
		position = len*100;
		// Clears dots left by an earlier setAdapter call so they don't pile up.
		if((circle_layout.getChildAt(0))!=null){
			circle_layout.removeAllViews();
		}
		if (len > 1) {
			for (int i = 0; i < len; i++) {
				ImageView circle_view = new ImageView(context);
				// 设置imageview 属性。大小 边距等
				circle_view.setImageResource(R.drawable.point02);
				// Each dot is 12 x 12 pixels with a 5-pixel left gap; the first is then marked as
				// selected.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(12, 12);
				params.setMargins(5, 0, 0, 0);
				circle_view.setLayoutParams(params);
				circle_layout.addView(circle_view);
				
			}
			if(isScroll){
				ad_Pager.setAdapter(new MyScrollPagerAdapter());
				ad_Pager.setOnPageChangeListener(new MyScrollPageChangeListener());
				ad_Pager.setCurrentItem(position);
			}else{
				ad_Pager.setAdapter(new MyPagerAdapter());
				ad_Pager.setCurrentItem(0);
				// This sets only the parameter, so the check below skips the timer while the field
				// keeps the passed value; the same holds for the single-view case.
				time = -1;
			}
			((ImageView) circle_layout.getChildAt(0)).setImageResource(R.drawable.point01);
		} else if(len==1){
			ad_Pager.setAdapter(new MyPagerAdapter());
			ad_Pager.setCurrentItem(0);
			time = -1;
		}
		// Any value other than -1 starts the timer, whose period stays fixed at five seconds.
		if(time!=-1) startTimerTask(time);
		if(null!=listener){
		 for (int i = 0; i < views.size(); i++) {
			 // j captures the list index, so clicks report the image's index in views rather than
			 // the pager's virtual position.
			 final int j = i;
	            views.get(i).setOnClickListener(new View.OnClickListener() {
	            	
	                @Override
	                public void onClick(View v) {
	                	listener.onClick(ad_Pager,j);
	                }
					
	            });	            
	        }
		}
	}
	
	/**
	 * Each call creates a new Timer, after cancelling the running one so that only one fires.
	 */
	private void startTimerTask(long time){
		this.time = time;
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
	    timerTask = new TimerTask() {
	        @Override
	        public void run() {
	            // Runs on the Timer thread; the page change itself is left to handler.
	            position++;
	            handler.sendEmptyMessage(1);
	        }
	    };
	    // First switch after 5000 ms, then every 5000 ms.
	    timer.schedule(timerTask, 5000, 5000);
	}

	private final class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			int circle_choice = position;
			((ImageView) circle_layout.getChildAt(circle_choice)).setImageResource(R.drawable.point01);
			for (int i = 0; i < len; i++) {
				if (i != circle_choice) {
					((ImageView) circle_layout.getChildAt(i)).setImageResource(R.drawable.point02);
				}
			}
		}
	}
	
	private final class MyScrollPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			// State 1 is ViewPager's dragging state and 0 its idle state.
			if (state == 1) {  
	            isDrag = true;  
	            if (timer != null) {
	            	timer.cancel();
	            }
	        } else if (state == 0) {  
	            if (isDrag) {  
	            	// Resyncs position with where the user left the pager, so the next tick moves
	            	// one page on from there.
	            	position = ad_Pager.getCurrentItem();
	    			startTimerTask(time);  
		            isDrag = false;  
	            }  
	        }
		}

		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Maps the virtual index to a dot: with 3 views, page 301 selects dot 1.
			int circle_choice = position%len;
			((ImageView) circle_layout.getChildAt(circle_choice)).setImageResource(R.drawable.point01);
			for (int i = 0; i < len; i++) {
				if (i != circle_choice) {
					((ImageView) circle_layout.getChildAt(i)).setImageResource(R.drawable.point02);
				}
			}
		}
	}

	private final class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View view =  views.get(position);
			try {
				// When all len views are already attached, the view is detached first so it can be
				// added again without already having a parent.
				if(((ViewPager) container).getChildCount()==len){
					((ViewPager) container).removeView(view);
				}
				((ViewPager) container).addView(view);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return len > 0 ? view : null;
		}
	}
	
	private final class MyScrollPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {  
            // The near-unlimited count keeps the pager from reaching an end, and the start at
            // len*100 leaves room in both directions.
            return Integer.MAX_VALUE;  
        }  

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * destroyItem does nothing, so pages stay attached, and instantiateItem below removes a
		 * view before adding it.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {}

		@Override
		public Object instantiateItem(View container, int position) {
			// One real view serves every virtual page with the same index modulo len.
			View view =  views.get(position%len);
			try { 
				((ViewPager) container).removeView(view);
				((ViewPager) container).addView(view);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return len > 0 ? view : null;
		}
	}

	public interface PageViewOnClickListener {
		void onClick(ViewPager pager, int position);
	}
}

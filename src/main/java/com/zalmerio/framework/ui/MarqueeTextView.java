/*
 * A custom View that scrolls a list of text messages a small step at a time in one of four
 * directions. A background thread started by start() sleeps for speed milliseconds and calls
 * postInvalidate, and each onDraw moves the x or y offset by moveStep and draws the queue from the
 * new position. Messages enter through addMsgQuene or notifyDataChanaged, and both then call
 * arrangementQuene so that in vertical modes each entry fits one screen-width line. The queue is
 * used by the caller's thread and the UI thread, so its contents are changed and iterated inside
 * blocks synchronized on the list itself. stop() ends the loop by clearing the flag and
 * interrupting the thread.
 */
package com.zalmerio.framework.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息滚动条
 * 
 */
public class MarqueeTextView extends View implements Runnable {

	/**
	 * A new thread is created by every call to start().
	 */
	private Thread paintThread = null;
	/**
	 * Loop condition for run(); stop() sets it to false.
	 */
	private boolean isMarqueeing = true;
	/**
	 * Milliseconds the drawing thread sleeps between redraw requests.
	 */
	private long speed = 10;
	private int backgroundColor = Color.WHITE;
	private int color = Color.BLACK;
	/**
	 * Current horizontal and vertical drawing offsets, changed by moveStep on every frame.
	 */
	private float x = 0;
	private float y = 0;
	private String text;

	private String title;

	enum MarqueeDirection {
		TOP, BOTTOM, LEFT, RIGHT
	}

	/**
	 * Characters per line, set in the constructor from screen width divided by text size; 1080
	 * pixels at size 35 gives 30.
	 */
	private int lineTxtCount = 0;
	private int txtSize = 35;
	/**
	 * Pixels moved per frame; at a 10 ms sleep that is at most about 50 pixels per second.
	 */
	private float moveStep = .5f;

	/**
	 * In BOTTOM mode, the y limit past which scrolling restarts and where the covering band is
	 * painted.
	 */
	private float maxMarqueeHeight = 400f;

	private MarqueeDirection direction = MarqueeDirection.TOP;

	private List<String> msgQuene = new ArrayList<String>();// msg

	private Paint paint;
	private float rate;
	private float disWidth;
	private float disHeight;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public float getMaxMarqueeHeight() {
		return maxMarqueeHeight;
	}

	public void setMaxMarqueeHeight(float maxMarqueeHeight) {
		this.maxMarqueeHeight = maxMarqueeHeight;
	}

	/**
	 * 设置速度
	 * 
	 * @param speed
	 */
	public void setSpeed(long speed) {
		this.speed = speed;
	}

	/**
	 * 获取文本内容
	 * 
	 * @return
	 */
	public String getText() {
		return text;
	}

	/**
	 * 设置文本
	 * 
	 * @param text
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * 获取背景颜色，默认白色
	 * 
	 * @return
	 */
	public int getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * 设置背景颜色
	 * 
	 * @param backgroundColor
	 */
	public void setBackgroundColor(int backgroundColor) {
		super.setBackgroundColor(backgroundColor);
		this.backgroundColor = backgroundColor;
	}

	/**
	 * 获取字体颜色
	 * 
	 * @return
	 */
	public int getColor() {
		return color;
	}

	/**
	 * 设置字体颜色
	 * 
	 * @param color
	 */
	public void setColor(int color) {
		this.color = color;
	}

	/**
	 * 添加一条消息到队列头部，以后会在滚动条中被优先滚动显示
	 * 
	 * @param msg
	 */
	public void addMsgQuene(String msg) {
		// Locked because onDraw iterates the same list on the UI thread.
		synchronized (msgQuene) {
			msgQuene.add(0, msg);
		}
		// Called after the lock is released; arrangementQuene takes the lock again while it
		// re-splits the new entry.
		arrangementQuene();
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public MarqueeTextView(Context context) {
		this(context, null);
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param attrs
	 */
	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setColor(Color.RED);
		rate = Math.min(disWidth, disHeight);
		paint.setTextSize(txtSize);
		try {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dis = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dis);
			disWidth = dis.widthPixels;
			disHeight = dis.heightPixels;

			// The cast applies before the division; 1080 / 35 gives 30 characters.
			lineTxtCount = (int) disWidth / txtSize;

			// Zero happens only on a screen narrower than one character; the fallback of 8 keeps
			// arrangementQuene from dividing by zero.
			if (lineTxtCount == 0) {
				lineTxtCount = 8;
			}
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}

	}

	/**
	 * 启动滚动条
	 */
	public void start() {
		paintThread = new Thread(this);
		paintThread.start();
	}

	/**
	 * 停止滚动条
	 */
	public void stop() {
		// Clearing the flag ends run() after its current pass, and interrupt cuts the pending
		// sleep short.
		isMarqueeing = false;
		if (this.paintThread != null) {
			this.paintThread.interrupt();
		}
	}

	/**
	 * 数据变化
	 * 
	 * @param msgSource
	 */
	public void notifyDataChanaged(List<String> msgSource) {
		synchronized (msgQuene) {
			// Replaces the whole queue rather than appending to it.
			msgQuene.clear();
			msgQuene.addAll(msgSource);
		}
		arrangementQuene();
	}

	/**
	 * Only TOP and BOTTOM split messages. A message longer than lineTxtCount becomes full pieces
	 * plus a shorter tail: 65 characters at 30 per line gives 2 pieces and a 5-character tail.
	 * Each call rebuilds the whole queue, so lines already split stay whole and keep their
	 * order.
	 */
	void arrangementQuene() {
		if (direction == MarqueeDirection.BOTTOM
				|| direction == MarqueeDirection.TOP) {
			synchronized (msgQuene) {
				List<String> temp = new ArrayList<String>();
				for (String msg : msgQuene) {
					// A message of exactly lineTxtCount characters is kept whole.
					if (msg.length() > lineTxtCount) {
						// 多出一行进行拆分处理
						int subMsgCount = msg.length() / lineTxtCount;
						int leaveMsgWord = msg.length() % lineTxtCount;
						for (int i = 0; i < subMsgCount; i++) {
							temp.add(
									msg.substring(lineTxtCount * i,
											lineTxtCount * i + lineTxtCount));
						}
						// A 60-character message at 30 per line gives exactly two pieces and no
						// empty tail.
						if (leaveMsgWord > 0) {
							temp.add(msg.substring(lineTxtCount * subMsgCount,
									msg.length()));
						}
					} else {
						temp.add(msg);
					}
				}
				// Refilled in place so the same list object stays the lock that the other methods
				// use.
				msgQuene.clear();
				msgQuene.addAll(temp);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The whole view is repainted with the background each frame, so text from the previous
		// offset is erased.
		canvas.drawColor(backgroundColor);
		float lineHeight = 0;

		paint.setColor(color);
		
		// ascent is negative, so both values are negative and are used through Math.abs; height
		// spans the queue at 1.5 line heights per entry.
		float height = msgQuene.size() * paint.ascent() * 3 / 2;
		float width = msgQuene.size() * paint.ascent();

		switch (direction) {
		case TOP:
			y -= moveStep;
			synchronized (msgQuene) {
				int index = msgQuene.size();
				for (String msg : msgQuene) {
					lineHeight += Math.abs(paint.ascent());
					// Because ascent is negative, each earlier entry is drawn higher than the one
					// after it, so the queue reads from the top down.
					canvas.drawText(msg, x, y
							+ ((paint.ascent() * 3 / 2) * --index), paint);
				}
			}
			
			paint.setColor(backgroundColor);
			if (y <= 0) {
				// With 4 entries and an ascent of -30, height is -180 and y restarts at 180 + 60 =
				// 240.
				y = Math.abs(height) + Math.abs(paint.ascent() * 2);
			}
			// Paints a 38-pixel band at the top in the background color so scrolled lines pass
			// under the title, which is drawn at baseline 35.
			canvas.drawRect(x, 0, disWidth, 38, paint);
			paint.setColor(Color.parseColor("#69b222"));
			if (!MyUtils.isBlank(title))
			canvas.drawText(title, x, 35, paint);
			
			paint.setColor(Color.BLACK);

			break;
		case BOTTOM:
			
			// BOTTOM draws the queue with the same offsets as TOP but moves it downward.
			y += moveStep;
			synchronized (msgQuene) {
				int index = msgQuene.size();
				for (String msg : msgQuene) {
					lineHeight += Math.abs(paint.ascent());
					canvas.drawText(msg, x, y
							+ ((paint.ascent() * 3 / 2) * --index), paint);
				}
			}

			paint.setColor(backgroundColor);
			// Covers the area from two ascents above maxMarqueeHeight down in the background
			// color, hiding lines that have scrolled past the limit.
			canvas.drawRect(0, paint.ascent() * 2+maxMarqueeHeight, disWidth, maxMarqueeHeight  + lineHeight, paint);

			// Restarts from 0 once the block's upper edge, y minus the block height, passes
			// maxMarqueeHeight.
			if (y - Math.abs(height) > maxMarqueeHeight ) {
				y = 0;
			}

			break;
		case LEFT:
			x -= moveStep;
			// Horizontal modes join every entry into a single string drawn at baseline 100.
			StringBuilder leftStr=new StringBuilder();
			synchronized (msgQuene) {
				for (String msg : msgQuene) {
					leftStr.append(msg);
				}
			}
			// 绘制字符串
			canvas.drawText(leftStr.toString(), x, 100, paint);
			if (x <= 0) {
				// When x reaches 0 the string restarts from the block width.
				x = Math.abs(width);
			}
			break;
		case RIGHT:
			x += moveStep;
			StringBuilder rightStr=new StringBuilder();
			synchronized (msgQuene) {
				for (String msg : msgQuene) {
					rightStr.append(msg);
				}
			}
			// 绘制字符串
			canvas.drawText(rightStr.toString(), x, 100, paint);
			if (x + Math.abs(width) >= 0) {
				x = -1000;
			}
			paint.setColor(Color.RED);
			canvas.drawText("x:"+x+",y:"+(x-Math.abs(width)), 0, 300, paint);
			break;
		default:
			break;
		}

	}

	@Override
	public void run() {
		while (isMarqueeing) {
			try {
				// An interrupt from stop() only ends the sleep early; the loop then checks
				// isMarqueeing.
				Thread.sleep(speed);
			} catch (InterruptedException e) {

			}
			// postInvalidate is used because this runs off the UI thread; it schedules onDraw
			// there.
			this.postInvalidate();
		}
	}

}

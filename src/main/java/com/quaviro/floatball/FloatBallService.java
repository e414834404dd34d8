/*
 * Shows a translucent button in an overlay window above other apps and turns touches on it into
 * gesture codes: tap, double tap, four swipe directions and long-press drag. The touch, click and
 * long-click listeners share state through isMoving, isSiding, the down point x/y and flag, and
 * post each gesture code as a Handler message. The handler passes the code to
 * KeySimulate.whatToDo, which runs the action the user picked for it. Taps are held 500 ms so a
 * second tap can turn them into a double tap, and a held swipe repeats every 500 ms until the
 * finger lifts.
 */
package com.quaviro.floatball;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;

public class FloatBallService extends Service {
	Context mContext;
	LinearLayout mFloatLayout;
	WindowManager.LayoutParams wmParams;
	WindowManager mWindowManager;
	Button mFloatView;
	Vibrator vibrator;
	/**
	 * Set by a long press and cleared on UP or CANCEL; while true, MOVE drags the window instead
	 * of testing for a swipe.
	 */
	private boolean isMoving = false;
	/**
	 * True from the first MOVE that passes the distance threshold until UP or CANCEL, so each
	 * touch yields one swipe direction.
	 */
	private boolean isSiding = false;
	private static final String TAG = "FloatBallService";
	private long firstClickTime = 0, lastClickTime = 0;
	/**
	 * Raw screen coordinates of the last ACTION_DOWN, the origin for swipe distance and angle.
	 */
	private int x = 0, y = 0;

	/**
	 * Codes 1 to 6 serve both as Handler message what values and, minus one, as indexes into
	 * MyApplication.action. SIDLE marks a swipe angle that falls between the four direction
	 * sectors.
	 */
	public static final int ONECLICK = 1;
	public static final int DOUBLECLICK = 2;
	public static final int SIDLE_UP = 3;
	public static final int SIDLE_DOWN = 4;
	public static final int SIDLE_LEFT = 5;
	public static final int SIDLE_RIGHT = 6;
	public static final int SIDLE = 9;
	private int flag = SIDLE_UP;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "oncreat");
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		mContext = this;
		createHandler(myHandler);
		createFloatView();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@SuppressLint("NewApi")
	private void createFloatView() {
		wmParams = new WindowManager.LayoutParams();
		// 获取的是WindowManagerImpl.CompatModeWrapper
		mWindowManager = (WindowManager) getApplication().getSystemService(
				Context.WINDOW_SERVICE);
		Log.i(TAG, "mWindowManager--->" + mWindowManager);

		// 设置window type
		wmParams.type = LayoutParams.TYPE_PHONE;
		// 设置图片格式，效果为背景透明
		wmParams.format = PixelFormat.RGBA_8888;
		// 设置Window flag
		wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
		// 调整悬浮窗口至左上角
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		// 以屏幕左上角为原点，设置x、y初始值
		wmParams.x = 0;
		wmParams.y = 0;

		// 设置悬浮窗口长宽数据
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		LayoutInflater inflater = LayoutInflater.from(getApplication());
		// 获取浮动窗口视图所在布局
		mFloatLayout = (LinearLayout) inflater.inflate(R.layout.float_layout,
				null);

		// 添加mFloatLayout
		mWindowManager.addView(mFloatLayout, wmParams);
		mFloatView = mFloatLayout.findViewById(R.id.float_id);
		mFloatView.getBackground().setAlpha(100);

		// Measuring with UNSPECIFIED specs gives getMeasuredWidth/Height values right away, before
		// any layout pass; moveFloatBall uses them to centre the window on the finger.
		mFloatLayout.measure(
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED));

		// 浮动窗口按钮
		Log.i(TAG, "Width/2--->" + mFloatView.getMeasuredWidth() / 2);
		Log.i(TAG, "Height/2--->" + mFloatView.getMeasuredHeight() / 2);

		// 设置监听浮动窗口的触摸移动
		mFloatView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Records where the finger went down, the origin slideFloatBall measures from.
					getXandY(event);
					vibrator.vibrate(0);
					break;
				// A drag only happens after a long press; otherwise each MOVE checks whether the
				// finger has travelled far enough to count as a swipe.
				case MotionEvent.ACTION_MOVE:
					// 获取相对屏幕的坐标，即以屏幕左上角为原点
					if (isMoving)
						moveFloatBall(event);
					else
						slideFloatBall(event);

					// While a swipe is held, a MOVE schedules another run of the same gesture 500 ms
					// later unless one is already waiting (marked with v), so holding repeats it
					// every 500 ms. ACTION_UP removes the pending one.
					if (isSiding && !myHandler.hasMessages(flag, v))
						myHandler.sendMessageDelayed(myHandler.obtainMessage(flag, v), 500);
					break;
				case MotionEvent.ACTION_CANCEL:
				// CANCEL is handled like UP, so a touch taken away by the system still shrinks the
				// ball, restores its background and stops swipe repeats.
				case MotionEvent.ACTION_UP:

					if (isMoving) {
						changeFloatBallBiggerOrSamller(v, false);
						isMoving = false;
					}

					if (isSiding) {
						changeFloatBallBackground(v, 0);
						// removeMessages(what) ignores the obj, so it also drops the repeat that
						// was posted tagged with v.
						myHandler.removeMessages(flag);
						isSiding = false;
					}
					break;
				}
				return false; // 此处必须返回false，否则OnClickListener获取不到监听
			}
		});
		// Runs on release when no long click consumed the press, which works because the touch
		// listener returns false.
		mFloatView.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				long time = System.currentTimeMillis();
				// firstClickTime ends up holding the previous tap. Two taps under 500 ms apart,
				// e.g. at 1000 and 1300 ms, cancel the pending single click and post DOUBLECLICK.
				// Otherwise the single click waits the same 500 ms, so a second tap can remove it.
				if (time > lastClickTime) {
					firstClickTime = lastClickTime;
					lastClickTime = time;
				}
				// A third tap at 1600 ms pairs with the one at 1300 ms, so it posts another
				// DOUBLECLICK.
				if (lastClickTime - firstClickTime < 500) {
					myHandler.removeMessages(ONECLICK);
					myHandler.sendEmptyMessage(DOUBLECLICK);
				} else
					myHandler.sendEmptyMessageDelayed(ONECLICK, 500);
				vibrator.vibrate(25);
			}

		});

		// Returning true consumes the long press, so no click follows the release; the ball grows
		// to 100 dp and later MOVEs drag it.
		mFloatView
				.setOnLongClickListener(new Button.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						isMoving = true;
						changeFloatBallBiggerOrSamller(v, true);
						Log.v("floatdev", "onLongClick");
						return true;
					}
				});
	}

	private Handler myHandler;

	/**
	 * The no-argument Handler binds to the looper of the calling thread, here the main thread from
	 * onCreate, so every action runs on the UI thread. Codes with no case, such as SIDLE, reach
	 * only the base handleMessage.
	 */
	private void createHandler(Handler handler) {
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case ONECLICK: // 按钮的单机动作
					KeySimulate.whatToDo(ONECLICK);
					break;
				case DOUBLECLICK: // 按钮的双击动作
					KeySimulate.whatToDo(DOUBLECLICK);
					break;
				case SIDLE_UP:
					KeySimulate.whatToDo(SIDLE_UP);
					break;
				case SIDLE_DOWN:
					KeySimulate.whatToDo(SIDLE_DOWN);
					break;
				case SIDLE_LEFT:
					KeySimulate.whatToDo(SIDLE_LEFT);
					break;
				case SIDLE_RIGHT:
					KeySimulate.whatToDo(SIDLE_RIGHT);
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	@Override
	public void onDestroy() {
		// 是否窗口存在
		super.onDestroy();
		// Takes the overlay window added in createFloatView off the screen.
		if (mFloatLayout != null) {
			mWindowManager.removeView(mFloatLayout);
		}
	}

	/**
	 * The guard lets a swipe start only once per touch. The squared distance must exceed 50 px²,
	 * about 7 px: moving 5 px right and 5 px down gives 50 and does not count, while 6 and 5 gives
	 * 61 and does. The first action is sent at once; repeats are scheduled from the MOVE branch.
	 */
	private void slideFloatBall(MotionEvent event) {
		if (!(isMoving || isSiding)) {
			int nowX = (int) event.getRawX();
			int nowY = (int) event.getRawY();
			if (((nowX - x) * (nowX - x) + (nowY - y) * (nowY - y)) > 50) {
				isSiding = true;
				// atan2 takes (dx, dy) in place of (y, x), so with y growing downward 0° is down,
				// 90° right, 180° up and 270° left.
				flag = judgeDirection(nowY - y, nowX - x);
				changeFloatBallBackground(mFloatView, flag);
				myHandler.sendEmptyMessage(flag);
			}
		}
	}

	/**
	 * Converts atan2 radians to degrees in 0 to 360 and maps 60° sectors centred on 0, 90, 180 and
	 * 270 to down, right, up and left. The 30° gaps between them return SIDLE; for example dx =
	 * 10, dy = -10 gives 135°, which lies in a gap.
	 */
	private int judgeDirection(double dy, double dx) {
		double t = Math.atan2(dx, dy);
		t = (t * 180) / Math.PI;
		if (t < 0)
			t += 360;
		Log.v("floatdev", "角度：" + t);

		int FlagDirection = SIDLE;

		if (t < 30 || t > 330) {
			// 向下滑
			Log.v("floatdev", "方向：down");
			FlagDirection = SIDLE_DOWN;
		} else if (t > 60 && t < 120) {
			// 向右滑
			Log.v("floatdev", "方向：right");
			FlagDirection = SIDLE_RIGHT;
		} else if (t > 150 && t < 210) {
			// 向上滑
			Log.v("floatdev", "方向：up");
			FlagDirection = SIDLE_UP;
		} else if (t > 240 && t < 300) {
			// 向左滑
			Log.v("floatdev", "方向：left");
			FlagDirection = SIDLE_LEFT;
		}
		return FlagDirection;
	}

	/**
	 * Places the window's top-left corner so the ball centre sits under the finger: a raw point
	 * (300, 500) with a 130 px measured width and height gives x = 235 and y = 500 - 65 - 25 =
	 * 410.
	 */
	private void moveFloatBall(MotionEvent event) {
		if (isMoving) {
			// 更新悬浮窗控件布局
			// 1.RawX是触摸点距屏幕左上角的距离，减去Width/2则相当于使其位于中点
			wmParams.x = (int) event.getRawX() - mFloatView.getMeasuredWidth()
					/ 2;
			Log.i(TAG, "RawX" + event.getRawX());
			Log.i(TAG, "X" + event.getX());
			wmParams.y = (int) event.getRawY() - mFloatView.getMeasuredHeight()
					/ 2 - 25; // 25是系统状态栏的高度
			Log.i(TAG, "RawY" + event.getRawY());
			Log.i(TAG, "Y" + event.getY());

			// 刷新
			mWindowManager.updateViewLayout(mFloatLayout, wmParams);
		}
	}

	private void getXandY(MotionEvent event) {
		if (!isMoving) {
			x = (int) event.getRawX();
			Log.i(TAG, "X:" + x);
			y = (int) event.getRawY();
			Log.i(TAG, "Y:" + y);
		}
	}

	/**
	 * dp values become pixels for the screen density: at density 2.0, 100 dp is 200 px and 65 dp
	 * is 130 px. Updating the window layout lets the WRAP_CONTENT window follow the new size.
	 */
	private void changeFloatBallBiggerOrSamller(View v, boolean isBigger) {
		Resources r = getResources();
		float sizeBigger = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, r.getDisplayMetrics());
		float sizeSmaller = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, r.getDisplayMetrics());
		if (isBigger) {
			v.getLayoutParams().height = (int) sizeBigger;
			v.getLayoutParams().width = (int) sizeBigger;
		} else {
			v.getLayoutParams().height = (int) sizeSmaller;
			v.getLayoutParams().width = (int) sizeSmaller;
		}
		mWindowManager.updateViewLayout(mFloatLayout, wmParams);
	}

	@SuppressLint("NewApi")
	private void changeFloatBallBackground(View v, int direction) {
		Resources r = getResources();
		Drawable drawable;

		// Any value other than SIDLE_UP..SIDLE_RIGHT, such as 0 or SIDLE, restores the resting
		// background. Alpha 100 of 255 keeps it as translucent as at creation.
		if (direction == SIDLE_UP)
			drawable = r.getDrawable(R.drawable.button_backgroundbest_up);
		else if (direction == SIDLE_DOWN)
			drawable = r.getDrawable(R.drawable.button_backgroundbest_down);
		else if (direction == SIDLE_LEFT)
			drawable = r.getDrawable(R.drawable.button_backgroundbest_left);
		else if (direction == SIDLE_RIGHT)
			drawable = r.getDrawable(R.drawable.button_backgroundbest_right);
		else
			drawable = r.getDrawable(R.drawable.floatball_selection);

		// setBackground needs API 16, which is why this method suppresses NewApi.
		v.setBackground(drawable);
		v.getBackground().setAlpha(100);
		mWindowManager.updateViewLayout(mFloatLayout, wmParams);
	}

	private void vibrate() {
		long[] pattern = { 100, 100, 100, 100 };
		vibrator.vibrate(pattern, -1); // -1，不重复
	}

	private void onClick() {
		KeySimulate.goToWeixin(mContext);
		Log.v("floatdev", "onClick");
	}

	private void onDoubleClick() {
		KeySimulate.keyDownHome(mContext);
		Log.v("floatdev", "onDoubleClick");
	}
}

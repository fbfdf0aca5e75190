/*
 * Static helpers for routine Android UI work. They start activities and show a toast when the
 * launch fails, send the app to the home screen, check process importance, hide the keyboard, and
 * turn error codes into toasts. They also build alert and progress dialogs and popups, place and
 * toggle slide-out side menus behind a shared mask view, and post notifications. The side-menu
 * methods rely on resizeLayout having set the margins first: show and hide start a MySlideView
 * only when a menu's margin matches the parked or open value. The launch helpers and showErrMsg
 * report through showShortToast.
 */
package com.zalmerio.framework.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmerio.framework.R;
import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.utils.MyUtils;

import java.util.List;

public class MyUIHelper {
	/**
	 * Tag passed to every MyLogger.d call in this class.
	 */
	private static final String TAG = ".MyUIHelper";
	/**
	 * Read once from MyLogger.DEBUG when the class loads, then passed to MyLogger.d to decide
	 * whether debug lines are logged.
	 */
	private static final boolean DEBUG = MyLogger.DEBUG;

	/**
	 * Only ActivityNotFoundException and SecurityException are caught; each shows a short toast
	 * and prints the trace, and any other exception reaches the caller.
	 */
	public static void startActivitySafely(Activity activity, Intent intent) {
		// The flag is added to the caller's own Intent object, so it stays set if that intent is
		// reused.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			MyUIHelper.showShortToast(activity, "找不到页面资源");
			MyExceptionHelper.printStackTrace(e);
		} catch (SecurityException e) {
			MyUIHelper.showShortToast(activity, "无法访问页面资源");
			MyExceptionHelper.printStackTrace(e);
		}
	}

	/**
	 * Same failure handling as startActivitySafely, but no NEW_TASK flag is added, so the result
	 * comes back to this activity's onActivityResult with requestCode.
	 */
	public static void startActivitySafelyForResult(Activity activity, Intent intent, int requestCode) {
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			MyUIHelper.showShortToast(activity, "找不到页面资源");
			MyExceptionHelper.printStackTrace(e);
		} catch (SecurityException e) {
			MyUIHelper.showShortToast(activity, "无法访问页面资源");
			MyExceptionHelper.printStackTrace(e);
		}
	}

	/**
	 * Resolves the activity that answers MAIN/HOME, then launches it as an explicit component,
	 * which puts the current task behind the home screen.
	 */
	public static void quitToBackground(Activity activity) {
		final PackageManager pm = activity.getPackageManager();
		final ResolveInfo homeInfo = pm.resolveActivity(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_HOME), 0);

		ActivityInfo ai = homeInfo.activityInfo;
		Intent startIntent = new Intent(Intent.ACTION_MAIN);
		startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// An explicit component built from the resolved package and class targets that one home
		// activity rather than asking the system to choose again.
		startIntent.setComponent(new ComponentName(ai.packageName, ai.name));
		MyUIHelper.startActivitySafely(activity, startIntent);
	}

	/**
	 * Returns true only when this package's process reports IMPORTANCE_BACKGROUND; any other
	 * importance level, or no matching process, gives false.
	 */
	public static boolean isInBackground(final Context context) {
		boolean result = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					MyLogger.d(DEBUG, TAG, "后台," + appProcess.processName);
					result = true;
				} else {
					MyLogger.d(DEBUG, TAG, "前台," + appProcess.processName);
				}
				// Stops at the first process whose name equals the package name, so later entries
				// are never examined.
				break;
			}
		}
		return result;
	}

	// 隐藏键盘
	public static void hideKeyBoard(final Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard using the token of the activity's decor view, with no extra
		// flags.
		imm.hideSoftInputFromWindow(activity.getWindow().peekDecorView().getWindowToken(), 0);
	}

	/**
	 * Codes 1 to 12 and 99 each map to one string resource; any other value, including 0, shows
	 * nothing. Example: 9 shows errmsg_no_network.
	 */
	public static void showErrMsg(Context context, int errCode) {
		switch (errCode) {
			case 1:
				showShortToast(context, context.getString(R.string.errmsg_invalid_username));
				break;
			case 2:
				showShortToast(context, context.getString(R.string.errmsg_invalid_password));
				break;
			case 3:
				showShortToast(context, context.getString(R.string.errmsg_invalid_param));
				break;
			case 4:
				showShortToast(context, context.getString(R.string.errmsg_connect_fail));
				break;
			case 5:
				showShortToast(context, context.getString(R.string.errmsg_no_data));
				break;
			case 6:
				showShortToast(context, context.getString(R.string.errmsg_action_fail));
				break;
			case 7:
				showShortToast(context, context.getString(R.string.errmsg_not_support));
				break;
			case 8:
				showShortToast(context, context.getString(R.string.errmsg_action_duplication));
				break;
			case 9:
				showShortToast(context, context.getString(R.string.errmsg_no_network));
				break;
			case 10:
				showShortToast(context, context.getString(R.string.errmsg_offline));
				break;
			case 11:
				showShortToast(context, context.getString(R.string.errmsg_outtime));
				break;
			case 12:
				showShortToast(context, context.getString(R.string.errmsg_no_login));
				break;
			case 99:
				showShortToast(context, context.getString(R.string.errmsg_unknown));
				break;
			default:
				break;
		}
	}

	/**
	 * A null context or a string that MyUtils.isBlank rejects is silently skipped, and any
	 * exception from building or showing the toast is caught and printed instead of thrown.
	 */
	public static void showShortToast(final Context context, final String str) {
		try {
			if (context != null && !MyUtils.isBlank(str)) {
				Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
	}

	/**
	 * Same guards and exception handling as showShortToast, with the long duration.
	 */
	public static void showLongToast(final Context context, final String str) {
		try {
			if (context != null && !MyUtils.isBlank(str)) {
				Toast.makeText(context, str, Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
	}

	/**
	 * Fills in the default button labels and makes the right button just close the dialog through
	 * DismissClick.
	 */
	public static AlertDialog showConfirmDialog(Activity activity, final String title, final String content, DialogInterface.OnClickListener onBtnOKListen) {
		return showConfirmDialog(activity, title, content, "确定", onBtnOKListen, "取消", MyUIHelper.DismissClick);
	}

	/**
	 * btnLeft becomes the positive button and btnRight the negative one; the dialog is already
	 * showing when returned, so the caller only keeps it in order to dismiss it later.
	 */
	public static AlertDialog showConfirmDialog(Activity activity, final String title, final String content, final String btnLeft, DialogInterface.OnClickListener onBtnLeftListen, final String btnRight, DialogInterface.OnClickListener onBtnRightListen) {
		AlertDialog confirmDialog = new AlertDialog
				.Builder(activity)
				.setTitle(title)
				.setMessage(content)
				.setPositiveButton(btnLeft, onBtnLeftListen)
				.setNegativeButton(btnRight, onBtnRightListen)
				.create();
		confirmDialog.show();
		return confirmDialog;
	}

	/**
	 * One-button warning with the default label and no dismiss callback.
	 */
	public static AlertDialog showWarningDialog(Activity activity, final String title, final String content) {
		return showWarningDialog(activity, title, content, "确定", null);
	}

	public static AlertDialog showWarningDialog(Activity activity, final String title, final String content, DialogInterface.OnDismissListener onDismissListener) {
		return showWarningDialog(activity, title, content, "确定", onDismissListener);
	}

	/**
	 * The button only dismisses; onDismissListener runs on every dismissal, whether from the
	 * button, the back key or a call to dismiss.
	 */
	public static AlertDialog showWarningDialog(Activity activity, final String title, final String content, final String btnName, DialogInterface.OnDismissListener onDismissListener) {
		AlertDialog warningDialog = new AlertDialog
				.Builder(activity)
				.setTitle(title)
				.setMessage(content)
				.setPositiveButton(btnName, MyUIHelper.DismissClick)
				.create();
		// With null, no dismiss listener is set at all.
		if(onDismissListener != null){
			warningDialog.setOnDismissListener(onDismissListener);
		}
		warningDialog.show();
		return warningDialog;
	}

	/**
	 * Public, static and not final, so assigning another listener changes the default button
	 * behaviour of every dialog built afterwards.
	 */
	public static DialogInterface.OnClickListener DismissClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	/**
	 * Needs a layout with views R.id.progress and R.id.progress_message; if the progress container
	 * is missing, nothing happens. textColor is a color value, not a resource id.
	 */
	public static void showProgressView(Activity activity, String content, int textColor) {
		View progressView_main = activity.findViewById(R.id.progress);
		if (progressView_main != null) {
			TextView messageView = (TextView) activity.findViewById(R.id.progress_message);
			messageView.setTextColor(textColor);
			messageView.setText(content);
			if (progressView_main.getVisibility() != View.VISIBLE) {
				progressView_main.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Uses INVISIBLE rather than GONE, so the view keeps its space in the layout; any exception is
	 * caught and printed.
	 */
	public static void hideProgressView(Activity activity) {
		try {
			View progressView_main = activity.findViewById(R.id.progress);
			if (progressView_main != null) {
				if (View.INVISIBLE != progressView_main.getVisibility()) {
					progressView_main.setVisibility(View.INVISIBLE);
				}
			}
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
	}

	/**
	 * False when the progress view is absent or when it is INVISIBLE or GONE.
	 */
	public static boolean isProgressViewVisible(Activity activity) {
		boolean isVisible = false;
		View progressView_main = activity.findViewById(R.id.progress);
		if (progressView_main != null) {
			int visibility = activity.findViewById(R.id.progress).getVisibility();
			if (visibility == View.VISIBLE) {
				isVisible = true;
			}
		}
		return isVisible;
	}

	@SuppressLint("InflateParams")
	public static ProgressDialog showProgressDialog(Activity activity, String title, String content) {
		// The dialog is shown before its window content is replaced below, so the window exists
		// when setContentView is called on it.
		ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.show();
		progressDialog.setCancelable(true);
		progressDialog.setOnKeyListener(null);
		Window dialogWindow = progressDialog.getWindow();
		LayoutInflater inflater = activity.getLayoutInflater();
		// Inflated with a null parent, which is why the InflateParams lint warning is suppressed;
		// the layout's root size attributes are not applied from a parent.
		View view = inflater.inflate(R.layout.dialog_progress_circle, null);

		TextView messageView = (TextView) view.findViewById(R.id.message);
		messageView.setText(content);

		dialogWindow.setContentView(view);
		return progressDialog;
	}

	@SuppressLint("InflateParams")
	public static ProgressDialog showProgressDialog(Activity activity, String title, String content, boolean cancelable) {
		// Same steps as the other overload, except that the caller decides whether back or an
		// outside touch can cancel it.
		ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.show();
		progressDialog.setCancelable(cancelable);
		progressDialog.setOnKeyListener(null);
		Window dialogWindow = progressDialog.getWindow();
		LayoutInflater inflater = activity.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_progress_circle, null);

		TextView messageView = (TextView) view.findViewById(R.id.message);
		messageView.setText(content);

		dialogWindow.setContentView(view);
		return progressDialog;
	}

	/**
	 * Safe with null; it dismisses only a dialog that is currently showing.
	 */
	public static void hideProgressDialog(ProgressDialog progressDialog) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public static PopupWindow showPopupWindow(View showView, View attachView, int xOffset, int yOffset, View.OnTouchListener onTouchListener, PopupWindow.OnDismissListener onDismissListener) {
		// Sized to wrap its content view.
		PopupWindow popupWindow = new PopupWindow(showView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background is what lets outside touches and the back key dismiss a
		// PopupWindow together with setOutsideTouchable.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchInterceptor(onTouchListener);
		// Offsets are in pixels, measured from the bottom-left corner of attachView.
		popupWindow.showAsDropDown(attachView, xOffset, yOffset);
		popupWindow.setOnDismissListener(onDismissListener);
		return popupWindow;
	}

	/**
	 * Safe with null and with a popup that is already closed.
	 */
	public static void closePopupWindow(PopupWindow popupWindow) {
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
	}

	/**
	 * Makes mainLayout exactly as wide as the screen and parks both menus off screen. Example:
	 * with a 1080 px screen and 600 px menus, the left menu gets leftMargin -600, and the right
	 * menu gets leftMargin 1080 and rightMargin -600. mainLayout must exist; leftLayout and
	 * rightLayout are optional.
	 */
	public static void resizeLayout(View rootView, Resources resources) {
		DisplayMetrics dm = resources.getDisplayMetrics();

		RelativeLayout mainLayout = (RelativeLayout) rootView.findViewById(R.id.mainLayout);
		RelativeLayout.LayoutParams lp = (LayoutParams) mainLayout.getLayoutParams();
		lp.width = dm.widthPixels;
		mainLayout.setLayoutParams(lp);

		RelativeLayout leftLayout = (RelativeLayout) rootView.findViewById(R.id.leftLayout);
		if (leftLayout != null) {
			lp = (LayoutParams) leftLayout.getLayoutParams();
			lp.leftMargin = -lp.width;
			leftLayout.setLayoutParams(lp);
			MyLogger.d(DEBUG, TAG, "left l.margin = " + lp.leftMargin);
		}

		RelativeLayout rightLayout = (RelativeLayout) rootView.findViewById(R.id.rightLayout);
		if (rightLayout != null) {
			lp = (LayoutParams) rightLayout.getLayoutParams();
			lp.leftMargin = dm.widthPixels;
			lp.rightMargin = -lp.width;
			rightLayout.setLayoutParams(lp);
			MyLogger.d(DEBUG, TAG, "right l.margin = " + lp.leftMargin);
		}
	}

	public static void showLeftSlideMenu(View rootView, View.OnClickListener listener) {
		// The mask is shown and made clickable with the given listener, so a tap outside the menu
		// can be handled.
		View mask = rootView.findViewById(R.id.mask);
		mask.setVisibility(View.VISIBLE);
		mask.setClickable(true);
		mask.setOnClickListener(listener);

		RelativeLayout leftLayout = (RelativeLayout) rootView.findViewById(R.id.leftLayout);
		if (leftLayout != null) {
			leftLayout.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams lp = (LayoutParams) leftLayout.getLayoutParams();
			// A slide starts only from the parked position set by resizeLayout; if the menu is
			// already open or part way, no new MySlideView is started.
			if (lp.leftMargin == 0 - lp.width) {
				MySlideView sv = new MySlideView(leftLayout);
				// MySlideView gets the menu width and a step of +5.
				sv.execute(new Integer[]{leftLayout.getLayoutParams().width, 5});
			}
		}
	}

	public static void hideLeftSlideMenu(View rootView) {
		// The mask is hidden and loses its click listener before the menu moves.
		View mask = rootView.findViewById(R.id.mask);
		mask.setClickable(false);
		mask.setOnClickListener(null);
		mask.setVisibility(View.GONE);

		RelativeLayout leftLayout = (RelativeLayout) rootView.findViewById(R.id.leftLayout);
		if (leftLayout != null) {
			LayoutParams lp = (LayoutParams) leftLayout.getLayoutParams();
			// A slide starts only when leftMargin is 0, and it is given a step of -5.
			if (lp.leftMargin == 0) {
				MySlideView sv = new MySlideView(leftLayout);
				sv.execute(new Integer[]{leftLayout.getLayoutParams().width, -5});
			}
		}
	}

	public static void showRightSlideMenu(View rootView, View.OnClickListener listener) {
		View mask = rootView.findViewById(R.id.mask);
		mask.setVisibility(View.VISIBLE);
		mask.setClickable(true);
		mask.setOnClickListener(listener);

		RelativeLayout rightLayout = (RelativeLayout) rootView.findViewById(R.id.rightLayout);
		if (rightLayout != null) {
			rightLayout.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams lp = (LayoutParams) rightLayout.getLayoutParams();
			// Runs only when rightMargin equals the negative width set by resizeLayout; the step
			// passed is -5.
			if (lp.rightMargin == 0 - lp.width) {
				MySlideView sv = new MySlideView(rightLayout);
				sv.execute(new Integer[]{rightLayout.getLayoutParams().width, -5});
			}
		}
	}

	public static void hideRightSlideMenu(View rootView) {
		View mask = rootView.findViewById(R.id.mask);
		mask.setClickable(false);
		mask.setOnClickListener(null);
		mask.setVisibility(View.GONE);

		RelativeLayout rightLayout = (RelativeLayout) rootView.findViewById(R.id.rightLayout);
		if (rightLayout != null) {
			LayoutParams lp = (LayoutParams) rightLayout.getLayoutParams();
			// Runs only when rightMargin equals the negative width, and passes a step of +5.
			if (lp.rightMargin == 0 - lp.width) {
				MySlideView sv = new MySlideView(rightLayout);
				sv.execute(new Integer[]{rightLayout.getLayoutParams().width, 5});
			}
		}
	}

	// 显示通知栏信息
	public static void showNotification(int notificationID, Context context, int icon, String tickerText, String title, String message, Class<?> cls, int targetFragID) {
		// Builds the notification through its public fields and legacy setLatestEventInfo. A tap
		// opens cls with the TargetFragID extra in a new task.
		NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification();
		notification.icon = icon; // 状态栏图标
		notification.tickerText = tickerText; // 状态栏显示的内容
		notification.when = System.currentTimeMillis(); //设置通知发出的时间
		notification.defaults |= Notification.DEFAULT_SOUND; // 发出默认铃声
		notification.defaults |= Notification.DEFAULT_LIGHTS; // 默认闪光灯
		// Plain assignment replaces any earlier flags, so auto-cancel is the only flag set.
		notification.flags = Notification.FLAG_AUTO_CANCEL; // 通知栏点击一下之后就消失

		Intent notificationIntent = new Intent(); // 点击后跳转的的Activity
		notificationIntent.setClass(context, cls);
		// The receiving activity must read the same "TargetFragID" key to get this value.
		notificationIntent.putExtra("TargetFragID", targetFragID);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// The notification ID is the request code, so each ID keeps its own PendingIntent. With
		// FLAG_UPDATE_CURRENT, reusing an ID replaces that PendingIntent's extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// The event info is set only when a PendingIntent was returned, but the notification is
		// posted in either case.
		if(pendingIntent != null) {
			notification.setLatestEventInfo(context, title, message, pendingIntent); // 初始化通知信息
		}

		// Posting again with the same ID replaces the notification already shown under that ID.
		mNotificationManager.notify(notificationID, notification); // 发送通知
	}
}

/*
 * Base activity for the app's screens that keeps a static registry of live activities and extra
 * listeners, and fans out server messages built from JSON to all of them. A subclass with control
 * set registers itself and the shared system receivers in onCreate and leaves the registry in
 * onDestroy. onStop marks the app as backgrounded when another package holds the top task and
 * stops the socket; the next onResume sees that state and starts an auto-login. Each instance also
 * keeps lazily created dialogs (toast, confirm, prompt, love tree, loading) that it reuses until
 * dismissed, plus a bottom menu sheet.
 */
package cn.com.tx.aus.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.com.la.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.Protocol;
import cn.com.tx.aus.activity.widget.dialog.ConfirmDialog;
import cn.com.tx.aus.activity.widget.dialog.LoveTreeDialog;
import cn.com.tx.aus.activity.widget.dialog.PromptDialog;
import cn.com.tx.aus.activity.widget.dialog.TxMainDialog;
import cn.com.tx.aus.dao.UserDao;
import cn.com.tx.aus.receiver.NetworkChangeReceive;
import cn.com.tx.aus.receiver.ScreenActionReceiver;
import cn.com.tx.aus.receiver.SdReceiver;
import cn.com.tx.aus.runnable.AutoLoginRunnable;
import cn.com.tx.aus.socket.SocketManager;
import cn.com.tx.aus.socket.domain.TransChatDo;
import cn.com.tx.aus.socket.domain.TransMessageReceive;
import cn.com.tx.aus.util.DialogUtil;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.StringUtil;
import cn.com.tx.aus.util.ThreadUtil;

import com.alibaba.fastjson.JSONObject;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * activity基类
 */
public abstract class BaseActivity extends ActivityGroup implements IBroadCast {
	public final static String CONTROL = "b_ctl";
	/**
	 * Compared with the package of the top running task in isTop to tell whether the app is still
	 * in front.
	 */
	private final static String packageName = "cn.com.la.aus";

	/**
	 * Activities created with control set, in creation order; sendBroadcast delivers to them,
	 * getActivity searches them, and the clear methods finish them.
	 */
	private static final List<BaseActivity> activityCache = new ArrayList<BaseActivity>();
	/**
	 * Listeners that are not activities, added through registerReceiver; List.add allows
	 * duplicates, and remove drops only the first match.
	 */
	private static final List<IBroadCast> receiverCache = new ArrayList<IBroadCast>();

	/**
	 * Shared by every instance; each controlled activity registers itself with all three in
	 * onCreate.
	 */
	protected static ScreenActionReceiver screenActionReceiver = new ScreenActionReceiver();
	protected static NetworkChangeReceive networkChangeReceive = new NetworkChangeReceive();
	protected static SdReceiver sdReceiver = new SdReceiver();
	/**
	 * Filled lazily by isCurrentActivity; isTop looks up its own local instance instead.
	 */
	private static ActivityManager activityManager = null;

	protected Activity mBaseContext;
	/**
	 * onCreate, onResume, onStop and onDestroy all read this flag, so a subclass that opts out
	 * must clear it before super.onCreate runs, or the add in onCreate and the remove in onDestroy
	 * fall out of step.
	 */
	protected boolean control = true;// 默认进行广播、角色登陆控制

	/**
	 * Reads "transType" as a byte: 3 is parsed as TransChatDo and turned into a chat by
	 * Protocol.getChatFromTrans, 5 is parsed as TransMessageReceive, and any other value or a null
	 * result delivers nothing. Activities get the message before the registered listeners.
	 */
	public static void sendBroadcast(JSONObject jsonObj) {
		Log.d("BaseActivity", "receive msg:" + jsonObj.toJSONString());
		Byte msgType = StringUtil.getByteValue(jsonObj.getString("transType"));
		if (msgType != null) {
			Object serverMessage = null;
			if (msgType.equals((byte) 3)) {
				TransChatDo message = JsonUtil.Json2T(jsonObj.toString(), TransChatDo.class);
				serverMessage = Protocol.getChatFromTrans(message);
			} else if (msgType.equals((byte) 5)) {
				serverMessage = JsonUtil.Json2T(jsonObj.toString(), TransMessageReceive.class);
			}
			if (serverMessage != null) {
				for (BaseActivity activity : activityCache) {
					// Each delivery is wrapped on its own, so one listener that throws does not
					// keep the rest from receiving the message.
					try {
						activity.receiveMessage(serverMessage);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}

				for (IBroadCast receiver : receiverCache) {
					try {
						receiver.receiveMessage(serverMessage);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	public static void registerReceiver(IBroadCast receiver) {
		receiverCache.add(receiver);
	}

	public static void unregisterReceiver(IBroadCast receiver) {
		receiverCache.remove(receiver);
	}

	/**
	 * Returns the first cached activity whose class is clazz or a subclass of it, or null if none
	 * matches; the isAssignableFrom check is what lets the unchecked cast hold.
	 */
	public static <T> T getActivity(Class<T> clazz) {
		BaseActivity activity = null;
		for (Iterator<BaseActivity> iterator = activityCache.iterator(); iterator.hasNext();) {
			activity = iterator.next();
			if (clazz.isAssignableFrom(activity.getClass())) {
				return (T) activity;
			}
		}
		return null;
	}

	/**
	 * Removing through the iterator avoids a ConcurrentModificationException; finish() does not
	 * destroy the activity at once, so its later onDestroy finds nothing left to remove.
	 */
	public static void clearAll() {
		if (activityCache != null && activityCache.size() > 0) {
			Log.d("baseActivity", "before clear alive:" + activityCache.size());
			for (Iterator<BaseActivity> itor = activityCache.iterator(); itor.hasNext();) {
				BaseActivity activity = itor.next();
				activity.finish();
				itor.remove();
			}
			Log.d("baseActivity", "after clear alive:" + activityCache.size());
		}

	}

	/**
	 * Matches by identity, so only that exact instance stays cached; passing null finishes every
	 * cached activity.
	 */
	public static void clearAllExcept(BaseActivity except) {
		if (activityCache != null && activityCache.size() > 0) {
			Log.d("baseActivity", "before clear alive:" + activityCache.size());
			for (Iterator<BaseActivity> itor = activityCache.iterator(); itor.hasNext();) {
				BaseActivity activity = itor.next();
				if (activity != except) {
					activity.finish();
					itor.remove();
				}
			}
			Log.d("baseActivity", "after clear alive:" + activityCache.size());
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBaseContext = this;

		if (control) {
			Log.d("baseActivity", "add activity" + this);
			// The user is loaded from the database only once for the whole process, by the first
			// controlled activity created.
			if (F.user == null) {
				F.user = new UserDao(this).getUser();
			}
			activityCache.add(this);
			screenActionReceiver.registerScreenActionReceiver(this);
			networkChangeReceive.registerReceiver(this);
			sdReceiver.registerWatchingExternalStorage(this);
		}
	}

	@Override
	protected void onStart() {
		Log.d("baseActivity", this + " start");
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("baseActivity", this + " resume");
		if (control) {
			// The first resume moves ORIGIN to TOP. Example: the user presses Home, onStop sets
			// BACK; on return this check sees BACK, resets to TOP and queues an auto-login on a
			// worker thread.
			if (F.PRE_SYSTEM_STATE == F.SystemState.ORIGIN) {
				F.PRE_SYSTEM_STATE = F.SystemState.TOP;
			}
			if (F.PRE_SYSTEM_STATE == F.SystemState.BACK || F.PRE_SYSTEM_STATE == F.SystemState.LOCK) {
				Log.d("baseActivity", "to do autoLogin");
				// The state is reset before the login is queued, so a second resume does not start
				// another login.
				F.PRE_SYSTEM_STATE = F.SystemState.TOP;
				// 屏幕从锁定或后台到前台，需要重新登陆
				ThreadUtil.execute(new AutoLoginRunnable(F.user, null, null));
			}
		}

		// TCAgent.onResume here and TCAgent.onPause in onPause must stay paired for the analytics
		// session.
		TCAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("baseActivity", this + " pause");
		TCAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		// Checked before super.onStop. When the user moves between this app's own screens, the top
		// task still belongs to this package and nothing changes; only when another package is on
		// top is the state set to BACK and the socket asked to stop.
		if (control) {
			boolean isTop = isTop();
			Log.d("baseActivity", this + " stop");
			Log.d("" + this, "stop isTop" + isTop);
			if (!isTop) {
				Log.d("" + this, "to back");
				F.PRE_SYSTEM_STATE = F.SystemState.BACK;
				SocketManager.getInstance().tryStop();
			}
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.d("baseActivity", this + "destory remove this from broadcast");

		if (control) {
			// Removed only when control is set, matching the add in onCreate.
			activityCache.remove(this);
		}
		super.onDestroy();
	}

	private boolean isTop() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for just the front task; get(0) expects the list to hold at least one entry.
		List<RunningTaskInfo> appTask = activityManager.getRunningTasks(1);

		if (appTask.get(0).topActivity.getPackageName().equals(packageName)) {
			return true;
		}
		return false;
	}

	public boolean isCurrentActivity() {
		if (activityManager == null) {
			activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		}
		// True only when the front task's top activity has exactly this runtime class name.
		return getClass().getName().equals(activityManager.getRunningTasks(1).get(0).topActivity.getClassName());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes any loading dialog and then finishes the screen; Menu opens the options
		// menu. Every other key returns false without calling super, so the key is left to the
		// rest of the dispatch.
		boolean isHook = true;
		Log.i(getClass().getName(), "keydown:" + keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			dismissLoadingDialog();
			finish();
			break;
		case KeyEvent.KEYCODE_MENU:
			openOptionsMenu();
			break;
		default:
			isHook = false;
		}
		return isHook;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true lets the menu show even though nothing is added here.
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

	/**
	 * Created on first use and reused until dismissToast clears it.
	 */
	private TxMainDialog toastDialog;

	public void showToast(String content) {
		showToast(content, false);
	}

	public void showToast(String content, boolean isAutoOver) {
		if (toastDialog == null) {
			toastDialog = new TxMainDialog(this);
		}
		toastDialog.showTips(content, isAutoOver);
	}
	
	/**
	 * The activity argument is used only when the dialog is first created; an existing dialog is
	 * reused whatever activity is passed.
	 */
	public void showToast(String content, BaseActivity activity) {
		if (toastDialog == null) {
			toastDialog = new TxMainDialog(activity, true);
		}
		toastDialog.showTips(content, false);
	}

	private ConfirmDialog confirmDialog;

	public void showConfirmDialog(String tip, String content, String ok, String cancle,
			OnClickListener onclick) {
		if (confirmDialog == null) {
			confirmDialog = new ConfirmDialog(this);
		}
		// This overload always shows the cancel button.
		confirmDialog.showTips(tip, content, true, ok, cancle, onclick);
	}

	public void showConfirmDialog(String tip, String content, String ok, String cancle,
			boolean iscancle, OnClickListener onclick) {
		if (confirmDialog == null) {
			confirmDialog = new ConfirmDialog(this);
		}
		// The flag stays on the reused dialog, and the other overloads do not reset it.
		confirmDialog.IsCancle(iscancle);
		confirmDialog.showTips(tip, content, true, ok, cancle, onclick);
	}

	public void showConfirmDialog(String tip, String content, String ok, boolean showCancle,
			String cancle, OnClickListener onclick) {
		if (confirmDialog == null) {
			confirmDialog = new ConfirmDialog(this);
		}
		confirmDialog.showTips(tip, content, showCancle, ok, cancle, onclick);
	}

	private LoveTreeDialog loveTreeDialog;

	public void showLoveTreeDialog(String tip, String content, String button, OnClickListener onclick) {
		if (loveTreeDialog == null) {
			loveTreeDialog = new LoveTreeDialog(this);
		}
		// Every field is set again on each call, so values left on the reused dialog from an
		// earlier call are replaced.
		loveTreeDialog.setTip(tip);
		loveTreeDialog.setContent(content);
		loveTreeDialog.setButtonName(button);
		loveTreeDialog.cancel();
		loveTreeDialog.setOnclickListener(onclick);
		loveTreeDialog.showTips();
	}

	/**
	 * The dismiss methods clear their field, so the next show builds a new dialog.
	 */
	public void dismissLoveTreeDialog() {
		if (loveTreeDialog != null) {
			loveTreeDialog.dismiss();
			loveTreeDialog = null;
		}
	}

	public void dismissDialog() {
		if (confirmDialog != null) {
			confirmDialog.dismiss();
			confirmDialog = null;
		}
	}

	public void dismissToast() {
		if (toastDialog != null) {
			toastDialog.dismiss();
			toastDialog = null;
		}
	}

	PromptDialog promptDialog;

	public void showPromptDialog(String tip, String content, String ok, String cancle,
			OnClickListener onclick) { 
		if (promptDialog == null) {
			promptDialog = new PromptDialog(this);
		} 
		promptDialog.showTips(tip, content, true, ok, cancle, onclick);
	}

	public void dismissPromptDialog() {
		if (promptDialog != null) {
			promptDialog.dismiss();
			promptDialog = null;
		}
	}

	private Dialog loadingDialog;

	/**
	 * Unlike the other dialogs, any existing loading dialog is dismissed and replaced on every
	 * call. Back dismisses it and clears the field; returning true ends the dialog's own handling
	 * of that key.
	 */
	public void showLoadingDialog(String content) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		loadingDialog = DialogUtil.newLoadingDialog(this, content);
		loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean handled = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
					handled = true;
				}
				return handled;
			}
		});

		loadingDialog.show();
	}

	public void showLoadingDialog1(String content) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		// Builds the dialog on getParent(), the host activity when this one is embedded in an
		// ActivityGroup.
		loadingDialog = DialogUtil.newLoadingDialog(getParent(), content);
		loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean handled = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
					handled = true;
				}
				return handled;
			}
		});

		loadingDialog.show();
	}

	/**
	 * Same as showLoadingDialog but built with DialogUtil.newClipLoading.
	 */
	public void showClipLoadingDialog(String content) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		loadingDialog = DialogUtil.newClipLoading(this, content);
		loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean handled = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
					handled = true;
				}
				return handled;
			}
		});

		loadingDialog.show();
	}

	public void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * Holds the three buttons of the menu sheet and is stored as the view's tag.
	 */
	class FunViewHolder {
		Button btn1, btn2, btn3;

	}

	/**
	 * Shows a full-width sheet at the bottom of the screen: the first button opens ReportActivity,
	 * the second asks before quitting, and the third only closes the sheet.
	 */
	public void showDialog() {

		View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);

		FunViewHolder viewHolder = new FunViewHolder();
		viewHolder.btn1 = (Button) view.findViewById(R.id.btn1);
		viewHolder.btn2 = (Button) view.findViewById(R.id.btn2);
		viewHolder.btn3 = (Button) view.findViewById(R.id.btn3);

		view.setTag(viewHolder);

		final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);

		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the display height pushes the window to the bottom edge.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.FILL_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Applies the changed position and size to the dialog window.
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		viewHolder.btn1.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(BaseActivity.this, ReportActivity.class);
				BaseActivity.this.startActivity(intent);
			}
		});

		viewHolder.btn2.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
				// On confirm, the socket is stopped before System.exit(0) ends the process, which
				// skips the normal lifecycle callbacks.
				showConfirmDialog(null, getString(R.string.exit_app), null, null, new OnClickListener() {

					@Override
					public void onClick(View v) {
						SocketManager.getInstance().stop();
						System.exit(0);
					}
				});
			}

		});

		viewHolder.btn3.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}

/*
 * Splash screen that reads the channel value, shows the app version and sets up local DAOs and
 * TalkingData analytics. It also starts a background server check that records whether phone
 * events can be grabbed. On every resume, while the isFirst preference reads true (its default),
 * it initializes base data and starts a worker thread that loads region data and copies the
 * message sound. It then waits 1.5 s and routes the user. A stored user goes to MainActivity, with
 * an auto-login extra when any network is up. With no stored user, it waits one more second and
 * goes to CLRegisterActivity.
 */
package cn.com.tx.aus.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.la.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.dao.BaseDao;
import cn.com.tx.aus.dao.LocationDao;
import cn.com.tx.aus.dao.UserDao;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.UserService;
import cn.com.tx.aus.util.NetworkUtil;
import cn.com.tx.aus.util.PropertiesUtil;
import cn.com.tx.aus.util.SystemUtil;

import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/***
 * 开始界面
 * @通过判断用户之前是否登陆过,是则直接进入主界面,否则进入登录界面
 * @执行初始化操作
 */
public class StartActivity extends Activity {
	/**
	 * Holds the welcome drawable set in onCreate; onDestroy sets it back to 0 so the drawable
	 * reference is dropped.
	 */
	RelativeLayout bg;
	TextView tv_banben;
	/**
	 * Filled only when the package lookup succeeds; used solely for the version label.
	 */
	PackageInfo packageInfo;	//当前版本
	private UserDao userDao;
	private LocationDao locationDao;
	private PropertiesUtil prop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//读取渠道号
		F.CHANNEL_ID = SystemUtil.getAppMetaData(this);
		setContentView(R.layout.start);

		bg = (RelativeLayout) findViewById(R.id.view);
		bg.setBackgroundResource(R.drawable.welcome);

		tv_banben = (TextView) findViewById(R.id.tv_banben);
		try {
			// If the lookup throws NameNotFoundException, it is only logged and the label keeps
			// whatever text the layout gave it.
			packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
			tv_banben.setText("版本：V" + packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		prop = PropertiesUtil.getInstance();
		userDao = new UserDao(this);
		locationDao = new LocationDao(this);

		// Catching Throwable, not just Exception, means an Error raised inside analytics setup
		// cannot stop the splash flow.
		try {
			// 初始化TalkingData统计
			TCAgent.init(this);
			TCAgent.setReportUncaughtExceptions(true);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		BaseActivity.clearAll();
		//检查是否能够抓取手机事件
		new PhoneEventTask().execute();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d("start", "start");
		prop.getBoolean(PropertiesUtil.SpKey.push, true);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The default of true makes a fresh install, with no stored flag, take the initialization
		// branch.
		if (prop.getBoolean(PropertiesUtil.SpKey.isFirst, true)) { //第一次初始化一些基础数据
			Log.i("start", "init base data");
			Log.i("start", "init base data");
			new BaseDao(this).init();

			// Region data and the sound copy run off the UI thread, in parallel with begin()'s
			// delay, and nothing waits for them before navigation.
			new Thread() {
				@Override
				public void run() {
					locationDao.initData(StartActivity.this); // 初始化区域数据
					moveSound();
				}
			}.start();

		} else {
			Log.i("start", "not init base data");
		}
		// Paired with TCAgent.onPause in onPause so the analytics session brackets the visible
		// period.
		TCAgent.onResume(this);
		//开始页面
		begin();
	}

	/**
	 * The AsyncTask sleeps 1500 ms on a worker thread, then runs onPostExecute on the UI thread so
	 * checkIsGoLogin may start activities. Because begin() is called from onResume, each resume
	 * starts a new delay.
	 */
	private void begin() {
		AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return null;
			}

			protected void onPostExecute(String result) {

				//判断用户是否需要登录
				checkIsGoLogin();
			};

		};
		task.execute("");

	}

	/**
	 * 判断用户是否需要登录
	 */
	private void checkIsGoLogin() {
		// A non-null stored user is treated as already logged in; null means the login screen.
		UserDo user = userDao.getUser();

		if (user != null) {
			// 判断网络状态
			NetworkUtil.NetState net = NetworkUtil.CheckNetworkState(this);
			Log.d("network state", net + "");
			Intent intent = new Intent(this, MainActivity.class);
			// F.user is set before MainActivity starts so it can read the current user from the
			// shared field.
			F.user = user;
			// The extra is added only when the state is not NONE, so offline starts reach
			// MainActivity without the auto-login flag.
			if (net != NetworkUtil.NetState.NONE) {
				intent.putExtra("intentIsAutoLogin", true);

			}
			startActivity(intent);
			finish();

		} else {

			// 用户未登陆，一秒后跳转至登录界面
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					goLogin();
				}
			}, 1000);
		}

	}

	/**
	 * 登陆
	 */
	private void goLogin() {
		startActivity(new Intent(this, CLRegisterActivity.class));
		// finish() removes the splash from the back stack, so Back from the next screen does not
		// return here.
		finish();
	}

	private void moveSound() {
		// Copies the raw msg resource to files/msg.mp3 in 1024-byte chunks, replacing any earlier
		// copy. Read or write failures are only logged, and leave the streams open.
		InputStream is = getResources().openRawResource(R.raw.msg);
		File file = new File(getFilesDir(), "msg.mp3");
		try {
			OutputStream os = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int len = -1;
			while ((len = is.read(buf)) != -1) {
				os.write(buf, 0, len);
			}
			os.close();
			is.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d("start", "stop");

	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("start", "pause");
		TCAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("start", "destory");
		bg.setBackgroundResource(0);
		System.gc();
	}

	/**
	 * Runs UserService.phoneEvent() on a worker thread and stores its outcome in the isGrabPhone
	 * preference on the UI thread.
	 */
	class PhoneEventTask extends AsyncTask<Void, Integer, AusResultDo> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected AusResultDo doInBackground(Void... params) {
			return UserService.getInstance().phoneEvent();
		}

		@Override
		protected void onPostExecute(AusResultDo result) {
			super.onPostExecute(result);
			// Null result stores false, an error result leaves the stored flag as it was, and any
			// other result stores true.
			if (result == null) {
				prop.setBoolean(PropertiesUtil.SpKey.isGrabPhone, false);
			} else if (result.isError()) {
				
			} else {
				prop.setBoolean(PropertiesUtil.SpKey.isGrabPhone, true);
			}
		}
	}

}

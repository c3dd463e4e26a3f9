/*
 * First-run screen that offers one-tap registration or login with an account id and password, plus
 * an optional advert banner that a background runnable fills in through SilentADHandler. Both
 * buttons run LoginTask. On success, the returned user is parsed, stored in the local user table
 * and set as F.user, and the register flag is saved before MainActivity starts and this screen
 * finishes.
 */
package cn.com.tx.aus.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.la.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.dao.UserDao;
import cn.com.tx.aus.dao.domain.AppAdvertDo;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.handler.SilentADHandler;
import cn.com.tx.aus.runnable.SilentADRunnable;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.UserService;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.PropertiesUtil;
import cn.com.tx.aus.util.StringUtil;
import cn.com.tx.aus.util.ThreadUtil;

/**
 * 一键注册 / 账号密码登录
 */
public class CLRegisterActivity extends BaseActivity implements OnClickListener {
	private EditText uid, password;
	private TextView adView;
	private AppAdvertDo advert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate runs, so any check of control made there already sees
		// false.
		control = false; // 还没有账号，不做登录控制
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cl_register);
		uid = (EditText) findViewById(R.id.uid);
		password = (EditText) findViewById(R.id.password);
		adView = (TextView) findViewById(R.id.ad);
		adView.setOnClickListener(this);
		findViewById(R.id.register).setOnClickListener(this);
		findViewById(R.id.login).setOnClickListener(this);
		// The handler is bound to the looper of the thread running onCreate, so the runnable's
		// results are handled on the UI thread.
		ThreadUtil.execute(new SilentADRunnable(new SilentADHandler(Looper.myLooper(), this)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register:
			new LoginTask().execute();
			break;
		case R.id.login:
			String u = uid.getText().toString().trim(), p = password.getText().toString().trim();
			if (StringUtil.isBlank(u) || StringUtil.isBlank(p)) {
				showToast("请输入账号和密码");
			} else {
				// Passing two arguments selects the login path in LoginTask.
				new LoginTask().execute(u, p);
			}
			break;
		case R.id.ad:
			// Relies on setAdvert having been called before the banner is shown and tapped.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(advert.getDownloadUrl())));
			break;
		}
	}

	public void setAdMessage(String msg) {
		adView.setText(msg);
	}

	public void setAdvert(AppAdvertDo advert) {
		this.advert = advert;
	}

	/**
	 * showAD and hideAD switch between VISIBLE and GONE, so the hidden banner takes no layout
	 * space.
	 */
	public void showAD() {
		adView.setVisibility(View.VISIBLE);
	}

	public void hideAD() {
		adView.setVisibility(View.GONE);
	}

	@Override
	public void receiveMessage(Object msg) {
	}

	/** 无参数为注册，(uid, 密码) 为登录 */
	class LoginTask extends AsyncTask<String, Void, AusResultDo> {
		/**
		 * Set in doInBackground and read in onPostExecute; AsyncTask runs those in that order, so
		 * the value is in place before it is read.
		 */
		boolean register;

		@Override
		protected void onPreExecute() {
			showLoadingDialog("请稍候...");
		}

		@Override
		protected AusResultDo doInBackground(String... params) {
			// No arguments means register; two arguments, the id and the password, mean login.
			register = params.length == 0;
			// Login sends the three trailing numeric arguments as 0.
			return register ? UserService.getInstance().register()
					: UserService.getInstance().login(Long.parseLong(params[0]), params[1], 0, 0, 0);
		}

		@Override
		protected void onPostExecute(AusResultDo rst) {
			dismissLoadingDialog();
			if (rst == null) {
				showToast(getString(R.string.system_unusual_please_try_again));
			} else if (rst.isError()) {
				showToast(rst.getErrorMessage());
			} else {
				// The result payload is turned into text with toString before it is parsed as a
				// UserDo.
				UserDo user = JsonUtil.Json2T(rst.getResut().toString(), UserDo.class);
				new UserDao(CLRegisterActivity.this).addUser(user);
				F.user = user;
				// The flag is saved and also passed as the REGISTER extra, so MainActivity can
				// tell a new account from a login.
				PropertiesUtil.getInstance().setRegister(register);
				Intent intent = new Intent(CLRegisterActivity.this, MainActivity.class);
				intent.putExtra(MainActivity.REGISTER, register);
				startActivity(intent);
				// Finishing removes this screen from the back stack.
				finish();
			}
		}
	}
}

/*
 * Discovery hub with four tiles and a phone_money image, each opening another screen on click.
 * phone_money is shown with a slide-in animation only when the isGrabPhone preference is true. The
 * fourth tile opens the VIP or the regular "lookme" screen depending on F.user's vip value. Back
 * works as a double press: the first press shows a toast, and a second press within 2 s sends the
 * user to the home screen.
 */
package cn.com.tx.aus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.la.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.util.PropertiesUtil;
import cn.com.tx.aus.util.VipUtil;

public class TGFindActivity extends BaseActivity implements View.OnClickListener{

	PropertiesUtil prop;
	
	/**
	 * Reused by most click cases; the find_2 case declares its own local Intent instead.
	 */
	Intent intent;
	RelativeLayout find1,find2,find3,find4;
	
	ImageView phone_money;
	Animation appear_right;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tg_find);
		initView();
		initData();
		
		//检查是否有抓取过手机事件
		prop = PropertiesUtil.getInstance();
		// The default of false means a missing flag never makes the image visible.
		if (prop.getBoolean(PropertiesUtil.SpKey.isGrabPhone, false)) {
			// The slide-in animation is attached just before the view becomes visible, so it plays
			// as the image appears.
			phone_money.setAnimation(appear_right);
			phone_money.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		phone_money = (ImageView) findViewById(R.id.phone_money);
		appear_right = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
		
		find1 = (RelativeLayout) findViewById(R.id.find_1);
		find2 = (RelativeLayout) findViewById(R.id.find_2);
		find3 = (RelativeLayout) findViewById(R.id.find_3);
		find4 = (RelativeLayout) findViewById(R.id.find_4);
	}

	private void initData() {
		find1.setOnClickListener(this);
		find2.setOnClickListener(this);
		find3.setOnClickListener(this);
		find4.setOnClickListener(this);
		phone_money.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void receiveMessage(Object msg) {

	}

	/**
	 * waitTime is the double-press window in ms. touchTime starts at 0, so the first Back press
	 * always satisfies currentTime - 0 >= 2000 and shows the toast.
	 */
	long waitTime = 2000;
	long touchTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Only a Back key-down is consumed here; every other key event goes to the superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN && (KeyEvent.KEYCODE_BACK == keyCode)) {
			long currentTime = System.currentTimeMillis();
			// Example: a press at t=10000 shows the toast and sets touchTime=10000. A press at
			// 11500 has a gap of 1500 < 2000, so it goes home. A press at 12500 instead (gap 2500)
			// would show the toast again.
			if ((currentTime - touchTime) >= waitTime) {
				Toast.makeText(this, "再按一次返回键回到桌面", Toast.LENGTH_SHORT).show();
				touchTime = currentTime;
			} else {
				// Launches the HOME category with NEW_TASK; this activity is not finished, so the
				// app simply goes to the background.
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addCategory(Intent.CATEGORY_HOME);
				startActivity(intent);
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phone_money:
			intent=new Intent(this, SendPhoneMoneyActivity.class);
			startActivity(intent);
			break;
		case R.id.find_3:
			intent=new Intent(this,OnlineActivity.class);
			startActivity(intent);
			break;
		case R.id.find_1:
			intent=new Intent(this,Tab5LoveActivity.class);
			startActivity(intent);
			break;
		case R.id.find_4:
			// Requires F.user to be set, since getVip() is called on it directly.
			if (VipUtil.isVipUser(F.user.getVip())) {
				intent = new Intent(this, LookmeVipActivity.class);
			}else {
				intent = new Intent(this, LookmeActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.find_2:
			Intent intent = new Intent(this, ExchangePhoneActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}
}

/*
 * Runs the app's main screen: a four-tab host whose tabs are highlighted by click handlers and
 * tracked in preCurrent, plus the background work started at launch (auto-login, XG push
 * registration, price sync, update check and location upload). Incoming chats reach
 * receiveMessage, which stores the sender and the message, updates the sync time and the red
 * badge, and queues a bottom tip on myHandler. pushMessage and pushPressMessage share the static
 * lastTime so queued tips are spaced out in uptime. Each tip is a fresh view from initTips that
 * slides in, waits, slides out and removes itself. newHandler runs the delayed phone-exchange
 * suggestion flow.
 */
package cn.com.tx.aus.activity;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.com.la.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.Protocol;
import cn.com.tx.aus.activity.widget.AlertDialog;
import cn.com.tx.aus.activity.widget.dialog.ExchangePhoneDialog;
import cn.com.tx.aus.activity.widget.dialog.PerfectDataDialog;
import cn.com.tx.aus.dao.ChatDao;
import cn.com.tx.aus.dao.UserDao;
import cn.com.tx.aus.dao.domain.ChatDo;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.dao.domain.UserSo;
import cn.com.tx.aus.handler.AskPhoneHandler;
import cn.com.tx.aus.handler.AutoLoginHandler;
import cn.com.tx.aus.handler.GetAllPriceHandler;
import cn.com.tx.aus.handler.SaysnsHandler;
import cn.com.tx.aus.handler.UploadLocationHandler;
import cn.com.tx.aus.manager.ReplayStrategyManager;
import cn.com.tx.aus.runnable.AmUserInfoRunnable;
import cn.com.tx.aus.runnable.AskPhoneRunnable;
import cn.com.tx.aus.runnable.AutoLoginRunnable;
import cn.com.tx.aus.runnable.CheckUpdateRunnable;
import cn.com.tx.aus.runnable.GetAllPriceRunnable;
import cn.com.tx.aus.runnable.RecommendLoadRunnable;
import cn.com.tx.aus.runnable.SaysnsRunnable;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.ChatService;
import cn.com.tx.aus.service.SnsService;
import cn.com.tx.aus.socket.domain.TransChatDo;
import cn.com.tx.aus.socket.domain.TransMessageReceive;
import cn.com.tx.aus.util.ImageUtil;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.NumericUtil;
import cn.com.tx.aus.util.PropertiesUtil;
import cn.com.tx.aus.util.PropertiesUtil.SpKey;
import cn.com.tx.aus.util.ScreenUtil;
import cn.com.tx.aus.util.StringUtil;
import cn.com.tx.aus.util.ThreadUtil;
import cn.com.tx.aus.util.VipUtil;

import com.alibaba.fastjson.JSONObject;
import com.tencent.android.tpush.XGCustomPushNotificationBuilder;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MainActivity extends BaseActivity{

	public static final String TAG = "JPUSH:";
	public static final String REGISTER = "reg";
	TabHost tabHost;
	Intent tab1Intent;
	Intent tab2Intent;
	Intent tab3Intent;
	Intent tab4Intent;

	RelativeLayout rl_1, rl_2, rl_3, rl_4;
	ImageView messageNew;
	ImageView phoneNew;
	ImageView adView;

	public static final String TAB_TAG_1 = "tab_tag_1";
	public static final String TAB_TAG_2 = "tab_tag_2";
	public static final String TAB_TAG_3 = "tab_tag_3";
	public static final String TAB_TAG_4 = "tab_tag_4";

	private Handler handler;

	View tabNow;

	UserDao userDao;
	ChatDao chatDao;

	PropertiesUtil props;

	Random random = new Random();

	SaysnsHandler saysnsHandler;

	String face = null;

	List<String> textSayHello;

	/**
	 * Number of the selected tab, 1 to 4, set by the onTab methods; stays -1 until initData calls
	 * onTab1. The value 3 (TGFindActivity) turns off chat tips.
	 */
	int preCurrent = -1;
	
	private static ArrayList<ChatDo> tipsList = new ArrayList<ChatDo>();
	ImageView cancle;
	private static View tip;
	private final int SHOW_ONE_TIPS = 1;
	private final int SHOW_PRESS_TIPS = 2;
	private final int SHOW_EXCHANGEPHONE = 3;
	public static final int NOTIFY = 1001;
	TextView tv;
	LayoutInflater lf;
	ImageView header;
	FrameLayout.LayoutParams layoutParams;
	FrameLayout frameLayout;
/**
 * The order matters: initData creates handler and props, which checkUpdate and later callbacks
 * use, so it runs before checkUpdate.
 */
@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cl_tab);
		
		Log.v("MainActivity", ""+this);
		initView();
		initXGPush();
		initData();
		initLogin();
		checkUpdate();
		setlocation();

		// Sends the stored NewPriceTime, or 0 if none is stored, so the runnable can tell how old
		// the local prices are.
		ThreadUtil.execute(new GetAllPriceRunnable(PropertiesUtil.getInstance().getLong(SpKey.NewPriceTime, 0),
				new GetAllPriceHandler(Looper.myLooper(), this)));
		// Only users with neither coin nor month status get the phone-exchange suggestion, and
		// only when isAskPhone allows it.
		if(!VipUtil.isCoinUser(F.user.getCoin()) &&!VipUtil.isMonthUser(F.user.getVip())&&PropertiesUtil.getInstance().isAskPhone()){
			exchangePhone();
		}
	}
	
	/**
	 * 信鸽推送
	 */
	private void initXGPush() {
		// 注册使用信鸽推送
		Context context = getApplicationContext();
		// Registers the device under the user's uid as a string. Both callbacks only log the
		// outcome, so a failure does not stop the activity.
		XGPushManager.registerPush(context, ""+F.user.getUid(), new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				Log.e("Main-XG-Push", "Success:" + data);
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				Log.e("Main-XG-Push", "Fail:" + data);
			}
		});
		// 初始化自定义推送样式
		initCustomPushNotificationBuilder(mBaseContext);
	}
	
	/**
	 * Rounds dp to pixels by adding 0.5 before truncating. For example, 60 dp at density 2.0 gives
	 * 120.5, which becomes 120; at density 1.5 it gives 90.5, which becomes 90.
	 */
	private int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	

	/**
	 * Starts an update check only when more than 86,400,000 ms (one day) have passed since the
	 * stored CheckUpdate time. With no stored time the default 0 always passes. A missing package
	 * only prints a stack trace.
	 */
	private void checkUpdate() {
		// 检查更新时间距离上次检查更新是否超过1天
		long lastCheck = props.getLong(SpKey.CheckUpdate, 0);
		if ((System.currentTimeMillis() - lastCheck) > 24*60*60*1000L) {
			try {
				PackageInfo packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
				ThreadUtil.execute(new CheckUpdateRunnable(packageInfo.versionCode,handler,this));
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Calling setup with the local activity manager is required before tabs backed by Intents can
	 * be added in initData.
	 */
	private void initView() {
		tabHost = (TabHost)this.findViewById(android.R.id.tabhost);
		tabHost.setup(this.getLocalActivityManager());
		rl_1 = (RelativeLayout)this.findViewById(R.id.rl_1);
		rl_2 = (RelativeLayout)this.findViewById(R.id.rl_2);
		rl_3 = (RelativeLayout)this.findViewById(R.id.rl_3);
		rl_4 = (RelativeLayout)this.findViewById(R.id.rl_4);
		messageNew = (ImageView)this.findViewById(R.id.sns_img_new);
		phoneNew = (ImageView)this.findViewById(R.id.phone_new);

		ScreenUtil.getScreenWidth(this);

		// Inflates one hidden tip view now, so the tip fields (tv, header, layoutParams,
		// frameLayout) are set before any handler message uses them.
		initTips();

		// Resets the shared tip-spacing clock, so the first tip after a restart is shown at once.
		lastTime=0L;
	}
	
	/**
	 * Both fields are static, so every MainActivity instance shares them. They hold
	 * SystemClock.uptimeMillis values, because Handler.sendMessageAtTime uses that time base.
	 */
	public static long lastTime; // 上次加入消息队列的消息时间，用来作为消息之间的间隔时间
	public static long currentTime; // 当前时间

	/**
	 * Creates the DAOs, tabs and handlers. handler is created last, so showMessageNew, openTabNew
	 * and checkUpdate all depend on this method having finished.
	 */
	private void initData() {
		userDao = new UserDao(this);
		chatDao = new ChatDao(this);
		props = PropertiesUtil.getInstance();

		props.getBoolean(SpKey.phone, true);
		
		tab1Intent = new Intent(this, Tab2SearchActivity.class);
		tab2Intent = new Intent(this, Tab3MessageActivity.class);
		tab3Intent = new Intent(this, TGFindActivity.class);
		tab4Intent = new Intent(this, Tab4MeActivity.class);

		tabHost.addTab(buildTabSpec(TAB_TAG_1, R.string.app_name, R.drawable.icon, tab1Intent));
		tabHost.addTab(buildTabSpec(TAB_TAG_2, R.string.app_name, R.drawable.icon, tab2Intent));
		tabHost.addTab(buildTabSpec(TAB_TAG_3, R.string.app_name, R.drawable.icon, tab3Intent));
		tabHost.addTab(buildTabSpec(TAB_TAG_4, R.string.app_name, R.drawable.icon, tab4Intent));


		// Shows the message badge at startup only when the chat store reports unread messages.
		if (chatDao.getUnreadMessages() > 0) {
			messageNew.setVisibility(View.VISIBLE);
		} else {
			messageNew.setVisibility(View.INVISIBLE);
		}

		// Only when the intent marks a fresh registration and the stored flag agrees, a system
		// message is built off the UI thread. It carries the new uid and password, comes from
		// Protocol.SYS_UID with mid 1 and transType 3, and is passed to sendBroadcast as a JSON
		// object.
		boolean isRegister = getIntent().getBooleanExtra(REGISTER, false);
		if (isRegister&&PropertiesUtil.getInstance().isRegister())  {
			ThreadUtil.execute(new Runnable() {
				@Override
				public void run() {
					TransChatDo chat = new TransChatDo();
					chat.setCtime(System.currentTimeMillis());
					chat.setContent("您的账号为" + F.user.getUid() + "，密码为" + F.user.getPassword() + "，请妥善保管");
					chat.setFuid(Protocol.SYS_UID);
					chat.setMid(1);
					chat.setRead(false);
					chat.setTransType((byte) 3);
					chat.setTuid(F.user.getUid());
					sendBroadcast(JsonUtil.Object2JsonObject(chat));
				}
			});
		}

		// Selects the first tab and sets preCurrent to 1 before any messages arrive.
		onTab1(null);

		// This Handler is built on the main thread with no explicit looper, so Runnables posted to
		// it run on the UI thread.
		handler = new Handler();
		saysnsHandler = new SaysnsHandler(Looper.myLooper(), this);
	}

	/**
	 * Starts auto-login with the local face path from the intent, if any. RefreshFace later copies
	 * that path into F.user.
	 */
	private void initLogin() {
		Log.d("TxMainActivity","initLogin");

		face = getIntent().getStringExtra("LOCALFACE");
		ThreadUtil.execute(new AutoLoginRunnable(F.user, new AutoLoginHandler(Looper.myLooper(), this),face));

	    boolean isface=getIntent().getBooleanExtra("ISFIRSTFACE", false);
	    boolean isregister=getIntent().getBooleanExtra("ISREGISTER", false);
	    
	    // Opens PerfectFaceActivity either when the intent flags a first face, or, outside
	    // registration, when the user's face equals one of the two fixed image URLs below.
	    if (isface){
	    	Intent perface=new Intent(this,PerfectFaceActivity.class);
			startActivity(perface);
	    }else if (!isregister&&(F.user.getFace().equals("http://img0.images.example/res/img/picture/ap/small/png/68/141016/1413456120952.png")
	    		||F.user.getFace().equals("http://img0.images.example/res/img/picture/ap/small/png/11/141016/1413456121510.png"))){
	    	Intent perface=new Intent(this,PerfectFaceActivity.class);
			startActivity(perface);
	    }
	}
	
	/**
	 * Moves the pending local face path into F.user and clears it, so a second call stores null.
	 */
	public void RefreshFace(){
		F.user.setFaceLocal(face);
		face=null;
	}
	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * The per-user timestamp key is the CheckIDcard key with the uid appended.
	 */
	private void checkIDcard(){
		long lastCheck = props.getLong(SpKey.CheckIDcard+F.user.getUid().toString(), 0);
		// On the first check the current time is stored, and the dialog shows at once if the user
		// has no VId.
		if (lastCheck==0) {
			PropertiesUtil.getInstance().setLong(SpKey.CheckIDcard+F.user.getUid().toString(), System.currentTimeMillis());
			if (F.user.getVId()==null) {
				idcardDialog();
			}
		}else if ((System.currentTimeMillis() - lastCheck) > 72*60*60*1000L){
			if (F.user.getVId()==null) {//没有实名认证且距上次检查超过72小时
				idcardDialog();
			}
		}
	}
	/**
	 * 实名认证提示
	 */
	private void idcardDialog(){
        // The negative button opens PostIdcardActivity; the positive button only closes the
        // dialog.
        new AlertDialog(this).builder()
        .setTitle("据统计实名认证后相亲率更高喔~~").setMsgCenter()
        .setMsg(getString(R.string.idcard3))
        .setNegativeButton("实名认证", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent goIdcard = new Intent(MainActivity.this, PostIdcardActivity.class);
				startActivity(goIdcard);			}
		})
        .setPositiveButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
			}
		})
        .show();	
	}
	
	/**
	 * All four tabs share the same label and icon resources; only the tag and the content intent
	 * differ.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, final Intent content) {
		return tabHost.newTabSpec(tag).setIndicator(getString(resLabel), getResources().getDrawable(resIcon)).setContent(content);
	}

	/**
	 * 接收消息
	 */
	@Override
	public void receiveMessage(Object msg) {
		// A ChatDo is a new incoming message. A TransMessageReceive is a delivery receipt for a
		// message this user sent.
		if (msg instanceof ChatDo) {
			ChatDo chat = (ChatDo)msg;
			// For a non-system sender not yet stored locally, the profile is fetched and saved
			// first. If the fetch fails or addUser returns a negative value, the message is
			// dropped without being stored, badged or tipped.
			if (!Protocol.isSysMessage(chat.getFuid())&&userDao.getUserSo(chat.getFuid()) == null) {
				AusResultDo rst = SnsService.getInstance().getSimpleFriendInfo(F.user.getUid(),F.user.getSkey(), chat.getFuid());
				if (rst.isError()) {
					return;
				}
				UserDo su = JsonUtil.Json2T(rst.getResut().toString(), UserDo.class);
				if (userDao.addUser(su) < 0) {
					return;
				}
			}
			
			// Keeps messageSync at the newest message time seen, in memory and in the user table.
			// For example, a stored sync of 500 and a message with ctime 700 raise it to 700,
			// while a later message with ctime 600 leaves it at 700.
			if (NumericUtil.isNullOr0(F.user.getMessageSync()) || F.user.getMessageSync() < chat.getCtime()) {
				UserDo update = new UserDo();
				update.setUid(F.user.getUid());
				update.setMessageSync(chat.getCtime());

				F.user.setMessageSync(chat.getCtime());
				userDao.updateUser(update);
			}
			
			long _id = chatDao.addChat(chat);
			chat.set_id(_id);

			// Content that does not parse as JSON counts as chatType 1 and is shown as plain text
			// later.
			JSONObject content = JsonUtil.json2JsonObject(chat.getContent());
			int chatType;
			if (content == null)
				chatType = 1;
			else 
				chatType = content.getInteger("chatType");
			Log.e("main-type", ""+chatType);
			// A chatType 4 message from a sender is answered automatically only once. The sender
			// is recorded before the runnable starts, so a repeat message does not trigger a
			// second reply.
			if (chatType == 4 && !props.isHelloReplyed(chat.getFuid())) {
				props.addHelloReplyed(chat.getFuid());
				ThreadUtil.execute(new SaysnsRunnable(chat.getFuid(), saysnsHandler));
			}
			
			// Vibrates for 200 ms unless the user turned the vibrator setting off; the default is
			// on.
			if (props.getBoolean(SpKey.vibrator, true)) {
				((Vibrator)getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
			}

			showMessageNew();
			
			// No bottom tip is queued while tab 3 is selected. The tip handler checks preCurrent
			// again when the message is delivered.
			if(preCurrent != 3 ){
				pushMessage(chat);
			}

		} else if (msg instanceof TransMessageReceive) {
			// Marks the stored message with the receipt's mid as delivered and copies the receipt
			// time into it.
			TransMessageReceive receive = (TransMessageReceive)msg;
			ChatDo chatReceive = new ChatDo();
			chatReceive.setState(true);
			chatReceive.setCtime(receive.getCtime());
			chatDao.updateChatState(receive.getMid(), chatReceive);
		}
	}

	/**
	 * Fetches the reply texts ReplayStrategyManager chooses for this sender, user and percent, and
	 * schedules each one through begin.
	 */
	public void sendhello(int fuid,int percent){
		Log.d("MainActivity","fuid+percent:" + fuid +" | "+ percent);
		// A zero percent, a zero fuid or no logged-in user means no replies are sent.
		if (percent == 0||fuid == 0||F.user == null) return;



		textSayHello = ReplayStrategyManager.getInstance().getStrategies(fuid,F.user.getUid(),percent);
		if (textSayHello!=null&&textSayHello.size()>0){
			for(String reply: textSayHello){
				begin(fuid,reply);
			}
		}
	}

	/**
	 * Each reply waits 10 s in the background, then sayHello2 runs on the UI thread in
	 * onPostExecute. AsyncTask.execute uses the default serial executor, so several replies go out
	 * about 10 s apart instead of all together.
	 */
	private void begin(final int fuid, final String reply){
		AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				// result:doInBackgroud方法返回的字符串
				ChatService.getInstance().sayHello2(fuid, reply);

			}
		};
			// An empty parameter array is enough because doInBackground ignores its parameters.
			task.execute(new String[0]);
		
	}
	/**
	 * 显示帖子审核或征婚推送提示
	 * @param integer
	 */
	public void pushPressMessage(Integer integer){
		// integer selects the text: 1 means the post passed review; any other value shows the SVIP
		// matchmaking text.
		Message msg1 = new Message();
		msg1.what = SHOW_PRESS_TIPS;
		msg1.obj = integer;
		currentTime = SystemClock.uptimeMillis();
		// Uses a 10,000 ms idle gap but an 8,000 ms spacing. For example, with lastTime 50,000 and
		// now 55,000, the tip is queued for 58,000 and lastTime becomes 58,000; at now 70,000 it
		// is sent at once.
		if((lastTime+10000)<currentTime){
			myHandler.sendMessage(msg1);
			lastTime=currentTime;
		}else{
			myHandler.sendMessageAtTime(msg1, lastTime+8000);
			lastTime+=8000;
		}
	}
	/**
	 * 显示新消息提示
	 * @param chat
	 */
	private void pushMessage(ChatDo chat){
		// Chat tips are spaced by 8,000 ms, which covers a 1.5 s slide-in, a 2 s pause and a 1.5 s
		// slide-out.
		Message msg1 = new Message();
		msg1.what = SHOW_ONE_TIPS;
		msg1.obj = chat;
		currentTime = SystemClock.uptimeMillis();
		// Example: lastTime 0 and now 100,000 sends at once and sets lastTime to 100,000. A tip at
		// 103,000 is queued for 108,000. One at 104,000 is queued for 116,000, because lastTime
		// has moved on to 108,000.
		if((lastTime+8000)<currentTime){
			myHandler.sendMessage(msg1);
			lastTime=currentTime;
		}else{
			myHandler.sendMessageAtTime(msg1, lastTime+8000);
			lastTime+=8000;
		}
	}
	/**
	 * 延时推荐互换手机号码的用户
	 */
	 private void exchangePhone(){
		 // Queues the exchange suggestion 50,000 ms of uptime from now. onDestroy removes it if
		 // the activity closes first.
		 Message msg1 = new Message();
		 msg1.what =SHOW_EXCHANGEPHONE;
		 currentTime = SystemClock.uptimeMillis();
		 newHandler.sendMessageAtTime(msg1, currentTime+50000);
	 }
	 /**
	  * 互换手机
	  */
	 private Handler newHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_EXCHANGEPHONE:
				ThreadUtil.execute(new RecommendLoadRunnable(1, newHandler));
				break;
			case SHOW_PRESS_TIPS:
				AusResultDo loadAprd = (AusResultDo)msg.getData().getSerializable("KR");
				if (!loadAprd.isError()&&loadAprd.getResut()!=null) {
					List<UserDo> data= JsonUtil.Json2List(loadAprd.getResut().toString(), UserDo.class);
					if (data!=null&&data.size()>0) {
						// Picks a uniform random index in the range 0 to size-1. For example, size
						// 5 and Math.random() 0.93 give 4.65, which becomes index 4.
						userEx = data.get((int)(Math.random()*(data.size())));
						// Uses "她" when the current user's sex is 1, otherwise "他", to refer to
						// the suggested user.
						String s=F.user.getSex()==1?"她":"他";
						new ExchangePhoneDialog(MainActivity.this).builder()
						 .setUser(userEx)
						 .setMsg(userEx.getNick()+"貌似对你很感兴趣哦，是否要和"+s+"互换手机号码以便进一步了解？")
					        .setPositiveButton("互换手机号码", new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									// The exchange has three outcomes: users without SVIP get an
									// offer to buy it (BuySvipActivity with paymoney 1); users
									// with no phone on file are asked to enter one for this target
									// uid; everyone else sends the request through
									// AskPhoneRunnable.
									if (!VipUtil.isSvipUser(F.user.getVip())) {
										new ExchangePhoneDialog(MainActivity.this).builder()
										.setMsg("开通SVIP才能互换手机号码哦~")
										.setNegativeButton("开通SVIP", new View.OnClickListener() {
											@Override
											public void onClick(View arg0) {
												
												Intent goBuy = new Intent(MainActivity.this,BuySvipActivity.class);
												goBuy.putExtra("paymoney", 1);
												startActivity(goBuy);
											}
										}).show();
									}else if (StringUtil.isBlank(F.user.getPhone())) {
										new ExchangePhoneDialog(MainActivity.this).builder()
										 .setMsg("请输入您的电话号码，该信息不对外公开")
										 .setTuid(userEx.getUid()).show();
									}else{
										ThreadUtil.execute(new AskPhoneRunnable(new AskPhoneHandler(MainActivity.this), userEx.getUid()));
									}
								}
							 }).show();
					}
				}
				break;
			}
		}
	 };
	UserDo userEx;
	private boolean isJpay = true;
	 /**
	  * 底部消息提示
	  */
	 private Handler myHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PRESS_TIPS:
				// initTips replaces the shared tv, header and layoutParams fields, so the lines
				// below use the view just created.
				Integer data = (Integer) msg.obj;
				View pressTip=	initTips();
				
				 if (frameLayout!=null) {
					 String s = null;
					 if(data == 1){
						 s = "您的帖子已经审核通过，已在相亲树挂起来咯";
					 }else {
						 s = "SVIP用户独享，征婚信息全网触达。仅限一次！";
					 }
					
					tv.setText(""+s);
					header.setVisibility(View.GONE);
					// Slides the tip up from its height plus the bottom margin to its laid-out
					// place over 1.5 s. The end listener then slides it back down, starting 2 s
					// later, and removes it.
					TranslateAnimation tranAni = new TranslateAnimation(0, 0, layoutParams.bottomMargin + pressTip.getHeight(), 0);
					tranAni.setDuration(1500);
					tranAni.setFillAfter(true);
					pressTip.setAnimation(tranAni);
					
						pressTip.bringToFront();
						frameLayout.forceLayout();
						frameLayout.invalidate();
						
					    tranAni.setAnimationListener(new AnimationListener() {
							@Override
							public void onAnimationStart(Animation arg0) {
								pressTip.setVisibility(View.VISIBLE);
							}

							@Override
							public void onAnimationRepeat(Animation arg0) {
								
							}
							
							@Override
							public void onAnimationEnd(Animation arg0) {
								TranslateAnimation goneAni = new TranslateAnimation(0, 0, 0, layoutParams.bottomMargin + pressTip.getHeight());
								goneAni.setDuration(1500);
								goneAni.setFillAfter(true);
								
								pressTip.clearAnimation();
								pressTip.setAnimation(goneAni);
								
								 goneAni.setStartTime(SystemClock.uptimeMillis()+2000);
								 goneAni.setAnimationListener(new AnimationListener() {
									@Override
									public void onAnimationStart(Animation arg0) {
									}

									@Override
									public void onAnimationRepeat(Animation arg0) {
									}
									
									@Override
									public void onAnimationEnd(Animation arg0) {
										if(pressTip.getParent() != null)
											((FrameLayout)pressTip.getParent()).removeView(pressTip);
									}
								});
							}
						});
						 tranAni.start();
					}
				break;
			case SHOW_ONE_TIPS:
				// The tab is checked again at delivery time, because a tip queued up to several
				// seconds earlier may now fall on tab 3.
				if (preCurrent != 3) {
				final ChatDo chat = (ChatDo) msg.obj;


				// A sender with no stored profile gives a null userSo, and then no tip is shown.
				// The tip view from initTips still stays attached and hidden.
				final UserDao userDao=new UserDao(getApplicationContext());
				final UserSo userSo = userDao.getUserSo(chat.getFuid());
				
				final View tip = initTips();
				
				if (frameLayout!=null&&userSo!=null) {
					String contentStr=null;
					JSONObject json = JsonUtil.json2JsonObject(chat.getContent());
					int chatType = 0;
					// Picks the tip text by chatType: 4 is a like, 2 an image, 3 a voice message.
					// Any other type shows the JSON "content" field, or the raw text when it is
					// not JSON.
					if(json == null){
						chatType = 1;
					}else{
						chatType = json.getInteger("chatType");
					}
					switch (chatType) {
					case 4:
						contentStr="砰~"+userSo.getNick()+"对你心动了，赶紧回复吧！";
						break;
					case 2:
						contentStr=userSo.getNick()+"发给你了一张图片，记得查看哦！";
						break;
					case 3:
						contentStr=userSo.getNick()+"发给你了一段语音，记得收听哦！";
						break;
					default:
						contentStr=json == null ? chat.getContent() : json.getString("content");
						break;
					}
					
					if (header!=null&&userSo!=null) {

						ImageUtil.setImageFast(userSo.getFace(), header,ImageUtil.PhotoType.SMALL);
						tv.setText(""+contentStr);
						TranslateAnimation tranAni = new TranslateAnimation(0, 0, layoutParams.bottomMargin + tip.getHeight(), 0);
						tranAni.setDuration(1500);
						tranAni.setFillAfter(true);

						tip.setAnimation(tranAni);
						tip.bringToFront();
						frameLayout.forceLayout();
						frameLayout.invalidate();
						
					    tranAni.setAnimationListener(new AnimationListener() {

							public void onAnimationStart(Animation arg0) {
								tip.setVisibility(View.VISIBLE);
							}

							@Override
							public void onAnimationRepeat(Animation arg0) {
							}
							
							@Override
							public void onAnimationEnd(Animation arg0) {
								// The click listener is attached only after the slide-in ends. It
								// opens ChatActivity with a UserDo holding only the uid, nick and
								// face taken from userSo.
								tip.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent sm = new Intent(MainActivity.this,ChatActivity.class);
										UserDo user=new UserDo();
										user.setUid(userSo.getUid());
										user.setNick(userSo.getNick());
										user.setFace(userSo.getFace());
										sm.putExtra(ChatActivity.KEY_FRIEND, user);
										startActivity(sm);
									}
								});

								TranslateAnimation goneAni = new TranslateAnimation(0, 0, 0, layoutParams.bottomMargin + tip.getHeight());
								goneAni.setDuration(1500);
								goneAni.setFillAfter(true);
								
								tip.clearAnimation();
								tip.setAnimation(goneAni);
								
								 // Delays the slide-out by 2 s, which gives the 2 s pause on
								 // screen between the two animations.
								 goneAni.setStartTime(SystemClock.uptimeMillis()+2000);
								 goneAni.setAnimationListener(new AnimationListener() {
									@Override
									public void onAnimationStart(Animation arg0) {
									}

									@Override
									public void onAnimationRepeat(Animation arg0) {
									}
									
									@Override
									public void onAnimationEnd(Animation arg0) {
										// Checks the parent first, so a tip already detached does
										// not cause a cast on null.
										if(tip.getParent() != null)
											((FrameLayout)tip.getParent()).removeView(tip);

									}
								});

							}
						});
						 tranAni.start();
					}
					
				}
				}
				break;
			}
		}
	};

	/**
	 * Every call inflates a new tip and attaches it to the window's root view while it is hidden.
	 * It also overwrites lf, layoutParams, tv, header and frameLayout, so callers must use these
	 * fields before the next call.
	 */
	private View initTips(){
		lf = LayoutInflater.from(getBaseContext());
		View tip = lf.inflate(R.layout.tips, null);
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		
		layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
		// The tip is the display width minus 10 px wide and sits 60 dp above the bottom, above the
		// tab bar.
		layoutParams.width =wm.getDefaultDisplay().getWidth()-10;
		layoutParams.bottomMargin = dip2px(getApplicationContext(),60);
		tip.setLayoutParams(layoutParams);
		
		tv = (TextView) tip.findViewById(R.id.text);
		header=(ImageView)tip.findViewById(R.id.header);
		
		// Adding the view to the decor root lets the tip overlay every tab's content.
		frameLayout=(FrameLayout) getWindow().getDecorView().getRootView();
		frameLayout.addView(tip);
		
		frameLayout.bringChildToFront(tip);
		frameLayout.invalidate();
		
		// The tip stays invisible until the slide-in animation's start callback shows it.
		tip.setVisibility(View.INVISIBLE);
		tip.requestFocus();
		return tip;
	}
	/**
	 * tab1
	 * @param v
	 */
	public void onTab1(View v) {

		// Each onTab method selects its tab, highlights its own bar and resets the other three,
		// then records the tab number in preCurrent.
		tabHost.setCurrentTabByTag(TAB_TAG_1);

		rl_1.setBackgroundColor(this.getResources().getColor(R.color.tab_background_chick));
		rl_2.setBackgroundColor(this.getResources().getColor(R.color.tab_background));
		rl_3.setBackgroundColor(this.getResources().getColor(R.color.tab_background));
		rl_4.setBackgroundColor(this.getResources().getColor(R.color.tab_background));
		preCurrent = 1;
	}
	/**
	 * tab2
	 * @param v
	 */
	public void onTab2(View v) {

		tabHost.setCurrentTabByTag(TAB_TAG_2);

		rl_2.setBackgroundColor(this.getResources().getColor(R.color.tab_background_chick));
		rl_1.setBackgroundColor(this.getResources().getColor(R.color.tab_background));
		rl_3.setBackgroundColor(this.getResources().getColor(R.color.tab_background));
		rl_4.setBackgroundColor(this.getResources().getColor(R.color.tab_background));
		preCurrent = 2;
	}
	/**
	 * tab3
	 * @param v
	 */
	public void onTab3(View v) {

		tabHost.setCurrentTabByTag(TAB_TAG_3);

		rl_3.setBackgroundColor(this.getResources().getColor(R.color.tab_background_chick));
		rl_2.setBackgroundColor(this.getResources().getColor(R.color.tab_background));
		rl_1.setBackgroundColor(this.getResources().getColor(R.color.tab_background));
		rl_4.setBackgroundColor(this.getResources().getColor(R.color.tab_background));
		preCurrent = 3;
	}

	/**
	 * tab4
	 * @param v
	 */
	public void onTab4(View v) {

		tabHost.setCurrentTabByTag(TAB_TAG_4);

		rl_4.setBackgroundColor(this.getResources().getColor(R.color.tab_background_chick));
		rl_2.setBackgroundColor(this.getResources().getColor(R.color.tab_background));
		rl_3.setBackgroundColor(this.getResources().getColor(R.color.tab_background));
		rl_1.setBackgroundColor(this.getResources().getColor(R.color.tab_background));
		preCurrent = 4;
		
		// PerfectDataDialog is shown only the first time tab 4 is opened; the stored flag then
		// blocks it for good.
		boolean notUpdate= props.getBoolean(SpKey.PerfectDataDialog, false);
		if(!notUpdate){
			new PerfectDataDialog(this).showDialog();
			props.setBoolean(SpKey.PerfectDataDialog, true);
		}
	}

	public boolean isCurrentTab(String tag) {
		return tabHost.getCurrentTabTag().equals(tag);
	}

	public void openTabNew() {
		// Posts only when the badge is not yet visible and initData has created handler.
		if (messageNew.getVisibility() != View.VISIBLE && handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					messageNew.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	public void closeTabNew() {
		// Hides the badge directly, so it must be called on the UI thread, unlike
		// hiddenMessageNew, which posts.
		messageNew.setVisibility(View.GONE);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Each receiver field is checked for null first, so only receivers that exist are
		// unregistered.
		if (screenActionReceiver!=null) {
			screenActionReceiver.unRegisterScreenActionReceiver(this);
		}
		if (networkChangeReceive!=null) {
			networkChangeReceive.unregisterReceiver(this);//注销网络监听
		}
		if (sdReceiver!=null) {
			sdReceiver.unregisterWatchingExternalStorage(this);//注销SD卡监听广播
		}
		// Drops queued tips and a pending exchange suggestion, so their handlers never run against
		// a destroyed activity.
		myHandler.removeMessages(SHOW_ONE_TIPS);
		newHandler.removeMessages(SHOW_EXCHANGEPHONE);
		myHandler.removeMessages(SHOW_PRESS_TIPS);
		newHandler.removeMessages(SHOW_PRESS_TIPS);
	}
	
	

	/**
	 * 显示红点
	 */
	public void showMessageNew(){
		// Posting to handler lets callers on other threads change the badge. handler must already
		// exist, so these calls need initData to have run.
		handler.post(new Runnable() {
			@Override
			public void run() {
				messageNew.setVisibility(View.VISIBLE);
			}
		});
	}

	public void hiddenMessageNew(){
		handler.post(new Runnable() {
			@Override
			public void run() {
				messageNew.setVisibility(View.INVISIBLE);
			}
		});
	}
	public void hiddenPhoneNew(){
		handler.post(new Runnable() {
			@Override
			public void run() {
				phoneNew.setVisibility(View.GONE);
				// Also stores the phone flag as false, recording that the phone badge has been
				// dismissed.
				props.setBoolean(SpKey.phone, false);
			}
		});
	}

	private void setlocation(){
		UserDo userDo=new UserDo();
		// The coordinate list holds longitude at index 0 and latitude at index 1. The separate
		// longitude and latitude fields are set to null, so only xy carries the position.
		List<Double> xy =new ArrayList<Double>();
		xy.add(0, AusApplication.getInstance().mLongitude);
		xy.add(1, AusApplication.getInstance().mLatitude);
		Log.i("xy经纬度", "mLongitude:"+AusApplication.getInstance().mLongitude+"   "+AusApplication.getInstance().mLatitude);
		userDo.setUid(F.user.getUid());
		userDo.setXy(xy);
		userDo.setLongitude(null);
		userDo.setLatitude(null);
		ThreadUtil.execute(new AmUserInfoRunnable(userDo, null, null, new UploadLocationHandler(Looper.myLooper(), this)));
	}

	
	/**
	 * 弹窗样式设置，设置铃声，读取自定义声音时有效
	 */
	private void initCustomPushNotificationBuilder(Context context) {
		// Uses the device's default notification ringtone, sets FLAG_NO_CLEAR, and maps the custom
		// notification layout's view ids.
		XGCustomPushNotificationBuilder build = new XGCustomPushNotificationBuilder();
		build.setSound(RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION)).setFlags(Notification.FLAG_NO_CLEAR);
		build.setLayoutId(R.layout.notification);
		build.setLayoutTextId(R.id.notify_content);
		build.setLayoutTitleId(R.id.title);
		build.setLayoutIconId(R.id.icon);
		build.setLayoutIconDrawableId(R.drawable.logo);
		build.setIcon(R.drawable.icon);
		build.setLayoutTimeId(R.id.time);

		// Registers this style under NOTIFY (1001); pushes that name this builder id use it.
		XGPushManager.setPushNotificationBuilder(this, NOTIFY, build);
	}
	
}

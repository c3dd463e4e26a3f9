/*
 * Runs a one-to-one chat screen with the friend passed in the intent. It loads the stored
 * conversation from ChatDao into a list shared with ChatAdapter, then appends the text, photo and
 * voice messages the user sends and the messages that receiveMessage delivers. While hasLink is
 * false, the send button, Enter key, photo result and voice release each start a SendMsgRunnable
 * on ThreadUtil with a type code (1 text, 2 photo, 3 voice) and a loading dialog; otherwise they
 * call goSendText, goSendPhoto or goSendVoice directly. Photos go through request code 10 or 11
 * into a crop under code 12, which compresses the result before sending, and voice is recorded
 * with MediaRecorder while iv_audio is held down.
 */
package cn.com.tx.aus.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.la.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.adapter.ChatAdapter;
import cn.com.tx.aus.activity.widget.AlertDialog;
import cn.com.tx.aus.activity.widget.dialog.ChatVoiceRecordingDialog;
import cn.com.tx.aus.activity.widget.dialog.UpgradeServiceDialog;
import cn.com.tx.aus.dao.ChatDao;
import cn.com.tx.aus.dao.UserDao;
import cn.com.tx.aus.dao.domain.ChatDo;
import cn.com.tx.aus.dao.domain.ChatPhotoDo;
import cn.com.tx.aus.dao.domain.ChatTextDo;
import cn.com.tx.aus.dao.domain.ChatVoiceDo;
import cn.com.tx.aus.dao.domain.SellUpdateDo;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.handler.SendMsgHandler;
import cn.com.tx.aus.manager.MessageManager;
import cn.com.tx.aus.runnable.SendMsgRunnable;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.ChatService;
import cn.com.tx.aus.service.UserService;
import cn.com.tx.aus.socket.SocketManager;
import cn.com.tx.aus.socket.domain.TransMessageReceive;
import cn.com.tx.aus.util.DialogUtil;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.NetworkUtil;
import cn.com.tx.aus.util.NewImageUtil;
import cn.com.tx.aus.util.NumericUtil;
import cn.com.tx.aus.util.PropertiesUtil;
import cn.com.tx.aus.util.ScreenUtil;
import cn.com.tx.aus.util.StringUtil;
import cn.com.tx.aus.util.ThreadUtil;
import cn.com.tx.aus.util.VipUtil;
import cn.com.tx.aus.util.VoiceUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends BaseActivity implements OnClickListener, OnItemClickListener, OnKeyListener,
		OnTouchListener {

	private UserDao userDao;
	private ChatDao chatDao;
	public static final String KEY_FRIEND = "kf";
	/**
	 * Backing list shared with ChatAdapter; each change here is followed by notifyDataSetChanged
	 * so the adapter sees it.
	 */
	private List<ChatDo> chats = new ArrayList<ChatDo>();
	private UserDo friend;
	private ChatAdapter chatAdapter;
	private ListView listView;
	private View back;
	private EditText editMessage;
	private TextView friendName;
	private Handler handler;
	private RelativeLayout rl_chat_send_chat;
	private View textLayout;
	private View richLayout;
	private View backText;
	private View goPhoto;
	private View iv_audio;
	private LinearLayout ll_iv_phone;
	private LinearLayout ll_iv_take_phone;
	private LinearLayout ll_iv_send_audio;
	/**
	 * Records whether this screen opened the soft keyboard: set when the input field is tapped,
	 * cleared by hiddenBiaoqingKeyboard.
	 */
	private boolean softInput = false;
	/**
	 * False until goSendText runs, which is the only place in this class that sets it true; while
	 * it is false, sends first go through SendMsgRunnable.
	 */
	private boolean hasLink = false;
	/**
	 * Both URIs point at tempFile and are reassigned at the start of every click handled by
	 * onClick.
	 */
	private Uri cameraUri;
	private Uri photoUri;
	private TextView more;
	private PropertiesUtil prop;
	TextView tip;
	private AnimationDrawable animationDrawable;
	private MediaRecorder mediaRecorder;
	private MediaPlayer mediaPlayer;
	private Object RecordLock = new Object();
	private boolean voiceStarted = false;
	/**
	 * voiceStartTime is stamped when recording starts and voiceStopTime just before the recorder
	 * stops; goSendVoice derives the duration from their difference.
	 */
	private long voiceStartTime = 0;
	private long voiceStopTime = 0;
	/**
	 * List footer inflated in initView and added in initData only for users who are not month
	 * users and have no coins.
	 */
	private View replayLayout;
	private Button replayButton;

	private RelativeLayout rl_chat_picture;// 黄色表情按钮
	private RelativeLayout rl_chat_picture_p;// 黑色表盘按钮

	RelativeLayout rl_chat_send_audio;// 黑色声音按钮
	private RelativeLayout chat_view; // 按钮right距离对话框距离
	private RelativeLayout chat_view_left; // 黑色左声音按钮
	private LinearLayout chat_view_right; // 黑色右声音按钮
	private TextView tv_audio;
	
	/**
	 * Buy banner whose visibility onResume recomputes; clicking it opens goBuyLink.
	 */
	View layout_chat_baoyue;

	/**
	 * Non-null only while a recording is in progress; the release handler cancels it and clears
	 * the field.
	 */
	private ChatVoiceRecordingDialog chatVoiceRecordingDialog;

	/**
	 * Builds the screen, shows the anti-fraud tip once, then applies hide_sys.
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.chat);
		// initView must run first, because initData writes into friendName, listView and
		// replayLayout, which initView binds.
		initView();
		initData();
		changeflag();

		prop = PropertiesUtil.getInstance();
		// CheckFangPian defaults to true, so the tip shows on the first chat ever opened; storing
		// false keeps it hidden on later openings.
		if (prop.getBoolean(PropertiesUtil.SpKey.CheckFangPian, true)) {
			tip.setVisibility(View.VISIBLE);
			prop.setBoolean(PropertiesUtil.SpKey.CheckFangPian, false);
		}
		// With hide_sys set, the title area, tip, report button and reply footer are hidden, and
		// onResume keeps the buy banner hidden too.
		hide_sys = getIntent().getBooleanExtra("hide_sys",false);
		if(hide_sys){
			findViewById(R.id.rl_layout2).setVisibility(View.GONE);
			tip.setVisibility(View.GONE);
			more.setVisibility(View.GONE);
			replayLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Resets flag to false after the views and data are ready.
	 */
	private void changeflag(){	
		flag=false;
	}
	boolean hide_sys;
	private boolean flag = false;

	protected void initView() {
		more = (TextView) findViewById(R.id.more);
		more.setText("举报");
		more.setVisibility(View.VISIBLE);
		more.setOnClickListener(this);
		tip = (TextView) findViewById(R.id.tip);
		tip.setOnClickListener(this);
		back = findViewById(R.id.back);
		friendName = (TextView) findViewById(R.id.title_name);
		findViewById(R.id.title_work).setVisibility(View.GONE);

		listView = (ListView) findViewById(R.id.listview);

		editMessage = (EditText) findViewById(R.id.chat_editmessage);
		editMessage.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!editMessage.getText().toString().equals("")) {

				}else{
					
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		rl_chat_send_chat = (RelativeLayout) findViewById(R.id.rl_chat_send_chat);
		textLayout = findViewById(R.id.textLayout);
		richLayout = findViewById(R.id.richLayout);
		backText = findViewById(R.id.backText);
		goPhoto = findViewById(R.id.goPhoto);

		iv_audio = findViewById(R.id.iv_audio);
		// The icon's background must be an AnimationDrawable or this cast throws.
		animationDrawable = (AnimationDrawable) iv_audio.getBackground();

		rl_chat_picture = (RelativeLayout) findViewById(R.id.rl_chat_picture);
		rl_chat_picture_p = (RelativeLayout) findViewById(R.id.rl_chat_picture_p);

		rl_chat_send_audio = (RelativeLayout) findViewById(R.id.rl_chat_send_audio);
		chat_view = (RelativeLayout) findViewById(R.id.chat_view);
		chat_view_left = (RelativeLayout) findViewById(R.id.chat_view_left);
		chat_view_right = (LinearLayout) findViewById(R.id.chat_view_right);

		ll_iv_phone = (LinearLayout) findViewById(R.id.ll_iv_phone);
		ll_iv_take_phone = (LinearLayout) findViewById(R.id.ll_iv_take_phone);
		ll_iv_send_audio = (LinearLayout) findViewById(R.id.ll_iv_send_audio);
		tv_audio = (TextView) findViewById(R.id.tv_audio);
		layout_chat_baoyue = findViewById(R.id.layout_chat_baoyue);
		layout_chat_baoyue.setOnClickListener(this);
		rl_chat_send_audio.setOnClickListener(this);
		ll_iv_phone.setOnClickListener(this);
		ll_iv_take_phone.setOnClickListener(this);
		ll_iv_send_audio.setOnClickListener(this);

		richLayout.setVisibility(View.GONE);
		// A transparent selector removes the press highlight on list rows.
		listView.setSelector(new ColorDrawable(0));
		// Touching the list hides the keyboard through onTouch; onTouch returns false for the
		// list, so scrolling still works.
		listView.setOnTouchListener(this);

		editMessage.setOnClickListener(this);
		
		editMessage.setOnKeyListener(this);
		back.setOnClickListener(this);
		rl_chat_send_chat.setOnClickListener(this);

		// Starts non-focusable so the first tap arrives as a click in onClick, which then enables
		// focus and opens the keyboard.
		editMessage.setFocusable(false);

		rl_chat_picture.setOnClickListener(this);
		rl_chat_picture_p.setOnClickListener(this);
		backText.setOnClickListener(this);
		goPhoto.setOnClickListener(this);
		
		iv_audio.setOnTouchListener(this);

		// Inflated with no parent; initData decides whether to attach it as a list footer.
		replayLayout = LayoutInflater.from(this).inflate(R.layout.chat_footer_view_tony, null);
		replayButton = (Button) replayLayout.findViewById(R.id.reply);
	}

	/**
	 * Loads the friend and the stored history, sets up the reply footer and adapter, and marks
	 * this friend's unread messages as read.
	 */
	protected void initData() {
		userDao = new UserDao(this);
		chatDao = new ChatDao(this);
		// Bound to the looper of the thread running initData, the main thread when called from
		// onCreate; receiveMessage posts its list updates through it.
		handler = new Handler(Looper.myLooper());
		friend = (UserDo) getIntent().getSerializableExtra(KEY_FRIEND);
		Log.d("chatActivity", "friend:" + JsonUtil.Object2Json(friend));
		friendName.setText(StringUtil.deHtml(friend.getNick()));
		// A null result is replaced by an empty list so the adapter is given a list.
		chats = chatDao.getAllChats(F.user.getUid(), friend.getUid());
		if (chats == null) {
			chats = new ArrayList<ChatDo>();
		}
		Log.d("F.user.getCoin", F.user.getCoin() + "  ");
		// isNotNullOr0 is negated here: the footer appears when the user is not a month user and
		// the coin value is null or 0.
		if (!VipUtil.isMonthUser(F.user.getVip())
				&& !NumericUtil.isNotNullOr0(F.user.getCoin())) {
			replayLayout.setVisibility(View.VISIBLE);
			// Added before setAdapter below, which older ListView versions require for footers.
			listView.addFooterView(replayLayout);

			replayButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The reply button starts a type-1 send without showing a loading dialog.
					ThreadUtil.execute(new SendMsgRunnable(friend.getUid(), 1, new SendMsgHandler(Looper
							.myLooper(), ChatActivity.this)));
				}
			});
		}
		chatAdapter = new ChatAdapter(this, chats, friend, this);
		listView.setAdapter(chatAdapter);
		// Scrolls to the last row; the count includes the footer when it was added.
		listView.setSelection(chatAdapter.getCount() - 1);
		// readMessage is called only when this friend has unread messages.
		if (chatDao.getUnreadMessagesByUid(friend.getUid()) > 0) {
			MessageManager.getInstance().readMessage(friend.getUid());
		}
	}

	/**
	 * Runs on every resume, so the banner follows F.user's VIP and coin values as they are when
	 * the screen returns.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Shown only when hide_sys is off, the user is neither SVIP nor a month user, and coins
		// are null or 0; any other case hides it.
		if(!hide_sys&&!VipUtil.isSvipUser(F.user.getVip()) && !VipUtil.isMonthUser(F.user.getVip())
				&& !VipUtil.isMonthUser(F.user.getVip()) && NumericUtil.isNullOr0(F.user.getCoin())){
			layout_chat_baoyue.setVisibility(View.VISIBLE);
		}else{
			layout_chat_baoyue.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		Log.d("chat", "click:" + v);
		// Every click, whatever the view, allocates a fresh capture temp file and points photoUri
		// and cameraUri at it. The crop in onActivityResult writes to photoUri and case 12 reads
		// tempFile, so the two match only if no other click intervenes.
		tempFile = NewImageUtil.getCaptureTempFile();
		photoUri = Uri.fromFile(tempFile);
		cameraUri = Uri.fromFile(tempFile);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.layout_chat_baoyue:
			goBuyLink();
			break;
		case R.id.fail_btn:
			// The failed message's ChatDo is stored as the view's tag.
			final ChatDo chat = (ChatDo) v.getTag();
			DialogUtil.newAlertDialog(ChatActivity.this, null, "重发该消息?", "是",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Removing and re-adding moves the message to the end of the list with
							// a new ctime, so it shows as the newest entry.
							chats.remove(chat);
							chat.setCtime(System.currentTimeMillis());
							chatDao.updateChatState(chat.get_id(), chat);
							chats.add(chat);
							// Resent over the socket directly, not through ChatService.
							SocketManager.getInstance().sendP2PChat(chat);
							chatAdapter.notifyDataSetChanged();
							listView.setSelection(listView.getCount() - 1);
						}
					}, "否", null).show();
			break;
		// Hides the keyboard if active, then opens the left panel.
		case R.id.rl_chat_picture:
			InputMethodManager inputMethodManager2 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (inputMethodManager2.isActive()) {
				inputMethodManager2.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
			chickleft_a();
			break;
		case R.id.rl_chat_picture_p:
			InputMethodManager inputMethodManager3 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (inputMethodManager3.isActive()) {
				inputMethodManager3.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
			chickleft_b();
			break;
		// Closes any open panel, restores the yellow button, and makes the field focusable so
		// typing can begin.
		case R.id.chat_editmessage:
			chat_view.setVisibility(View.GONE);
			rl_chat_picture.setVisibility(View.VISIBLE);
			rl_chat_picture_p.setVisibility(View.GONE);
			Log.d("chat", "contentInput click");
			editMessage.setFocusable(true);
			editMessage.setFocusableInTouchMode(true);
			editMessage.requestFocus();
			// showSoftInput is only called when the keyboard is not already recorded as shown.
			if (!softInput) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(editMessage, 0);
			}
			// 记录软键盘已显示
			softInput = true;
			break;
		case R.id.rl_chat_send_audio:
			InputMethodManager inputMethodManager6 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (inputMethodManager6.isActive()) {
				inputMethodManager6.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
			chickright();
			break;
		// An empty field sends nothing. The first send shows a loading dialog and runs
		// SendMsgRunnable with type 1.
		case R.id.rl_chat_send_chat:
			if (!editMessage.getText().toString().equals("")) {
				if (!hasLink) {
					showLoadingDialog("首次对话消耗1金豆,正在处理...");
					ThreadUtil.execute(new SendMsgRunnable(friend.getUid(), 1, new SendMsgHandler(Looper
							.myLooper(), this)));
				} else {
					goSendText();
				}
			}
			break;
		case R.id.backText:
			textLayout.setVisibility(View.VISIBLE);
			richLayout.setVisibility(View.GONE);
			break;
		// In the dialog, the cancle button (album) picks a photo under code 10, and ok (camera)
		// captures into cameraUri under code 11.
		case R.id.goPhoto:
			tempFile = NewImageUtil.getCaptureTempFile();
			photoUri = Uri.fromFile(tempFile);
			cameraUri = Uri.fromFile(tempFile);
			showConfirmDialog(null, "发送照片", "拍照", "相册", true, new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent;
					switch (v.getId()) {
					case R.id.cancle:
						intent = NewImageUtil.getPhotoPickIntent(photoUri, false, -1, -1, -1, -1);
						startActivityForResult(intent, 10);
						dismissDialog();
						break;
					case R.id.ok:
						Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent2.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
						startActivityForResult(intent2, 11);
						dismissDialog();
						break;
					default:
						break;
					}
				}
			});
			break;
		// Gallery pick under request code 10; the result goes to the crop step in
		// onActivityResult.
		case R.id.ll_iv_phone:
			Intent goPic = new Intent(Intent.ACTION_PICK, null);
			goPic.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(goPic, 10);
			break;
		// The camera writes to temp.jpg under F.USER_PIC_LOCAL, the same file that case 11 of
		// onActivityResult reads back.
		case R.id.ll_iv_take_phone:
			Intent goCam = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 拍照
			goCam.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(F.USER_PIC_LOCAL, "temp.jpg")));
			startActivityForResult(goCam, 11);
			break;
		case R.id.ll_iv_send_audio:
			InputMethodManager inputMethodManager7 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (inputMethodManager7.isActive()) {
				inputMethodManager7.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
			chickright();
			break;
		// The confirm button checks for any network before starting SendTask; with none it only
		// shows a toast.
		case R.id.more:
			new AlertDialog(this).builder().setTitle("举报").setMsgCenter().setMsg("内容不适，我要举报")
					.setNegativeButton("确定", new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (NetworkUtil.NetState.NONE == NetworkUtil.CheckNetworkState(getApplicationContext())) {
								Toast.makeText(ChatActivity.this, "您的网络状态不太好，请稍后重试", Toast.LENGTH_SHORT)
										.show();
							} else {
								new SendTask().execute();
							}

						}
					}).setPositiveButton("取消", new OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					}).show();
		default:
			break;
		}
	}

	/**
	 * Opens the chat_view panel with its left child visible and swaps the yellow button for the
	 * black one.
	 */
	private void chickleft_a() {
		rl_chat_picture_p.setVisibility(View.VISIBLE);
		rl_chat_picture.setVisibility(View.GONE);
		chat_view.setVisibility(View.VISIBLE);
		chat_view_right.setVisibility(View.GONE);
		chat_view_left.setVisibility(View.VISIBLE);
	}

	/**
	 * Closes the panel and restores the yellow button.
	 */
	private void chickleft_b() {
		rl_chat_picture.setVisibility(View.VISIBLE);
		rl_chat_picture_p.setVisibility(View.GONE);
		chat_view.setVisibility(View.GONE);
	}

	/**
	 * Opens the panel with its right child visible; clicks on both rl_chat_send_audio and
	 * ll_iv_send_audio land here.
	 */
	private void chickright() {
		chat_view.setVisibility(View.VISIBLE);
		chat_view_left.setVisibility(View.GONE);
		chat_view_right.setVisibility(View.VISIBLE);
		rl_chat_picture_p.setVisibility(View.VISIBLE);
		rl_chat_picture.setVisibility(View.GONE);
	}

	/**
	 * Wraps the field's text as JSON of a ChatTextDo inside a ChatDo, passes it to ChatService
	 * with chatDao, clears the field, saves the friend, and appends the message to the list.
	 */
	public void goSendText() {
		// hasLink is set before the blank check, so it becomes true even when nothing is sent.
		hasLink = true;
		String content = editMessage.getText().toString();
		if (StringUtil.isNotBlank(content)) {
			ChatTextDo text = new ChatTextDo();
			text.setContent(content);
			ChatDo chat = new ChatDo();
			chat.setContent(JsonUtil.Object2Json(text));
			chat.setCtime(System.currentTimeMillis());
			chat.setFuid(friend.getUid());
			chat.setReceive(false);
			// state starts false; receiveMessage sets it true when a TransMessageReceive with a
			// matching mid arrives.
			chat.setState(false);
			chat.setRead(true);
			chat.setUid(F.user.getUid());
			ChatService.getInstance().send(chatDao, chat);
			editMessage.setText("");
			// Adds the friend on first contact, otherwise refreshes the stored copy.
			if (userDao.getUserSo(friend.getUid()) == null) {
				userDao.addUser(friend);
			} else {
				userDao.updateUser(friend);
			}
			chats.add(chat);
			chatAdapter.notifyDataSetChanged();
			listView.setSelection(listView.getCount() - 1);
		}
	}

	/**
	 * Sends the file that onTouch last recorded into voiceFile, using both timestamps set there.
	 */
	public void goSendVoice() {
		ChatDo chat = new ChatDo();
		ChatVoiceDo cv = new ChatVoiceDo();
		// Whole seconds plus one: 2500 ms elapsed gives 2 + 1 = 3. Measured from voiceStartTime to
		// voiceStopTime, when the recorder stopped.
		cv.setDuration((voiceStopTime - voiceStartTime) / 1000 + 1);
		cv.setLocalUrl(voiceFile.getAbsolutePath());
		chat.setContent(JsonUtil.Object2Json(cv));
		chat.setCtime(System.currentTimeMillis());
		chat.setFuid(friend.getUid());
		chat.setReceive(false);
		chat.setState(false);
		chat.setUid(F.user.getUid());
		ChatService.getInstance().sendVoice(chatDao, chat, cv);
		if (userDao.getUserSo(friend.getUid()) == null) {
			userDao.addUser(friend);
		} else {
			userDao.updateUser(friend);
		}
		chats.add(chat);
		chatAdapter.notifyDataSetChanged();
		listView.setSelection(listView.getCount() - 1);
	}

	/**
	 * Closes the upload dialog and sends the compressed image at picturePath, which case 12 of
	 * onActivityResult sets.
	 */
	public void goSendPhoto() {
		dismissLoadingDialog();
		ChatDo chat = new ChatDo();
		ChatPhotoDo cp = new ChatPhotoDo();
		cp.setLocalUrl(picturePath);
		chat.setContent(JsonUtil.Object2Json(cp));
		chat.setCtime(System.currentTimeMillis());
		chat.setFuid(friend.getUid());
		chat.setReceive(false);
		chat.setState(false);
		chat.setUid(F.user.getUid());
		ChatService.getInstance().sendPhoto(chatDao, chat, cp);
		if (userDao.getUserSo(friend.getUid()) == null) {
			userDao.addUser(friend);
		} else {
			userDao.updateUser(friend);
		}
		chats.add(chat);
		chatAdapter.notifyDataSetChanged();
		listView.setSelection(listView.getCount() - 1);
	}

	/**
	 * 去购买链接
	 */
	public void goBuyLink() {
		// Opens BuyMonthActivity with buy_month set to 1.
		Intent goBuy = new Intent(this, BuyMonthActivity.class);
		goBuy.putExtra("buy_month", 1);
		startActivity(goBuy);
	}

	/**
	 * Chats from other friends are ignored. A matching chat is appended on the handler's thread
	 * and marked read, while a TransMessageReceive marks the sent message with the same mid as
	 * delivered.
	 */
	@Override
	public void receiveMessage(Object msg) {
		Log.d("ChatActivity", "receive msg:" + JsonUtil.Object2Json(msg));
		if (msg instanceof ChatDo && ((ChatDo) msg).getFuid().equals(friend.getUid())) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					ChatDo chat = (ChatDo) msg;
					if (chat != null) {
						chats.add(chat);
						chatAdapter.notifyDataSetChanged();
						listView.setSelection(listView.getCount() - 1);
					}
				}
			});
			// Runs on the caller's thread, so it can run before the posted append does.
			MessageManager.getInstance().readMessage(friend.getUid());
		} else if (msg instanceof TransMessageReceive) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					TransMessageReceive receive = (TransMessageReceive) msg;
					if (receive != null) {
						// Scans from newest to oldest and stops at the first id equal to mid,
						// taking the ctime from the receipt; with no match nothing changes.
						for (int i = chats.size() - 1; i > -1; i--) {
							if (chats.get(i).get_id().longValue() == receive.getMid()) {
								chats.get(i).setState(true);
								chats.get(i).setCtime(receive.getCtime());
								chatAdapter.notifyDataSetChanged();
								return;
							}
						}
					}
				}
			});
		}
	}

	String picturePath;
	private File tempFile;
	private File voiceFile;

	/**
	 * Request codes: 10 is a gallery pick, 11 a camera capture, and 12 the crop both of them lead
	 * into.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 10:
			if (data != null) {
				// Hands the picked image to a crop intent that writes to photoUri and returns
				// under code 12.
				Intent intent = NewImageUtil.getCropIntent(data.getData(), photoUri, false, 1, 1, 250, 250);
				startActivityForResult(intent, 12);
			} else {
				Toast.makeText(this, "找不到图片，请重试", Toast.LENGTH_SHORT).show();
			}
			break;
		case 11:
			// A cancelled capture leaves no new photo to crop.
			if (resultCode != RESULT_OK) {
				break;
			}
			// Reads the path that the ll_iv_take_phone capture writes to.
			File temp = new File(F.USER_PIC_LOCAL + "/temp.jpg");
			Intent takepic = NewImageUtil.getCropIntent(Uri.fromFile(temp), photoUri, false, 1, 1, 250, 250);
			startActivityForResult(takepic, 12);

			break;
		case 12:
			// tempFile is the file that photoUri pointed at; if it is missing, the crop produced
			// nothing and no send happens.
			if (tempFile == null || !tempFile.exists()) {
				break;
			}
			picturePath = tempFile.getAbsolutePath();
			// The limits scale with screen density; for example, density 2 doubles F.MAX_WIDTH and
			// F.MAX_HEIGHT, while F.MAX_SIZE_KB caps the size.
			Bitmap bitmap = NewImageUtil.zipImage(picturePath, F.MAX_WIDTH * ScreenUtil.getScreenDensity(this), F.MAX_HEIGHT
					* ScreenUtil.getScreenDensity(this), F.MAX_SIZE_KB);
			if (bitmap == null) {
				Toast.makeText(this, "上传失败，请重试", Toast.LENGTH_SHORT).show();
				break;
			}
			showLoadingDialog("照片上传中...");
			// The compressed bitmap overwrites the cropped file at the same path.
			NewImageUtil.saveJPEG(bitmap, picturePath);
			// The first send uses type 2; otherwise goSendPhoto runs and closes the loading
			// dialog.
			if (!hasLink) {
				showLoadingDialog("首次对话消耗1金豆,正在处理...");
				ThreadUtil.execute(new SendMsgRunnable(friend.getUid(), 2, new SendMsgHandler(Looper
						.myLooper(), this)));
			} else {
				goSendPhoto();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.d("chat", "click viewID:" + view.getId() + " id:" + id);
	}


	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		Log.d("chat", "keyCode:" + keyCode + " event:" + event);
		switch (keyCode) {
		// Enter sends on key-down like the send button, and returning true for both down and up
		// keeps a newline out of the field.
		case KeyEvent.KEYCODE_ENTER:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				InputMethodManager inputMethodManager8 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (inputMethodManager8.isActive()) {
					inputMethodManager8.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
				// An empty field sends nothing, as with the send button.
				if (editMessage.getText().toString().equals("")) {
					return true;
				}
				if (!hasLink) {
					showLoadingDialog("首次对话消耗1金豆,正在处理...");
					ThreadUtil
							.execute(new SendMsgRunnable(friend.getUid(), 1, new SendMsgHandler(Looper
									.myLooper(), this)));
				} else {
					goSendText();
				}
			}
			return true;
		// Handles deletion itself and returns true, so the field's own delete does not also run.
		case KeyEvent.KEYCODE_DEL:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				Log.d("edittext", "selectionStart:" + editMessage.getSelectionStart() + " end:"
						+ editMessage.getSelectionEnd());
				int start = editMessage.getSelectionStart();
				int end = editMessage.getSelectionEnd();
				String textPre = editMessage.getText().toString();
				// Normalises a reversed selection so that start <= end.
				if (start > end) {
					int tmp = end;
					end = start;
					start = tmp;
				}
				if (end != 0) {
					// 删除时整体去掉表情标记，并修正光标位置
					String text = StringUtil.delBiaoqingEdit(textPre, start, end);
					editMessage.setText(text);
					// At start 0 the cursor goes to 0; with no selection it moves back by the
					// number of characters removed, e.g. 10 chars with the cursor at 6 leaving 8
					// chars gives 8 + 6 - 10 = 4; with a range it goes to start.
					editMessage.setSelection(start == 0 ? 0 : (start == end ? text.length() + start - textPre.length()
							: start));
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Stops the adapter before the activity stops.
	 */
	@Override
	protected void onStop() {
		chatAdapter.stop();
		super.onStop();
	}

	/**
	 * Every key, back included, is passed on to super unchanged.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			int count = event.getRepeatCount();
			if (count == 0) {
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The list hides the keyboard; holding iv_audio records and releasing it sends. Only the audio
	 * button returns true.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean edit = false;
		switch (v.getId()) {
		case R.id.listview:
			hiddenBiaoqingKeyboard();
			break;
		case R.id.iv_audio:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				Log.d("ChatActivity", "voice down");
				if (!VoiceUtil.haveSdCard()) {
					showToast(getResources().getString(R.string.sd_card_not_available));
				} else {
					// voiceStarted stops a second ACTION_DOWN from starting another recorder while
					// one is running.
					if (!voiceStarted) {
						// MediaRecorder needs this order: source, output format, encoder, output
						// file, then prepare and start.
						mediaRecorder = new MediaRecorder();
						mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
						mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
						mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
						voiceFile = VoiceUtil.createVoiceFile();
						if (voiceFile == null) {
							showToast(getResources().getString(R.string.system_unusual_please_try_again));
							mediaRecorder.release();
							// This break leaves the switch before edit is set, so the touch is
							// returned as not consumed.
							break;
						}
						mediaRecorder.setOutputFile(voiceFile.getAbsolutePath());
						try {
							mediaRecorder.prepare();
							mediaRecorder.start();
						} catch (IllegalStateException e) {
							e.printStackTrace();
							showToast(getResources().getString(R.string.system_unusual_please_try_again));
							voiceFile = null;
						} catch (IOException e) {
							e.printStackTrace();
							showToast(getResources().getString(R.string.system_unusual_please_try_again));
							voiceFile = null;
						} catch (Throwable e) {
							e.printStackTrace();
							showToast(getResources().getString(R.string.system_unusual_please_try_again));
							voiceFile = null;
						}
						// prepare or start failed: nothing is recording.
						if (voiceFile == null) {
							mediaRecorder.release();
							break;
						}
						voiceStarted = true;
						// The start time is stamped only after start() succeeds, and the recording
						// dialog is given the same value.
						voiceStartTime = System.currentTimeMillis();
						chatVoiceRecordingDialog = new ChatVoiceRecordingDialog(this, voiceStartTime);
						chatVoiceRecordingDialog.showTips(R.style.dialog_transparent);
						tv_audio.setText("松开发送…");
						animationDrawable.start();
					}
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				Log.d("ChatActivity", "voice up");
				// Releasing does nothing unless a recording actually started.
				if (voiceFile != null && voiceStarted && mediaRecorder != null) {
					// 录音至少持续一秒
					long last = System.currentTimeMillis() - voiceStartTime;
					if (last < 1000) {
						try {
							// The wait happens before the recorder stops, so the padded time is
							// part of the recording.
							Thread.sleep(1000 - last);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (chatVoiceRecordingDialog != null) {
						chatVoiceRecordingDialog.cancel();
						chatVoiceRecordingDialog = null;
					}
					// Stamped after any padding; for example, a 300 ms press waits 700 ms, giving
					// about 1000 ms and a duration of 1000/1000 + 1 = 2 in goSendVoice.
					voiceStopTime = System.currentTimeMillis();
					mediaRecorder.stop();
					mediaRecorder.release();	
					mediaRecorder = null;
					tv_audio.setText("按住说话");
					animationDrawable.stop();
					// The first send uses type 3.
					if (!hasLink) {
						showLoadingDialog("首次对话消耗1金豆,正在处理...");
						ThreadUtil.execute(new SendMsgRunnable(friend.getUid(), 3, new SendMsgHandler(Looper
								.myLooper(), this)));
					} else {
						goSendVoice();
					}
					// Cleared after sending so the next press can record again.
					voiceStarted = false;
				}
			}
			edit = true;
			break;

		default:
			break;
		}
		return edit;
	}

	/**
	 * Hides the keyboard only if this screen showed it, then resets the flag either way.
	 */
	private void hiddenBiaoqingKeyboard() {
		if (softInput) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editMessage.getWindowToken(), 0);
		}
		softInput = false;
	}


	/**
	 * Reports the friend for the current user on a background thread, with a loading dialog shown
	 * around the call.
	 */
	class SendTask extends AsyncTask<Void, Integer, AusResultDo> {

		@Override
		protected void onPostExecute(AusResultDo result) {
			super.onPostExecute(result);
			dismissLoadingDialog();
			// A null or error result shows the failure toast.
			if (result == null) {
				Toast.makeText(ChatActivity.this, "举报失败", Toast.LENGTH_SHORT).show();
				return;
			}
			if (result.isError()) {
				Toast.makeText(ChatActivity.this, "举报失败", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ChatActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog("加载中...");
		}

		@Override
		protected AusResultDo doInBackground(Void... params) {
			// Runs off the main thread with F.user's uid and skey and the friend's uid.
			return UserService.getInstance().reported(F.user.getUid(), friend.getUid(), F.user.getSkey());

		}
	}

	/**
	 * Shows an UpgradeServiceDialog built from the given offer and jump id.
	 */
	public void showSellUpdateDialog(int JumpId, SellUpdateDo sellUpdateDo) {
		UpgradeServiceDialog upgradeServiceDialog = new UpgradeServiceDialog(this, sellUpdateDo, JumpId);
		upgradeServiceDialog.showDialog();
	}
   

}

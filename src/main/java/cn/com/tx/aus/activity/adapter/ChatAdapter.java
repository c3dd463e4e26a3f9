/*
 * Binds a chat history list. Each row is aligned right for outgoing messages and left for received
 * ones, and outgoing messages whose state is not true show a resend button. Rows render by
 * chatType as text, image, voice or heart. The adapter is also the click listener on the text
 * view: it plays the voice url stored in the tag through a single MediaPlayer, which stop()
 * releases.
 */
package cn.com.tx.aus.activity.adapter;

import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.la.aus.R;
import cn.com.tx.aus.activity.ChatActivity;
import cn.com.tx.aus.dao.domain.ChatDo;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.util.ImageUtil;
import cn.com.tx.aus.util.JsonUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 聊天记录：文字、图片、语音(点击播放)、心动
 */
public class ChatAdapter extends BaseAdapter implements OnClickListener {

	private ChatActivity activity;
	private List<ChatDo> chats;
	/**
	 * Attached to every resend button, whose tag carries the ChatDo to resend.
	 */
	private OnClickListener failListener;
	/**
	 * At most one player exists at a time, because each click releases the previous one first.
	 */
	private MediaPlayer player;

	public ChatAdapter(ChatActivity activity, List<ChatDo> chats, UserDo friend, OnClickListener failListener) {
		this.activity = activity;
		// The list is kept by reference, so the owner's changes appear after notifyDataSetChanged.
		this.chats = chats;
		this.failListener = failListener;
	}

	@Override
	public int getCount() {
		return chats.size();
	}

	@Override
	public Object getItem(int position) {
		return chats.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.chat_item, parent, false);
			// The listener is attached only when a row is inflated, and recycled rows keep it.
			view.findViewById(R.id.text).setOnClickListener(this);
		}
		ChatDo chat = chats.get(position);
		// A null receive flag counts as outgoing.
		boolean out = !Boolean.TRUE.equals(chat.getReceive());
		((LinearLayout) view).setGravity(out ? Gravity.RIGHT : Gravity.LEFT);
		// 发送失败的消息显示重发按钮
		View fail = view.findViewById(R.id.fail_btn);
		// Only outgoing messages whose state is not true show the button; received messages never
		// do.
		fail.setVisibility(out && !Boolean.TRUE.equals(chat.getState()) ? View.VISIBLE : View.GONE);
		fail.setTag(chat);
		fail.setOnClickListener(failListener);

		ImageView photo = (ImageView) view.findViewById(R.id.header);
		TextView text = (TextView) view.findViewById(R.id.text);
		JSONObject json = JsonUtil.json2JsonObject(chat.getContent());
		int type = json == null ? 1 : json.getIntValue("chatType");
		// url takes precedence, and localUrl is used only when url is absent.
		String url = json == null ? null : json.getString("url");
		if (url == null && json != null) {
			url = json.getString("localUrl");
		}
		photo.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
		text.setVisibility(type == 2 ? View.GONE : View.VISIBLE);
		// Only voice rows keep a tag; other rows clear it, so a recycled view cannot replay an old
		// clip.
		text.setTag(type == 3 ? url : null);
		switch (type) {
		case 2:
			ImageUtil.setImageFast(url, photo, ImageUtil.PhotoType.SMALL);
			break;
		case 3:
			// For example, a duration of 5 shows the play mark, then 5, then a quote sign.
			text.setText("▶ " + json.getLongValue("duration") + "\"");
			break;
		case 4:
			text.setText("砰~心动了");
			break;
		default:
			// Type 1, unknown types and non-JSON content all fall through to plain text.
			text.setText(json == null ? chat.getContent() : json.getString("content"));
		}
		return view;
	}

	/** 点击语音：播放 */
	@Override
	public void onClick(View v) {
		// Every tap stops the current playback, so tapping a non-voice row also stops it.
		stop();
		if (v.getTag() == null) {
			return;
		}
		player = new MediaPlayer();
		try {
			player.setDataSource((String) v.getTag());
			// prepare is synchronous and runs on the calling thread.
			player.prepare();
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Can be called repeatedly, because a null player is skipped.
	 */
	public void stop() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}

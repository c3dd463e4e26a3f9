/*
 * Message tab that lists the latest chat of each conversation from the local ChatDao for the
 * signed-in user. The list reloads on every resume and whenever a socket message arrives; socket
 * messages are first moved onto the UI thread. Each row looks up the sender in the local user
 * table and shows a label instead of raw content for media types. Tapping a row opens ChatActivity
 * with that sender.
 */
package cn.com.tx.aus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.la.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.Protocol;
import cn.com.tx.aus.dao.ChatDao;
import cn.com.tx.aus.dao.UserDao;
import cn.com.tx.aus.dao.domain.ChatDo;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.dao.domain.UserSo;
import cn.com.tx.aus.util.ImageUtil;
import cn.com.tx.aus.util.JsonUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息：每个好友的最后一条，点击进入聊天
 */
public class Tab3MessageActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Indexed by chatType: 2, 3 and 4 map to labels, while slots 0 and 1 are never read, because
	 * those types show text content.
	 */
	private static final String[] TYPES = { null, null, "[图片]", "[语音]", "[心动]" };
	private ChatDao chatDao;
	private UserDao userDao;
	/**
	 * refresh replaces the whole list; the adapter reads this field on every call, so it always
	 * sees the current list.
	 */
	private List<ChatDo> chats = new ArrayList<ChatDo>();
	private BaseAdapter adapter = new BaseAdapter() {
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
		public View getView(int position, View v, ViewGroup parent) {
			if (v == null) {
				v = getLayoutInflater().inflate(R.layout.user_item, parent, false);
			}
			ChatDo chat = chats.get(position);
			// The sender is looked up each time a row is bound, and nothing is cached.
			UserDo friend = friend(chat.getFuid());
			ImageUtil.setImageFast(friend.getFace(), (ImageView) v.findViewById(R.id.header), ImageUtil.PhotoType.SMALL);
			((TextView) v.findViewById(R.id.title)).setText(friend.getNick());
			JSONObject json = JsonUtil.json2JsonObject(chat.getContent());
			// Content that is not JSON is treated as type 1 plain text. For example, chatType 3
			// shows TYPES[3], while chatType 1, or a missing chatType read as 0, shows the content
			// field.
			int type = json == null ? 1 : json.getIntValue("chatType");
			((TextView) v.findViewById(R.id.text)).setText(type > 1 && type < 5 ? TYPES[type]
					: json == null ? chat.getContent() : json.getString("content"));
			return v;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_screen);
		((TextView) findViewById(R.id.title_name)).setText("消息");
		chatDao = new ChatDao(this);
		userDao = new UserDao(this);
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	private void refresh() {
		// Has to run on the UI thread, because it swaps the adapter's data and notifies the list.
		chats = chatDao.getLastChats(F.user.getUid());
		adapter.notifyDataSetChanged();
	}

	private UserDo friend(Integer fuid) {
		UserSo so = userDao.getUserSo(fuid);
		UserDo user = new UserDo();
		user.setUid(fuid);
		// A sender missing from the local user table shows the system message label and no face.
		user.setNick(so == null ? "系统消息" : so.getNick());
		user.setFace(so == null ? null : so.getFace());
		return user;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra(ChatActivity.KEY_FRIEND, friend(chats.get(position).getFuid()));
		// hide_sys marks chats from the system account, uid 1.
		intent.putExtra("hide_sys", Protocol.isSysMessage(chats.get(position).getFuid()));
		startActivity(intent);
	}

	@Override
	public void receiveMessage(Object msg) {
		// Socket callbacks are moved onto the UI thread before they touch the adapter.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		});
	}
}

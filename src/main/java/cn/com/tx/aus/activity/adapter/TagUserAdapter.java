/*
 * User list adapter. Each row shows a face and a nickname and stores its UserDo in the view tag;
 * tapping a row opens ChatActivity with that user as the friend extra.
 */
package cn.com.tx.aus.activity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.la.aus.R;
import cn.com.tx.aus.activity.ChatActivity;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.util.ImageUtil;

import java.util.List;

/**
 * 推荐用户格子：头像 + 昵称，点击进入聊天
 */
public class TagUserAdapter extends BaseAdapter implements View.OnClickListener {

	private Activity activity;
	private List<UserDo> data;

	public TagUserAdapter(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Callers have to call notifyDataSetChanged after they swap the data.
	 */
	public void setData(List<UserDo> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		// Null data counts as empty, so the adapter can exist before any data has loaded.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			v = activity.getLayoutInflater().inflate(R.layout.user_item, parent, false);
			// Each inflated row gets one listener; recycled rows keep it and read the current tag.
			v.setOnClickListener(this);
		}
		UserDo user = data.get(position);
		ImageUtil.setImageFast(user.getFace(), (ImageView) v.findViewById(R.id.header), ImageUtil.PhotoType.SMALL);
		((TextView) v.findViewById(R.id.title)).setText(user.getNick());
		// The tag is reset on every bind, so a recycled row opens the user it now shows.
		v.setTag(user);
		return v;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ChatActivity.class);
		intent.putExtra(ChatActivity.KEY_FRIEND, (UserDo) v.getTag());
		activity.startActivity(intent);
	}
}

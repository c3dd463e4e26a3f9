/*
 * TagUserAdapter that receives its row data at construction; null data gives an empty list.
 */
package cn.com.tx.aus.activity.adapter;

import android.app.Activity;

import cn.com.tx.aus.dao.domain.UserDo;

import java.util.List;

/**
 * 搜索结果及发现里的用户列表：行同推荐（头像 + 昵称，点击进入聊天）
 */
public class SearchAdapter extends TagUserAdapter {

	public SearchAdapter(Activity activity, List<UserDo> data) {
		super(activity);
		setData(data);
	}
}

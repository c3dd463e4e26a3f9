/*
 * Reuses the header style as a footer, with 24 pixels of padding at the top and bottom.
 */
package cn.com.tx.aus.activity.pullrefreshListView;

import android.content.Context;

/**
 * 加载更多的底部，样式同头部
 */
public class SimpleFooter extends SimpleHeader {

	public SimpleFooter(Context context) {
		super(context);
		setPadding(0, 24, 0, 24);
	}
}

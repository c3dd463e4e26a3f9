package cn.com.tx.aus.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.tx.aus.activity.Tab2SearchActivity;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.util.JsonUtil;

import java.util.List;

public class SearchHandler extends Handler {
	/** 刷新 */
	public static final int REFRESH = 1;
	/** 加载 */
	public static final int LOAD = 2;
	public static final String RESULT = "sr";

	private Tab2SearchActivity activity;

	public SearchHandler(Looper looper, Tab2SearchActivity activity) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		AusResultDo r = (AusResultDo) msg.getData().getSerializable(RESULT);
		if (msg.what == REFRESH) {
			activity.dismissLoadingDialog();
		}
		if (r.isError()) {
			// 出错：刷新重新打开加载更多，加载则结束本次加载
			activity.showToast(r.getErrorMessage());
			activity.resetList(msg.what);
			return;
		}
		List<UserDo> list = JsonUtil.Json2List(String.valueOf(r.getResut()), UserDo.class);
		if (msg.what == REFRESH) {
			activity.refresh(list);
		} else {
			activity.nextPage(list);
		}
	}
}

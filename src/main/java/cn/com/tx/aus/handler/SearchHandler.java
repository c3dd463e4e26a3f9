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
		List<UserDo> list = r.isError() ? null : JsonUtil.Json2List(String.valueOf(r.getResut()), UserDo.class);
		if (r.isError()) {
			activity.showToast(r.getErrorMessage());
		}
		if (msg.what == REFRESH) {
			// 出错时为 null：显示无结果
			activity.dismissLoadingDialog();
			activity.refresh(list);
		} else if (r.isError()) {
			// 加载出错：结束本次加载
			activity.resetList(LOAD);
		} else {
			activity.nextPage(list);
		}
	}
}

/*
 * Runs on the looper it is given and turns RecommendAppRunnable's result into calls on
 * RecommendAppActivity. Each message's bundle holds an AusResultDo under RecommendAppRunnable.ADS.
 * For REFRESH, a missing, failed or empty result closes the header and shows either the error text
 * or a default message. Otherwise the result is parsed as JSON into AppAdvertDo objects and passed
 * to refresh; other what values do nothing.
 */
package cn.com.tx.aus.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.tx.aus.activity.RecommendAppActivity;
import cn.com.tx.aus.dao.domain.AppAdvertDo;
import cn.com.tx.aus.runnable.RecommendAppRunnable;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.StringUtil;

import java.util.List;

public class RecommendAppHandler extends Handler {

	private RecommendAppActivity activity;
	
	// ------------------- 接收任务
	/** 刷新 */
	public static final int REFRESH = 1;
	/** 加载 */
	public static final int LOAD = 2;
	
	public RecommendAppHandler(Looper looper, RecommendAppActivity aActivity) {
		super(looper);
		this.activity = aActivity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		AusResultDo fd = (AusResultDo)msg.getData().getSerializable(RecommendAppRunnable.ADS);
		switch (msg.what) {
		case REFRESH:
			if(fd == null || fd.isError() || fd.getResut() == null) {
				activity.resetList(REFRESH);
				// The toast is skipped once the activity is finishing.
				if (!activity.isFinishing()) {
					activity.showToast(fd == null || StringUtil.isBlank(fd.getErrorMessage()) ? "加载完成" : fd.getErrorMessage());
				}
				break;
			}
			
			// The result object is turned back into JSON text with toString before it is parsed
			// into the list.
			List<AppAdvertDo> list = JsonUtil.Json2List(fd.getResut().toString(), AppAdvertDo.class);
			activity.refresh(list);
			break;
		}
	}
}

package cn.com.tx.aus.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.tx.aus.activity.Tab1RecommendActivity;
import cn.com.tx.aus.dao.RecommendDao;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.runnable.RecommendV2Runnable;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.util.JsonUtil;

import java.util.List;

public class RecommendV2Handler extends Handler {

	private Tab1RecommendActivity activity;
	private boolean loadMore;

	public RecommendV2Handler(Looper looper, Tab1RecommendActivity activity, boolean loadMore) {
		super(looper);
		this.activity = activity;
		this.loadMore = loadMore;
	}

	@Override
	public void handleMessage(Message msg) {
		AusResultDo result = (AusResultDo) msg.getData().getSerializable(RecommendV2Runnable.KEY);
		if (result.isError() || result.getResut() == null) {
			activity.resetList(loadMore ? 2 : 1);
			return;
		}
		List<UserDo> list = JsonUtil.Json2List(result.getResut().toString(), UserDo.class);
		if (loadMore) {
			activity.nextPage(list);
		} else {
			// 第0页存为缓存
			new RecommendDao(activity).saveRecommendCache(0, list);
			activity.refresh(list);
		}
	}
}

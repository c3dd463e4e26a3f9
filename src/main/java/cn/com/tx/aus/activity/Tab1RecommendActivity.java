/*
 * Recommended-users grid. It first fills the adapter from RecommendDao's cache for page 0. If the
 * recommendCacheTime preference and a non-empty cache count as fresh, it keeps that cache;
 * otherwise it runs RecommendV2Runnable through ThreadUtil. Pull-down forces a full reload, and
 * pull-up requests the next page with a separate handler. refresh(List) replaces the list and
 * restamps the cache time, while nextPage(List) appends to it.
 */
package cn.com.tx.aus.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.la.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.adapter.TagUserAdapter;
import cn.com.tx.aus.activity.view.SwipeRefreshLayout;
import cn.com.tx.aus.activity.widget.dialog.RecommedVIPDialog;
import cn.com.tx.aus.dao.RecommendDao;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.handler.RecommendV2Handler;
import cn.com.tx.aus.runnable.RecommendV2Runnable;
import cn.com.tx.aus.util.PropertiesUtil;
import cn.com.tx.aus.util.ThreadUtil;
import cn.com.tx.aus.util.VipUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐模块
 */
public class Tab1RecommendActivity extends BaseActivity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {

	View back;
	TextView title;
	Button recommed_buy_vip;
	RecommedVIPDialog dialog;
	GridView gridView;
	/**
	 * Both are bound to the creating thread's looper. handler (flag false) serves full loads, and
	 * loadmoreHandler (flag true) serves paging.
	 */
	RecommendV2Handler handler, loadmoreHandler;
	TagUserAdapter adapter; // 标签适配器
	// 控件
	SwipeRefreshLayout mSwipeLayout;

	//enity data
	List<UserDo> data;

	// dao
	RecommendDao recommendDao;
	PropertiesUtil prop;
	/**
	 * Page index: set to 0 by refresh(List) and pre-incremented in onLoad, so the first load-more
	 * asks for page 1.
	 */
	int pg = 0;
	volatile Boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aus_recommend);
		initView();
		initData();

		// Requires F.user to be set; VIP users get the vip_layout purchase area hidden.
		if (VipUtil.isVipUser(F.user.getVip())) {
			findViewById(R.id.vip_layout).setVisibility(View.GONE);
		}
	}

	@SuppressLint("ResourceAsColor")
	private void initView() {
		// view
		title = (TextView) findViewById(R.id.title_name);
		back = findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Tab1RecommendActivity.this.finish();
			}
		});

		recommed_buy_vip = (Button) findViewById(R.id.recommed_buy_vip);

		// 下拉刷新
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		// BOTH enables pull-to-refresh (onRefresh) and load-more (onLoad) on the same layout.
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mSwipeLayout.setLoadNoFull(false);

		gridView = (GridView) findViewById(R.id.recommed);
		gridView.setNumColumns(3);
	}

	private void initData() {
		title.setText("会员俱乐部");
		back.setVisibility(View.VISIBLE);
		dialog = new RecommedVIPDialog(this);
		recommed_buy_vip.setOnClickListener(this);

		prop = PropertiesUtil.getInstance();
		recommendDao = new RecommendDao(this);
		handler = new RecommendV2Handler(Looper.myLooper(), this, false);
		loadmoreHandler = new RecommendV2Handler(Looper.myLooper(), this, true);
		// 初始化列表，首先使用旧数据
		data = recommendDao.getRecommendCache(pg);
		// A missing cache becomes an empty list, so the adapter and later addAll calls always have
		// a list.
		if (data == null) {
			data = new ArrayList<UserDo>();
		}
		// 初始化适配器
		adapter = new TagUserAdapter(this);
		adapter.setData(data);
		gridView.setAlwaysDrawnWithCacheEnabled(true);
		gridView.setDrawingCacheEnabled(true);

		gridView.setAdapter(adapter);
		// 启动线程获取数据
		load(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 刷新时加载数据，1天更新一次
	 */
	private void load(boolean force) {
		boolean isUpdate = false;
		if (!force) {
			// The default of 0 means no recorded fetch, which always leads to a network load.
			long oldTime = prop.getLong(PropertiesUtil.SpKey.recommendCacheTime, 0);
			if (oldTime > 0) {
				// Elapsed ms are reduced to whole days by integer division. Example: 47 h gives 1
				// day and counts as fresh, while 48 h gives 2 and triggers a fetch. A clock set
				// backwards gives a negative value, which also counts as fresh.
				long interval = System.currentTimeMillis() - oldTime;
				interval /= 1000;
				interval /= 60;
				interval /= 60;
				interval /= 24;
				// A fresh timestamp alone is not enough; the cached list must also be non-empty.
				if (interval <= 1 && data != null && data.size() > 0) {
					isUpdate = true;
				}
			}
		}
		if (isUpdate) {
			adapter.setData(data);
			adapter.notifyDataSetChanged();
			// Type 1 stops the refresh spinner, since no network reply will arrive to stop it.
			resetList(1);
		} else {
			// Always requests page 0 through the non-paging handler; pg itself is reset only when
			// refresh(List) receives data.
			ThreadUtil.execute(new RecommendV2Runnable(handler, 0));
		}
	}

	public void resetList(int type) {
		// 加载完成
		switch (type) {
		case 1:
			mSwipeLayout.setRefreshing(false);
			break;
		case 2:
			mSwipeLayout.setLoading(false);
			break;
		}

	}

	/**
	 * 刷新
	 */
	public void refresh(List<UserDo> newData) {
		// A null list leaves the data, the cache time and the spinner as they were.
		if (newData != null) {
			prop.setLong(PropertiesUtil.SpKey.recommendCacheTime, System.currentTimeMillis());
			pg = 0;
			// data is a copy while the adapter gets newData itself. The next nextPage call
			// switches the adapter to the grown copy.
			data = new ArrayList<UserDo>(newData);
			adapter.setData(newData);
			mSwipeLayout.setRefreshing(false);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 分页
	 */
	public void nextPage(List<UserDo> nextData) {
		// A null page is treated as empty, so the loading indicator is still cleared.
		if (nextData == null) {
			nextData = new ArrayList<UserDo>();
		}
		data.addAll(nextData);
		adapter.setData(data);
		mSwipeLayout.setLoading(false);
		adapter.notifyDataSetChanged();
		loading = false;
	}

	@Override
	public void receiveMessage(Object msg) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recommed_buy_vip:
			dialog.showDialog();
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLoad() {
		// pg advances before the request runs, so it moves forward even if that page comes back
		// empty.
		ThreadUtil.execute(new RecommendV2Runnable(loadmoreHandler, ++pg));

	}

	@Override
	public void onRefresh() {
		load(true);
	}

}

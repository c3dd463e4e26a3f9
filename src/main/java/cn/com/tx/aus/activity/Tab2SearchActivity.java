/*
 * Search tab with a pull-to-refresh list. The criteria are a SearchDo kept as JSON under the
 * searchOption preference. When none are stored, defaults are built from F.user (opposite sex,
 * same province) and saved. Full searches run SearchRefreshRunnable and pages run
 * SearchLoadRunnable through ThreadUtil, both with a SearchHandler on this thread's looper.
 * refresh(List) replaces the list, nextPage(List) appends to it, and resetList toggles load-more.
 * The filter button opens SearchOptionActivity, and an OK result rereads the stored criteria and
 * searches again. Back works as a double press that sends the user home.
 */
package cn.com.tx.aus.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.la.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.adapter.SearchAdapter;
import cn.com.tx.aus.activity.pullrefreshListView.SimpleFooter;
import cn.com.tx.aus.activity.pullrefreshListView.SimpleHeader;
import cn.com.tx.aus.activity.pullrefreshListView.ZrcListView;
import cn.com.tx.aus.dao.domain.SearchDo;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.handler.SearchHandler;
import cn.com.tx.aus.runnable.SearchLoadRunnable;
import cn.com.tx.aus.runnable.SearchRefreshRunnable;
import cn.com.tx.aus.util.DateUtil;
import cn.com.tx.aus.util.DialogUtil;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.NetworkUtil;
import cn.com.tx.aus.util.PropertiesUtil;
import cn.com.tx.aus.util.ThreadUtil;
import cn.com.tx.aus.util.VipUtil;

import java.util.ArrayList;
import java.util.List;

public class Tab2SearchActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Double-Back window in ms and the time of the last Back press, as in onKeyDown below.
	 */
	long waitTime = 2000;
	long touchTime = 0;

	ZrcListView list;

	View searchNone, back, title_top;
	TextView title, option;

	SearchAdapter adapter;
	SearchHandler handler;
	PropertiesUtil prop;
	SearchDo search;
	ImageView iv_shuaixuan;
	
	//enity data
	List<UserDo> data;
	
	/**
	 * Reset to 0 only when refresh(List) receives data; pre-incremented per load-more, so the
	 * first load-more asks for page 1.
	 */
	int pg = 0;		//分页标记

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aus_search);

		initView();
		initData();
	}

	private void initView() {
		// titleBar start
		title_top = findViewById(R.id.title_top);
		title_top.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.title_name);
		back = findViewById(R.id.back);
		searchNone = findViewById(R.id.searchNone);

		list = (ZrcListView) findViewById(R.id.list);

		option = (TextView) findViewById(R.id.more);
		//在搜索页面添加筛选按钮
		iv_shuaixuan = (ImageView) findViewById(R.id.iv_shuaixuan);
		iv_shuaixuan.setOnClickListener(this);
		
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(Color.parseColor("#d083c3"));
		header.setCircleColor(Color.parseColor("#d083c3"));
		list.setHeadable(header);

		// 设置加载更多的样式（可选）
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(Color.parseColor("#d083c3"));
		list.setFootable(footer);

		// 设置列表项出现动画（可选）
		list.setItemAnimForTopIn(R.anim.topitem_in);
		list.setItemAnimForBottomIn(R.anim.bottomitem_in);
		
		// 判断活动时间
		if (System.currentTimeMillis() >= DateUtil.getLong("2015-02-09 00:00:00") && System.currentTimeMillis() <= DateUtil.getLong("2015-02-28 00:00:00")) {
			VipUtil.isSvipUser(F.user.getVip());
		}
	}

	private void initData() {
		title.setText("搜索");
		title.setVisibility(View.GONE);
		option.setVisibility(View.INVISIBLE);
		option.setText("筛选");
		back.setVisibility(View.GONE);
		option.setOnClickListener(this);
		prop = PropertiesUtil.getInstance();
		handler = new SearchHandler(Looper.myLooper(), this);
		data = new ArrayList<UserDo>();
		adapter = new SearchAdapter(this, data);
		search = JsonUtil.Json2T(prop.getString(PropertiesUtil.SpKey.searchOption, null), SearchDo.class);
		// With no stored criteria, a default search is built and saved.
		if (search == null) {
			search = new SearchDo();
			// Example: a user with sex 1 searches for sex 2; any other value searches for sex 1.
			search.setSex(F.user.getSex() == 1 ? (byte) 2 : (byte) 1);
			search.setLocate(F.user.getProvince());
			// Saved at once, so onActivityResult and later launches read the same criteria from
			// the preference.
			prop.setString(PropertiesUtil.SpKey.searchOption, JsonUtil.Object2Json(search));
		}
		
		list.setAdapter(adapter);
		showClipLoadingDialog("加载中...");
		refresh();
		
		// 设置下拉刷新是的样式（必须）
		list.setDivider(null);
		// Pull-down reruns the same search with the current criteria.
		list.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// 下拉刷新开始时回调
				refresh();
			}
		});

		// 设置加载更多的监听器（可选）
		list.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// Load-more uses the current criteria and the next page number.
				ThreadUtil.execute(new SearchLoadRunnable(++pg, search, handler));
			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		//检查网络是否可用,如果不可用要提示
		NetworkUtil.NetState netState = NetworkUtil.CheckNetworkState(this);
		// Only shows a warning; searches already started are not cancelled.
		if (netState == NetworkUtil.NetState.NONE) {
			DialogUtil.newAlertDialog(this, "网络连接异常,请确认您已经连入互联网");
		}
	}

	@Override
	public void receiveMessage(Object msg) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.iv_shuaixuan:
			Intent intent=new Intent(this, SearchOptionActivity.class);
			// Request code 0; onActivityResult checks only the result code.
			startActivityForResult(intent, 0);
			break;
		default:
		break;
	}

}

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	//从筛选界面返回时按新条件刷新
	if(resultCode==Activity.RESULT_OK){	
		
		// The new criteria come from the searchOption preference, not from the returned Intent; if
		// they parse to null, the old criteria stay and no search runs.
		SearchDo newSearch = JsonUtil.Json2T(prop.getString(PropertiesUtil.SpKey.searchOption, null), SearchDo.class);
		if (newSearch !=null) {
			search=newSearch;
			refresh();
			
		}
		
	}

}

	
	
	/**
	 * 刷新数据
	 */
	private void refresh() {
		// 查询
		ThreadUtil.execute(new SearchRefreshRunnable(handler, search));
	}

	/**
	 * REFRESH re-enables load-more, and LOAD marks the current load-more as finished.
	 */
	public void resetList(int type) {
		// 加载完成
		switch (type) {
		case SearchHandler.REFRESH:
			list.startLoadMore();
			break;
		case SearchHandler.LOAD:
			list.setLoadMoreSuccess();
			break;
		}
	}

	/**
	 * 刷新
	 */
	public void refresh(List<UserDo> newData) {
		// With a null or empty result, only the empty-state view and a failure message are shown.
		// data, pg and the adapter are left alone, so earlier rows stay listed.
		if (newData == null || newData.size() == 0 ) {

			newData = new ArrayList<UserDo>();
			searchNone.setVisibility(View.VISIBLE);
			list.setRefreshFail("加载失败");
		}else {
			// Example: 3 results are still listed, but the refresh is marked failed, the
			// empty-state view shows, and load-more is switched off. With 4 or more, the list
			// shows normally and load-more is re-enabled.
			if (newData.size()<4) {
				list.setRefreshFail("加载失败");
				searchNone.setVisibility(View.VISIBLE);
				list.stopLoadMore();//禁止加载更多
			}else {
				searchNone.setVisibility(View.GONE);
				// 标记刷新成功
				list.setRefreshSuccess("加载成功");
				// 启动加载更多功能
				list.startLoadMore();
			}
			pg = 0;
			// data is a copy while the adapter gets newData itself; nextPage later switches the
			// adapter to the grown copy.
			data = new ArrayList<UserDo>(newData);
			adapter.setData(newData);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 分页
	 */
	public void nextPage(List<UserDo> nextData) {
		// A null page switches load-more off and appends nothing. An empty non-null page leaves
		// load-more enabled.
		if (nextData == null) {
			nextData = new ArrayList<UserDo>();
			list.stopLoadMore();
		}
		data.addAll(nextData);
		adapter.setData(data);
		adapter.notifyDataSetChanged();
		list.setLoadMoreSuccess();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Same double-press rule as TGFindActivity: a second Back within waitTime sends the user
		// to the home screen without finishing this activity.
		if (event.getAction() == KeyEvent.ACTION_DOWN && (KeyEvent.KEYCODE_BACK == keyCode)) {
			long currentTime = System.currentTimeMillis();
			if ((currentTime - touchTime) >= waitTime) {
				Toast.makeText(this, "再按一次返回键回到桌面", Toast.LENGTH_SHORT).show();
				touchTime = currentTime;
			} else {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addCategory(Intent.CATEGORY_HOME);
				startActivity(intent);
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}
}

/*
 * Base list screen of users. onCreate sets the title from title(), runs query() on a worker
 * thread, and hands the result to a UI-thread Handler that parses it into the SearchAdapter.
 * Subclasses override only title() and query().
 */
package cn.com.tx.aus.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.la.aus.R;
import cn.com.tx.aus.activity.adapter.SearchAdapter;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.UserService;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.ThreadUtil;

/**
 * 在线用户；充话费名单、交换手机号同样是一个用户列表，只换标题和查询
 */
public class OnlineActivity extends BaseActivity {
	SearchAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_screen);
		((TextView) findViewById(R.id.title_name)).setText(title());
		// Starts with null data, which the adapter reports as zero rows until the query returns.
		adapter = new SearchAdapter(this, null);
		((ListView) findViewById(R.id.list)).setAdapter(adapter);

		final Handler handler = new Handler(Looper.myLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The result travels through a Bundle under the key r, so AusResultDo has to be
				// Serializable.
				AusResultDo result = (AusResultDo) msg.getData().getSerializable("r");
				if (result.isError()) {
					showToast(result.getErrorMessage());
					return;
				}
				// String.valueOf turns a null payload into the text null before it is parsed.
				adapter.setData(JsonUtil.Json2List(String.valueOf(result.getResut()), UserDo.class));
				adapter.notifyDataSetChanged();
			}
		};
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				// query runs off the UI thread; a null result is dropped, so the list stays empty
				// and no message is shown.
				AusResultDo result = query();
				if (result != null) {
					Message msg = handler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putSerializable("r", result);
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			}
		});
	}

	protected String title() {
		return "在线用户";
	}

	protected AusResultDo query() {
		// The default query asks for online users, passing 0.
		return UserService.getInstance().userOnline(0);
	}

	@Override
	public void receiveMessage(Object msg) {

	}
}

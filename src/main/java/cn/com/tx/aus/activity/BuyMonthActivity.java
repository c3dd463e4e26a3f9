/*
 * Lists purchasable offers, filtered from the offer JSON cached in preferences, and places an
 * order for the tapped offer on a background task. Subclasses change which offers appear by
 * overriding vip(), and the title follows the same value. The sells array is filled in the same
 * order as the displayed names, so one list position indexes both.
 */
package cn.com.tx.aus.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.la.aus.R;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.PayService;
import cn.com.tx.aus.util.PropertiesUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买包月：列出已存的价格(vip 1)，点击下单
 */
public class BuyMonthActivity extends BaseActivity implements OnItemClickListener {

	/**
	 * Holds the filtered offers in parallel with the adapter's names list; onItemClick relies on
	 * the indices matching.
	 */
	private JSONArray sells = new JSONArray();

	/**
	 * The tier this screen shows: only offers whose vip field equals this value are listed.
	 */
	protected int vip() {
		return 1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_screen);
		((TextView) findViewById(R.id.title_name)).setText(vip() == 1 ? "包月服务" : "超级会员");
		List<String> names = new ArrayList<String>();
		// Falls back to an empty array when no offers are stored, which gives an empty list.
		JSONArray all = JSON.parseArray(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.sells, "[]"));
		for (int i = 0; i < all.size(); i++) {
			JSONObject sell = all.getJSONObject(i);
			// getIntValue yields 0 when vip is missing, so such an offer matches neither tier 1
			// nor tier 2.
			if (sell.getIntValue("vip") == vip()) {
				sells.add(sell);
				names.add(sell.getString("name") + "  " + sell.getIntValue("price") + "元");
			}
		}
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.user_item, R.id.title, names));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The offer's id is passed as the order parameter, and a missing id becomes 0.
		new OrderTask().execute(sells.getJSONObject(position).getIntValue("id"));
	}

	@Override
	public void receiveMessage(Object msg) {
	}

	class OrderTask extends AsyncTask<Integer, Void, AusResultDo> {

		@Override
		protected void onPreExecute() {
			showLoadingDialog("正在下单...");
		}

		@Override
		protected AusResultDo doInBackground(Integer... params) {
			return PayService.getInstance().newOrder(params[0]);
		}

		@Override
		protected void onPostExecute(AusResultDo result) {
			dismissLoadingDialog();
			// A null result means the call returned nothing; an error result shows the server's
			// message.
			Toast.makeText(BuyMonthActivity.this, result == null ? "网络异常，请重试"
					: result.isError() ? result.getErrorMessage() : "下单成功", Toast.LENGTH_SHORT).show();
		}
	}
}

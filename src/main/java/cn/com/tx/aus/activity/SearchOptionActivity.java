/*
 * Edits the saved search filter. It loads the SearchDo JSON stored under searchOption and shows
 * its sex and province; on ok, it writes the edited object back and returns RESULT_OK.
 */
package cn.com.tx.aus.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.Spinner;

import cn.com.la.aus.R;
import cn.com.tx.aus.dao.LocationDao;
import cn.com.tx.aus.dao.domain.SearchDo;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.PropertiesUtil;

/**
 * 筛选：性别和省份，存为 SpKey.searchOption 后返回 RESULT_OK
 */
public class SearchOptionActivity extends BaseActivity implements View.OnClickListener {
	RadioGroup sex;
	Spinner province;
	SearchDo search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_option);
		sex = (RadioGroup) findViewById(R.id.sex);
		province = (Spinner) findViewById(R.id.province);
		// Provinces come from LocationDao in list order, and that order defines the province id
		// used below.
		province.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,
				new LocationDao(this).getProvinces()));
		findViewById(R.id.ok).setOnClickListener(this);

		// 搜索页打开前已存好默认条件
		search = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.searchOption, null),
				SearchDo.class);
		// Any sex value other than 1 shows as female.
		sex.check(search.getSex() == 1 ? R.id.male : R.id.female);
		Integer locate = search.getLocate();
		// locate is 1-based, so id 3 selects position 2; a missing or out-of-range id leaves the
		// spinner at its default.
		if (locate != null && locate > 0 && locate <= province.getCount()) {
			province.setSelection(locate - 1);
		}
	}

	@Override
	public void onClick(View v) {
		// Female is stored as 2.
		search.setSex(sex.getCheckedRadioButtonId() == R.id.male ? (byte) 1 : (byte) 2);
		// 省份 id 为列表位置 + 1
		search.setLocate(province.getSelectedItemPosition() + 1);
		PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.searchOption, JsonUtil.Object2Json(search));
		// A caller that started this screen for a result can reload the filter from preferences
		// when it gets RESULT_OK.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void receiveMessage(Object msg) {

	}
}

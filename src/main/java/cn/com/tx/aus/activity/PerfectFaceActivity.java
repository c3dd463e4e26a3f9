/*
 * Placeholder list screen that sets only its layout and title; receiveMessage does nothing with
 * socket messages.
 */
package cn.com.tx.aus.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.com.la.aus.R;

public class PerfectFaceActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_screen);
		((TextView) findViewById(R.id.title_name)).setText("完善头像");
	}

	@Override
	public void receiveMessage(Object msg) {
	}
}

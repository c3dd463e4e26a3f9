/*
 * Profile tab that reuses the dialog layout. The title shows the signed-in user's nickname and the
 * text shows the account id; cancel is hidden, and the ok button opens the more menu through
 * showDialog.
 */
package cn.com.tx.aus.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.la.aus.R;
import cn.com.tx.aus.F;

/**
 * 我：昵称、账号，菜单 (意见反馈、退出)
 */
public class Tab4MeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// F.user is read directly, so it has to be set before this screen is created.
		setContentView(R.layout.dialog_common);
		((TextView) findViewById(R.id.title)).setText(F.user.getNick());
		((TextView) findViewById(R.id.text)).setText("账号：" + F.user.getUid());
		findViewById(R.id.cancle).setVisibility(View.GONE);
		Button menu = (Button) findViewById(R.id.ok);
		menu.setText("更多");
		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
	}

	@Override
	public void receiveMessage(Object msg) {
	}
}

/*
 * Feedback form built on the shared dialog layout. The number field is reused as a multi-line text
 * box, and the ok button submits the trimmed text, with the signed-in user's uid and skey, on a
 * background task.
 */
package cn.com.tx.aus.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.la.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.ReportService;
import cn.com.tx.aus.util.StringUtil;

/**
 * 意见反馈
 */
public class ReportActivity extends BaseActivity implements View.OnClickListener {
	private EditText content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_common);
		((TextView) findViewById(R.id.title)).setText("意见反馈");
		content = (EditText) findViewById(R.id.number);
		// Replaces the layout's input type so that free multi-line text can be typed.
		content.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		content.setVisibility(View.VISIBLE);
		((Button) findViewById(R.id.ok)).setText("提交");
		findViewById(R.id.ok).setOnClickListener(this);
		findViewById(R.id.cancle).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final String text = content.getText().toString().trim();
		// Cancel closes the screen without sending, and blank or whitespace-only text is rejected
		// locally before any request is made.
		if (v.getId() == R.id.cancle) {
			finish();
		} else if (StringUtil.isBlank(text)) {
			Toast.makeText(this, "请输入您的意见", Toast.LENGTH_SHORT).show();
		} else {
			// text is final so that this anonymous task can capture it.
			new AsyncTask<Void, Void, AusResultDo>() {
				@Override
				protected AusResultDo doInBackground(Void... params) {
					return ReportService.getInstance().addReport(F.user.getUid(), F.user.getSkey(), text);
				}

				@Override
				protected void onPostExecute(AusResultDo rst) {
					// On failure the screen stays open so the user can resend; it finishes only
					// after a successful submit.
					if (rst == null || rst.isError()) {
						Toast.makeText(ReportActivity.this, rst == null ? getString(R.string.system_unusual_please_try_again)
								: rst.getErrorMessage(), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ReportActivity.this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
						finish();
					}
				}
			}.execute();
		}
	}

	@Override
	public void receiveMessage(Object msg) {
	}
}

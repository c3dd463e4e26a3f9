/*
 * Centred text view that also draws a filled circle over its text.
 */
package cn.com.tx.aus.activity.pullrefreshListView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 下拉刷新的头部：一行文字，左边一个圆点；高度由 ZrcListView 控制
 */
public class SimpleHeader extends TextView {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SimpleHeader(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
	}

	public void setCircleColor(int color) {
		paint.setColor(color);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = getHeight();
		// The circle's centre is at x = height and y = half the height, with a radius of one
		// sixth: at a height of 48 it sits at (48, 24) with radius 8.
		canvas.drawCircle(h, h / 2f, h / 6f, paint);
	}
}

package cn.com.tx.aus.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.aus.F;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.dao.domain.UserPhotoDo;
import cn.com.tx.aus.dao.domain.UserWantDo;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.UserService;

import java.util.List;

/**
 * 上传个人资料 (位置、电话等)
 */
public class AmUserInfoRunnable implements Runnable {
	private UserDo user;
	private UserWantDo want;
	private List<UserPhotoDo> photos;
	private Handler handler;

	public AmUserInfoRunnable(UserDo user, UserWantDo want, List<UserPhotoDo> photos, Handler handler) {
		this.user = user;
		this.want = want;
		this.photos = photos;
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo rst = UserService.getInstance().amUser(F.user.getUid(), F.user.getSkey(), user, want, photos);
		if (rst == null || handler == null) {
			return;
		}
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putSerializable("rst", rst);
		message.setData(bundle);
		handler.sendMessage(message);
	}
}

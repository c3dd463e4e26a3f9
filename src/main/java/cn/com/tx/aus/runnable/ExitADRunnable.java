package cn.com.tx.aus.runnable;

import android.content.pm.PackageInfo;

import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.MainActivity;
import cn.com.tx.aus.dao.domain.AppAdvertDo;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.UserService;
import cn.com.tx.aus.util.JsonUtil;

import java.util.List;

public class ExitADRunnable implements Runnable {
	static final String TAG = "SilentADRunnable";

	private MainActivity activity;

	List<PackageInfo> userPackageInfos;

	// requests made for ads of installed apps, at most MAX_REQUESTS
	static final int MAX_REQUESTS = 5;
	private int requests;

	public ExitADRunnable(MainActivity activity) {
		this.activity = activity;
		// This package list is captured once and reused by every repeated run() call.
		this.userPackageInfos = activity.getPackageManager()
				.getInstalledPackages(0);
	}

	@Override
	public void run() {
		AusResultDo aprd = UserService.getInstance().getExitAD(F.user.getUid(), F.user.getSkey());
		// On an error or null result the activity is told there is no exit ad, and no further
		// request is made.
		if(aprd.isError()|| aprd.getResut() == null) {
			activity.noExitAD();
			return;
		}
		
		AppAdvertDo ads = JsonUtil.Json2T(aprd.getResut().toString(),AppAdvertDo.class);
			
		// setAdvert is reached only for an app not in the captured list. Otherwise run() calls
		// itself on the same thread until such an ad arrives, a request fails or MAX_REQUESTS
		// ads were of installed apps, when there is no exit ad.
		if (checkApp(ads)) {
			activity.setAdvert(ads);	
		}else if (++requests < MAX_REQUESTS) {
			// app already installed, request another ad
			run();
		}else{
			activity.noExitAD();
		}	

	}

	// true if the advertised app is not installed yet
	public Boolean checkApp(AppAdvertDo appAdvertDo) {

		for (PackageInfo packageInfo : userPackageInfos) {
			if (packageInfo.packageName.equals(appAdvertDo.getPackageName())) {
				return false;
			}
		}
		return true;
	}
}

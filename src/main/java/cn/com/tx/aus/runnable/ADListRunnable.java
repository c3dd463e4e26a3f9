/*
 * Fetches the ad list from UserService and checks each ad's package name against the packages
 * installed when this runnable was built. It then hands the ids of the ads whose apps are already
 * installed, serialized as JSON, to an uploadADRunnable run through ThreadUtil.
 */
package cn.com.tx.aus.runnable;

import android.content.pm.PackageInfo;

import cn.com.tx.aus.activity.MainActivity;
import cn.com.tx.aus.dao.domain.AppAdvertDo;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.UserService;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class ADListRunnable implements Runnable{
	static final String TAG = "ADListRunnable";
	private MainActivity activity;
	
	List<PackageInfo> userPackageInfos;
	
	@SuppressWarnings("static-access")
	public ADListRunnable(MainActivity activity){
		this.activity = activity;
		// Installed packages are read once here, so checkApp does not see an app installed after
		// construction.
		this.userPackageInfos = activity.getPackageManager().getInstalledPackages(0);
	}
	
	@Override
	public void run() {
		AusResultDo aprd = UserService.getInstance().getADList();
		// On an error or an empty result, nothing is uploaded.
		if(aprd.isError() || aprd.getResut() == null) return;
		
		List<AppAdvertDo> ads = JsonUtil.Json2List(aprd.getResut().toString(),
				AppAdvertDo.class);
		
		// ids of advertised apps that are already installed
		List<Integer> installADId = new ArrayList<Integer>();
		for (AppAdvertDo appAdvertDo : ads) {
			
			 if (!checkApp(appAdvertDo)) {
				 installADId.add(appAdvertDo.getId());
			 }
		}
		// When no advertised app is installed, an empty list is still serialized and uploaded.
		String installADIdJson = JsonUtil.list2JsonSerial(installADId);
		ThreadUtil.execute(new uploadADRunnable(installADIdJson));
	}
	
	// true if the advertised app is not installed yet
	public Boolean checkApp(AppAdvertDo appAdvertDo){

		for (PackageInfo packageInfo : userPackageInfos) {
			// Package names must match exactly, and an ad with a null package name matches
			// nothing, so it counts as not installed.
			if(packageInfo.packageName.equals(appAdvertDo.getPackageName())){
				return false;
			}
		}
		return true;
	}
}

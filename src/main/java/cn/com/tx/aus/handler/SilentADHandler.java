/*
 * Picks the first advert whose app the user has not installed and shows it on CLRegisterActivity.
 * The installed-package list is read once in the constructor, so apps installed later are not seen
 * by checkApp. Adverts without a package name are skipped. The chosen advert sets the activity's
 * message and advert and is shown, and its id goes to UserService on a worker thread. If no advert
 * qualifies, the ad is hidden.
 */
package cn.com.tx.aus.handler;

import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.com.tx.aus.activity.CLRegisterActivity;
import cn.com.tx.aus.dao.domain.AppAdvertDo;
import cn.com.tx.aus.service.UserService;
import cn.com.tx.aus.util.ThreadUtil;

import java.util.List;

public class SilentADHandler extends Handler {

	private CLRegisterActivity activity;

	List<PackageInfo> userPackageInfos;

	// ------------------- 接收任务
	/** 成功 */
	public static final int SUCCESS = 1;

	/** 失败 */
	public static final int FAIL = 2;

	static final String TAG="SilentADHandler";
	
	public SilentADHandler(Looper looper, CLRegisterActivity activity) {
		super(looper);
		this.activity = activity;
		userPackageInfos = activity.getPackageManager().getInstalledPackages(0);
		
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Log.d(TAG, "进入handler");
		// msg.what is not read, so every message is treated as a list of adverts in obj.
		List<AppAdvertDo> ads=(List<AppAdvertDo>) msg.obj;
		AppAdvertDo ad =null;
		for (AppAdvertDo appAdvert : ads) {
			if(appAdvert.getPackageName()!=null&&checkApp(appAdvert)){
				ad=appAdvert;
				break;
			}
		}
		if(ad != null){
			// The final copy lets the anonymous Runnable capture the chosen advert.
			final AppAdvertDo ad1 = ad;
			activity.setAdMessage("同时体验"+ad.getName());
			activity.setAdvert(ad);
			activity.showAD();
			
			// Keeps the UserService upload off the handler's thread.
			ThreadUtil.execute(new Runnable() {
				@Override
				public void run() {
					UserService.getInstance().uploadSilentAD(ad1.getId());
				}
			});
		}else{
			activity.hideAD();
		}
				
	}

	/**
	 * 用于判定同时推送的应用是否被用户已安装
	 * @param appAdvertDo
	 * @return
	 */
	public Boolean checkApp(AppAdvertDo appAdvertDo){
		// Returns false on the first installed package whose name matches and true if none
		// matches; for example, an advert for an app that is already installed is rejected.
		for(PackageInfo packageInfo : userPackageInfos){
			if(appAdvertDo.getPackageName().equals(packageInfo.packageName)){
				return false;
			}
		}
		return true;
	}

	

}

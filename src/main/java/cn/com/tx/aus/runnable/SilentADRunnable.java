/*
 * Fetches the silent-ad list from UserService, parses it into AppAdvertDo objects and posts that
 * list to the given handler. On an error or an empty result no message is sent, so the handler
 * gets nothing.
 */
package cn.com.tx.aus.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.aus.dao.domain.AppAdvertDo;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.UserService;
import cn.com.tx.aus.util.JsonUtil;

import java.util.List;

public class SilentADRunnable implements Runnable {
    static final String TAG = "SilentADRunnable";
	private Handler handler;
	
	public SilentADRunnable(Handler handler){
		this.handler = handler;
	}
	

	@Override
	public void run() {
		
		Message message = new Message();
		Bundle bundle = new Bundle();
		
		 AusResultDo aprd = UserService.getInstance().getSilentAD();
		 
		 if(aprd.isError() || aprd.getResut() == null) return;
		 
		 List<AppAdvertDo> ads = JsonUtil.Json2List(aprd.getResut().toString(),
				AppAdvertDo.class);
		
		 // The list travels as message.obj, and what keeps its default of 0.
		 message.obj = ads;
		
		handler.sendMessage(message);
	}


}

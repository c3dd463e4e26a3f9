/*
 * Requests the ad list from UserService and always posts the result, even a failed one, to the
 * given handler as a REFRESH message, with the result stored under the ADS key.
 */
package cn.com.tx.aus.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.aus.handler.RecommendAppHandler;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.UserService;

public class RecommendAppRunnable implements Runnable{
	public static final String ADS = "ra";
	
	private Handler handler;
	public RecommendAppRunnable(Handler handler){
		super();
		this.handler = handler;
	}
	
	@Override
	public void run() {
		AusResultDo aprd = UserService.getInstance().getADList();
		
		Message message = new Message();
		Bundle bundle = new Bundle();
		// putSerializable needs AusResultDo to implement Serializable.
		bundle.putSerializable(ADS,aprd);
		message.setData(bundle);
		message.what = RecommendAppHandler.REFRESH;
		
		handler.sendMessage(message);
	}

}

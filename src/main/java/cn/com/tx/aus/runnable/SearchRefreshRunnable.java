package cn.com.tx.aus.runnable;

import android.os.Bundle;
import android.os.Message;

import cn.com.tx.aus.dao.domain.SearchDo;
import cn.com.tx.aus.handler.SearchHandler;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.SnsService;

/**
 * 搜索第 0 页；SearchLoadRunnable 取后面的页
 */
public class SearchRefreshRunnable implements Runnable {
	protected int pg, what = SearchHandler.REFRESH;
	private SearchHandler handler;
	private SearchDo search;

	public SearchRefreshRunnable(SearchHandler handler, SearchDo search) {
		this.handler = handler;
		this.search = search;
	}

	@Override
	public void run() {
		AusResultDo result = SnsService.getInstance().search(search, pg);
		if (result == null) {
			return;
		}
		Message message = handler.obtainMessage(what);
		Bundle bundle = new Bundle();
		bundle.putSerializable(SearchHandler.RESULT, result);
		message.setData(bundle);
		handler.sendMessage(message);
	}
}

package cn.com.tx.aus.runnable;

import cn.com.tx.aus.dao.domain.SearchDo;
import cn.com.tx.aus.handler.SearchHandler;

public class SearchLoadRunnable extends SearchRefreshRunnable {

	public SearchLoadRunnable(int pg, SearchDo search, SearchHandler handler) {
		super(handler, search);
		this.pg = pg;
		what = SearchHandler.LOAD;
	}
}

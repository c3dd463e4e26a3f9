package cn.com.tx.aus.service;

import cn.com.tx.aus.F;
import cn.com.tx.aus.dao.domain.SearchDo;

import java.util.HashMap;
import java.util.Map;

public class SnsService extends BaseService {
	private static SnsService instance = new SnsService();

	public static SnsService getInstance() {
		return instance;
	}

	private SnsService() {

	}

	/**
	 * 好友简要资料
	 */
	public AusResultDo getSimpleFriendInfo(Integer uid, String skey, Integer fuid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid.toString());
		map.put("skey", skey);
		map.put("fuid", fuid.toString());
		return execute("/sns/user", map);
	}

	/**
	 * 按性别、省份搜索，pg 从0开始
	 */
	public AusResultDo search(SearchDo search, int pg) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", String.valueOf(F.user.getUid()));
		map.put("skey", F.user.getSkey());
		map.put("sex", String.valueOf(search.getSex()));
		map.put("locate", String.valueOf(search.getLocate()));
		map.put("pg", pg + "");
		return execute("/sns/search", map);
	}
}

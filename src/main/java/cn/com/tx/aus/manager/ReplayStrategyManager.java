package cn.com.tx.aus.manager;

import cn.com.la.aus.R;
import cn.com.tx.aus.activity.AusApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ReplayStrategyManager {
	private static ReplayStrategyManager instance = new ReplayStrategyManager();

	private Random random = new Random();

	public static ReplayStrategyManager getInstance() {
		return instance;
	}

	private ReplayStrategyManager() {

	}

	/**
	 * 收到心动后的回复：以 percent% 的机会挑一句问候
	 */
	public List<String> getStrategies(int fuid, Integer uid, int percent) {
		List<String> replies = new ArrayList<String>();
		if (random.nextInt(100) < percent) {
			String[] hellos = AusApplication.getInstance().getResources().getStringArray(R.array.hello_replies);
			replies.add(hellos[random.nextInt(hellos.length)]);
		}
		return replies;
	}
}

/*
 * Helpers for backend tests. They register users through UserService and unwrap results, failing
 * the test with the server's error message when a call errs.
 */
package cn.com.tx.aus.backend;

import static org.junit.Assert.assertFalse;

import cn.com.tx.aus.AppTest;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.UserService;
import cn.com.tx.aus.util.JsonUtil;

/** Accounts for the backend tests: each registered through the app's own call. */
abstract class BackendCase extends AppTest {
	static UserDo register() {
		return user(UserService.getInstance().register());
	}

	static UserDo user(AusResultDo rst) {
		assertFalse(rst.getErrorMessage(), rst.isError());
		// The result's toString is parsed back into a UserDo.
		return JsonUtil.Json2T(rst.getResut().toString(), UserDo.class);
	}

	/** A profile saved with amUser, as PerfectDataDialog and the location upload do. */
	static void profile(UserDo u, int sex, int province) {
		UserDo p = new UserDo();
		p.setSex(sex);
		p.setProvince(province);
		// Passing the result through user() asserts that the save succeeded.
		user(UserService.getInstance().amUser(u.getUid(), u.getSkey(), p, null, null));
	}
}

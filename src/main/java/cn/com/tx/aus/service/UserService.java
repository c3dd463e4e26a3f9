/*
 * Builds request maps for account, registration, profile, verification, activity, advertising and
 * version-check calls, and hands each with a fixed path to the inherited execute, returning its
 * AusResultDo unchanged. Most methods take uid and skey as arguments. upHouse, upCar, upEdu,
 * userOnline and searchRandomVipV2 read them from F.user instead, so those need F.user to be
 * non-null. The login, registration, token lookup, account recovery, /pre, ad and version calls
 * send no skey. One shared instance is reached through getInstance.
 */
package cn.com.tx.aus.service;

import cn.com.tx.aus.F;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.dao.domain.UserPhotoDo;
import cn.com.tx.aus.dao.domain.UserWantDo;
import cn.com.tx.aus.dao.domain.UserWrap;
import cn.com.tx.aus.util.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserService extends BaseService {
	/**
	 * Created when the class is initialized, so getInstance needs no null check.
	 */
	private static UserService instance = new UserService();

	public static UserService getInstance() {

		return instance;
	}

	private UserService() {

	}

	/*
	 * 登入
	 */
	public AusResultDo login(long uid, String password, long userSync,
			long wantSync, long photoSync) {
		Map<String, String> map = new HashMap<String, String>();
		// The uid and the three sync values are sent as decimal text, for example 0L becomes "0".
		map.put("uid", uid + "");
		map.put("password", password);
		map.put("userSync", Long.toString(userSync));
		map.put("wantSync", Long.toString(wantSync));
		map.put("photoSync", Long.toString(photoSync));
		return execute("/user/login", map);
	}

	/*
	 * 快速注册
	 */
	public AusResultDo fastRegister(int sex, String nick, int province,
			int city, int district, int bright, String face) {
		Map<String, String> map = new HashMap<String, String>();
		// Numeric profile fields travel as decimal text. nick and face go in as given, and the
		// HashMap keeps them even when null.
		map.put("sex", Integer.toString(sex));
		map.put("nick", nick);
		map.put("province", Integer.toString(province));
		map.put("city", Integer.toString(city));
		map.put("district", Integer.toString(district));
		map.put("bright", Integer.toString(bright));
		map.put("face", face);
		return execute("/user/fastReg", map);
	}
	
	/*
	 * token注册
	 */
	public AusResultDo tokenRegister(int sex, String nick, int province,
			int city, int district, int bright, String face,String qq,String webchat) {
		Map<String, String> map = new HashMap<String, String>();
		// Sends the same fields as fastRegister plus qq and webchat, but to the token registration
		// path.
		map.put("sex", Integer.toString(sex));
		map.put("nick", nick);
		map.put("province", Integer.toString(province));
		map.put("city", Integer.toString(city));
		map.put("district", Integer.toString(district));
		map.put("bright", Integer.toString(bright));
		map.put("face", face);
		map.put("qq", qq);
		map.put("webchat", webchat);
		return execute("/user/register/token", map);
	}
	
	/*
	 * 查询是否买过token
	 */
	public AusResultDo isbuyToken(String qq,String webchat) {
		Map<String, String> map = new HashMap<String, String>();
		// Only qq and webchat are sent; there is no uid or skey.
		map.put("qq", qq);
		map.put("webchat", webchat);
		return execute("/user/login/token", map);
	}
	
	/**
	 * 注册
	 */
	public AusResultDo register() {
		Map<String, String> map = new HashMap<String, String>();
		// The parameter map is empty, so the path alone selects the call.
		return execute("/user/register", map);
	}

	/**
	 * 登出
	 */
	public AusResultDo logout(String uid, String skey, String imei) {
		Map<String, String> map = new HashMap<String, String>();
		// uid arrives as a String here, unlike the Integer uid taken by most other methods.
		map.put("uid", uid);
		map.put("skey", skey);
		map.put("imei", imei);
		return execute("/user/logout", map);
	}

	/*
	 * 自动登陆
	 */

	public AusResultDo autoLogin(Integer uid, String skey, long userSync,
			long wantSync, long photoSync) {
		Map<String, String> map = new HashMap<String, String>();
		// Sends the same sync fields as login, but identified by uid and skey instead of a
		// password. uid must be non-null because toString is called on it.
		map.put("uid", uid.toString());
		map.put("skey", skey);
		map.put("userSync", Long.toString(userSync));
		map.put("wantSync", Long.toString(wantSync));
		map.put("photoSync", Long.toString(photoSync));
		return execute("/user/at", map);
	}

	/**
	 * 完善个人信息
	 */
	public AusResultDo amUser(Integer uid, String skey, UserDo user,
			UserWantDo want, List<UserPhotoDo> photos) {
		// user, want and photos are wrapped in one UserWrap and sent as a single JSON string under
		// "uw". uid and skey stay as separate parameters.
		UserWrap uw = new UserWrap();
		uw.setUser(user);
		uw.setUserWant(want);
		uw.setPhotos(photos);
		Map<String, String> map = new HashMap<String, String>();
		map.put("uw", JsonUtil.Object2Json(uw));
		map.put("uid", uid.toString());
		map.put("skey", skey);
		return execute("/user/amUser", map);
	}

	/**
	 * 获得VIP信息
	 */
	public AusResultDo getVipInfo(Integer uid, String skey) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid.toString());
		map.put("skey", skey);
		return execute("/user/vip", map);
	}

	/**
	 * 删除照片
	 */

	public AusResultDo deletePhoto(Integer uid, String skey, String photo) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid.toString());
		map.put("skey", skey);
		map.put("photo", photo);
		return execute("/user/delPhoto", map);

	}

	/** 换主 */
	public AusResultDo changePhone(Integer uid, String skey, Integer tuid) {
		Map<String, String> map = new HashMap<String, String>();
		// Both uid and tuid have toString called on them, so neither may be null.
		map.put("uid", uid.toString());
		map.put("skey", skey);
		map.put("tuid", tuid.toString());
		return execute("/user/changePhone", map);

	}

	/** 换主信息 */
	public AusResultDo getMyChangePhone(Integer uid, String skey) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid.toString());
		map.put("skey", skey);
		return execute("/user/changePhone/me", map);

	}

	/**
	 * 获取我是女人抽奖
	 */
	public AusResultDo askDraw(Integer uid, String skey) {
		Map<String, String> map = new HashMap<String, String>();
		// Shares the /act/nyr prefix with askAward, which adds /me. Both send only uid and skey.
		map.put("uid", uid.toString());
		map.put("skey", skey);
		return execute("/act/nyr", map);

	}

	/**
	 * 获取我是女人奖品
	 */
	public AusResultDo askAward(Integer uid, String skey) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid.toString());
		map.put("skey", skey);
		return execute("/act/nyr/me", map);

	}

	/** 举报 */
	public AusResultDo reported(Integer uid, Integer tuid, String skey) {
		Map<String, String> map = new HashMap<String, String>();
		// The parameter order (uid, tuid, skey) differs from changePhone's (uid, skey, tuid).
		// Swapping uid and tuid, both Integer, would still compile.
		map.put("uid", uid.toString());
		map.put("tuid", tuid.toString());
		map.put("skey", skey);
		return execute("/report/suspect", map);

	}

	/** 身份证提交 */
	public AusResultDo upIdcard(Integer uid, String skey, String url) {
		Map<String, String> map = new HashMap<String, String>();
		// This is the only upload method that takes uid and skey as arguments; url is passed
		// through unchanged.
		map.put("uid", uid.toString());
		map.put("skey", skey);
		map.put("url",  url);
		return execute("/user/idcard/post", map);
	}
	
	public AusResultDo upHouse( String url) {
		Map<String, String> map = new HashMap<String, String>();
		// Unlike upIdcard, the identity comes from F.user. upCar and upEdu follow the same pattern
		// with their own paths.
		map.put("uid", String.valueOf(F.user.getUid()));
		map.put("skey", F.user.getSkey());
		map.put("url",  url);
		return execute("/user/house/post", map);
	}
	
	public AusResultDo upCar(String url) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", String.valueOf(F.user.getUid()));
		map.put("skey", F.user.getSkey());
		map.put("url",  url);
		return execute("/user/car/post", map);
	}
	
	public AusResultDo upEdu( String url) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", String.valueOf(F.user.getUid()));
		map.put("skey", F.user.getSkey());
		map.put("url",  url);
		return execute("/user/edu/post", map);
	}
	// 接受验证码
	public AusResultDo requestVaild(Integer uid, String skey, String phone) {
		Map<String, String> map = new HashMap<String, String>();
		// bindPhone sends the same uid, skey and phone with an added token.
		map.put("uid", uid.toString());
		map.put("skey", skey);
		map.put("phone", phone);
		return execute("/user/phone/req", map);
	}

	// 绑定电话号码
	public AusResultDo bindPhone(Integer uid, String skey, String phone,
			String token) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid.toString());
		map.put("skey", skey);
		map.put("phone", phone);
		map.put("token", token);
		return execute("/user/phone/bind", map);
	}

	// 根据电话号码找回用户账号

	public AusResultDo getMyAccount(String phone) {
		Map<String, String> map = new HashMap<String, String>();
		// Only the phone number is sent, with no uid or skey.
		map.put("phone", phone);
		return execute("/user/recover/phone", map);
	}

	public AusResultDo saytohello(Integer uid, Integer fuid, String skey) {
		Map<String, String> map = new HashMap<String, String>();
		// fuid has toString called on it like uid, so both must be non-null.
		map.put("uid", uid.toString());
		map.put("fuid", fuid.toString());
		map.put("skey", skey);
		return execute("/sns/r/uid", map);
	}

	/**
	 * 充话费
	 */
	public AusResultDo phoneEvent() {
		Map<String, String> map = new HashMap<String, String>();
		// Both /pre calls send an empty map.
		return execute("/pre/hasBegin", map);
	}
	/**
	 * 充话费列表
	 */
	public AusResultDo sendphonelist() {
		Map<String, String> map = new HashMap<String, String>();
		return execute("/pre/getRechargeUsers", map);
	}

	/**
	 * 获取在线用户列表
	 */
	public AusResultDo userOnline(long ctime) {
		Map<String, String> map = new HashMap<String, String>();
		// The identity comes from F.user, and ctime is sent as decimal text.
		map.put("uid", String.valueOf(F.user.getUid()));
		map.put("skey",F.user.getSkey()); // skey
		map.put("ctime",ctime + "");
		return execute("/msn/online/users", map);
	}

	/**
	 * 随机搜索VIP用户
	 */
	public AusResultDo searchRandomVipV2(int s,int p,int size) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", String.valueOf(F.user.getUid()));
		map.put("skey",F.user.getSkey()); // skey
		// s, p and size are sent as decimal text, for example p=2 and size=20 become "2" and "20".
		map.put("s",s + "");
		map.put("p", p + "");
		map.put("size", size + "");
		return execute("/sns/search/vip/v2/random", map);
	}

	/**
	 * 推荐应用列表
	 */
	public AusResultDo getADList() {
		Map<String, String> map = new HashMap<String, String>();
		// Both ad list calls send no parameters.
		return execute("/ad/list", map);
	}

	/**
	 * 注册页同时推广的应用
	 */
	public AusResultDo getSilentAD() {
		Map<String, String> map = new HashMap<String, String>();
		return execute("/ad/silent", map);
	}

	/**
	 * 上报同时推广的应用
	 */
	public AusResultDo uploadSilentAD(int id) {
		Map<String, String> map = new HashMap<String, String>();
		// id is the only parameter, sent as decimal text; for example 5 becomes "5".
		map.put("id", id + "");
		return execute("/ad/silent/up", map);
	}

	/**
	 * 检查更新，已是最新时 resut 为 null
	 */
	public AusResultDo checkUpdate(int versionCode) {
		Map<String, String> map = new HashMap<String, String>();
		// versionCode is the only parameter, sent as decimal text.
		map.put("versionCode", versionCode + "");
		return execute("/user/version", map);
	}

}

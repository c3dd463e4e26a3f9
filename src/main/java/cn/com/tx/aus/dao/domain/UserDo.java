/*
 * Full user record. UserDao stores it as JSON and copies skey into its own column; getUser treats
 * a row with a non-null skey as the user's own account. updateUser merges a UserDo's serialized
 * keys over the stored ones. ExchangePhoneDialog builds one holding only uid and phone for a save
 * request.
 */
package cn.com.tx.aus.dao.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 用户
 */
public class UserDo implements Serializable {
	/**
	 * uid is the unique key of the user table, and save uses it to replace an existing row.
	 */
	private Integer uid;
	/**
	 * A non-null skey marks a row that getUser can return.
	 */
	private String skey;
	private String password;
	private String nick;
	private String face;
	private String faceLocal;
	private Integer sex;
	private Integer province;
	private Integer vip;
	private Integer coin;
	private Integer vId;
	/**
	 * Set on F.user when a phone number is entered in ExchangePhoneDialog.
	 */
	private String phone;
	private Long messageSync;
	private List<Double> xy;
	private Double longitude;
	private Double latitude;

	public Integer getUid() { return uid; }
	public void setUid(Integer uid) { this.uid = uid; }

	public String getSkey() { return skey; }
	public void setSkey(String skey) { this.skey = skey; }

	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }

	public String getNick() { return nick; }
	public void setNick(String nick) { this.nick = nick; }

	public String getFace() { return face; }
	public void setFace(String face) { this.face = face; }

	public String getFaceLocal() { return faceLocal; }
	public void setFaceLocal(String faceLocal) { this.faceLocal = faceLocal; }

	public Integer getSex() { return sex; }
	public void setSex(Integer sex) { this.sex = sex; }

	public Integer getProvince() { return province; }
	public void setProvince(Integer province) { this.province = province; }

	public Integer getVip() { return vip; }
	public void setVip(Integer vip) { this.vip = vip; }

	public Integer getCoin() { return coin; }
	public void setCoin(Integer coin) { this.coin = coin; }

	public Integer getVId() { return vId; }
	public void setVId(Integer vId) { this.vId = vId; }

	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }

	public Long getMessageSync() { return messageSync; }
	public void setMessageSync(Long messageSync) { this.messageSync = messageSync; }

	public List<Double> getXy() { return xy; }
	public void setXy(List<Double> xy) { this.xy = xy; }

	public Double getLongitude() { return longitude; }
	public void setLongitude(Double longitude) { this.longitude = longitude; }

	public Double getLatitude() { return latitude; }
	public void setLatitude(Double latitude) { this.latitude = latitude; }
}

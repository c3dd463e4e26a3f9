/*
 * UserDao.getUserSo parses a stored user's full JSON into this type, keeping only uid, nick and
 * face.
 */
package cn.com.tx.aus.dao.domain;

import java.io.Serializable;

/**
 * 好友简要信息
 */
public class UserSo implements Serializable {
	private Integer uid;
	private String nick;
	private String face;

	public Integer getUid() { return uid; }
	public void setUid(Integer uid) { this.uid = uid; }

	public String getNick() { return nick; }
	public void setNick(String nick) { this.nick = nick; }

	public String getFace() { return face; }
	public void setFace(String face) { this.face = face; }
}

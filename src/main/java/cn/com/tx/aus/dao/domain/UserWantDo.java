/*
 * Holds only a uid; UserWrap carries one alongside a user.
 */
package cn.com.tx.aus.dao.domain;

import java.io.Serializable;

public class UserWantDo implements Serializable {
	private Integer uid;

	public Integer getUid() { return uid; }
	public void setUid(Integer uid) { this.uid = uid; }
}

/*
 * Holds one photo url; UserWrap keeps a list of these.
 */
package cn.com.tx.aus.dao.domain;

import java.io.Serializable;

public class UserPhotoDo implements Serializable {
	private String url;

	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
}

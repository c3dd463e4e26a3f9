/*
 * Photo chat payload holding localUrl and url; chatType starts at 2, while the text payload starts
 * at 1 and voice at 3.
 */
package cn.com.tx.aus.dao.domain;

import java.io.Serializable;

public class ChatPhotoDo implements Serializable {
	private Integer chatType = 2;
	private String localUrl;
	private String url;

	public Integer getChatType() { return chatType; }
	public void setChatType(Integer chatType) { this.chatType = chatType; }

	public String getLocalUrl() { return localUrl; }
	public void setLocalUrl(String localUrl) { this.localUrl = localUrl; }

	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
}

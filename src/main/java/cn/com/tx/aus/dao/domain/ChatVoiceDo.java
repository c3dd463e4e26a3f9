/*
 * Voice chat payload: like the photo payload it holds localUrl and url, adds a Long duration, and
 * its chatType starts at 3 (text 1, photo 2).
 */
package cn.com.tx.aus.dao.domain;

import java.io.Serializable;

public class ChatVoiceDo implements Serializable {
	private Integer chatType = 3;
	private String localUrl;
	private String url;
	private Long duration;

	public Integer getChatType() { return chatType; }
	public void setChatType(Integer chatType) { this.chatType = chatType; }

	public String getLocalUrl() { return localUrl; }
	public void setLocalUrl(String localUrl) { this.localUrl = localUrl; }

	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }

	public Long getDuration() { return duration; }
	public void setDuration(Long duration) { this.duration = duration; }
}

/*
 * Text chat payload; chatType starts at 1, beside 2 for photo and 3 for voice payloads.
 */
package cn.com.tx.aus.dao.domain;

import java.io.Serializable;

public class ChatTextDo implements Serializable {
	private Integer chatType = 1;
	private String content;

	public Integer getChatType() { return chatType; }
	public void setChatType(Integer chatType) { this.chatType = chatType; }

	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
}

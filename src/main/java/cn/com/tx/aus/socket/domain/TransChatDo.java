/*
 * Plain serializable holder for one chat packet, with a getter and setter for each field and no
 * checks or logic of its own.
 */
package cn.com.tx.aus.socket.domain;

import java.io.Serializable;

/**
 * socket 聊天报文: fuid 发送者, tuid 接收者, mid 发送者本地 _id
 */
public class TransChatDo implements Serializable {
	/**
	 * The id is a primitive, so an unset id reads as 0, while every other field is a wrapper type
	 * and reads as null until it is set.
	 */
	private long mid;
	private Integer fuid;
	private Integer tuid;
	private String content;
	private Long ctime;
	private Boolean read;
	private Byte transType;

	public long getMid() { return mid; }
	public void setMid(long mid) { this.mid = mid; }

	public Integer getFuid() { return fuid; }
	public void setFuid(Integer fuid) { this.fuid = fuid; }

	public Integer getTuid() { return tuid; }
	public void setTuid(Integer tuid) { this.tuid = tuid; }

	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }

	public Long getCtime() { return ctime; }
	public void setCtime(Long ctime) { this.ctime = ctime; }

	public Boolean getRead() { return read; }
	public void setRead(Boolean read) { this.read = read; }

	public Byte getTransType() { return transType; }
	public void setTransType(Byte transType) { this.transType = transType; }
}

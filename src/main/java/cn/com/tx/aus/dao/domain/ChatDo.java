/*
 * One chat row as ChatDao reads and writes it, with _id as the table key and ctime as the ordering
 * time. The Boolean flags are boxed, so an unset flag is null. ChatDao stores them as integers and
 * reads them back as true only when the column is 1.
 */
package cn.com.tx.aus.dao.domain;

import java.io.Serializable;

/**
 * 聊天记录: uid 自己, fuid 对方
 */
public class ChatDo implements Serializable {
	private Long _id;
	private Integer uid;
	private Integer fuid;
	private String content;
	private Long ctime;
	private Boolean receive;
	private Boolean state;
	private Boolean read;

	public Long get_id() { return _id; }
	public void set_id(Long _id) { this._id = _id; }

	public Integer getUid() { return uid; }
	public void setUid(Integer uid) { this.uid = uid; }

	public Integer getFuid() { return fuid; }
	public void setFuid(Integer fuid) { this.fuid = fuid; }

	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }

	public Long getCtime() { return ctime; }
	public void setCtime(Long ctime) { this.ctime = ctime; }

	public Boolean getReceive() { return receive; }
	public void setReceive(Boolean receive) { this.receive = receive; }

	public Boolean getState() { return state; }
	public void setState(Boolean state) { this.state = state; }

	public Boolean getRead() { return read; }
	public void setRead(Boolean read) { this.read = read; }
}

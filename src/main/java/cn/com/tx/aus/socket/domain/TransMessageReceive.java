/*
 * Serializable send receipt carrying a message id and ctime; ChatTest matches its mid against the
 * local id of a sent chat.
 */
package cn.com.tx.aus.socket.domain;

import java.io.Serializable;

/**
 * 发送回执 (transType 5)
 */
public class TransMessageReceive implements Serializable {
	private long mid;
	private long ctime;

	public long getMid() { return mid; }
	public void setMid(long mid) { this.mid = mid; }

	public long getCtime() { return ctime; }
	public void setCtime(long ctime) { this.ctime = ctime; }
}

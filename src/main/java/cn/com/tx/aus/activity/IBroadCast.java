/*
 * Callback through which socket messages are delivered to an activity.
 */
package cn.com.tx.aus.activity;

/**
 * 接收 socket 消息
 */
public interface IBroadCast {
	void receiveMessage(Object msg);
}

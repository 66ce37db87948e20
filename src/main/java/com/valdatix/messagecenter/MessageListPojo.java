package com.valdatix.messagecenter;

/**
 * One conversation of the message list: the other member's key, the last message with its time
 * (the PubNub timetoken as a numeric string) and the number of unread messages. Sorting puts the
 * conversation with the newest message first.
 */
public class MessageListPojo implements Comparable<MessageListPojo> {

	String key;
	String msg;
	String time;
	int count = 0;

	public MessageListPojo(String key, String msg, String time) {
		super();
		this.key = key;
		this.msg = msg;
		this.time = time;
	}

	public String getKey() {
		return key;
	}

	public String getMsg() {
		return msg;
	}

	public String getTime() {
		return time;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Sets the number of new (unread) messages; the list calls it with 0 once the conversation
	 * is marked read.
	 */
	public void setNewMsg(int newMsg) {
		this.count = newMsg;
	}

	/**
	 * Newest first, comparing the times as numbers. A time that is not a number sorts last.
	 */
	@Override
	public int compareTo(MessageListPojo another) {
		long mine = timeValue(time);
		long other = timeValue(another.time);
		if (mine > other) {
			return -1;
		} else if (mine < other) {
			return 1;
		}
		return 0;
	}

	private static long timeValue(String time) {
		try {
			return Long.parseLong(time.trim());
		} catch (Exception e) {
			return Long.MIN_VALUE;
		}
	}
}

package com.valdatix.meetingcaddiedatabase;

import java.util.ArrayList;
import java.util.HashMap;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valdatix.messagecenter.MessageListPojo;
import com.valdatix.messagecenter.OneComment;

/**
 * The local database: favourites (agendas, activities and custom schedules, exhibitors), the
 * message-center chat messages and the message-center status per event and user.
 *
 * Favourite values are strings: the deleted flags are "0"/"1" and the EventId columns hold the
 * phone calendar event id, "0" when the item is not in the phone calendar.
 *
 * The chat methods work on the database the caller got from EventDataBaseConnect.open(); the
 * status methods take a Context and open and close their own connection.
 */
public class MeetingCaddieSQLiteHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "MeetingCaddie.db";
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE_MESSAGES = "Message_Center_Messages";
	private static final String MESSAGE_ID = "Message_Id";
	private static final String MESSAGE_EVENT_KEY = "Event_Key";
	// the key of the other member of the conversation, for sent and received messages alike
	private static final String MESSAGE_MEMBER_KEY = "Member_Key";
	private static final String MESSAGE_TEXT = "Message";
	// PubNub timetoken (100 ns units) as a number
	private static final String MESSAGE_TIME = "Message_Time";
	private static final String MESSAGE_IS_INCOMING = "Is_Incoming";
	private static final String MESSAGE_IS_UNREAD = "Is_Unread";

	private static final String TABLE_MESSAGE_CENTER_STATUS = "Message_Center_Status";
	private static final String STATUS_EVENT_KEY = "Event_Key";
	private static final String STATUS_USER_KEY = "User_Key";
	private static final String STATUS_VALUE = "Status";

	private static final String CREATE_AGENDA_FAVORITE = "CREATE TABLE IF NOT EXISTS Agenda_Favorite ("
			+ "Agenda_Key TEXT, "
			+ "Event_Key TEXT, "
			+ "Agenda_Is_Deleted_ TEXT DEFAULT '0', "
			+ "Agenda_Name TEXT, "
			+ "Agenda_Date TEXT, "
			+ "Agenda_Time_Start TEXT, "
			+ "Agenda_Time_End TEXT, "
			+ "Agenda_EventId TEXT DEFAULT '0')";

	private static final String CREATE_ACTIVITY_FAVORITE = "CREATE TABLE IF NOT EXISTS Activity_Favorite ("
			+ "Activity_Key TEXT, "
			+ "Event_Key TEXT, "
			+ "Activity_Is_Deleted_ TEXT DEFAULT '0', "
			+ "Favorited_Type TEXT, "
			+ "Activity_Date TEXT, "
			+ "Activity_Name TEXT, "
			+ "Activity_Stime TEXT, "
			+ "Activity_Etime TEXT, "
			+ "Location TEXT, "
			+ "Activity_EventId TEXT DEFAULT '0', "
			+ "A_PresenterName TEXT, "
			+ "Activity_Sync_Flag TEXT DEFAULT '0')";

	private static final String CREATE_EXHIBITORS_FAVORITE = "CREATE TABLE IF NOT EXISTS Exbitors_Favorite ("
			+ "Exhibitor_Key TEXT, "
			+ "Event_Key TEXT, "
			+ "Is_Deleted TEXT DEFAULT '0', "
			+ "Exhibitor_Type_Name TEXT, "
			+ "DataFilterKey TEXT)";

	private static final String CREATE_MESSAGES = "CREATE TABLE IF NOT EXISTS " + TABLE_MESSAGES + " ("
			+ MESSAGE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ MESSAGE_EVENT_KEY + " TEXT, "
			+ MESSAGE_MEMBER_KEY + " TEXT, "
			+ MESSAGE_TEXT + " TEXT, "
			+ MESSAGE_TIME + " INTEGER, "
			+ MESSAGE_IS_INCOMING + " INTEGER DEFAULT 0, "
			+ MESSAGE_IS_UNREAD + " INTEGER DEFAULT 0)";

	private static final String CREATE_MESSAGE_CENTER_STATUS = "CREATE TABLE IF NOT EXISTS " + TABLE_MESSAGE_CENTER_STATUS + " ("
			+ STATUS_EVENT_KEY + " TEXT, "
			+ STATUS_USER_KEY + " TEXT, "
			+ STATUS_VALUE + " INTEGER DEFAULT 0, "
			+ "UNIQUE (" + STATUS_EVENT_KEY + ", " + STATUS_USER_KEY + "))";

	public MeetingCaddieSQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS, because two connections may both find a new file and both create it.
		db.execSQL(CREATE_AGENDA_FAVORITE);
		db.execSQL(CREATE_ACTIVITY_FAVORITE);
		db.execSQL(CREATE_EXHIBITORS_FAVORITE);
		db.execSQL(CREATE_MESSAGES);
		db.execSQL(CREATE_MESSAGE_CENTER_STATUS);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	/**
	 * True when a key is null. A null key can not be bound as a ? argument and matches no row,
	 * so the methods below then return their empty result instead.
	 */
	private static boolean anyNull(String... keys) {
		for (String key : keys) {
			if (key == null) {
				return true;
			}
		}
		return false;
	}

	/*-------------------------------- chat messages --------------------------------*/

	/**
	 * Stores one chat message. memberKey is the other member of the conversation and time the
	 * PubNub timetoken. Sent messages use incoming 0 and unread 0, received ones 1 and 1.
	 * Returns the new row id, or -1 on failure.
	 */
	public long insert_message(SQLiteDatabase db, String msg, String memberKey, String time, int incoming,
			int unread, String eventKey) {
		ContentValues cv = new ContentValues();
		cv.put(MESSAGE_TEXT, msg);
		cv.put(MESSAGE_MEMBER_KEY, memberKey);
		cv.put(MESSAGE_TIME, time);
		cv.put(MESSAGE_IS_INCOMING, incoming);
		cv.put(MESSAGE_IS_UNREAD, unread);
		cv.put(MESSAGE_EVENT_KEY, eventKey);
		return db.insert(TABLE_MESSAGES, null, cv);
	}

	/**
	 * All messages exchanged with memberKey in this event, oldest first. Each comment has its
	 * text, its time (the timetoken string), the incoming flag and the event key; received ones
	 * also have the sender.
	 */
	public ArrayList<OneComment> getAllMessageOfAttendee(SQLiteDatabase db, String memberKey, String eventKey) {
		ArrayList<OneComment> list = new ArrayList<OneComment>();
		if (anyNull(memberKey, eventKey)) {
			return list;
		}
		Cursor c = db.query(TABLE_MESSAGES,
				new String[] { MESSAGE_TEXT, MESSAGE_TIME, MESSAGE_IS_INCOMING },
				MESSAGE_MEMBER_KEY + " = ? and " + MESSAGE_EVENT_KEY + " = ?",
				new String[] { memberKey, eventKey }, null, null,
				MESSAGE_TIME + " ASC, " + MESSAGE_ID + " ASC");
		try {
			while (c.moveToNext()) {
				OneComment comment = new OneComment(c.getInt(2) == 1, c.getString(0));
				comment.setDateTime(c.getString(1));
				comment.setEventKey(eventKey);
				if (comment.isIncoming()) {
					comment.setSender(memberKey);
				}
				list.add(comment);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * One entry per conversation partner in this event, holding the partner's key, the last
	 * message and its time, and the number of unread messages. The conversation with the newest
	 * message comes first.
	 */
	public ArrayList<MessageListPojo> getAllMessage(SQLiteDatabase db, String eventKey) {
		ArrayList<MessageListPojo> list = new ArrayList<MessageListPojo>();
		HashMap<String, MessageListPojo> byMember = new HashMap<String, MessageListPojo>();
		if (anyNull(eventKey)) {
			return list;
		}
		Cursor c = db.query(TABLE_MESSAGES,
				new String[] { MESSAGE_MEMBER_KEY, MESSAGE_TEXT, MESSAGE_TIME, MESSAGE_IS_UNREAD },
				MESSAGE_EVENT_KEY + " = ?", new String[] { eventKey }, null, null,
				MESSAGE_TIME + " DESC, " + MESSAGE_ID + " DESC");
		try {
			while (c.moveToNext()) {
				String member = c.getString(0);
				MessageListPojo item = byMember.get(member);
				if (item == null) {
					// rows come newest first, so the first row of a partner is the last message
					item = new MessageListPojo(member, c.getString(1), c.getString(2));
					byMember.put(member, item);
					list.add(item);
				}
				if (c.getInt(3) == 1) {
					item.setCount(item.getCount() + 1);
				}
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * Number of unread messages from memberKey in this event. Note the argument order: the event
	 * key comes first here.
	 */
	public int getCountofAllNewMessageOfAttendee(SQLiteDatabase db, String eventKey, String memberKey) {
		int count = 0;
		if (anyNull(eventKey, memberKey)) {
			return count;
		}
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_MESSAGES + " WHERE "
				+ MESSAGE_EVENT_KEY + " = ? and " + MESSAGE_MEMBER_KEY + " = ? and " + MESSAGE_IS_UNREAD + " = ?",
				new String[] { eventKey, memberKey, "1" });
		try {
			if (c.moveToFirst()) {
				count = c.getInt(0);
			}
		} finally {
			c.close();
		}
		return count;
	}

	/**
	 * Marks every message of the conversation with memberKey in this event as read.
	 */
	public void setAsReadMsg(SQLiteDatabase db, String memberKey, String eventKey) {
		if (anyNull(memberKey, eventKey)) {
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put(MESSAGE_IS_UNREAD, 0);
		db.update(TABLE_MESSAGES, cv,
				MESSAGE_MEMBER_KEY + " = ? and " + MESSAGE_EVENT_KEY + " = ?",
				new String[] { memberKey, eventKey });
	}

	/**
	 * Deletes every message exchanged with memberKey in this event. Returns false only when the
	 * delete fails.
	 */
	public boolean deleteMessageThreads(SQLiteDatabase db, String memberKey, String eventKey) {
		if (anyNull(memberKey, eventKey)) {
			return true;
		}
		try {
			db.delete(TABLE_MESSAGES,
					MESSAGE_MEMBER_KEY + " = ? and " + MESSAGE_EVENT_KEY + " = ?",
					new String[] { memberKey, eventKey });
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The newest stored timetoken of this event as a numeric string, or null when the event has
	 * no message yet.
	 */
	public String getMaxDateTime(SQLiteDatabase db, String eventKey) {
		String max = null;
		if (anyNull(eventKey)) {
			return max;
		}
		Cursor c = db.rawQuery("SELECT MAX(" + MESSAGE_TIME + ") FROM " + TABLE_MESSAGES + " WHERE "
				+ MESSAGE_EVENT_KEY + " = ? and typeof(" + MESSAGE_TIME + ") = 'integer'",
				new String[] { eventKey });
		try {
			if (c.moveToFirst() && !c.isNull(0)) {
				max = c.getString(0);
			}
		} finally {
			c.close();
		}
		return max;
	}

	/*------------------------------ message-center status ------------------------------*/

	/**
	 * The stored status of the user in this event: 1 opted in, 0 opted out; 0 when no record.
	 */
	public int get_message_center_status(Context context, String eventKey, String userKey) {
		int status = 0;
		if (anyNull(eventKey, userKey)) {
			return status;
		}
		EventDataBaseConnect edbc = new EventDataBaseConnect(context);
		try {
			SQLiteDatabase db = edbc.open();
			Cursor c = db.query(TABLE_MESSAGE_CENTER_STATUS, new String[] { STATUS_VALUE },
					STATUS_EVENT_KEY + " = ? and " + STATUS_USER_KEY + " = ?",
					new String[] { eventKey, userKey }, null, null, null);
			try {
				if (c.moveToFirst()) {
					status = c.getInt(0);
				}
			} finally {
				c.close();
			}
		} finally {
			edbc.close();
		}
		return status;
	}

	/**
	 * Whether a status record exists for the user in this event.
	 */
	public boolean isRecordAvailableForEventAndUserAtMessageCenter(Context context, String eventKey, String userKey) {
		boolean available = false;
		if (anyNull(eventKey, userKey)) {
			return available;
		}
		EventDataBaseConnect edbc = new EventDataBaseConnect(context);
		try {
			SQLiteDatabase db = edbc.open();
			Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_MESSAGE_CENTER_STATUS + " WHERE "
					+ STATUS_EVENT_KEY + " = ? and " + STATUS_USER_KEY + " = ?",
					new String[] { eventKey, userKey });
			try {
				available = c.moveToFirst() && c.getInt(0) > 0;
			} finally {
				c.close();
			}
		} finally {
			edbc.close();
		}
		return available;
	}

	/**
	 * Removes the status record of the user in this event.
	 */
	public void delete_message_center_status(Context context, String eventKey, String userKey) {
		if (anyNull(eventKey, userKey)) {
			return;
		}
		EventDataBaseConnect edbc = new EventDataBaseConnect(context);
		try {
			SQLiteDatabase db = edbc.open();
			db.delete(TABLE_MESSAGE_CENTER_STATUS,
					STATUS_EVENT_KEY + " = ? and " + STATUS_USER_KEY + " = ?",
					new String[] { eventKey, userKey });
		} finally {
			edbc.close();
		}
	}

	/**
	 * Stores the status of the user in this event. There is one record per event and user: an
	 * existing one is replaced.
	 */
	public void insert_message_center_status(Context context, int status, String eventKey, String userKey) {
		if (anyNull(eventKey, userKey)) {
			return;
		}
		EventDataBaseConnect edbc = new EventDataBaseConnect(context);
		try {
			SQLiteDatabase db = edbc.open();
			ContentValues cv = new ContentValues();
			cv.put(STATUS_EVENT_KEY, eventKey);
			cv.put(STATUS_USER_KEY, userKey);
			cv.put(STATUS_VALUE, status);
			db.insertWithOnConflict(TABLE_MESSAGE_CENTER_STATUS, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
		} finally {
			edbc.close();
		}
	}
}

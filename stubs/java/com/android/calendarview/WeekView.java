// Stand-in for the calendar view library's WeekView (the app's copy of it is not published).
package com.android.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A day grid of 24 hour rows in one column per visible day, starting on the day of the first event.
 * It asks its MonthChangeListener once for the events and copies them at once (the listener may
 * hand out one list that it clears and refills for another view), draws each as a box in its
 * colour from its start to its end time, scrolls up and down by dragging, first to the hour set
 * with setmScrollToHour, and calls the EventClickListener with the event that is tapped.
 */
public class WeekView extends View {

	public interface MonthChangeListener {
		List<WeekViewEvent> onMonthChange(int newYear, int newMonth);
	}

	public interface EventClickListener {
		void onEventClick(WeekViewEvent event, RectF eventRect);
	}

	private MonthChangeListener mMonthChangeListener;
	private EventClickListener mEventClickListener;
	private DateTimeInterpreter mDateTimeInterpreter;
	private List<WeekViewEvent> mEvents;
	private int mScrollToHour = 0;
	private int mNumberOfVisibleDays = 1;
	private int mColumnGap;
	private int mTextSize;
	private int mEventTextSize;
	private float mScrollY = -1;
	private float mDownX, mDownY, mLastY;
	private boolean mDragged;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WeekView(Context context) {
		this(context, null);
	}

	public WeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMonthChangeListener(MonthChangeListener listener) {
		mMonthChangeListener = listener;
		mEvents = null;
		invalidate();
	}

	public void setOnEventClickListener(EventClickListener listener) {
		mEventClickListener = listener;
	}

	public void setDateTimeInterpreter(DateTimeInterpreter interpreter) {
		mDateTimeInterpreter = interpreter;
		invalidate();
	}

	public void setmScrollToHour(int hour) {
		mScrollToHour = hour;
		mScrollY = -1;
		invalidate();
	}

	public void setNumberOfVisibleDays(int days) {
		mNumberOfVisibleDays = Math.max(1, days);
		invalidate();
	}

	public void setColumnGap(int gap) {
		mColumnGap = gap;
		invalidate();
	}

	public void setTextSize(int size) {
		mTextSize = size;
		invalidate();
	}

	public void setEventTextSize(int size) {
		mEventTextSize = size;
		invalidate();
	}

	private List<WeekViewEvent> getEvents() {
		if (mEvents == null) {
			mEvents = new ArrayList<WeekViewEvent>();
			if (mMonthChangeListener != null) {
				Calendar today = Calendar.getInstance();
				// This stub asks for events once, for the current month only, and never scrolls
				// sideways between days. The library's WeekView instead asks its
				// MonthChangeListener for the months around the one shown, and asks again as the
				// user swipes across days.
				List<WeekViewEvent> events = mMonthChangeListener.onMonthChange(today.get(Calendar.YEAR),
						today.get(Calendar.MONTH) + 1);
				if (events != null)
					mEvents.addAll(events);
			}
		}
		return mEvents;
	}

	/** Midnight of the first day shown: the first event's day, today when there is none. */
	private Calendar getFirstDay() {
		List<WeekViewEvent> events = getEvents();
		Calendar day = events.isEmpty() ? Calendar.getInstance() : (Calendar) events.get(0).getStartTime().clone();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day;
	}

	private float getHeaderHeight() {
		return mTextSize * 2.5f;
	}

	private float getHourHeight() {
		return Math.max(mTextSize, mEventTextSize) * 4f;
	}

	private float getTimeColumnWidth() {
		mPaint.setTextSize(mTextSize);
		return mPaint.measureText("00 AM") + mColumnGap;
	}

	private float getScrollOffset() {
		float max = Math.max(0, getHourHeight() * 24 - (getHeight() - getHeaderHeight()));
		if (mScrollY < 0)
			mScrollY = mScrollToHour * getHourHeight();
		mScrollY = Math.max(0, Math.min(mScrollY, max));
		return mScrollY;
	}

	/** Where the event is drawn, or null when its day is not shown. */
	private RectF getEventRect(WeekViewEvent event, Calendar firstDay) {
		Calendar start = event.getStartTime();
		Calendar end = event.getEndTime();
		Calendar day = (Calendar) start.clone();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		int column = Math.round((day.getTimeInMillis() - firstDay.getTimeInMillis()) / 86400000f);
		if (column < 0 || column >= mNumberOfVisibleDays)
			return null;
		float columnWidth = (getWidth() - getTimeColumnWidth()) / mNumberOfVisibleDays;
		float left = getTimeColumnWidth() + column * columnWidth + mColumnGap / 2f;
		float top = getHeaderHeight() - getScrollOffset()
				+ (start.get(Calendar.HOUR_OF_DAY) + start.get(Calendar.MINUTE) / 60f) * getHourHeight();
		float bottom = getHeaderHeight() - getScrollOffset()
				+ (end.get(Calendar.HOUR_OF_DAY) + end.get(Calendar.MINUTE) / 60f) * getHourHeight();
		return new RectF(left, top, left + columnWidth - mColumnGap, Math.max(bottom, top + mEventTextSize * 1.5f));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.WHITE);
		float header = getHeaderHeight();
		float hourHeight = getHourHeight();
		float offset = getScrollOffset();
		Calendar firstDay = getFirstDay();

		canvas.save();
		canvas.clipRect(0, header, getWidth(), getHeight());
		mPaint.setTextSize(mTextSize);
		for (int hour = 0; hour < 24; hour++) {
			float y = header - offset + hour * hourHeight;
			mPaint.setColor(Color.LTGRAY);
			canvas.drawLine(getTimeColumnWidth(), y, getWidth(), y, mPaint);
			mPaint.setColor(Color.DKGRAY);
			String time = mDateTimeInterpreter != null ? mDateTimeInterpreter.interpretTime(hour, 0) : hour + ":00";
			canvas.drawText(time, mColumnGap / 2f, y + mTextSize, mPaint);
		}
		for (WeekViewEvent event : getEvents()) {
			RectF rect = getEventRect(event, firstDay);
			if (rect == null)
				continue;
			mPaint.setColor(event.getColor() != 0 ? event.getColor() : Color.rgb(0x59, 0xDB, 0xE0));
			canvas.drawRect(rect, mPaint);
			canvas.save();
			canvas.clipRect(rect);
			mPaint.setColor(Color.WHITE);
			mPaint.setTextSize(mEventTextSize);
			canvas.drawText(event.getFormatedStartTime() + " - " + event.getFormatedEndTime() + "   " + event.getName(),
					rect.left + mColumnGap / 2f, rect.top + mEventTextSize * 1.1f, mPaint);
			canvas.restore();
		}
		canvas.restore();

		mPaint.setColor(Color.DKGRAY);
		mPaint.setTextSize(mTextSize);
		float columnWidth = (getWidth() - getTimeColumnWidth()) / mNumberOfVisibleDays;
		for (int i = 0; i < mNumberOfVisibleDays; i++) {
			Calendar day = (Calendar) firstDay.clone();
			day.add(Calendar.DATE, i);
			String text = mDateTimeInterpreter != null ? mDateTimeInterpreter.interpretDate(day)
					: (day.get(Calendar.MONTH) + 1) + "/" + day.get(Calendar.DATE);
			canvas.drawText(text, getTimeColumnWidth() + i * columnWidth + mColumnGap / 2f, header - mTextSize / 2f, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = mLastY = event.getY();
			mDragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getY() - mDownY) > ViewConfiguration.get(getContext()).getScaledTouchSlop())
				mDragged = true;
			if (mDragged) {
				mScrollY = getScrollOffset() + (mLastY - event.getY());
				mLastY = event.getY();
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!mDragged && mDownY > getHeaderHeight() && mEventClickListener != null) {
				Calendar firstDay = getFirstDay();
				List<WeekViewEvent> events = getEvents();
				for (int i = events.size() - 1; i >= 0; i--) {
					RectF rect = getEventRect(events.get(i), firstDay);
					if (rect != null && rect.contains(mDownX, mDownY)) {
						mEventClickListener.onEventClick(events.get(i), rect);
						break;
					}
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}

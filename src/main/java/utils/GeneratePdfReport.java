/*
 * Lays out the schedule as text lines on A4-sized PDF pages (595 by 842 points), keeping one open
 * page and a running baseline y. writeLine advances y and newPage resets it to the margin. genPDF
 * opens the first page, writes a bold title for each day that has sessions and one line per
 * session, then finishes the last page and writes the file to the event's folder. writeLine starts
 * a new page whenever the next line would pass the bottom margin.
 */
package utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;

import com.valdatix.models.DateAndSessionList;
import com.valdatix.models.FavActivities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The member's schedule as a PDF (the platform's PdfDocument, A4 pages): each day of the list that
 * has sessions, then its sessions by start hour with their times, names and locations. Written to
 * files/<eventKey>/schedule.pdf, which ReportFileProvider shares as
 * content://<package>.provider/schedule.pdf.
 */
public class GeneratePdfReport {

	static final int PAGE_WIDTH = 595;
	static final int PAGE_HEIGHT = 842;
	static final int MARGIN = 40;

	Context c = null;
	ArrayList<DateAndSessionList> ObjectList = null;
	PdfDocument document = null;
	PdfDocument.Page page = null;
	int y = 0;
	int pageNumber = 0;

	public GeneratePdfReport(Context c, ArrayList<DateAndSessionList> ObjectList) {
		this.c = c;
		this.ObjectList = ObjectList;
	}

	public void genPDF(String eventKey) {
		document = new PdfDocument();
		Paint dayPaint = new Paint();
		dayPaint.setTextSize(16);
		dayPaint.setFakeBoldText(true);
		Paint sessionPaint = new Paint();
		sessionPaint.setTextSize(12);
		// A page must be open before any line, since writeLine draws on it and the final
		// finishPage needs it; a list with no sessions gives one blank page.
		newPage();
		for (DateAndSessionList day : ObjectList) {
			if (day.getListOfSession() == null || day.getListOfSession().isEmpty())
				continue;
			writeLine(getDayTitle(day), dayPaint, 30);
			// The sessions are copied before sorting, so the caller's list keeps its order.
			ArrayList<FavActivities> sessions = new ArrayList<FavActivities>(day.getListOfSession());
			Collections.sort(sessions, new Comparator<FavActivities>() {
				@Override
				public int compare(FavActivities s1, FavActivities s2) {
					// Only the start hour is compared; Collections.sort is stable, so sessions in
					// the same hour keep their stored order.
					return s1.getStH() - s2.getStH();
				}
			});
			for (FavActivities session : sessions) {
				writeLine(session.getOriStartTime() + "-" + session.getOriEndTime() + "  " + session.getSessionName()
						+ (NetworkCheck.nullCheck(session.getActivityLocation()) ? ", " + session.getActivityLocation() : ""),
						sessionPaint, 20);
			}
		}
		document.finishPage(page);
		try {
			File file = new File(c.getFilesDir(), eventKey + "/schedule.pdf");
			// The event folder may not exist yet; mkdirs creates it so the FileOutputStream can
			// open the file.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			document.writeTo(out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		document.close();
	}

	/**
	 * The day as the calendar's page titles show it.
	 */
	String getDayTitle(DateAndSessionList day) {
		return NetworkCheck.getDateStringInStringFormat(day.getDate(), "EEEE, MMMM dd");
	}

	void writeLine(String text, Paint paint, int height) {
		// Example: at y=780, a 30-point day title would reach 810, past 842-40=802, so the page is
		// finished and the title is drawn at y=70 on the next page.
		if (y + height > PAGE_HEIGHT - MARGIN) {
			document.finishPage(page);
			newPage();
		}
		y += height;
		page.getCanvas().drawText(text, MARGIN, y, paint);
	}

	void newPage() {
		// The pre-increment makes page numbers start at 1.
		page = document.startPage(new PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, ++pageNumber).create());
		y = MARGIN;
	}
}

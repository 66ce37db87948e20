/*
 * Lets PdfDocument run on the JVM as a Robolectric shadow. The native create, finish and close
 * calls do nothing. startPage runs the platform's own method and records each page's canvas and
 * PageInfo. nativeWriteTo then builds the whole file in memory from those records and copies it to
 * the stream. Object numbers are fixed: 1 is the catalog, 2 the page tree and 3 the font. Page i
 * takes 4+2i, and its content stream takes 5+2i.
 */
package com.valdatix.eventpediabeta;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Stands in for the platform's PDF writer behind android.graphics.pdf.PdfDocument (native on a
 * device, absent on the JVM), as a Robolectric shadow: the app's code runs as it is, the text drawn
 * on each page's canvas is kept (Robolectric's canvas records it), and writeTo writes a plain PDF
 * with that text at its place, in Helvetica of the paint's size.
 */
@Implements(PdfDocument.class)
public class PdfDocumentStandIn {

	/**
	 * The PdfDocument this shadow belongs to, injected by Robolectric and needed to reach the
	 * platform's startPage.
	 */
	@RealObject
	PdfDocument real;
	/**
	 * canvases and pages grow together in startPage, so index i in both lists refers to the same
	 * page.
	 */
	final ArrayList<Canvas> canvases = new ArrayList<Canvas>();
	final ArrayList<PdfDocument.PageInfo> pages = new ArrayList<PdfDocument.PageInfo>();

	@Implementation
	protected long nativeCreateDocument() {
		// Any non-zero handle will do, because the other native calls here ignore it.
		return 1;
	}

	@Implementation
	protected static long nativeStartPage(long document, int width, int height, int left, int top, int right, int bottom) {
		// the page's own canvas handle, freed when the page is finished
		return new Canvas().getNativeCanvasWrapper();
	}

	@Implementation
	protected void nativeFinishPage(long document) {
	}

	@Implementation
	protected void nativeClose(long document) {
	}

	@Implementation
	protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) {
		// @Direct calls PdfDocument's own startPage rather than this override, so the page and its
		// canvas are set up as usual before being recorded.
		PdfDocument.Page page = reflector(PdfDocumentReflector.class, real).startPage(pageInfo);
		canvases.add(page.getCanvas());
		pages.add(pageInfo);
		return page;
	}

	@Implementation
	protected void nativeWriteTo(long document, OutputStream out, byte[] chunk) throws IOException {
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		ArrayList<Integer> offsets = new ArrayList<Integer>();
		int pageCount = pages.size();
		write(pdf, "%PDF-1.4\n");
		// offsets keeps each object's byte position in object order for the xref table; entry k
		// belongs to object k+1.
		offsets.add(pdf.size());
		write(pdf, "1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n");
		StringBuilder kids = new StringBuilder();
		for (int i = 0; i < pageCount; i++) {
			// Page i's object number, so two pages give the kids "4 0 R 6 0 R ".
			kids.append(4 + 2 * i).append(" 0 R ");
		}
		offsets.add(pdf.size());
		write(pdf, "2 0 obj << /Type /Pages /Kids [" + kids + "] /Count " + pageCount + " >> endobj\n");
		offsets.add(pdf.size());
		write(pdf, "3 0 obj << /Type /Font /Subtype /Type1 /BaseFont /Helvetica >> endobj\n");
		for (int i = 0; i < pageCount; i++) {
			PdfDocument.PageInfo info = pages.get(i);
			ShadowCanvas canvas = Shadow.extract(canvases.get(i));
			StringBuilder content = new StringBuilder();
			for (int t = 0; t < canvas.getTextHistoryCount(); t++) {
				ShadowCanvas.TextHistoryEvent text = canvas.getDrawnTextEvent(t);
				// PDF measures y from the bottom, so the y is flipped against the page height:
				// text at y=100 on a 792-high page lands at 692. Backslashes are escaped first so
				// that the escapes added before parentheses are not doubled.
				content.append("BT /F1 ").append(text.paint.getTextSize()).append(" Tf ").append(text.x).append(' ')
						.append(info.getPageHeight() - text.y).append(" Td (")
						.append(text.text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj ET\n");
			}
			// /Length counts bytes, so the stream is encoded before its size is taken.
			byte[] stream = content.toString().getBytes("ISO-8859-1");
			offsets.add(pdf.size());
			write(pdf, (4 + 2 * i) + " 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 " + info.getPageWidth() + " "
					+ info.getPageHeight() + "] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * i)
					+ " 0 R >> endobj\n");
			offsets.add(pdf.size());
			write(pdf, (5 + 2 * i) + " 0 obj << /Length " + stream.length + " >> stream\n");
			pdf.write(stream);
			write(pdf, "endstream endobj\n");
		}
		int xref = pdf.size();
		// Entry 0 is the head of the free list, so the count is one more than the objects written:
		// two pages give 3 + 2·2 = 7 objects and a count of 8.
		write(pdf, "xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
		for (int offset : offsets) {
			// Every entry is 20 bytes: a ten-digit offset, a five-digit generation, "n" and a
			// space-newline ending.
			write(pdf, String.format("%010d 00000 n \n", offset));
		}
		write(pdf, "trailer << /Size " + (offsets.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
		out.write(pdf.toByteArray());
	}

	/**
	 * ISO-8859-1 gives one byte per character, so positions taken from pdf.size() stay exact
	 * offsets.
	 */
	static void write(ByteArrayOutputStream pdf, String text) throws IOException {
		pdf.write(text.getBytes("ISO-8859-1"));
	}

	/**
	 * The reflector through which startPage reaches PdfDocument's own implementation.
	 */
	@ForType(PdfDocument.class)
	interface PdfDocumentReflector {
		@Direct
		PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo);
	}
}

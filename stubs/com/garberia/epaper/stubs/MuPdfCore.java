// Stand-in for the native PDF renderer library (see README, "Stand-ins").
package com.garberia.epaper.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the native PDF renderer library (MuPDF's document core), which cannot be had here.
 * It opens a real PDF file and counts its page objects, but draws each page plainly: the page
 * colour over the whole page and the page number in its middle.
 */
public class MuPdfCore
{
	public static final int PAGE_COLOR = 0xFFF4F0E6;
	private static final int TEXT_COLOR = 0xFF333333;

	private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

	private final int _pageCount;
	private Bitmap _pageBitmap;

	/**
	 * Opens the PDF file; fails when it is missing or is no PDF.
	 */
	public MuPdfCore(String path) throws IOException
	{
		String text = new String(Files.toByteArray(new File(path)), StandardCharsets.ISO_8859_1);
		if (!text.startsWith("%PDF-"))
		{
			throw new IOException("Not a PDF file: " + path);
		}
		int pages = 0;
		Matcher matcher = PAGE_OBJECT.matcher(text);
		while (matcher.find())
		{
			pages++;
		}
		_pageCount = pages;
	}

	/**
	 * Draws the page (0-based) at the given size into the core's own page bitmap, which the next
	 * call draws over again; callers copy what they keep.
	 */
	public synchronized Bitmap drawPage(int page, int width, int height)
	{
		if (page < 0 || page >= _pageCount)
		{
			throw new IllegalArgumentException("No page " + page + " of " + _pageCount);
		}
		if (_pageBitmap == null || _pageBitmap.getWidth() != width || _pageBitmap.getHeight() != height)
		{
			_pageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(_pageBitmap);
		canvas.drawColor(PAGE_COLOR);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(TEXT_COLOR);
		paint.setTextSize(height / 8f);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(String.valueOf(page + 1), width / 2f, height / 2f, paint);
		return _pageBitmap;
	}

	public synchronized void onDestroy()
	{
		if (_pageBitmap != null)
		{
			_pageBitmap.recycle();
			_pageBitmap = null;
		}
	}
}

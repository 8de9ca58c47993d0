package com.garberia.epaper.chrismon.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garberia.epaper.chrismon.R;
import com.garberia.epaper.chrismon.model.Folio;

/**
 * One folio in the native library: its title and number over its preview. Until the preview is
 * there, the placeholder behind the image shows.
 */
public class CoverView extends FrameLayout
{
	private Folio _folio;

	public CoverView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setFolio(Folio folio, PreviewCachingStrategy previewCachingStrategy)
	{
		_folio = folio;
		((TextView) findViewById(R.id.cover_title)).setText(folio.getMagazineTitle());
		((TextView) findViewById(R.id.cover_number)).setText(folio.getFolioNumber());
		ImageView preview = (ImageView) findViewById(R.id.cover_preview);
		preview.setImageDrawable(null);
	}
}

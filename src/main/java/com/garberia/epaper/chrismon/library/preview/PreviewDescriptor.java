package com.garberia.epaper.chrismon.library.preview;

import com.garberia.epaper.chrismon.foliomodel.Dimension;
import com.garberia.epaper.chrismon.model.Folio;
import com.garberia.epaper.chrismon.model.Orientation;

/**
 * Which preview: a folio's cover in one orientation at one size. Previews are asked for by width
 * and keep the image's aspect, so the height is 0.
 */
public class PreviewDescriptor
{
	public final Folio folio;
	public final Orientation orientation;
	public final Dimension dimensions;

	public PreviewDescriptor(Folio folio, Orientation orientation, int width)
	{
		this.folio = folio;
		this.orientation = orientation;
		this.dimensions = new Dimension(width, 0);
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof PreviewDescriptor))
		{
			return false;
		}
		PreviewDescriptor other = (PreviewDescriptor) o;
		return folio.equals(other.folio) && orientation == other.orientation && dimensions.equals(other.dimensions);
	}

	@Override
	public int hashCode()
	{
		return (folio.hashCode() * 31 + orientation.hashCode()) * 31 + dimensions.hashCode();
	}

	@Override
	public String toString()
	{
		return folio.getId() + " " + orientation + " " + dimensions;
	}
}

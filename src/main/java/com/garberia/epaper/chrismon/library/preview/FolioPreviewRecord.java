/*
 * ORMLite table row for one cached preview image, identified by folio, orientation, width and
 * height and carrying a version and the image file. The four uniqueCombo columns together allow at
 * most one row per combination of those values.
 */
package com.garberia.epaper.chrismon.library.preview;

import com.garberia.epaper.chrismon.model.Orientation;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;

@DatabaseTable
public class FolioPreviewRecord {
    @DatabaseField(generatedId = true)
    protected int _id;

    @DatabaseField(columnName = "width", uniqueCombo = true)
    protected int width = 0;

    @DatabaseField(columnName = "height", uniqueCombo = true)
    protected int height = 0;

    @DatabaseField(columnName = "folioId", uniqueCombo = true)
    protected String folioId = null;

    @DatabaseField(columnName = "orientation", uniqueCombo = true)
    protected Orientation orientation = null;

    @DatabaseField(columnName = "version")
    protected int version = 0;

    /**
     * Stored as a serialized File object rather than as a path string.
     */
    @DatabaseField( dataType = DataType.SERIALIZABLE)
    protected File cachedImageFile = null;

    /**
     * ORMLite needs a no-argument constructor to build objects when reading rows.
     */
    FolioPreviewRecord() {}
}

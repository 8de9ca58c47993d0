/*
 * Installs a folio. doWork streams the folio's archive from DistributionService into a .zip beside
 * the target directory, unpacks it into that directory, reads Folio.xml from the result, copies
 * what was read onto the folio and saves it. Progress is reported as bytes downloaded and, later,
 * compressed bytes extracted, both against the connection's content length. Cancellation is
 * checked for each buffer and each zip entry, and it ends the work with a CancellationException.
 * The archive file is deleted whether or not the steps succeed.
 */
package com.garberia.epaper.chrismon.library.operation;

import android.net.Uri;

import com.garberia.epaper.chrismon.distribution.DistributionService;
import com.garberia.epaper.chrismon.foliomodel.parser.FolioXmlReader;
import com.garberia.epaper.chrismon.model.Article;
import com.garberia.epaper.chrismon.model.Folio;
import com.garberia.epaper.chrismon.utils.FileUtils;
import com.garberia.epaper.chrismon.utils.StorageLocation;
import com.garberia.epaper.chrismon.utils.StorageUtils;
import com.google.common.io.ByteStreams;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.CancellationException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.inject.Inject;

/**
 * Downloads the folio's archive, unpacks it under the folio's local root on the internal volume,
 * reads its Folio.xml and marks the folio installed and viewable.
 */
@DatabaseTable
public class FolioDownload extends BaseFolioDownload<FolioDownloadProgress>
{
	@Inject DistributionService _distributionService;
	@Inject FolioXmlReader _folioXmlReader;
	@Inject FileUtils _fileUtils;

	@DatabaseField(id = true)
	String folioId;

	/**
	 * For ORMLite.
	 */
	FolioDownload()
	{
		super(null);
	}

	public FolioDownload(Folio folio)
	{
		super(folio);
		folioId = folio.getId();
	}

	@Override
	public void doWork() throws Throwable
	{
		StorageLocation location = _storageUtils.getLocation(StorageUtils.INTERNAL);
		// A folio that already has a local root is reinstalled in place. Otherwise the directory
		// is "folios/" plus the local storage id under the internal location's root, and the
		// archive path is that path with ".zip" appended.
		File root = _folio.getLocalRoot() != null ? _folio.getLocalRoot() : new File(location.getRoot(), "folios/" + _folio.getLocalStorageId());
		File archive = new File(root.getPath() + ".zip");
		root.getParentFile().mkdirs();
		try
		{
			HttpURLConnection connection = _distributionService.openArchive(_folio.getId());
			// HttpURLConnection gives -1 when the response has no content length, so total can be
			// -1 in the progress reports.
			long total = connection.getContentLength();
			long downloaded = 0;
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(archive);
			try
			{
				byte[] buffer = new byte[16384];
				for (int n; (n = in.read(buffer)) > 0;)
				{
					checkCancelled();
					out.write(buffer, 0, n);
					downloaded += n;
					reportProgress(new FolioDownloadProgress(total, downloaded, 0));
				}
			}
			finally
			{
				in.close();
				out.close();
			}

			// The old contents are deleted only once the download has finished, so a failed or
			// cancelled download leaves an earlier install on disk untouched.
			_fileUtils.recursiveDelete(root, null);
			long extracted = 0;
			ZipInputStream zip = new ZipInputStream(new FileInputStream(archive));
			try
			{
				for (ZipEntry entry; (entry = zip.getNextEntry()) != null;)
				{
					checkCancelled();
					File file = new File(root, entry.getName());
					if (entry.isDirectory())
					{
						file.mkdirs();
						continue;
					}
					file.getParentFile().mkdirs();
					OutputStream fileOut = new FileOutputStream(file);
					try
					{
						ByteStreams.copy(zip, fileOut);
					}
					finally
					{
						fileOut.close();
					}
					// Progress counts each entry's compressed size, so extracted climbs toward the
					// archive's size rather than the unpacked size.
					extracted += entry.getCompressedSize();
					reportProgress(new FolioDownloadProgress(total, downloaded, extracted));
				}
			}
			finally
			{
				zip.close();
			}
		}
		finally
		{
			archive.delete();
		}

		InputStream folioXml = new FileInputStream(new File(root, "Folio.xml"));
		Folio installed;
		try
		{
			installed = _folioXmlReader.readTopLevelFolioXml(folioXml, Uri.fromFile(root));
		}
		finally
		{
			folioXml.close();
		}
		_folio.setLocalRoot(_key, root);
		_folio.setVolumeId(_key, location.getVolumeId());
		// Articles of an earlier install are replaced by the ones just read
		for (Article article : _folio.getArticles())
			article.unpersist();
		_folio.setArticles(_key, installed.getArticles());
		_folio.setRightBinding(_key, installed.isRightBinding());
		_folio.setSupportedOrientations(_key, installed.getSupportedOrientations());
		_folio.setTargetDimensions(_key, installed.getTargetDimensions());
		// Records the server version the folio held when this install finished as its installed
		// version.
		_folio.setInstalledVersion(_key, _folio.getCurrentServerVersion());
		_folio.setInstalled(_key, true);
		_folio.setViewable(_key, true);
		_folio.persist();
	}

	private void checkCancelled()
	{
		if (isCancelled())
			throw new CancellationException("Download of " + folioId + " was cancelled");
	}
}

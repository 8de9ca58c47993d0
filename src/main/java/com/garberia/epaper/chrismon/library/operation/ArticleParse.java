/*
 * Parses the Folio.xml manifest in an article's root directory into a descriptor and applies it to
 * that article, as an operation owned by the article. doWork opens the file through the injected
 * file and stream factories. It passes the stream, the root and the binding flag to the XML
 * reader, then updates the article under the operation's key. A missing file or a parse failure is
 * reported to the logging service and the debug log, then rethrown so the operation still fails.
 */
package com.garberia.epaper.chrismon.library.operation;

import com.garberia.epaper.chrismon.debug.log.DpsLog;
import com.garberia.epaper.chrismon.debug.log.DpsLogCategory;
import com.garberia.epaper.chrismon.foliomodel.parser.FolioReaderException;
import com.garberia.epaper.chrismon.foliomodel.parser.FolioXmlReader;
import com.garberia.epaper.chrismon.logging.LoggingService;
import com.garberia.epaper.chrismon.model.Article;
import com.garberia.epaper.chrismon.model.vo.ArticleDescriptor;
import com.garberia.epaper.chrismon.persistence.PersistenceManager;
import com.garberia.epaper.chrismon.utils.FileUtils;
import com.garberia.epaper.chrismon.utils.factories.StreamFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URISyntaxException;

import javax.inject.Inject;

public class ArticleParse extends Operation<Void> {

    @Inject FolioXmlReader _folioXmlReader;
	@Inject StreamFactory _streamFactory;
	@Inject FileUtils _fileUtils;
	@Inject PersistenceManager _persistenceManager;
	@Inject LoggingService _loggingService;

	/**
	 * Passed to the XML reader together with the stream and root; it is set once, from the
	 * constructor.
	 */
	boolean _isRightBinding = false;

    private Article _article;

    public ArticleParse(Article article, boolean isRightBinding) {
        super(true);
        _article = article;
        _isRightBinding = isRightBinding;
        setOwner(article);
    }

    @Override
    public void doWork() throws FileNotFoundException, URISyntaxException, FolioReaderException, Throwable {
    	InputStream articleDescriptorXmlFileInputStream = null;
        try {
        	File root = _article.getRoot();
        	// The manifest path is the article root's absolute path, followed by the platform
        	// separator and Folio.xml.
        	File folioXmlFile = _fileUtils.createFile(root.getAbsolutePath() + File.separatorChar + "Folio.xml");
        	articleDescriptorXmlFileInputStream = _streamFactory.createFileInputStream(folioXmlFile);
        	ArticleDescriptor articleDescriptor = _folioXmlReader.readArticleFolioXml(articleDescriptorXmlFileInputStream, root, _isRightBinding);
			// _key is inherited from Operation and passed along with the parsed descriptor.
			_article.updateWith(_key, articleDescriptor);
        } catch (FileNotFoundException e) {
			// A missing manifest is reported as missing data for this issue and article before the
			// exception is rethrown.
			_loggingService.createLogBuilder().setIssueId(_article.getFolio().getId()).setClientEvent(LoggingService.ClientEvent.VIEWER_ARTICLE_ERROR).setClientEventErrorType(LoggingService.ClientEventErrorType.MISSING_DATA).setArticleId(_article.getId()).setClientEventUnderlyingReason(LoggingService.ClientEventUnderlyingReason.CANNOT_LOAD_ARTICLE).send();
        	DpsLog.e(DpsLogCategory.FOLIO_PROCESSING, e, "Article manifest was not found %s", new Object[]{null});
        	throw e;
        } catch (FolioReaderException e) {
			// Malformed XML is reported as an XML parse error. Throwables of any other type
			// propagate without being logged here.
			_loggingService.createLogBuilder().setIssueId(_article.getFolio().getId()).setClientEvent(LoggingService.ClientEvent.VIEWER_ARTICLE_ERROR).setClientEventErrorType(LoggingService.ClientEventErrorType.XML_PARSE).setArticleId(_article.getId()).setClientEventUnderlyingReason(LoggingService.ClientEventUnderlyingReason.CANNOT_LOAD_ARTICLE).send();
            DpsLog.e(DpsLogCategory.FOLIO_PROCESSING, e, "Exception thrown while reading folio.");
			throw e;
		}
			
    }	
}

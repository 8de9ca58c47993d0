/*
 * Lists the persisted model classes and, run as a standalone program, has OrmLite write their
 * table configuration to ormlite_config.txt, which the app reads back as the raw resource
 * ormlite_config instead of scanning annotations at runtime.
 */
import com.garberia.epaper.chrismon.library.operation.FolioArchive;
import com.garberia.epaper.chrismon.library.operation.FolioDownload;
import com.garberia.epaper.chrismon.library.operation.FolioUpdate;
import com.garberia.epaper.chrismon.library.operation.SectionDownload;
import com.garberia.epaper.chrismon.library.operation.SectionUpdate;
import com.garberia.epaper.chrismon.library.preview.FolioPreviewRecord;
import com.garberia.epaper.chrismon.model.Article;
import com.garberia.epaper.chrismon.model.Folio;
import com.garberia.epaper.chrismon.model.OtherFolioPart;
import com.garberia.epaper.chrismon.model.Section;
import com.garberia.epaper.chrismon.model.Subscription;
import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

/**
 * This creates the ormlite_config.txt file needed to make optimized calls to the database.
 */
public class ViewerDatabaseConfigUtil extends OrmLiteConfigUtil
{
    /**
     * A class left out of this array gets no entry in the file, so a new persisted class must be
     * added here and the program run again.
     */
    private static final Class<?>[] CLASSES = new Class[] {
        FolioPreviewRecord.class,
        Folio.class,
        Article.class,
        Section.class,
        OtherFolioPart.class,
        SectionDownload.class,
        FolioDownload.class,
        FolioUpdate.class,
        FolioArchive.class,
        SectionUpdate.class,
        Subscription.class
    };

    public static void main(String[] args) throws Exception
    {
        writeConfigFile("ormlite_config.txt", CLASSES);
    }

}

/*
 * Runs as a plain Java main to write OrmLite's table configuration file, ormlite_config.txt,
 * describing the eight entity classes held in classes.
 */
package hr.fer.tel.ictaac.komunikatorplus.database.util;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import hr.fer.tel.ictaac.komunikatorplus.database.Category;
import hr.fer.tel.ictaac.komunikatorplus.database.Gallery;
import hr.fer.tel.ictaac.komunikatorplus.database.PartOfSpeech;
import hr.fer.tel.ictaac.komunikatorplus.database.Phrase;
import hr.fer.tel.ictaac.komunikatorplus.database.PhraseCategory;
import hr.fer.tel.ictaac.komunikatorplus.database.PhraseFragment;
import hr.fer.tel.ictaac.komunikatorplus.database.SimpleData;
import hr.fer.tel.ictaac.komunikatorplus.database.Symbol;

import java.io.IOException;
import java.sql.SQLException;

public class DatabaseConfigUtil extends OrmLiteConfigUtil {

    /**
     * These are the same eight classes DatabaseHelper.onCreate makes tables for; a new entity
     * belongs in both lists.
     */
    private static final Class<?>[] classes = new Class[] { SimpleData.class,
            Category.class, Gallery.class, PartOfSpeech.class, Phrase.class,
            PhraseCategory.class, PhraseFragment.class, Symbol.class };

    /**
     * Rerun after changing an entity's field annotations so the written config matches them.
     */
    public static void main(String[] args) throws SQLException, IOException {
        writeConfigFile("ormlite_config.txt", classes);
    }
}

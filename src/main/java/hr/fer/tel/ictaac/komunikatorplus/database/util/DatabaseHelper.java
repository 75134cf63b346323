/*
 * Opens the komunikatorplus.db SQLite file through OrmLite, creating the eight entity tables on
 * first open and running chained upgrade steps when the stored version is older. Each entity's DAO
 * is fetched lazily through a getter and kept in a field; close clears the category, gallery and
 * symbol DAOs and the four runtime DAO fields so the next getter builds them again. The remaining
 * methods either return names or symbols, or renumber stored positions in name order inside a
 * batch, using the application object to reach SymbolRepository and, in several name queries, the
 * application's own DatabaseHelper. Database errors are mostly printed and turned into empty
 * results.
 */
package hr.fer.tel.ictaac.komunikatorplus.database.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.SparseArray;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import hr.fer.tel.ictaac.komunikatorplus.GridItemIF;
import hr.fer.tel.ictaac.komunikatorplus.KomunikatorPlusApplication;
import hr.fer.tel.ictaac.komunikatorplus.R;
import hr.fer.tel.ictaac.komunikatorplus.database.Category;
import hr.fer.tel.ictaac.komunikatorplus.database.Gallery;
import hr.fer.tel.ictaac.komunikatorplus.database.PartOfSpeech;
import hr.fer.tel.ictaac.komunikatorplus.database.Phrase;
import hr.fer.tel.ictaac.komunikatorplus.database.PhraseCategory;
import hr.fer.tel.ictaac.komunikatorplus.database.PhraseFragment;
import hr.fer.tel.ictaac.komunikatorplus.database.SimpleData;
import hr.fer.tel.ictaac.komunikatorplus.database.Symbol;
import hr.fer.tel.ictaac.komunikatorplus.database.comparator.SymbolCurrentIndexWithinKeywordsComparator;
import hr.fer.tel.ictaac.komunikatorplus.database.comparator.SymbolNameComparator;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper implements DatabaseHelperIF {

    public static String CATEGORY_ID = "category_id";
    private static final String TAG = "DatabaseHelper";
    private static final String DATABASE_NAME = "komunikatorplus.db";

    Context context;

    /**
     * Source of the SymbolRepository used by sortCategoriesByName and of the helper instance used
     * by the name queries.
     */
    private KomunikatorPlusApplication application;

    /**
     * Android calls onUpgrade when the file's stored version is lower than this; a new upgrade
     * step needs a matching case there.
     */
    private static final int DATABASE_VERSION = 2;

    // the DAO object we use to access the SimpleData table
    private Dao<SimpleData, Long> simpleDao = null;
    private RuntimeExceptionDao<SimpleData, Integer> simpleRuntimeDao = null;

    private Dao<Category, Long> categoryDao = null;
    private RuntimeExceptionDao<Category, Integer> categoryRuntimeDao = null;

    private Dao<Gallery, Long> galleryDao = null;
    private RuntimeExceptionDao<Gallery, Integer> galleryRuntimeDao = null;

    private Dao<Symbol, Long> symbolDao = null;
    private RuntimeExceptionDao<Symbol, Integer> symbolRuntimeDao = null;

    private Dao<PartOfSpeech, Long> partsOfSpeechDao = null;

    private Dao<Phrase, Long> phraseDao = null;

    private Dao<PhraseFragment, Long> phraseFragmentDao = null;

    private Dao<PhraseCategory, Long> phraseCategoryDao = null;

    /**
     * Set true by onCreate, including the rebuild in updateFromVersion1; it lives only in memory,
     * so it reports whether this process created the tables, and callers reset it with setInitial.
     */
    private boolean initial = false;

    /**
     * Casts the context to KomunikatorPlusApplication, so any other Context, such as an Activity,
     * throws ClassCastException here.
     */
    public DatabaseHelper(Context context) {
        // Passes the raw ormlite_config resource so OrmLite reads table configs from it instead of
        // building them by reflection.
        super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
        this.context = context;
        this.application = (KomunikatorPlusApplication) context;
    }

    /**
     * Takes the application separately, for a context that is not itself the application object.
     */
    public DatabaseHelper(Context context, KomunikatorPlusApplication application) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
        this.context = context;
        this.application = application;
    }

    /*
     * Called when the database file does not exist yet; creates all tables
     * and marks the database as initial.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {

            Log.i(DatabaseHelper.class.getName(), "onCreate");

            TableUtils.createTable(connectionSource, SimpleData.class);
            TableUtils.createTable(connectionSource, Category.class);
            TableUtils.createTable(connectionSource, Gallery.class);
            TableUtils.createTable(connectionSource, Symbol.class);
            TableUtils.createTable(connectionSource, PartOfSpeech.class);

            // Phrase stuff
            TableUtils.createTable(connectionSource, PhraseCategory.class);
            TableUtils.createTable(connectionSource, Phrase.class);
            TableUtils.createTable(connectionSource, PhraseFragment.class);

            // Reached only after all eight tables were created.
            initial = true;
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
            // Rethrown unchecked so opening the database fails instead of going on with missing
            // tables.
            throw new RuntimeException(e);
        }

    }

    public boolean isInitial() {
        return initial;
    }

    public void setInitial(boolean initial) {
        this.initial = initial;
    }

    /**
     * Builds the DAO on first call and returns the same instance afterwards; the other DAO getters
     * follow this pattern.
     */
    public Dao<Phrase, Long> getPhraseDao() throws SQLException {
        if (phraseDao == null) {
            phraseDao = getDao(Phrase.class);
        }
        return phraseDao;
    }

    public Dao<PhraseFragment, Long> getPhraseFragmentDao() throws SQLException {
        if (phraseFragmentDao == null) {
            phraseFragmentDao = getDao(PhraseFragment.class);
        }
        return phraseFragmentDao;
    }

    public Dao<PhraseCategory, Long> getPhraseCategoryDao() throws SQLException {
        if (phraseCategoryDao == null) {
            phraseCategoryDao = getDao(PhraseCategory.class);
        }
        return phraseCategoryDao;
    }

    /**
     * This is called when your application is upgraded and it has a higher
     * version number. This allows you to adjust the various data to match the
     * new version number.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion,
            int newVersion) {

        // Steps chain by recursion: each update method calls onUpgrade again with oldVersion plus
        // one. From version 1, updateFromVersion1 rebuilds all tables and calls onUpgrade with 2,
        // updateFromVersion2 calls it with 3, and case 3 ends the chain. newVersion is only passed
        // along, so the chain stops at case 3 or an unknown version, not at newVersion.
        switch (oldVersion) {

            case 3:
                break;

            case 2:
                updateFromVersion2(db, connectionSource, oldVersion, newVersion);
                break;
            case 1:
                updateFromVersion1(db, connectionSource, oldVersion, newVersion);
                break;

            default:
                break;
        }
    }

    /**
     * Drops all eight tables, then recreates them empty through onCreate, so every stored row is
     * lost; the next step runs even if dropping failed.
     */
    private void updateFromVersion1(SQLiteDatabase db, ConnectionSource connectionSource,
            int oldVersion, int newVersion) {
        try {

            // The true argument tells OrmLite to ignore errors, so a table that does not exist is
            // skipped.
            TableUtils.dropTable(connectionSource, Category.class, true);
            TableUtils.dropTable(connectionSource, Gallery.class, true);
            TableUtils.dropTable(connectionSource, PartOfSpeech.class, true);
            TableUtils.dropTable(connectionSource, Phrase.class, true);
            TableUtils.dropTable(connectionSource, PhraseCategory.class, true);
            TableUtils.dropTable(connectionSource, PhraseFragment.class, true);
            TableUtils.dropTable(connectionSource, Symbol.class, true);
            TableUtils.dropTable(connectionSource, SimpleData.class, true);
            onCreate(db, connectionSource);

        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Can't drop databases", e);
            e.printStackTrace();
        }

        onUpgrade(db, connectionSource, ++oldVersion, newVersion);
    }

    /**
     * Fills the sound_male and sound_female columns from sound_path.
     */
    private void soundFix(String tableName, Class<?> cl, SQLiteDatabase db) {
        String query = "SELECT *  FROM '" + tableName + "'";

        Cursor c = db.rawQuery(query, null);

        SparseArray<String> sound_male_map = new SparseArray<String>();
        SparseArray<String> sound_female_map = new SparseArray<String>();

        if (c != null) {

            if (c.moveToFirst()) {
                do {
                    long id = c.getLong(c.getColumnIndex("id"));
                    String sound_path = c.getString(c.getColumnIndex("sound_path"));
                    if (sound_path == null) {
                        sound_path = "";
                    }
                    boolean isUser = c.getInt(c.getColumnIndex("is_user")) == 1 ? true : false;

                    int i_id = (int) id;

                    sound_female_map.put(i_id, sound_path);

                    if (isUser) {
                        sound_male_map.put(i_id, sound_path.replaceFirst("sounds", "sounds-male"));
                    } else {
                        sound_male_map.put(i_id, sound_path);
                    }

                } while (c.moveToNext());
            }
        }

        c.close();

        Log.d(TAG, "Updating " + tableName + ", sound_male and sound_female part...");

        db.beginTransaction();
        for (int i = 0; i < sound_female_map.size(); ++i) {
            int key = sound_female_map.keyAt(i);
            int sec = sound_male_map.keyAt(i);
            String m = sound_male_map.get(sec);
            String f = sound_female_map.get(key);

            Log.d(TAG, "Updating " + key + " from table " + tableName + ": " + f + " " + m);

            db.execSQL("UPDATE '" + tableName + "' SET 'sound_male'=?, 'sound_female'=? WHERE 'id'=?",
                    new Object[] { m, f, sec });
        }

        db.setTransactionSuccessful();
        db.endTransaction();

    }

    /**
     * Makes no schema change and only advances the chain to version 3.
     */
    private void updateFromVersion2(SQLiteDatabase db, ConnectionSource connectionSource,
            int oldVersion, int newVersion) {

        onUpgrade(db, connectionSource, ++oldVersion, newVersion);
    }

    /**
     * Returns the Database Access Object (DAO) for our SimpleData class. It
     * will create it or just give the cached value.
     */
    public Dao<SimpleData, Long> getDao() throws SQLException {
        if (simpleDao == null) {
            simpleDao = getDao(SimpleData.class);
        }
        return simpleDao;
    }

    public Dao<Category, Long> getCategoryDao() throws SQLException {
        if (categoryDao == null) {
            categoryDao = getDao(Category.class);
        }
        return categoryDao;
    }

    public Dao<Gallery, Long> getGalleryDao() throws SQLException {
        if (galleryDao == null) {
            galleryDao = getDao(Gallery.class);
        }
        return galleryDao;
    }

    public Dao<Symbol, Long> getSymbolDao() throws SQLException {
        if (symbolDao == null) {
            symbolDao = getDao(Symbol.class);
        }
        return symbolDao;
    }

    public Dao<PartOfSpeech, Long> getPartsOfSpeechDao() throws SQLException {
        if (partsOfSpeechDao == null) {
            partsOfSpeechDao = getDao(PartOfSpeech.class);
        }
        return partsOfSpeechDao;
    }

    /**
     * Returns the RuntimeExceptionDao (Database Access Object) version of a Dao
     * for our SimpleData class. It will create it or just give the cached
     * value. RuntimeExceptionDao only through RuntimeExceptions.
     */
    public RuntimeExceptionDao<SimpleData, Integer> getSimpleDataDao() {
        if (simpleRuntimeDao == null) {
            simpleRuntimeDao = getRuntimeExceptionDao(SimpleData.class);
        }
        return simpleRuntimeDao;
    }

    /**
     * Close the database connections and clear the cached simple runtime,
     * category, gallery and symbol DAOs.
     */
    @Override
    public void close() {
        // The superclass closes the connection first; the nulled fields make the next getter call
        // build a fresh DAO.
        super.close();
        simpleRuntimeDao = null;

        categoryDao = null;
        categoryRuntimeDao = null;

        galleryDao = null;
        galleryRuntimeDao = null;

        symbolDao = null;
        symbolRuntimeDao = null;
    }

    @Override
    public void sortCategoriesByName() {
        try {
            getCategoryDao().callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws SQLException, java.io.IOException {
                    try {
                        // sorted, by name, category in gallery

                        int idx = 0;

                        for (Category category : getCategoryDao().queryBuilder()
                                .orderByRaw("name COLLATE NOCASE").query()) {

                            category.setCurrentIndexWithinGallery(idx++);

                            // sort symbols too
                            List<Symbol> symbols = application.getSymbolRepository()
                                    .findSymbolsByCategoryOrderByName(category);

                            int i = 0;
                            for (Symbol s : symbols) {
                                s.setCurrentIndexWithinCategory(i++);
                                getSymbolDao().update(s);
                            }

                            getCategoryDao().update(category);
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
	public void sortSymbolsByName() {
    	try {
			getCategoryDao().callBatchTasks(new Callable<Void>() {
			    @Override
			    public Void call() throws SQLException, java.io.IOException {
			        try{
			        	for (Category category : getCategoryDao().queryForAll()) {
							final long t1 = System.currentTimeMillis();
							final ForeignCollection<Symbol> symbols = category.getSymbols();
				
							// Copying into an ArrayList loads the whole collection so it can be
							// sorted with Collections.sort.
							final ArrayList<Symbol> ss = new ArrayList<Symbol>(symbols);
							Collections.sort(ss, new SymbolNameComparator());
							final long t2 = System.currentTimeMillis();
							System.out.println("simbol, dohvat i sortiranje " + (t2 - t1));				
				
							final long t3 = System.currentTimeMillis();
				
							int i = 0;
							for (Symbol s : ss) {
								s.setCurrentIndexWithinCategory(i++);
								getSymbolDao().update(s);
							}
							final long t4 = System.currentTimeMillis();
				
							Log.d("BAZA", "Updatanje simbola:" + (t4 - t3));
						}
			        }
			        catch(SQLException e){
			        	e.printStackTrace();
			        }
					return null;
			    }
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
	}
    
    @Override
    public List<GridItemIF> retrievePhraseCategoryThumbnail(PhraseCategory phraseCategory) {
        List<GridItemIF> ret = new ArrayList<GridItemIF>();

        Phrase phrase = null;
        try {
            phrase = getPhraseDao().queryBuilder().where()
                    .eq("phrase_category", phraseCategory.getId()).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (phrase != null) {
            Collection<PhraseFragment> fragments = phrase.getFragments();
            for (PhraseFragment f : fragments) {
                ret.add(f.getSymbol());
            }
        }
        return ret;
    }

    @Override
    public List<Symbol> retrieveKeyWords() {
        List<Symbol> ret = new ArrayList<Symbol>();
        try {
            ret = getSymbolDao().queryForEq("sym_keyword", true);
            Collections.sort(ret, new SymbolCurrentIndexWithinKeywordsComparator());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns the first row of the parts-of-speech table, or null on SQLException; an empty table
     * makes get(0) throw IndexOutOfBoundsException, which is not caught.
     */
    public PartOfSpeech getDefaultPartOfSpeech() {
        try {
            return getPartsOfSpeechDao().queryForAll().get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads names from the category's foreign collection of symbols; a null category logs a
     * warning and gives an empty list.
     */
    public List<String> retrieveSymbolNames(Category category) {
        List<String> ret = new ArrayList<String>();
        if (category == null) {
            Log.w(TAG, "A symbol needs at least one category, skipping name resoultion");
            return ret;
        }

        for (Symbol s : category.getSymbols()) {
            ret.add(s.getName());
        }

        return ret;
    }

    /**
     * With a category, lists names of its child categories in the given gallery; with null, lists
     * the gallery's top-level categories, those with no parent. The gallery must not be null,
     * since its id is read in both branches.
     */
    public List<String> retrieveCategoryNames(Category category, Gallery gallery) {
        List<String> ret = new ArrayList<String>();

        try {
            Dao<Category, Long> categoryDao = application.getDatabaseHelper().getCategoryDao();
            List<Category> l = new ArrayList<Category>();
            if (category != null) {
                l.addAll(categoryDao.query(categoryDao
                        .queryBuilder()
                        .where()
                        .eq("cat_parent_category", category.getId())
                        .and()
                        .eq("cat_gallery", gallery.getId())
                        .prepare()));
            } else {
                // top-level categories of the gallery
                l.addAll(categoryDao.query(categoryDao
                        .queryBuilder()
                        .where()
                        .isNull("cat_parent_category")
                        .and()
                        .eq("cat_gallery", gallery.getId())
                        .prepare()));
            }

            for (Category c : l) {
                ret.add(c.getName());
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * With a category, lists its child phrase categories; with null, those with no parent. Unlike
     * retrieveCategoryNames, there is no gallery filter.
     */
    public List<String> retrievePhraseCategoryNames(PhraseCategory cat) {
        ArrayList<String> names = new ArrayList<String>();

        try {
            Dao<PhraseCategory, Long> phraseCategoryDao = application.getDatabaseHelper()
                    .getPhraseCategoryDao();

            List<PhraseCategory> l = new ArrayList<PhraseCategory>();
            if (cat != null) {
                l.addAll(phraseCategoryDao.queryForEq("phrase_cat_parent", cat.getId()));
            } else {
                l.addAll(phraseCategoryDao.query(phraseCategoryDao.queryBuilder().where().isNull(
                        "phrase_cat_parent").prepare()));
            }

            for (PhraseCategory c : l) {
                names.add(c.getName());
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return names;
    }

    /**
     * With a category, lists names of phrases in it; with null, names of phrases that have no
     * category.
     */
    public List<String> retrievePhraseNames(PhraseCategory cat) {
        ArrayList<String> names = new ArrayList<String>();
        try {
            Dao<Phrase, Long> phraseDao = application.getDatabaseHelper().getPhraseDao();
            List<Phrase> l = new ArrayList<Phrase>();
            if (cat != null) {
                l.addAll(phraseDao.queryForEq("phrase_category", cat.getId()));
            } else {
                l.addAll(phraseDao.query(phraseDao.queryBuilder().where().isNull("phrase_category")
                        .prepare()));
            }

            for (Phrase c : l) {
                names.add(c.getName());
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return names;
    }

    /**
     * Names of all galleries in the order the database returns them; empty on failure.
     */
    public List<String> retrieveGalleryNames() {
        List<String> ret = new ArrayList<String>();
        try {
            for (Gallery g : application.getDatabaseHelper().getGalleryDao().queryForAll()) {
                ret.add(g.getName());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Converts name to db safe name :)
     */
    public static String convertToSafeName(String name) {
        return name.toLowerCase(new Locale("hr-HR")).replace("\u010D", "c") // č u c
                .replace("\u0107", "c") // ć u c
                .replace("\u017E", "z") // ž u z
                .replace("\u0161", "s") // š u s
                .replace("\u0111", "d") // đ u d
                .replace("c\u030C", "c").replace("c\u0301", "c").replace("đ", "d").replace("ž", "z")
                .replace("š", "s");
    }

}

package hr.fer.tel.ictaac.komunikatorplus.database.repository;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;

import hr.fer.tel.ictaac.komunikatorplus.ImageUtils;
import hr.fer.tel.ictaac.komunikatorplus.database.Category;
import hr.fer.tel.ictaac.komunikatorplus.database.Gallery;
import hr.fer.tel.ictaac.komunikatorplus.database.Symbol;
import hr.fer.tel.ictaac.komunikatorplus.database.comparator.CategoryWithinGalleryComparator;
import hr.fer.tel.ictaac.komunikatorplus.database.util.DatabaseHelper;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Klasa za obavljanje ORM relacijskih operacija s bazom. Mogu se obaviti sljedeće operacije:
 * <ul>
 * <li>dohvat svih kategorija:{@link #findAll()}</li>
 * <li>dohvat kategorije na temelju imena:{@link #findCategoriesByName(String)}</li>
 * <li>promjena kategorije:{@link #update(Category)}</li>
 * <li>kreiraj kategoriju:{@link #create(Category)}</li>
 * <li>promjena pozicija kategorija na destinaciji:{@link #handleOrder(List, Category)}</li>
 * <li>dohvat kategorija na destinaciji:{@link #findSubCategories(Category)}</li>
 * </ul>
 * 
 * 
 */
public class CategoryRepository {

    /**
     * Stringovna konstanta za označavanje logova pri pripadnosti datoteke {@link CategoryRepository}
     */
    protected static final String TAG = "CategoryRepository";

    /**
     * Varijabla za operacije nad Category dijelom baze podataka.
     */
    private Dao<Category, Long> categoryDao;

    /**
     * Dohvat varijable koja obavlja operacije nad bazom podataka s {@link Category} objektima
     * 
     * @return Dao za obavljanje manipulacija nad {@link Category}
     */
    public Dao<Category, Long> getCategoryDao() {
	return categoryDao;
    }

    /**
     * Kreira {@link CategoryRepository}
     * 
     * @param categoryDao Dao za obavljanje manipulacija nad {@link Category}
     */
    public CategoryRepository(final Dao<Category, Long> categoryDao) {
	super();
	this.categoryDao = categoryDao;
    }

    /**
     * Mijenja {@link Category}
     * 
     * @param category {@link Category} koja je dana
     * @return Success/Fail zastavica
     */
    public int update(final Category category) {
	try {
	    return getCategoryDao().update(category);
	} catch (SQLException e) {
	    e.printStackTrace();
	}
	return 0;
    }

    /**
     * Dohvat {@link Category} s ID-om zadanim kroz parametar.
     * 
     * @param id ID tražene {@link Category}
     * @return {@link Category} koja se traži
     */
    public Category queryForID(final long id) {
	try {
	    return getCategoryDao().queryForId(id);
	} catch (SQLException e) {
	    e.printStackTrace();
	}
	return null;
    }

    /**
     * Kreiraj {@link Category}
     * 
     * @param category - {@link Category} koja se dodaje u bazu
     * @return Rezultat uspjeha dodavanja
     */
    public int create(final Category category) {
	try {
	    return getCategoryDao().create(category);
	} catch (SQLException e) {
	    e.printStackTrace();
	}
	return 0;
    }

    /**
     * Dohvatiti sve kategorije iz baze podataka
     * 
     * @return Sve kategorije spremljene u bazi podataka
     */
    public List<Category> findAll() {
	try {
	    return getCategoryDao().queryForAll();
	} catch (SQLException e) {
	    e.printStackTrace();
	}
	return Collections.emptyList();
    }

    /**
     * Dohvat listu kategorija prema imenu
     * 
     * @param name Ime {@link Category} koja se traži u bazi podataka.
     * @return Lista {@link Category} čije ime odgovara zadanom.
     */
    public List<Category> findCategoriesByName(final String name) {
	try {
	    return getCategoryDao().queryForEq("name", name);
	} catch (SQLException e) {
	    e.printStackTrace();
	}
	return new ArrayList<Category>();
    }

    /**
     * Dohvat kategorija prema safe imenu.
     * 
     * @param safeName {@link String} koji predstavlja safe ime koje se traži
     * @return Kategorije koje imaju safe name koji odgovara onome zadanom kroz parametar
     */
    public List<Category> findCategoriesBySafeName(final String safeName) {
	try {
	    return getCategoryDao().queryForEq("safe_name", safeName);
	} catch (SQLException e) {
	    e.printStackTrace();
	}
	return new ArrayList<Category>();
    }

    /**
     * Sprema redoslijed kategorija prema poretku u listi. Ako roditeljska kategorija nije zadana, mijenja se pozicija
     * unutar galerije, inače pozicija unutar roditeljske kategorije.
     * 
     * @param categories Lista {@link Category} u novom poretku
     * @param rootCat {@link Category} koja je roditelj gore pokazanoj listi {@link Category}
     */
    public void handleOrder(final List<Category> categories, final Category rootCat) {
	try {
	    getCategoryDao().callBatchTasks(new Callable<Void>() {
		@Override
		public Void call() throws SQLException, IOException {
		    try {
			long start = System.currentTimeMillis();
			if (rootCat == null) {
			    int i = 0;
			    for (Category category : categories) {
				category.setCurrentIndexWithinGallery(i);
				getCategoryDao().update(category);
				i++;
			    }
			} else if (rootCat != null) {
			    int i = 0;
			    for (Category category : categories) {
				category.setCurrentIndexWithinParentCategory(i);
				getCategoryDao().update(category);
				i++;
			    }
			}
			long end = System.currentTimeMillis();
			long diff = end - start;
		    } catch (SQLException e1) {
			e1.printStackTrace();
			throw e1;
		    }
		    return null;
		}
	    });
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Returns the children of category ordered by their index within the parent. If the query
     * fails, the getSubCategories copy is returned instead, without that ordering. The category
     * must not be null.
     */
    public List<Category> findSubCategories(final Category category) {
	List<Category> categories = new ArrayList<Category>(category.getSubCategories());
	try {
	    categories = getCategoryDao()
		    .queryBuilder()
		    .orderBy("cat_curr_index_within_parent_cat", true)
		    .where()
		    .eq("cat_parent_category", category.getId())
		    .query();
	} catch (SQLException e) {
	    e.printStackTrace();
	}
	return categories;
    }

    /**
     * Za svaku kategoriju galerije bez slike izdvojiti putanje slika prva 4 simbola i od njih napraviti sličicu koja
     * se sprema u image path kategorije. Sličica se radi samo kad ima bar 4 putanje.
     * 
     * @param rootOnly - uzmi samo root kategorije
     * @return Lista kategorija galerije poredana prema poziciji unutar galerije
     */
    public List<Category> findCategoriesByGallery(final Gallery gallery, final boolean rootOnly, final Context context) {
	List<Category> categories = new ArrayList<Category>();

	try {
	    for (Category cat : gallery.getCategories()) {
		// With rootOnly set, only categories without a parent are kept; otherwise every category
		// in the gallery is kept.
		if ((rootOnly && cat.getParentCategory() == null) || !rootOnly) {
		    categories.add(cat);
		    if (cat.getImagePath() == null) {
			List<Symbol> categorySymbols = new ArrayList<Symbol>(cat.getSymbols());
			ArrayList<String> pathsToChooseFrom = new ArrayList<String>();
			// Takes at most the first four symbols, in the order getSymbols iterates them.
			for (int i = 0; i < categorySymbols.size() && i < 4; i++) {
			    pathsToChooseFrom.add(categorySymbols.get(i).getImagePath());
			}
			// A thumbnail is built only from exactly four paths. Categories with fewer symbols
			// keep a null image path, so the check runs again on every call.
			if (pathsToChooseFrom.size() >= 4) {
			    final String newImgPath = ImageUtils.createFourImageThumbnail(
				    context,
				    cat.getSafeName() + cat.getGallery().getName(),
				    pathsToChooseFrom);
			    cat.setImagePath(newImgPath);
			    getCategoryDao().update(cat);
			    Log.d(DatabaseHelper.class.getSimpleName(),
				    "Dodao thumbnail za kategoriju:" + newImgPath);
			    cat.setImagePath(newImgPath);
			}
		    }
		}
	    }
	} catch (SQLException e) {
	    e.printStackTrace();
	}
	// The gallery collection is not ordered here, so the result is sorted by index within the
	// gallery after the thumbnails are done.
	Collections.sort(categories, new CategoryWithinGalleryComparator());
	return categories;
    }

}

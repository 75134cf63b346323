package hr.fer.tel.ictaac.komunikatorplus.database.repository;

import com.j256.ormlite.dao.Dao;

import hr.fer.tel.ictaac.komunikatorplus.database.PhraseCategory;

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
 * <li>promjena kategorije:{@link #update(PhraseCategory)}</li>
 * <li>kreiraj kategoriju:{@link #create(PhraseCategory)}</li>
 * <li>dohvat djece frazne kategorije(ako postoje):{@link #findChildPhraseCategories(PhraseCategory)}</li>
 * </ul>
 * 
 * 
 */
public class PhraseCategoryRepository {

	/**
	 * Stringovna konstanta za označavanje kategorija logova.
	 */
	protected static final String TAG = "PhraseCategoryRepository";

	/**
	 * ORM manipulator baze podataka za operacije sa {@link PhraseCategory} entitetima
	 */
	private Dao<PhraseCategory, Long> phraseCategoryDao;

	/**
	 * Dohvat instance manipulatora baze podataka
	 * 
	 * @return Manipulator DAO podataka
	 */
	public Dao<PhraseCategory, Long> getPhraseCategoryDao() {
		return phraseCategoryDao;
	}

	/**
	 * Stvaranje repozitorija za obavljanje manipulacija s {@link PhraseCategory} iz baze podataka
	 * 
	 * @param phraseCategoryDao Manipulator DAO podataka
	 */
	public PhraseCategoryRepository(final Dao<PhraseCategory, Long> phraseCategoryDao) {
		super();
		this.phraseCategoryDao = phraseCategoryDao;
	}

	/**
	 * Kreirati {@link PhraseCategory}
	 * 
	 * @param category - {@link PhraseCategory} koja se dodaje u bazu
	 * @return Instanca objekta uspjeha kreiranja objekta za pozivatelja
	 */
	public int create(final PhraseCategory category) {
		try {
			return getPhraseCategoryDao().create(category);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Metoda koja za dani ID vraća pripadnu kategoriju fraze
	 * 
	 * @param id traženi ID
	 * @return rezultat izvršavanja operacije
	 */
	public PhraseCategory findByID(final long id) {
		try {
			return getPhraseCategoryDao().queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Dohvat svih kategorija fraza iz baze podataka
	 * 
	 * @return Lista svih kategorija fraza iz baze podataka
	 */
	public List<PhraseCategory> findAll() {
		try {
			return getPhraseCategoryDao().queryBuilder().orderBy("curr_index_within_gal", true)
					.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return Collections.emptyList();
	}

	/**
	 * Promijeniti postojeću {@link PhraseCategory}
	 * 
	 * @param category {@link PhraseCategory} čiji su parametri čuvani u bazi
	 * @return Objekt uspješnosti obavljanja operacije
	 */
	public int update(final PhraseCategory category) {
		try {
			return getPhraseCategoryDao().update(category);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Unlike the other repositories, this method reports failure as -1 rather than 0.
		return -1;
	}

	/**
	 * Sprema redoslijed {@link PhraseCategory} prema poretku u listi. Ako roditeljska kategorija nije zadana, mijenja
	 * se pozicija unutar galerije, inače pozicija unutar roditeljske kategorije.
	 * 
	 * @param phraseCategories lista u novom poretku
	 * @param rootCat roditeljska {@link PhraseCategory}
	 */
	public void handleOrder(final List<PhraseCategory> phraseCategories, final PhraseCategory rootCat) {
		try {
			getPhraseCategoryDao().callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws SQLException, IOException {
					try {
						long start = System.currentTimeMillis();
						if (rootCat == null) {
							int i = 0;
							for (PhraseCategory phraseCat : phraseCategories) {
								phraseCat.setCurrentIndexWithinGallery(i);
								getPhraseCategoryDao().update(phraseCat);
								i++;
							}
						} else if (rootCat != null) {
							int i = 0;
							for (PhraseCategory phraseCat : phraseCategories) {
								phraseCat.setCurrentIndexWithinCategory(i);
								getPhraseCategoryDao().update(phraseCat);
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
	 * Metoda koja za dano roditeljsku kategoriju vraća njemu pripadne tj. podređene kategorije (ako postoje).
	 * 
	 * @param parent roditeljska kategorija
	 * @return lista podređenih kategorija ako postoje
	 */
	public List<PhraseCategory> findChildPhraseCategories(final PhraseCategory parent) {
		List<PhraseCategory> result = new ArrayList<>();
		// A null parent returns the top-level categories ordered by gallery index. A non-null
		// parent returns its children ordered by their index within it.
		if (parent == null) {
			try {
				result =
						getPhraseCategoryDao().queryBuilder()
								.orderBy("curr_index_within_gal", true).where()
								.isNull("phrase_cat_parent").query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else {
			try {
				result =
						getPhraseCategoryDao().queryBuilder()
								.orderBy("curr_index_within_cat", true).where()
								.eq("phrase_cat_parent", parent.getId()).query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}

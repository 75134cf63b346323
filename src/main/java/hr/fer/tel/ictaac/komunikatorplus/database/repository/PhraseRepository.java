package hr.fer.tel.ictaac.komunikatorplus.database.repository;

import com.j256.ormlite.dao.Dao;

import hr.fer.tel.ictaac.komunikatorplus.database.Phrase;
import hr.fer.tel.ictaac.komunikatorplus.database.PhraseCategory;
import hr.fer.tel.ictaac.komunikatorplus.database.comparator.PhraseCurrentIndexWithinCategoryComparator;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Klasa za obavljanje ORM relacijskih operacija s bazom. Mogu se obaviti sljedeće operacije:
 * <ul>
 * <li>dohvat fraze:{@link #findByName(String)}</li>
 * <li>kreiraj frazu:{@link #create(Phrase)}</li>
 * <li>promjena pozicija fraze a destinaciji:{@link #handleOrder(List, PhraseCategory)}</li>
 * <li>dohvat fraza na destinaciji:{@link #findPhrasesByCategory(PhraseCategory)}</li>
 * <li>dohvat svih fraza iz baze:{@link #findAll()}</li>
 * </ul>
 * 
 * 
 */
public class PhraseRepository {

	/**
	 * Stringovna konstanta za označavanje kategorija logova.
	 */
	protected static final String TAG = "PhraseRepository";

	private Dao<Phrase, Long> phraseDao;

	public Dao<Phrase, Long> getPhraseDao() {
		return phraseDao;
	}

	public PhraseRepository(final Dao<Phrase, Long> phraseDao) {
		super();
		this.phraseDao = phraseDao;
	}

	public int create(final Phrase phrase) {
		try {
			return getPhraseDao().create(phrase);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	// get list of all [Phrase] from db table, ordered by index within phrase category

	public List<Phrase> findAll() {
		try {
			return getPhraseDao().queryBuilder()
					.orderBy("curr_index_within_phrase_cat", true).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return Collections.emptyList();
	}

	// get [Phrase] from db table by key [name] value, only if exactly one matches

	public Phrase findByName(final String phraseName) {
		List<Phrase> phraseByName;
		try {
			phraseByName = getPhraseDao().queryForEq("name", phraseName);

			if (phraseByName.size() == 1) {
				return phraseByName.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Both branches write the index within the category, so rootCat only selects between identical
	 * loops. Indexes become 0..n-1 in list order.
	 */
	public void handleOrder(final List<Phrase> phrases, final PhraseCategory rootCat) {
		try {
			getPhraseDao().callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws SQLException, IOException {
					try {
						long start = System.currentTimeMillis();
						if (rootCat == null) {
							int i = 0;
							for (Phrase phrase : phrases) {
								phrase.setCurrentIndexWithinCategory(i);
								getPhraseDao().update(phrase);
								i++;

							}
						} else if (rootCat != null) {
							int i = 0;
							for (Phrase phrase : phrases) {
								phrase.setCurrentIndexWithinCategory(i);
								getPhraseDao().update(phrase);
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
	 * A null parent selects phrases without a category. The query is already ordered, and the
	 * in-memory sort repeats that same order.
	 */
	public List<Phrase> findPhrasesByCategory(final PhraseCategory parent) {
		List<Phrase> phrases = new ArrayList<Phrase>();
		try {
			if (parent == null) {
				phrases =
						getPhraseDao().queryBuilder()
								.orderBy("curr_index_within_phrase_cat", true).where()
								.isNull("phrase_category").query();
			} else {
				phrases =
						getPhraseDao().queryBuilder()
								.orderBy("curr_index_within_phrase_cat", true).where()
								.eq("phrase_category", parent.getId()).query();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		Collections.sort(phrases, new PhraseCurrentIndexWithinCategoryComparator());
		return phrases;
	}
}

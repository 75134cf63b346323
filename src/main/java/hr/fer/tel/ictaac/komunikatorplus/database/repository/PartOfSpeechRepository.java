package hr.fer.tel.ictaac.komunikatorplus.database.repository;

import com.j256.ormlite.dao.Dao;

import hr.fer.tel.ictaac.komunikatorplus.database.PartOfSpeech;
import hr.fer.tel.ictaac.komunikatorplus.database.util.PartOfSpeechEnum;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

/**
 * Klasa za obavljanje ORM relacijskih operacija s bazom. Mogu se obaviti sljedeće operacije:
 * <ul>
 * <li>dohvat svih vrsta riječi:{@link #findAll()}</li>
 * <li>dohvat vrste riječi na temelju imena:{@link #findPartOfSpeechByName(PartOfSpeechEnum)}</li>
 * <li>promjena vrste riječi:{@link #update(PartOfSpeech)}</li>
 * <li>kreiraj vrstu riječi:{@link #create(PartOfSpeech)}</li>
 * </ul>
 * 
 * 
 */
public class PartOfSpeechRepository {

	/**
	 * Stringovna konstanta za označavanje logova pri pripadnosti datoteke {@link PartOfSpeechRepository}
	 */
	protected static final String TAG = "PartOfSpeechRepository";

	/**
	 * Varijabla za operacije nad PartOfSpeech dijelom baze podataka.
	 */
	private Dao<PartOfSpeech, Long> partOfSpeechDao;

	/**
	 * Dohvat varijable koja obavlja operacije nad bazom podataka s {@link PartOfSpeech} objektima
	 * 
	 * @return Dao za obavljanje manipulacija nad {@link PartOfSpeech}
	 */
	public Dao<PartOfSpeech, Long> getPartOfSpeechDao() {
		return partOfSpeechDao;
	}

	/**
	 * Kreira {@link PartOfSpeechRepository}
	 * 
	 * @param partOfSpeechDao Dao za obavljanje manipulacija nad {@link PartOfSpeech}
	 */
	public PartOfSpeechRepository(final Dao<PartOfSpeech, Long> partOfSpeechDao) {
		super();
		this.partOfSpeechDao = partOfSpeechDao;
	}

	/**
	 * Mijenja {@link PartOfSpeech}
	 * 
	 * @param partOfSpeech {@link PartOfSpeech} koja je dana
	 * @return Success/Fail zastavica
	 */
	public int update(final PartOfSpeech partOfSpeech) {
		try {
			return getPartOfSpeechDao().update(partOfSpeech);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Dohvat {@link PartOfSpeech} s ID-om zadanim kroz parametar.
	 * 
	 * @param id ID tražene {@link PartOfSpeech}
	 * @return {@link PartOfSpeech} koja se traži
	 */
	public PartOfSpeech queryForID(final long id) {
		try {
			return getPartOfSpeechDao().queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Kreiraj {@link PartOfSpeech}
	 * 
	 * @param partOfSpeech - {@link PartOfSpeech} koja se dodaje u bazu
	 * @return Rezultat uspjeha dodavanja
	 */
	public int create(final PartOfSpeech partOfSpeech) {
		try {
			return getPartOfSpeechDao().create(partOfSpeech);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Dohvatiti sve vrste riječi iz baze podataka
	 * 
	 * @return Sve vrste riječi spremljene u bazi podataka
	 */
	public List<PartOfSpeech> findAll() {
		try {
			return getPartOfSpeechDao().queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return Collections.emptyList();
	}

	/**
	 * Dohvat vrste riječi prema imenu iz enumeracije (malim slovima).
	 * 
	 * @param pose Vrsta riječi koja se traži
	 * @return Prva pronađena {@link PartOfSpeech} ili null ako ne postoji
	 */
	public PartOfSpeech findPartOfSpeechByName(final PartOfSpeechEnum pose) {
		// Names are stored in lowercase, so the enum constant name is lowercased before matching,
		// e.g. IMENICE looks up "imenice". Duplicates resolve to the first row returned.
		try {
			List<PartOfSpeech> posList = getPartOfSpeechDao().queryForEq("name", pose.name().toString().toLowerCase());
			if (!posList.isEmpty()) {
				return posList.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

}

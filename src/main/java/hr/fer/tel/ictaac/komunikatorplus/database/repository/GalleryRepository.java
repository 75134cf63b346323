package hr.fer.tel.ictaac.komunikatorplus.database.repository;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import hr.fer.tel.ictaac.komunikatorplus.database.Gallery;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Repozitorij za manipulacije s galerijama
 * 
 * 
 */
public class GalleryRepository {

	public static final String INVISIBLE_GALLERY_666 = "INVISIBLE_GALLERY_666";

	/**
	 * Varijabla logiranja
	 */
	private static final String TAG = "GalleryRepository";

	/**
	 * Varijabla koja obavlja operacije nad {@link Gallery} bazom podataka
	 */
	private Dao<Gallery, Long> galleryDao;

	/**
	 * Dohvat varijable koja obavlja manipulacije nad galerijama u bazi podataka
	 * 
	 * @return Dao za obavljanje manipulacija nad {@link Gallery}
	 */
	public Dao<Gallery, Long> getGalleryDao() {
		return galleryDao;
	}

	/**
	 * Stvaranje DAO koji obavlja procesiranje s podacima
	 * 
	 * @param galleryDao Dao varijabla koja obavlja procesiranje
	 */
	public GalleryRepository(final Dao<Gallery, Long> galleryDao) {
		super();
		this.galleryDao = galleryDao;
	}

	/**
	 * Dohvat galerije po njezinom ID-u
	 * 
	 * @param id ID tražene galerije
	 * @return Galerija koja se tražila
	 */
	public Gallery findGalleryById(final long id) {
		try {
			return getGalleryDao().queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Dodavanje nove galerije u bazu podataka
	 * 
	 * @param gallery Nova galerija koja se dodaje
	 * @return Rezultatna šifra uspješnog dovršavanja operacije dodavanja
	 */
	public int create(final Gallery gallery) {
		try {
			return getGalleryDao().create(gallery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Dohvat broja galerija u bazi podataka
	 * 
	 * @return Broj galerija u bazi podataka
	 */
	public long count() {
		try {
			return getGalleryDao().countOf();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Promjeni galeriju u bazi podatka
	 * 
	 * @param gallery Galerija koja se promjenila i tako uvedena u bazu podatka
	 * @return Rezultatna šifra koja javlja korisniku je li postoja ili ne postoja greška
	 */
	public int update(final Gallery gallery) {
		try {
			return getGalleryDao().update(gallery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Dohvat svih vidljivih galerija u bazi podataka, poredanih prema poziciji
	 * 
	 * @return Lista vidljivih galerija iz baze podatka
	 */
	public List<Gallery> findAll() {
		try {
			return getGalleryDao().queryBuilder().orderBy("gal_curr_index", true).where()
							.eq("INVISIBLE", false).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<Gallery>();
	}

	/**
	 * Obrisati zadanu galeriju. Zadane (default) galerije se ne brišu.
	 * 
	 * @param gallery Galerija koja se želi obrisati
	 * @return Objekt uspjeha
	 */
	public int delete(final Gallery gallery) {
		// Default galleries are never deleted; 0 is returned, the same value as a failed delete.
		if (gallery.isDefault()) {
			return 0;
		}
		try {
			return getGalleryDao().delete(gallery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Sprema redoslijed galerija prema poretku u listi.
	 * 
	 * @param galleries Lista galerija u novom poretku
	 */
	public void handleReorder(final List<Gallery> galleries) {
		try {
			getGalleryDao().callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws SQLException, IOException {
					try {
						long start = System.currentTimeMillis();

						int i = 0;
						for (Gallery gallery : galleries) {
							gallery.setCurrentIndex(i);
							getGalleryDao().update(gallery);
							i++;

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
	 * Dohvat nevidljive galerije prema njezinom safe imenu; pretpostavlja da takva galerija postoji.
	 */
	public Gallery getInvisibleGallery() {
		List<Gallery> invisibleGalleries = new ArrayList<Gallery>();

		QueryBuilder<Gallery, Long> queryBuilder = galleryDao.queryBuilder();
		try {
			invisibleGalleries =
					queryBuilder.where().like("safe_name", "%" + INVISIBLE_GALLERY_666 + "%")
							.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return invisibleGalleries.get(0);
	}

}

package hr.fer.tel.ictaac.komunikatorplus.database.comparator;

import hr.fer.tel.ictaac.komunikatorplus.database.Category;

import java.util.Comparator;

/**
 * Klasa koja rješava problem sortiranja kategorija unutar galerije na temelju pozicije kategorije unutar galerije.
 */
public class CategoryWithinGalleryComparator implements Comparator<Category> {

	/**
	 * Ascending by index within the gallery; equal indexes give 0, so a stable sort such as
	 * Collections.sort keeps their incoming order.
	 */
	@Override
	public int compare(final Category obj1, final Category obj2) {
		if (obj1.getCurrentIndexWithinGallery() == obj2.getCurrentIndexWithinGallery()) {
			return 0;
		} else if (obj1.getCurrentIndexWithinGallery() < obj2.getCurrentIndexWithinGallery()) {
			return -1;
		} else {
			return 1;
		}
	}
}

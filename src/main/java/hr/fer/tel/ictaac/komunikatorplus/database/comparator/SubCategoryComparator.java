package hr.fer.tel.ictaac.komunikatorplus.database.comparator;

import hr.fer.tel.ictaac.komunikatorplus.database.Category;

import java.util.Comparator;

/**
 * Klasa koja rješava problem poredbe kategorija unutar kategorija na temelju pozicije unutar roditeljske kategorije.
 */
public class SubCategoryComparator implements Comparator<Category> {

	/**
	 * Ascending by index within the parent category. Equal indexes compare as 0, so ties keep the
	 * order they arrived in when the sort is stable.
	 */
	@Override
	public int compare(final Category obj1, final Category obj2) {
		if (obj1.getCurrentIndexWithinParentCategory() == obj2.getCurrentIndexWithinParentCategory()) {
			return 0;
		} else if (obj1.getCurrentIndexWithinParentCategory() < obj2.getCurrentIndexWithinParentCategory()) {
			return -1;
		} else {
			return 1;
		}
	}
}

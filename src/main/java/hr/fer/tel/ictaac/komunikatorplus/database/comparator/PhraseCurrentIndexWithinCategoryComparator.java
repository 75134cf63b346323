/*
 * Orders phrases by their index within the parent phrase category, lowest first. The phrase
 * repository sorts query results with it, and equal indexes return 0, so a stable sort keeps their
 * query order.
 */
package hr.fer.tel.ictaac.komunikatorplus.database.comparator;

import hr.fer.tel.ictaac.komunikatorplus.database.Phrase;

import java.util.Comparator;

/**
 * Poreda fraze na temelju njihove pozicije unutar roditeljske kategorije (PhraseCategory)
 */
public class PhraseCurrentIndexWithinCategoryComparator implements Comparator<Phrase> {

	/**
	 * Default konstruktor
	 */
	public PhraseCurrentIndexWithinCategoryComparator() {
	}

	@Override
	public int compare(final Phrase obj1, final Phrase obj2) {

		// Explicit comparisons return -1, 0 or 1 instead of a subtracted difference, which could
		// overflow for extreme indexes.
		if (obj1.getCurrentIndexWithinCategory() < obj2.getCurrentIndexWithinCategory()) {
			return -1;
		} else if (obj1.getCurrentIndexWithinCategory() > obj2.getCurrentIndexWithinCategory()) {
			return 1;
		} else {
			return 0;
		}
	}
}

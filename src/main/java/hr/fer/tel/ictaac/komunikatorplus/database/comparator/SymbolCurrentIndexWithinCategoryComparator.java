/*
 * Orders symbols by their index within their category, lowest first. Ties return 0 and keep their
 * existing order under a stable sort.
 */
package hr.fer.tel.ictaac.komunikatorplus.database.comparator;

import hr.fer.tel.ictaac.komunikatorplus.database.Symbol;

import java.util.Comparator;

/**
 * Poreda simbole na temelju njihove pozicije unutar kategorije
 */
public class SymbolCurrentIndexWithinCategoryComparator implements Comparator<Symbol> {
	/**
	 * Default konstruktor
	 * 
	 */
	public SymbolCurrentIndexWithinCategoryComparator() {
	}

	@Override
	public int compare(final Symbol obj1, final Symbol obj2) {

		// For example, indexes 2 and 5 give -1, so the first symbol sorts earlier.
		if (obj1.getCurrentIndexWithinCategory() < obj2.getCurrentIndexWithinCategory()) {
			return -1;
		} else if (obj1.getCurrentIndexWithinCategory() > obj2.getCurrentIndexWithinCategory()) {
			return 1;
		} else {
			return 0;
		}
	}
}

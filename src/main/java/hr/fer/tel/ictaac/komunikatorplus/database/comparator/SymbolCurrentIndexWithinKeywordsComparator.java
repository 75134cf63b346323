/*
 * Orders symbols by their position within keywords, lowest first. It uses three-way comparisons
 * that return -1, 0 or 1 rather than an index difference.
 */
package hr.fer.tel.ictaac.komunikatorplus.database.comparator;

import hr.fer.tel.ictaac.komunikatorplus.database.Symbol;

import java.util.Comparator;

/**
 * Poreda simbole na temelju njihove pozicije unutar ključnih riječi
 */
public class SymbolCurrentIndexWithinKeywordsComparator implements Comparator<Symbol> {
	/**
	 * Default konstruktor
	 * 
	 */
	public SymbolCurrentIndexWithinKeywordsComparator() {
	}

	@Override
	public int compare(final Symbol obj1, final Symbol obj2) {

		// For example, keyword indexes 7 and 3 give 1, so the second symbol sorts first.
		if (obj1.getCurrentIndexWithinKeywords() < obj2.getCurrentIndexWithinKeywords()) {
			return -1;
		} else if (obj1.getCurrentIndexWithinKeywords() > obj2.getCurrentIndexWithinKeywords()) {
			return 1;
		} else {
			return 0;
		}
	}
}

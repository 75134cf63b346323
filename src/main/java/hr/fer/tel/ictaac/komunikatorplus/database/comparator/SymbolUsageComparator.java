/*
 * Orders symbols by usage count, least used first. Ties return 0, so callers need the reverse
 * order to list the most used symbols first.
 */
package hr.fer.tel.ictaac.komunikatorplus.database.comparator;

import hr.fer.tel.ictaac.komunikatorplus.database.Symbol;

import java.util.Comparator;

/**
 * Poreda razultate prema broju upotrebe od najmanje do najviše.
 * 
 */
public class SymbolUsageComparator implements Comparator<Symbol> {

    /**
         * Default konstruktor
         */
    public SymbolUsageComparator() {
    }

    @Override
    public int compare(final Symbol obj1, final Symbol obj2) {

	// For example, counts 3 and 10 give -1, so the symbol used 3 times comes first.
	if (obj1.getUsageCount() < obj2.getUsageCount()) {
	    return -1;
	} else if (obj1.getUsageCount() > obj2.getUsageCount()) {
	    return 1;
	} else {
	    return 0;
	}
    }
}

/*
 * Orders symbols alphabetically by name under Croatian collation rules. Names are lowercased with
 * the same locale and compared at primary strength, so case differences never separate otherwise
 * equal names.
 */
package hr.fer.tel.ictaac.komunikatorplus.database.comparator;

import hr.fer.tel.ictaac.komunikatorplus.database.Symbol;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Poreda simbole prema imenu koristeći hrvatski locale tj. "hr_HR"
 */
public class SymbolNameComparator implements Comparator<Symbol> {

	private Locale locale = new Locale("hr", "HR");

	private Collator coll = Collator.getInstance(locale);

	/**
	 * Default konstruktor
	 * 
	 */
	public SymbolNameComparator() {
	}

	@Override
	public int compare(final Symbol obj1, final Symbol obj2) {

		// Strength is set on each call because the collator is a shared, mutable field.
		coll.setStrength(Collator.PRIMARY);
		return coll.compare(obj1.getName().toLowerCase(locale), obj2.getName().toLowerCase(locale));
	}
}

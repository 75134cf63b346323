/*
 * Links one Symbol into one Phrase at a given position, forming the ordered words of the phrase.
 * Both foreign references are required and auto-refreshed, so a loaded fragment carries the full
 * symbol and phrase.
 */
package hr.fer.tel.ictaac.komunikatorplus.database;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class PhraseFragment extends DatabaseTableModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final String FRAG_POSITION = "frag_position";

	public static final String SYMBOL = "symbol";

	public static final String PHRASE = "phrase";
	// name, picture,and sound path are in DatabaseTableModel
	@DatabaseField(canBeNull = false, columnName = SYMBOL, foreign = true, foreignAutoRefresh = true)
	private Symbol symbol;

	/**
	 * Phrase.fragments sorts by this column, so positions decide word order; for equal positions
	 * the database decides which comes first.
	 */
	@DatabaseField(canBeNull = false, columnName = PhraseFragment.FRAG_POSITION)
	private int position;
	@DatabaseField(canBeNull = false, columnName = PhraseFragment.PHRASE, foreign = true, foreignAutoRefresh = true)
	private Phrase phrase;

	public PhraseFragment() {
	}

	public PhraseFragment(Symbol symbol, int position, Phrase phrase) {
		this.symbol = symbol;
		this.position = position;
		this.phrase = phrase;
	}

	public int getPosition() {
		return position;
	}

	public Symbol getSymbol() {
		return symbol;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}

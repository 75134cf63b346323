/*
 * Stores a saved phrase: a name, an optional PhraseCategory, its own sound path, a usage counter
 * and an index within its category. The ordered words are held as PhraseFragment rows that point
 * back at this phrase. ORMLite loads the fragments lazily, sorted by position.
 */
package hr.fer.tel.ictaac.komunikatorplus.database;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = Database.PHRASE_TABLE)
public class Phrase extends DatabaseTableModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String PHRASE_CATEGORY = "phrase_category";

	public static final String CURR_INDEX_WITHIN_PHRASE_CAT = "curr_index_within_phrase_cat";

	public static final String USAGE_CNT = "usage_cnt";

	/**
	 * Must equal PhraseFragment.FRAG_POSITION, because the fragments collection sorts on this
	 * column name in the fragment table.
	 */
	public static final String ORDER_FRAGMENTS_COLUMN = "frag_position";

	@ForeignCollectionField(eager = false, orderColumnName = ORDER_FRAGMENTS_COLUMN)
	private ForeignCollection<PhraseFragment> fragments;

	// Phrase name and image come from DatabaseTableModel

	@DatabaseField(canBeNull = true, columnName = PHRASE_CATEGORY, foreign = true)
	private PhraseCategory phraseCategory;

	@DatabaseField(canBeNull = true)
	private String soundPath;

	@DatabaseField(canBeNull = false, columnName = USAGE_CNT)
	private int usageCount = 0;
	@DatabaseField(columnName = CURR_INDEX_WITHIN_PHRASE_CAT)
	private int currentIndexWithinCategory = -1;

	public int getCurrentIndexWithinCategory() {
		return currentIndexWithinCategory;
	}

	public void setCurrentIndexWithinCategory(int currentIndexWithinCategory) {
		this.currentIndexWithinCategory = currentIndexWithinCategory;
	}

	public String getSoundPath() {
		return soundPath;
	}

	public int getUsageCount() {
		return usageCount;
	}

	/**
	 * Only changes the in-memory count; the row keeps its old value until the object is updated
	 * through a DAO.
	 */
	public void incrementUsageCount() {
		usageCount++;
	}

	/**
	 * Overrides the base version, so a phrase's sound goes to this column and the male and female
	 * sound fields stay untouched.
	 */
	@Override
	public void setSoundPath(String soundPath) {
		this.soundPath = soundPath;
	}

	public PhraseCategory getPhraseCategory() {
		return phraseCategory;
	}

	public void setPhraseCategory(PhraseCategory phraseCategory) {
		this.phraseCategory = phraseCategory;
	}

	public ForeignCollection<PhraseFragment> getFragments() {
		return fragments;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(this.getName() + "\n");
		if (fragments != null) {
			for (PhraseFragment frag : fragments) {
				sb.append(frag.getSymbol().getName() + " ");
			}
			sb.append("\n");
		}
		return sb.toString();
	}

}

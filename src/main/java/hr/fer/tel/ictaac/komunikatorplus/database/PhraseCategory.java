/*
 * Stores a phrase category that can nest: parent points to another PhraseCategory. ORMLite
 * rebuilds the children as a lazy subCategories collection, and the phrases as a lazy collection
 * built from Phrase.phraseCategory. Each list sorts by an index its members store: the category
 * index for sub-categories and the phrase-category index for phrases. Both int index columns are
 * non-null and start at -1.
 */
package hr.fer.tel.ictaac.komunikatorplus.database;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = Database.PHRASE_CAT_TABLE)
public class PhraseCategory extends DatabaseTableModel implements Serializable {
	public static final String PHRASE_CAT_PARENT = "phrase_cat_parent";
	public static final String CURR_INDEX_WITHIN_CATEGORY = "curr_index_within_cat";
	public static final String CURR_INDEX_WITHIN_GALLERY = "curr_index_within_gal";
	private static final long serialVersionUID = 1L;
	/**
	 * Read through getPhrases; it is null on an instance built with new until ORMLite fills it.
	 */
	@ForeignCollectionField(eager = false, orderColumnName = Phrase.CURR_INDEX_WITHIN_PHRASE_CAT, orderAscending = true)
	private ForeignCollection<Phrase> phrases;

	@DatabaseField(canBeNull = false, columnName = CURR_INDEX_WITHIN_CATEGORY)
	private int currentIndexWithinCategory = -1;

	@DatabaseField(canBeNull = false, columnName = CURR_INDEX_WITHIN_GALLERY)
	private int currentIndexWithinGallery = -1;

	/**
	 * Not auto-refreshed, so a loaded category's parent carries only its id until it is refreshed
	 * through a DAO.
	 */
	@DatabaseField(canBeNull = true, columnName = PHRASE_CAT_PARENT, foreign = true)
	private PhraseCategory parent;

	public PhraseCategory() {
	}

	/**
	 * setName also fills the safe name. Other fields keep their defaults, so parent stays null.
	 */
	public PhraseCategory(String name) {
		this.setName(name);
	}

	// Phrase category name, image and sound come from DatabaseTableModel

	public ForeignCollection<Phrase> getPhrases() {
		return phrases;
	}

	public int getCurrentIndexWithinGallery() {
		return currentIndexWithinGallery;
	}

	public void setCurrentIndexWithinGallery(int currentIndexWithinGallery) {
		this.currentIndexWithinGallery = currentIndexWithinGallery;
	}

	/**
	 * Sub-categories load lazily, sorted ascending by their index in this category.
	 */
	@ForeignCollectionField(eager = false, orderColumnName = CURR_INDEX_WITHIN_CATEGORY, orderAscending = true)
	private ForeignCollection<PhraseCategory> subCategories;

	public ForeignCollection<PhraseCategory> getSubCategories() {
		return subCategories;
	}

	public int getCurrentIndexWithinCategory() {
		return currentIndexWithinCategory;
	}

	public void setCurrentIndexWithinCategory(int currentIndexWithinCategory) {
		this.currentIndexWithinCategory = currentIndexWithinCategory;
	}

	public void setParent(PhraseCategory parent) {
		this.parent = parent;
	}

	public PhraseCategory getParent() {
		return parent;
	}

}

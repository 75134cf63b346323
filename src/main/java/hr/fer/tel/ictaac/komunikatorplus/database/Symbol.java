/*
 * Stores a grid symbol that must reference a PartOfSpeech, a Category and a Gallery, all
 * auto-refreshed when the symbol is loaded. Three int columns, each starting at -1, store the
 * symbol's position within its gallery, its category and the keywords. Category and Gallery sort
 * their symbol collections by two of these. A usage counter and a keyword flag complete the row.
 */
package hr.fer.tel.ictaac.komunikatorplus.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import hr.fer.tel.ictaac.komunikatorplus.GridItemIF;

import java.io.Serializable;

@DatabaseTable(tableName = Database.SYMBOL_TABLE)
public class Symbol extends DatabaseTableModel implements GridItemIF,
		Serializable {
	private static final long serialVersionUID = 1L;
	public static final String PART_OF_SPEECH = "sym_part_of_speech";
	public static final String CATEGORY = "sym_category";
	public static final String KEYWORD = "sym_keyword";
	public static final String GALLERY = "sym_gallery";
	public static final String CURR_INDEX_WITHIN_CAT = "sym_curr_index_within_cat";
	/**
	 * Private, unlike the other column names, so only this class can refer to the keyword-index
	 * column.
	 */
	private static final String CURR_INDEX_WITHIN_KEYWORDS = "sym_curr_index_within_keywords";
	public static final String USAGE_CNT = "sym_usg_cnt";
	public static final String CURR_IND_WITHIN_GAL = "sym_curr_ind_within_gal";

	@DatabaseField(canBeNull = false, columnName = PART_OF_SPEECH, foreign = true, foreignAutoRefresh = true)
	private PartOfSpeech partOfSpeech;

	@DatabaseField(columnName = USAGE_CNT)
	private int usageCount = 0;

	// Symbol name is in DatabaseTableModel

	@DatabaseField(canBeNull = false, columnName = CURR_IND_WITHIN_GAL)
	private int currentIndexWithinGallery = -1;

	@DatabaseField(canBeNull = false, columnName = CURR_INDEX_WITHIN_KEYWORDS)
	private int currentIndexWithinKeywords = -1;

	@DatabaseField(canBeNull = false, columnName = CURR_INDEX_WITHIN_CAT)
	private int currentIndexWithinCategory = -1;

	/**
	 * Non-null link that makes the symbol appear in that category's symbols collection.
	 */
	@DatabaseField(canBeNull = false, columnName = CATEGORY, foreign = true, foreignAutoRefresh = true)
	private Category category;

	/**
	 * The full constructor sets this to false; the copy constructor leaves it at the primitive
	 * default, which is also false.
	 */
	@DatabaseField(canBeNull = false, columnName = KEYWORD)
	private boolean keyWord;

	@DatabaseField(canBeNull = false, columnName = GALLERY, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 5)
	private Gallery gallery;

	public void setCategory(Category category) {
		this.category = category;
	}

	public int getCurrentIndexWithinKeywords() {
		return currentIndexWithinKeywords;
	}

	public void setCurrentIndexWithinKeywords(int currentIndexWithinKeywords) {
		this.currentIndexWithinKeywords = currentIndexWithinKeywords;
	}

	public void setCurrentIndexWithinCategory(int currentIndexWithinCategory) {
		this.currentIndexWithinCategory = currentIndexWithinCategory;
	}

	public Category getCategory() {
		return category;
	}

	public int getCurrentIndexWithinCategory() {
		return currentIndexWithinCategory;
	}

	public Symbol() {
	}

	/**
	 * Copies category, part of speech, name, image and both sound paths from the given symbol, but
	 * takes the gallery from currentGallery. Usage count, keyword flag and all three indices keep
	 * their defaults, and isDefault and isUser stay true and false. The category and
	 * part-of-speech objects are shared, not cloned.
	 */
	public Symbol(Symbol symbolOnActiveGallery, Gallery currentGallery) {
		category = symbolOnActiveGallery.getCategory();
		gallery = currentGallery;
		partOfSpeech = symbolOnActiveGallery.getPartOfSpeech();
		this.setName(symbolOnActiveGallery.getName());
		this.setImagePath(symbolOnActiveGallery.getImagePath());
		this.setSoundMale(symbolOnActiveGallery.getSoundMale());
		this.setSoundFemale(symbolOnActiveGallery.getSoundFemale());
	}

	/**
	 * Sets the name first so the safe name is derived from it. Indices stay -1 and usage stays 0
	 * until callers assign them.
	 */
	public Symbol(String name, String soundMale, String soundFemale,
			String imagePath, Gallery gallery, PartOfSpeech partOfSpeech,
			Category category, boolean isDefault, boolean isUser) {
		this.setName(name);
		this.setDefault(isDefault);
		this.setUser(isUser);
		this.setSoundMale(soundMale);
		this.setSoundFemale(soundFemale);
		this.setImagePath(imagePath);
		this.gallery = gallery;
		this.partOfSpeech = partOfSpeech;
		this.keyWord = false;
		this.category = category;
	}

	public void setGallery(Gallery gallery) {
		this.gallery = gallery;
	}

	/**
	 * Replaces the count outright, while incrementUsageCount adds one; both change only the
	 * in-memory value until the row is updated.
	 */
	public void setUsageCount(int usageCount) {
		this.usageCount = usageCount;
	}

	public void setPartOfSpeech(PartOfSpeech partOfSpeech) {
		this.partOfSpeech = partOfSpeech;
	}

	public void setKeyWord(boolean keyWord) {
		this.keyWord = keyWord;
	}

	public boolean isKeyWord() {
		return keyWord;
	}

	public PartOfSpeech getPartOfSpeech() {
		return partOfSpeech;
	}

	public int getCurrentIndexWithinGallery() {
		return currentIndexWithinGallery;
	}

	public void setCurrentIndexWithinGallery(int currentIndexWithinGallery) {
		this.currentIndexWithinGallery = currentIndexWithinGallery;
	}

	public int getUsageCount() {
		return usageCount;
	}

	public void incrementUsageCount() {
		usageCount++;
	}

	public Gallery getGallery() {
		return gallery;
	}
}

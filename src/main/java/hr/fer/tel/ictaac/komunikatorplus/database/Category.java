/*
 * Stores one category in a tree inside a gallery. Each row points to one Gallery and, optionally,
 * to a parent Category. ORMLite rebuilds the reverse links as lazy collections of sub-categories
 * and symbols. The two int index fields are the values that the parent's and the gallery's
 * collections sort by, so callers must keep them in step. Name, flags and media paths come from
 * DatabaseTableModel.
 */
package hr.fer.tel.ictaac.komunikatorplus.database;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import hr.fer.tel.ictaac.komunikatorplus.GridItemIF;

import java.io.Serializable;

public class Category extends DatabaseTableModel implements GridItemIF,
		Serializable {

	private static final long serialVersionUID = 1L;

	public static final String PARENT_CATEGORY = "cat_parent_category";

	public static final String CURR_INDEX_WITHIN_PARENT_CAT = "cat_curr_index_within_parent_cat";

	public static final String CURR_IND_WITHIN_GAL = "cat_curr_ind_within_gal";

	public static final String GALLERY = "cat_gallery";
	public static final String KEYWORD = "sym_keyword";

	/**
	 * Filled from rows whose parent column points here, sorted by each child's index within this
	 * parent. It stays null on a Category built with new until ORMLite loads the row.
	 */
	@ForeignCollectionField(eager = false, orderColumnName = CURR_INDEX_WITHIN_PARENT_CAT, orderAscending = true)
	private ForeignCollection<Category> subCategories;
	// Category name is in DatabaseTableModel

	@DatabaseField(canBeNull = false, columnName = GALLERY, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 5)
	private Gallery gallery;

	/**
	 * Null marks a top-level category. Auto-refresh follows the parent chain for up to five
	 * levels; deeper parents carry only their id.
	 */
	@DatabaseField(canBeNull = true, columnName = PARENT_CATEGORY, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 5)
	private Category parentCategory;

	// Is this categories index in its parents ex. categories currently active
	// sub category
	@DatabaseField(columnName = CURR_INDEX_WITHIN_PARENT_CAT)
	private int currentIndexWithinParentCategory = -1;

	// Current active category within gallery
	@DatabaseField(columnName = CURR_IND_WITHIN_GAL)
	private int currentIndexWithinGallery = -1;

	/**
	 * Lazily loaded symbols whose category column points here, ordered by each symbol's index
	 * within its category.
	 */
	@ForeignCollectionField(eager = false, orderColumnName = Symbol.CURR_INDEX_WITHIN_CAT, orderAscending = true)
	private ForeignCollection<Symbol> symbols;

	/**
	 * setName derives a safe name first, then the explicit safeName overwrites it. Swapping these
	 * two calls would lose the passed value.
	 */
	public Category(boolean isDefault, boolean isUser, String name,
			String safeName, boolean isActive, Gallery gallery) {

		this.gallery = gallery;
		this.setName(name);
		this.setSafeName(safeName);
		this.setUser(isUser);
		this.setDefault(isDefault);
		this.setActive(isActive);
	}

	public Category() {
	}

	public ForeignCollection<Symbol> getSymbols() {
		return symbols;
	}

	public void setGallery(Gallery gallery) {
		this.gallery = gallery;
	}

	public void setParentCategory(Category parentCategory) {
		this.parentCategory = parentCategory;
	}

	public Gallery getGallery() {
		return this.gallery;
	}

	public ForeignCollection<Category> getSubCategories() {
		return subCategories;
	}

	public Category getParentCategory() {
		return parentCategory;
	}

	public int getCurrentIndexWithinGallery() {
		return currentIndexWithinGallery;
	}

	public int getCurrentIndexWithinParentCategory() {
		return currentIndexWithinParentCategory;
	}

	public void setCurrentIndexWithinGallery(int currentIndexWithinGallery) {
		this.currentIndexWithinGallery = currentIndexWithinGallery;
	}

	public void setCurrentIndexWithinParentCategory(
			int currentIndexWithinParentCategory) {
		this.currentIndexWithinParentCategory = currentIndexWithinParentCategory;
	}

}

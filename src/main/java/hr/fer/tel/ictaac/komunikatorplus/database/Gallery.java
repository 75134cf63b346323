/*
 * Stores a top-level gallery that owns categories and symbols through their gallery foreign
 * columns. ORMLite exposes both as lazy collections sorted by each child's stored index within the
 * gallery. currentIndex is a non-null int column that starts at -1 and is set by callers.
 */
package hr.fer.tel.ictaac.komunikatorplus.database;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = Database.GALLERY_TABLE)
public class Gallery extends DatabaseTableModel implements Serializable {
	public static final String CURR_INDEX = "gal_curr_index";

	private static final long serialVersionUID = 1L;
	// Gallery name is in DatabaseTableModel

	@ForeignCollectionField(eager = false, orderColumnName = Category.CURR_IND_WITHIN_GAL, orderAscending = true)
	ForeignCollection<Category> categories;

	@DatabaseField(canBeNull = false, columnName = CURR_INDEX)
	private int currentIndex = -1;

	@ForeignCollectionField(eager = false, orderColumnName = Symbol.CURR_IND_WITHIN_GAL, orderAscending = true)
	ForeignCollection<Symbol> symbols;

	public Gallery() {
	}

	/**
	 * Goes through setName so the safe name is derived. The id and currentIndex keep their
	 * defaults until the object is saved or set.
	 */
	public Gallery(String name, boolean isActive, boolean isDefault,
			boolean isUser) {
		this.setName(name);
		this.setActive(isActive);
		this.setDefault(isDefault);
		this.setUser(isUser);
	}

	public ForeignCollection<Category> getCategories() {
		return categories;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	public ForeignCollection<Symbol> getSymbols() {
		return symbols;
	}

}

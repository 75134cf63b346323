/*
 * Stores one PartOfSpeechEnum value as a table row that symbols reference.
 */
package hr.fer.tel.ictaac.komunikatorplus.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import hr.fer.tel.ictaac.komunikatorplus.database.util.PartOfSpeechEnum;

import java.io.Serializable;

@DatabaseTable(tableName = Database.PART_OF_SPEECH_TABLE)
public class PartOfSpeech extends DatabaseTableModel implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(canBeNull = false)
	private PartOfSpeechEnum partOfSpeechEnum;

	// Part of speech name is composed out of the enum's name
	public PartOfSpeech(PartOfSpeechEnum partOfSpeechEnum) {
		// The name is the enum value's toString in lower case, and setName also derives the safe
		// name. A null argument throws NullPointerException here.
		this.partOfSpeechEnum = partOfSpeechEnum;
		this.setName(this.partOfSpeechEnum.toString().toLowerCase());
	}

	public PartOfSpeech() {
	}

	public PartOfSpeechEnum getPartOfSpeechEnum() {
		return partOfSpeechEnum;
	}
}

/*
 * Small standalone ORMLite record built from a millisecond timestamp, with an indexed string
 * column.
 */
package hr.fer.tel.ictaac.komunikatorplus.database;

import com.j256.ormlite.field.DatabaseField;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SimpleData {

	@DatabaseField(generatedId = true)
	int id;

	@DatabaseField
	Date date;

	@DatabaseField(index = true)
	String string;

	@DatabaseField
	long millis;

	@DatabaseField
	boolean even;

	SimpleData() {
		// needed by ormlite
	}

	/**
	 * Derives every field from millis. For example, 1234567 gives the string 567ms and even false.
	 * A negative value keeps its sign, so -5 gives -5ms.
	 */
	public SimpleData(long millis) {
		this.date = new Date(millis);
		this.string = (millis % 1000) + "ms";
		this.millis = millis;
		this.even = ((millis % 2) == 0);
	}

	@Override
	public String toString() {
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.S");
		return "id=" + id + ", string=" + string + ", millis=" + millis
				+ ", date=" + sdf.format(date) + ", even=" + even;
	}
}

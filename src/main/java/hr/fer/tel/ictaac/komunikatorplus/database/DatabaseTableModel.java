/*
 * Shared base for the entity classes that extend it, supplying the columns they have in common.
 * These are a generated id, flags for default, user, active and invisible, a display name with a
 * derived safe name, an image path, and male and female sound paths. The getters satisfy
 * GridItemIF, so a subclass can be shown as a grid item. setName keeps name and safe name in step
 * by routing through setSafeName.
 */
package hr.fer.tel.ictaac.komunikatorplus.database;

import android.util.Log;

import com.j256.ormlite.field.DatabaseField;

import hr.fer.tel.ictaac.komunikatorplus.GridItemIF;
import hr.fer.tel.ictaac.komunikatorplus.database.util.DatabaseHelper;

public abstract class DatabaseTableModel implements GridItemIF {

	public static final String INVISIBLE = "INVISIBLE";

	private static final String TAG = DatabaseTableModel.class.getSimpleName();

	public static final String SOUND_PATH = "sound_path";
	public static final String ID = "id";
	public static final String IS_DEFAULT = "is_default";
	public static final String IS_USER = "is_user";
	public static final String NAME = "name";
	public static final String IMAGE_PATH = "image_path";

	public static final String IS_ACTIVE = "is_active";

	public static final String SOUND_MALE = "sound_male";
	public static final String SOUND_FEMALE = "sound_female";

	public static final String SAFE_NAME = "safe_name";

	/**
	 * The empty default keeps the non-null name and safe-name columns valid on objects built
	 * through a no-arg constructor.
	 */
	public static final String DEFAULT_NAME = "";

	public static final boolean DEFAULT_IS_ACTIVE = true;

	public static final boolean DEFAULT_IS_DEFAULT = true;

	public static final boolean DEFAULT_IS_USER = false;

	/**
	 * ORMLite assigns this on create; before that it reads 0.
	 */
	@DatabaseField(generatedId = true)
	private long id;

	@DatabaseField(canBeNull = false, columnName = IS_DEFAULT)
	private boolean isDefault = DEFAULT_IS_DEFAULT;

	@DatabaseField(canBeNull = false, columnName = IS_USER)
	private boolean isUser = DEFAULT_IS_USER;

	@DatabaseField(canBeNull = false, columnName = NAME)
	private String name = DEFAULT_NAME;

	@DatabaseField(canBeNull = false, columnName = IS_ACTIVE)
	private boolean isActive = DEFAULT_IS_ACTIVE;

	@DatabaseField(canBeNull = false, columnName = SAFE_NAME)
	private String safeName = DEFAULT_NAME;

	@DatabaseField(columnName = IMAGE_PATH)
	private String imagePath;

	// Female or male voice command
	@DatabaseField(columnName = SOUND_MALE)
	private String soundMale;

	@DatabaseField(columnName = SOUND_FEMALE)
	private String soundFemale;

	// If its true asumption is that you will throw it from your list of
	// categories or symbols!
	@DatabaseField(canBeNull = false, columnName = INVISIBLE)
	private boolean invisible = false;

	// If its true asumption is that you will throw it from your list of
	// categories or symbols!
	public void setInvisible(boolean invisible) {
		this.invisible = invisible;
	}

	public boolean isInvisible() {
		return invisible;
	}

	public String getSoundMale() {
		return soundMale;
	}

	public String getSoundFemale() {
		return soundFemale;
	}

	public void setSoundFemale(String soundFemale) {
		this.soundFemale = soundFemale;
	}

	public void setSoundMale(String soundMale) {
		this.soundMale = soundMale;
	}

	@Override
	public String getSoundPath(boolean isMale) {
		if (isMale) {
			return getSoundMale();
		} else {
			return getSoundFemale();
		}
	}

	@Override
	public boolean isActive() {
		return isActive;
	}

	public void setSafeName(String safeName) {
		this.safeName = safeName;
		// Logs the current name beside the new safe name. When called from setName the name is
		// already updated; from elsewhere it may be the old or the default name.
		Log.d(TAG, "Name:" + this.name + " safe name: " + safeName);
	}

	public String getSafeName() {
		return this.safeName;
	}

	@Override
	public void setActive(boolean active) {
		this.isActive = active;
	}

	@Override
	public boolean isDefault() {
		return isDefault;
	}

	@Override
	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getImagePath() {
		return imagePath;
	}

	/**
	 * Both voices get soundPath.
	 */
	public void setSoundPath(String soundPath) {
		this.setSoundFemale(soundPath);
		this.setSoundMale(soundPath);
	}

	public void setImagePath(String picturePath) {
		this.imagePath = picturePath;
	}

	/**
	 * Assigns name before deriving the safe name so the log in setSafeName shows the new name. A
	 * later setSafeName call replaces the derived value.
	 */
	public void setName(String name) {
		this.name = name;
		this.setSafeName(DatabaseHelper.convertToSafeName(name));
	}

	@Override
	public void setUser(boolean isUser) {
		this.isUser = isUser;
	}

	@Override
	public boolean isUser() {
		return isUser;
	}

	/**
	 * Lists id, flags, name and media paths for debugging; the safe name and the invisible flag
	 * are not included.
	 */
	public String toStringAbs() {
		return "DatabaseTableModel [id=" + id + ", isDefault=" + isDefault
				+ ", isUser=" + isUser + ", name=" + name + ", imagePath="
				+ imagePath + ", soundMale=" + soundMale + "soundFemale="
				+ soundFemale + ", isActive=" + isActive + "]";
	}

}

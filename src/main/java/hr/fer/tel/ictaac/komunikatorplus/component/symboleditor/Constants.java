/*
 * Holds string keys and tab numbers shared across the symbol editor, so that code writing and code
 * reading a setting, intent extra or tab use one constant instead of repeated literals. Every
 * string constant's value is identical to its own name, which keeps the keys distinct from one
 * another.
 */
package hr.fer.tel.ictaac.komunikatorplus.component.symboleditor;

/**
 * Constants used in symbol editor widget.
 * 
 * 
 */
public class Constants {

	/* Application settings related */

	public static final String APP_SETTINGS = "APP_SETTINGS";

	/**
	 * Per-setting keys; a writer and a reader of a preference must use the same constant, because
	 * a mistyped literal would address a different key without error.
	 */
	public static final String SETTINGS_NUM_OF_IMAGES = "SETTINGS_NUM_OF_IMAGES";
	public static final String SETTINGS_BACKGROUND_COLOR = "SETTINGS_BACKGROUND_COLOR";
	public static final String SETTINGS_BORDER_COLOR = "SETTINGS_BORDER_COLOR";
	public static final String SETTINGS_TEXT_COLOR = "SETTINGS_TEXT_COLOR";
	public static final String SETTINGS_TEXT_TYPE_UPPER = "SETTINGS_TEXT_TYPE_UPPER";
	public static final String SETTINGS_TEXT_BELOW_IMAGE = "SETTINGS_TEXT_BELOW_IMAGE";

	public static final String SETTINGS_STORY_LISTING = "SETTINGS_STORY_LISTING";

	/* Tutorial needed */

	public static final String SETTINGS_CREATE_STORY_TUTORIAL = "SETTINGS_CREATE_STORY_TUTORIAL";
	/**
	 * Flag keys, one per tutorial.
	 */
	public static final String SETTINGS_REMOVE_ODD_ONE_OUT_TUTORIAL = "SETTINGS_REMOVE_ODD_ONE_OUT_TUTORIAL";

	/* Intent params */
	public static final String STORY_IMAGE_OBJECT_INTENT_PARAM = "STORY_IMAGE_OBJECT_INTENT_PARAM";
	/**
	 * Extra names for passing a story image object and an image count; the sending and receiving
	 * sides must both use these exact keys.
	 */
	public static final String STORY_IMAGES_COUNT_INTENT_PARAM = "STORY_IMAGES_COUNT_INTENT_PARAM";

	/* tab labels */
	public static final String IMAGE_TAB_TAG = "IMAGE_TAB_TAG";
	public static final String LABEL_TAB_TAG = "LABEL_TAB_TAG";
	public static final String CATEGORY_TAB_TAG = "CATEGORY_TAB_TAG";
	public static final String SOUND_TAB_TAG = "SOUND_TAB_TAG";

	/**
	 * Indices run 0 to 3 in the same order the tab tags are declared above; if tabs are added or
	 * reordered, both groups need to change together.
	 */
	public static final int IMAGE_TAB_INDEX = 0;
	public static final int LABEL_TAB_INDEX = 1;
	public static final int CATEGORY_TAB_INDEX = 2;
	public static final int SOUND_TAB_INDEX = 3;

	/* Other */
	public static final String SYM_EDITOR_SYM = "SYM_EDITOR_SYM";
	public static final String SYM_EDITOR_SYM_CATEGORY = "SYM_EDITOR_SYM_CATEGORY";
	public static final String SYM_EDITOR_SYM_POS = "SYM_EDITOR_SYM_POS";
	public static final String SYM_EDITOR_SYM_GALLERY = "SYM_EDITOR_SYM_GALLERY";

	public static final String TAG = "{{{EGALERIJA}}}";
}

package hr.fer.tel.ictaac.komunikatorplus.component.symboleditor;

import hr.fer.tel.ictaac.komunikatorplus.database.Symbol;

/**
 * listener interface class (in case some class should be notified when new story
 * image is created).
 * 
 */
public interface OnFinishedCreatingStoryImageListener {

	/**
	 * Receives the newly created story image symbol.
	 */
	public void finish(Symbol storyImage);

}

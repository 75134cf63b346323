/*
 * Mutable holder for the values the symbol-editor tabs fill in: label, image path and bitmap,
 * sound path, gallery, category, part of speech, the symbol being edited, and an editing flag. The
 * Symbol constructor copies an existing symbol's fields, loads its image synchronously and sets
 * editing to true. The no-argument constructor leaves every field null or false. Tabs share one
 * instance and change it through the setters.
 */
package hr.fer.tel.ictaac.komunikatorplus.component.symboleditor;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;

import hr.fer.tel.ictaac.komunikatorplus.database.Category;
import hr.fer.tel.ictaac.komunikatorplus.database.Gallery;
import hr.fer.tel.ictaac.komunikatorplus.database.PartOfSpeech;
import hr.fer.tel.ictaac.komunikatorplus.database.Symbol;

/**
 * Objekt koji sadrzi informacije o vrijednostima koje se upisuju u pojedini tab pri kreiranju
 * novog simbola.
 * <p/>
 */
public class TabData {

    private Bitmap bitmap;
    private boolean editing;
    private String label;

    private String imagePath;
    private String soundPath;
    private Gallery gallery;
    private Category category;
    private PartOfSpeech partOfSpeech;

    /**
     * Ukoliko je objekt stvoren s ovim konstruktorom, koristi se za uredjivanje postojeceg simbola.
     *
     * @param symbol simbol koji se mijenja
     */
    public TabData(Context context, Symbol symbol) {
        this.symbol = symbol;
        this.label = symbol.getName();
        this.imagePath = symbol.getImagePath();
        // The sound path is taken from the symbol's female sound; setDataFromSymbol does the same.
        this.soundPath = symbol.getSoundFemale();
        this.gallery = symbol.getGallery();
        this.category = symbol.getCategory();
        this.partOfSpeech = symbol.getPartOfSpeech();

        String imagePathAssetWorkaround = this.imagePath.replaceAll("file:///android_asset/", "assets://");
        // loadImageSync blocks the calling thread until the image is decoded.
        this.bitmap = ImageLoader.getInstance().loadImageSync(imagePathAssetWorkaround);

        this.editing = true;
    }

    public TabData() {
    }

    public void setPartOfSpeech(PartOfSpeech partOfSpeech) {
        this.partOfSpeech = partOfSpeech;
    }

    public PartOfSpeech getPartOfSpeech() {
        return partOfSpeech;
    }

    public Gallery getGallery() {
        return gallery;
    }

    public void setGallery(Gallery gallery) {
        this.gallery = gallery;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }


    public void setSymbol(Symbol symbol) {
        this.symbol = symbol;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public boolean isEditing() {
        return editing;
    }

    public Symbol getSymbol() {
        return symbol;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    private Symbol symbol;

    public String getLabel() {
        return label;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getSoundPath() {
        return soundPath;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setSoundPath(String soundPath) {
        this.soundPath = soundPath;
    }

    /**
     * Copies only the label, image path, sound path and part of speech. The bitmap, gallery,
     * category, symbol and editing flag keep their values, so the caller must set the bitmap if it
     * should match the new image path.
     */
    public void setDataFromSymbol(Symbol symbol) {
        this.label = symbol.getName();
        this.imagePath = symbol.getImagePath();
        this.soundPath = symbol.getSoundFemale();
        this.partOfSpeech = symbol.getPartOfSpeech();
    }
}

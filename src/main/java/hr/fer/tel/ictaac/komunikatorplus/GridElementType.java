/*
 * Three plain constants with no fields or methods.
 */
package hr.fer.tel.ictaac.komunikatorplus;

public enum GridElementType {
    GALLERY,
    CATEGORY,
    SYMBOL
}

/*
 * Declares five constants under PartOfSpeechEnum, with no fields or methods.
 */
package hr.fer.tel.ictaac.komunikatorplus.database.util;

public enum PartOfSpeechEnum {
    PRIDJEVI_PRILOZI, GLAGOLI, PRIJEDLOZI, IMENICE, OSTALO
}

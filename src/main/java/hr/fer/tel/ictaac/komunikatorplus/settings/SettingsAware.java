/*
 * Declares the settings that the settings pages read and write, as twelve getter and setter pairs
 * of boolean flags and int options. SettingsGeneralFragment casts the application to this type, so
 * the application must implement it or that cast throws.
 */
package hr.fer.tel.ictaac.komunikatorplus.settings;

/**
 * Postavke aplikacije koje korisnik mijenja na stranicama postavki.
 */
public interface SettingsAware {

    /**
     * true means start with symbols: SettingsGeneralFragment maps the symbols button to true and
     * the phrases button to false.
     */
    public boolean isStartModeSymCat();

    public void setStartModeSymCat(boolean flag);

    public boolean isPredictionMode();

    public void setPredictionMode(boolean flag);

    public int getInterfaceLayoutMode();

    public void setInterfaceLayoutMode(int value);

    public boolean isAutomaticBackOption();

    public void setAutomaticBackOption(boolean value);

    public boolean isHandControlOption();

    public void setHandControlOption(boolean value);

    public void setIconType(int value);

    public int getIconType();

    public int getSymCarSize();

    public void setSymCarSize(int value);

    public boolean isSymbolAnimation();

    public void setSymbolAnimation(boolean value);

    public void setPosColorOpt(int opt);

    public int getPosColorOpt();

    /**
     * Paired with getLetterTypeOpt below, whose name differs from this setter's.
     */
    public void setLetterType(int opt);

    public int getLetterTypeOpt();

    public boolean isStrongContrast();

    public void setStrongContrast(boolean value);

    /**
     * true selects the male voice and false the female one, as the voice buttons write it.
     */
    public boolean isMaleVoice();

    public void setMaleVoice(boolean value);
}

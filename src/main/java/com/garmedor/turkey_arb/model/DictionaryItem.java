/*
 * Fixed record of one word, langWord, with thirteen translations that are supplied once through
 * the constructor and afterwards only read through getters. The fields are private and there are
 * no setters, so an instance cannot change after construction, and editing a translation means
 * building a new object.
 */
package com.garmedor.turkey_arb.model;

public class DictionaryItem {

    /**
     * langWord is kept apart from the thirteen per-language fields, and all fourteen are assigned
     * only in the constructor.
     */
    private String langWord;
    private String englishTranslation;
    private String frenchTranslation;
    private String spanishTranslation;
    private String germanTranslation;
    private String dutchTranslation;
    private String italianTranslation;
    private String turkishTranslation;
    private String ukrainianTranslation;
    private String persianTranslation;
    private String russianTranslation;
    private String portugueseTranslation;
    private String chineseTranslation;
    private String arabicTranslation;

    /**
     * All fourteen parameters are Strings taken by position, so the compiler cannot catch two
     * arguments that are swapped. Callers must pass them in exactly this order, langWord first and
     * arabicTranslation last. Nulls and empty strings are stored as given, with no checks or
     * trimming.
     */
    public DictionaryItem(String langWord, String englishTranslation, String frenchTranslation, String spanishTranslation,
                          String germanTranslation, String dutchTranslation, String italianTranslation, String turkishTranslation,
                          String ukrainianTranslation, String persianTranslation, String russianTranslation, String portugueseTranslation,
                          String chineseTranslation, String arabicTranslation) {
        this.langWord = langWord;
        this.englishTranslation = englishTranslation;
        this.frenchTranslation = frenchTranslation;
        this.spanishTranslation = spanishTranslation;
        this.germanTranslation = germanTranslation;
        this.dutchTranslation = dutchTranslation;
        this.italianTranslation = italianTranslation;
        this.turkishTranslation = turkishTranslation;
        this.ukrainianTranslation = ukrainianTranslation;
        this.persianTranslation = persianTranslation;
        this.russianTranslation = russianTranslation;
        this.portugueseTranslation = portugueseTranslation;
        this.chineseTranslation = chineseTranslation;
        this.arabicTranslation = arabicTranslation;
    }

    /**
     * Each getter returns the stored reference unchanged, so a translation passed in as null comes
     * back as null and callers must handle that case.
     */
    public String getLangWord() {
        return langWord;
    }

    public String getEnglishTranslation() {
        return englishTranslation;
    }

    public String getFrenchTranslation() {
        return frenchTranslation;
    }

    public String getSpanishTranslation() {
        return spanishTranslation;
    }

    public String getGermanTranslation() {
        return germanTranslation;
    }

    public String getDutchTranslation() {
        return dutchTranslation;
    }

    public String getItalianTranslation() {
        return italianTranslation;
    }

    public String getTurkishTranslation() {
        return turkishTranslation;
    }

    public String getUkrainianTranslation() {
        return ukrainianTranslation;
    }

    public String getPersianTranslation() {
        return persianTranslation;
    }

    public String getRussianTranslation() {
        return russianTranslation;
    }

    public String getPortugueseTranslation() {
        return portugueseTranslation;
    }

    public String getChineseTranslation() {
        return chineseTranslation;
    }

    public String getArabicTranslation() {
        return arabicTranslation;
    }
}

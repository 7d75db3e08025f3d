/*
 * Body of the updateLanguage request; nothing in the app sends it yet.
 */
package com.garmedor.turkey_arb.model;

public class LanguageChoice {
}

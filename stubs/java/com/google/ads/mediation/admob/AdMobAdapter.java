/* Stand-in for the AdMob mediation adapter (not served here): the key of the request's extras. */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}

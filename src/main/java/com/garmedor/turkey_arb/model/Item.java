/*
 * Mutable holder for one entry: an id, a cat_name, an img value, a fav value and fourteen
 * short-named text values. Each has a getter and setter that read or write the field directly, and
 * nothing is validated or defaulted, so any field left unset stays null.
 */
package com.garmedor.turkey_arb.model;

public class Item {

    /**
     * Fields are package-private, so other classes in this package can access them without the
     * setters. fav is typed as a String, so whatever text is stored is all there is to read back.
     */
    String id,cat_name,def,fr,es,de,it,tur,rus,ar,fav;
    String ukr,en,fri,du,pl,chi,img;

    public String getId() {
        return id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public String getDef() {
        return def;
    }

    public String getFr() {
        return fr;
    }

    public String getEs() {
        return es;
    }

    public String getDe() {
        return de;
    }

    public String getIt() {
        return it;
    }

    public String getTur() {
        return tur;
    }

    public String getRus() {
        return rus;
    }

    public String getAr() {
        return ar;
    }

    public String getUkr() {
        return ukr;
    }

    public String getEn() {
        return en;
    }

    public String getFri() {
        return fri;
    }

    public String getDu() {
        return du;
    }

    public String getPl() {
        return pl;
    }

    public String getChi() {
        return chi;
    }

    public String getImg() {
        return img;
    }

    /**
     * Returns the raw stored string, with no conversion to a flag here.
     */
    public String getFav() {
        return fav;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public void setDef(String def) {
        this.def = def;
    }

    public void setFr(String fr) {
        this.fr = fr;
    }

    public void setEs(String es) {
        this.es = es;
    }

    public void setDe(String de) {
        this.de = de;
    }

    public void setIt(String it) {
        this.it = it;
    }

    public void setTur(String tur) {
        this.tur = tur;
    }

    public void setRus(String rus) {
        this.rus = rus;
    }

    public void setAr(String ar) {
        this.ar = ar;
    }

    /**
     * Like every setter here, this stores the argument unchanged, null included, and replaces any
     * earlier value.
     */
    public void setFav(String fav) {
        this.fav = fav;
    }

    public void setUkr(String ukr) {
        this.ukr = ukr;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public void setFri(String fri) {
        this.fri = fri;
    }

    public void setDu(String du) {
        this.du = du;
    }

    public void setPl(String pl) {
        this.pl = pl;
    }

    public void setChi(String chi) {
        this.chi = chi;
    }

    public void setImg(String img) {
        this.img = img;
    }
}

/*
 * Plain holder of sixteen string values, an id, an img value and fourteen c-prefixed values, each
 * read and written only through its own getter and setter pair. There is no constructor,
 * validation or default, so every field stays null until its setter runs or something fills it
 * from outside, and each getter hands back exactly what was stored.
 */
package com.garmedor.turkey_arb.model;

public class Category {

    /**
     * All fields are package-private and declared on one line, so any class in this package can
     * read or change them directly without going through the setters.
     */
    String id,cdef,cfr,ces,cde,cit,ctur,crus,car,img,cukr,cen,cfri,cdu,cpl,cchi;

    public String getId() {
        return id;
    }

    public String getCdef() {
        return cdef;
    }

    public String getCfr() {
        return cfr;
    }

    public String getCes() {
        return ces;
    }

    public String getCde() {
        return cde;
    }

    public String getCit() {
        return cit;
    }

    public String getCtur() {
        return ctur;
    }

    public String getCrus() {
        return crus;
    }

    public String getCar() {
        return car;
    }

    public String getImg() {
        return img;
    }

    public String getCukr() {
        return cukr;
    }

    public String getCen() {
        return cen;
    }

    public String getCfri() {
        return cfri;
    }

    public String getCdu() {
        return cdu;
    }

    public String getCpl() {
        return cpl;
    }

    public String getCchi() {
        return cchi;
    }

    /**
     * Every setter stores its argument as given, null or empty strings included, and overwrites
     * any earlier value.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setCdef(String cdef) {
        this.cdef = cdef;
    }

    public void setCfr(String cfr) {
        this.cfr = cfr;
    }

    public void setCes(String ces) {
        this.ces = ces;
    }

    public void setCde(String cde) {
        this.cde = cde;
    }

    public void setCit(String cit) {
        this.cit = cit;
    }

    public void setCtur(String ctur) {
        this.ctur = ctur;
    }

    public void setCrus(String crus) {
        this.crus = crus;
    }

    public void setCar(String car) {
        this.car = car;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setCukr(String cukr) {
        this.cukr = cukr;
    }

    public void setCen(String cen) {
        this.cen = cen;
    }

    public void setCfri(String cfri) {
        this.cfri = cfri;
    }

    public void setCdu(String cdu) {
        this.cdu = cdu;
    }

    public void setCpl(String cpl) {
        this.cpl = cpl;
    }

    public void setCchi(String cchi) {
        this.cchi = cchi;
    }
}

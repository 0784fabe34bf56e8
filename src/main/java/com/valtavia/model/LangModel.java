/*
 * Immutable pair of a language code and its display name, both set once by the constructor.
 */
package com.valtavia.model;

public class LangModel {
    String langcode,langNm;
    public LangModel(String langcode, String langNm) {
        this.langcode = langcode;
        this.langNm = langNm;
    }

    public String getLangcode() {
        return langcode;
    }

    public String getLangNm() {
        return langNm;
    }
}

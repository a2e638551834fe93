/*
 * Serializable holder for a country's name, code and image. The constructor sets only image and
 * code, leaving countryName null until assigned.
 */
package com.draleza.sdk.core.model;

import java.io.Serializable;

public class SzCountryItem implements Serializable {

    /**
     * 国家的$id$名稱
     */
    public String countryName;

    /**
     * 国家的$id$Code
     */
    public String countryCode;

    /**
     * 国家的$id$圖片
     */
    public String countryImg;

    public SzCountryItem(String countryImg, String countryCode) {
        super();
        this.countryImg = countryImg;
        this.countryCode = countryCode;
    }

}

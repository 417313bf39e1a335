/*
 * Holds a province list in which each province has a Child list of cities, plus lookups by ID
 * string.
 */
package com.calbevel.bean;

import com.calbevel.utils.StringUtil;

import java.util.ArrayList;

public class ProviceJsonList {
    public ArrayList<ProviceJson> CityList;

    public class ProviceJson{
        public String CityName;
        public String CityID;
        public ArrayList<CityJson> Child;
    }

    public class CityJson{
        public String CityName;
        public String CityID;
    }

    /**
     * Scans CityList in order and returns the first province whose CityID equals cityno. Returns
     * null when StringUtil.isNotEmpty rejects cityno or when nothing matches.
     */
    public ProviceJson getProvince(String cityno){
        if(StringUtil.isNotEmpty(cityno)) {
            for (ProviceJson province : CityList) {
                if (province.CityID.equals(cityno)) {
                    return province;
                }
            }
        }
        return null;
    }

    /**
     * Searches only the given province's Child list. Returns an empty string, not null, when there
     * is no match.
     */
    public String getCityName(ProviceJson pro,String cityno){
        if(StringUtil.isNotEmpty(cityno)) {
            for (CityJson city : pro.Child) {
                if (city.CityID.equals(cityno)) {
                    return city.CityName;
                }
            }
        }
        return "";
    }

}

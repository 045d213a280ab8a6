/*
 * Builds one letter group of car brands from an org.json object: the "letter" string plus a
 * CarsBrand parsed from each element of the "item" array.
 */
package com.calbedor.vendor.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCarLetterCategory {
    private String firstLetter;
    private List<CarsBrand> brandList;

    public String getFirstLetter() {
        return firstLetter;
    }

    public List<CarsBrand> getBrandList() {
        return brandList;
    }

    public void parseFromJson(JSONObject jobj) throws JSONException {
        firstLetter = jobj.optString("letter");
        JSONArray brandArray = jobj.optJSONArray("item");
        // When the item array is missing or empty, brandList is never assigned, so it stays null
        // on a fresh instance.
        if (brandArray != null) {
            int jsonArrayCount = brandArray.length();
            if (jsonArrayCount > 0) {
                brandList = new ArrayList<CarsBrand>();
                for (int i = 0; i < jsonArrayCount; i++) {
                    CarsBrand brand = new CarsBrand();
                    if (i == 0) {//每个类型的第一个字母设置一个显示位标记
                        brand.setIsShowTag(true);
                    }
                    brand.parseFromJson(brandArray.getJSONObject(i));
                    // Written after parsing, so letter "A" with two items gives two brands tagged
                    // "A", and only the first is marked to show the tag.
                    brand.setTag(firstLetter);
                    brandList.add(brand);
                }
            }
        }
    }
}

/*
 * Collects SenseStatus entries in insertion order. It can tell whether every entry is done and can
 * serialize them as a JSON array of each entry's own JSON. An empty list counts as all done,
 * because the loop finds nothing unfinished.
 */
package com.norrinix.cache;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class AdSenseList {

    List<SenseStatus> senseList;

    final AdCacheManager apkInstaller;

    public AdSenseList(AdCacheManager installer) {
        apkInstaller = installer;
        senseList = new ArrayList<>();
    }

    public void addSense(SenseStatus senseStatus) {
        senseList.add(senseStatus);
    }

    public boolean isAllDone() {
        for (SenseStatus senseStatus : senseList) {
            if (!senseStatus.done) {
                return false;
            }
        }
        return true;
    }

    public String toJson() {
        JSONArray array = new JSONArray();
        for (SenseStatus wrapper : senseList) {
            array.add(wrapper.toJson());
        }

        return array.toString();
    }

}

package com.qihoo360.filebrowser.netdisk.utils;

import com.qihoo360.filebrowser.netdisk.bean.CommonFileInfoBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts a listing by file name, ignoring case.
 */
public class SortUtils {

    private static final SortUtils instance = new SortUtils();

    private final Comparator<CommonFileInfoBean> nameComparator = new Comparator<CommonFileInfoBean>() {
        @Override
        public int compare(CommonFileInfoBean lhs, CommonFileInfoBean rhs) {
            return lhs.getFileName().compareToIgnoreCase(rhs.getFileName());
        }
    };

    public static SortUtils getInstance() {
        return instance;
    }

    public void sort(List<CommonFileInfoBean> list) {
        Collections.sort(list, nameComparator);
    }
}

package com.qihoo360.feichuan.engine;

import android.support.v4.content.FileProvider;

import com.qihoo360.feichuan.datatransfer.DataTransferCenter;
import com.qihoo360.feichuan.util.DBOperator;

import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * The file-transfer centres are one per process and keep the first test's database, selection,
 * users and screens, and FileProvider keeps its folders: a test drops them, as a new start of the
 * program would.
 */
public final class NewProcess {
    public static void start() {
        ReflectionHelpers.setStaticField(DBOperator.class, "instance", null);
        ReflectionHelpers.setStaticField(DataCenter.class, "instance", null);
        ReflectionHelpers.setStaticField(UserCenter.class, "sInstance", null);
        ReflectionHelpers.setStaticField(DataTransferCenter.class, "instance", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }
}

/*
 * Helpers for system-level checks and root shell work. get reads a system property by reflection,
 * doCommandTD runs one command in a su shell and returns its standard output, and installUserApp
 * builds a pm install command line on top of it. mountsList parses /proc/mounts into MountItem
 * records, which queryAsecSdcard searches for the storage behind the secure asec mount.
 */
package com.qihoo360.transfer.util;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.qikulog.Log;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class OSUtils {

    /**
     * Returned by doCommandTD when the su process can't be started or read. It contains neither
     * success marker that installUserApp looks for, so it counts as a failure there.
     */
    public static String SU_ERROR = "no_su_Permission";

    // Reads a system property through android.os.SystemProperties via reflection
    public static Object get(Object... args) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method getMethod = c.getMethod("get", String.class);
            // Exactly one String argument is expected, to match get(String); any other count or
            // type throws, and null is returned.
            return getMethod.invoke(null, args);
        } catch (Throwable t) {
            Log.e("SettingReader", " (Throwable): ", t);
        }

        return null;
    }

    public static boolean is360OS() {
        // A missing property or a failed lookup gives an empty or null value, and so false.
        String uiversion = (String) get("ro.build.uiversion");

        if (TextUtils.isEmpty(uiversion)) {
            return false;
        }

        if (uiversion.indexOf("360UI") >= 0)
            return true;

        return false;

    }

    /**
     * Synchronized so only one su session from this class runs at a time.
     */
    public static synchronized String doCommandTD(String command) {
        DataInputStream dis = null;
        DataOutputStream dos = null;
        StringBuffer returnValue = new StringBuffer();
        Process process = null;
        try {
            String cmd = command;
            process = Runtime.getRuntime().exec("su");
            dos = new DataOutputStream(process.getOutputStream());
            // The command is written first and exit after it, so the shell ends once the command
            // has run and the read loop below reaches end of stream.
            dos.writeBytes(cmd + "\n");
            dos.flush();
            dos.writeBytes("exit\n");
            dos.flush();
            dis = new DataInputStream(process.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(dis));
            String line;
            // Each output line is kept with a trailing newline; stderr is never read.
            while ((line = reader.readLine()) != null) {
                returnValue.append(line + "\n");
            }
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("doCommandTD", e.getLocalizedMessage());
            // Any failure to start su or read its output returns the marker instead of partial
            // output.
            return SU_ERROR;
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (process != null) {
                try {
                    process.getErrorStream().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                process.destroy();
            }
        }
        return returnValue.toString();
    }

    // Wraps a value in single quotes so the shell treats it as one literal argument
    private static String shellQuote(String value) {
        // Example: a'b becomes 'a'\''b', which the shell reads back as a'b.
        return value == null ? null : "'" + value.replace("'", "'\\''") + "'";
    }

    public static boolean installUserApp(Context context, String path, String... params) {
        boolean bRet = true;
        String strParams = "";
        String strResult = "";
        // Each param is prefixed with a space and passed unquoted, so params -r and -d give " -r
        // -d".
        for (String strParam : params) {
            strParams += " " + strParam;
        }

        String quotedPath = shellQuote(path);
        StringBuilder strBuilder = new StringBuilder();
        // The steps are joined with &&, so a failing chmod stops pm install from running.
        strBuilder.append("export LD_LIBRARY_PATH=/vendor/lib:/system/lib");
        strBuilder.append(" && ");
        strBuilder.append(String.format("chmod 777 %s >/dev/null", quotedPath));
        strBuilder.append(" && ");
        // Example: path /a/b.apk with param -r gives pm install  -r '/a/b.apk'.
        strBuilder.append(String.format("pm install %s %s", strParams, quotedPath));

        if (TransferAppEnv.bAppdebug) {
            Log.e("REC", "Cmd silence install cmd is :" + strBuilder.toString());
        }
        strResult = doCommandTD(strBuilder.toString());
        Log.e("REC", "Cmd result==>" + strResult);

        // The install counts as done if the output contains Success or reports that the package
        // already exists.
        if (strResult != null
                && (strResult.indexOf("Success") >= 0 || strResult
                        .indexOf("INSTALL_FAILED_ALREADY_EXISTS") >= 0)) {
            bRet = true;
        } else {
            bRet = false;
        }
        return bRet;
    }

    public static List<MountItem> mountsList() {
        BufferedReader bfreader = null;
        List<MountItem> items = null;
        try {
            items = new ArrayList<MountItem>();
            bfreader = new BufferedReader(new FileReader("/proc/mounts"));
            String line = "";
            while ((line = bfreader.readLine()) != null) {
                // Blank lines and lines starting with # are skipped.
                if (line.equals("") || line.length() <= 0 || line.startsWith("#")) {
                    continue;
                }
                StringTokenizer st = new StringTokenizer(line);
                // Only lines with exactly six fields become items; other lines are dropped
                // silently.
                if (st.countTokens() != 6) {
                    continue;
                }
                MountItem item = new MountItem();
                item.device = st.nextToken();
                item.mountPoint = st.nextToken();
                item.fileSystem = st.nextToken();
                item.flags = st.nextToken();
                item.unkown1 = st.nextToken();
                item.unkown2 = st.nextToken();
                items.add(item);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure returns null rather than the items parsed so far.
            return null;
        } finally {
            if (bfreader != null) {
                try {
                    bfreader.close();
                } catch (IOException e) {
                }
            }
        }

        return items;
    }

    public static String queryAsecSdcard() {

        String rpath = null;
        List<MountItem> items = mountsList();
        String asecPath = null;
        // First finds the vfat device mounted at /mnt/secure/asec.
        for (MountItem item : items) {
            if ("/mnt/secure/asec".equalsIgnoreCase(item.mountPoint)
                    && "vfat".equalsIgnoreCase(item.fileSystem)) {
                asecPath = item.device;
                break;
            }
        }

        if (asecPath != null) {
            // Then returns another vfat mount point of that same device, or null if there is none.
            // For example, one device mounted at both /mnt/secure/asec and /mnt/sdcard gives
            // /mnt/sdcard.
            for (MountItem item : items) {
                if (asecPath.equalsIgnoreCase(item.device) && "vfat".equalsIgnoreCase(item.fileSystem)
                        && !"/mnt/secure/asec".equalsIgnoreCase(item.mountPoint)) {
                    rpath = item.mountPoint;
                    break;
                }
            }
        }

        return rpath;
    }
}

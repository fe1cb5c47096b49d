/*
 * Stores JSON objects in app-private files named "hianalytics_" + name + "_" + package name, so
 * each short name maps to one file per app. saveJson writes a whole object, loadJson reads it back
 * and deletes a file whose text fails to parse, and deleteJson removes the file. All three build
 * the file name through getFileName, and getPreferences uses the same naming pattern for
 * SharedPreferences.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @see 1、本类用于缓存Json数据至App文件夹
 */
public final class AnalyticsCache {

    public static SharedPreferences getPreferences(Context context, String name) {
        String preferencesName = "hianalytics_" + name + "_" + context.getPackageName();
        return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    public static void saveJson(Context context, JSONObject json, String fileName) {
        // The short name is replaced by the prefixed one here, so callers pass the same short name
        // to save, load and delete.
        fileName = getFileName(context, fileName);
        FileOutputStream fis = null;
        // A file that cannot be opened or a write error is swallowed silently, so callers get no
        // sign that nothing was saved.
        try {
            // MODE_PRIVATE replaces any existing file, so each save overwrites the previous object
            // instead of appending to it.
            fis = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            fis.write(json.toString().getBytes("UTF-8"));
            fis.flush();
        } catch (FileNotFoundException e) {

        } catch (IOException e) {

        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static JSONObject loadJson(final Context context, final String fileName) {
        JSONObject jo = null;
        FileInputStream dataIs = null;
        BufferedReader dataIStrR = null;
        try {
            dataIs = context.openFileInput(getFileName(context, fileName));
            dataIStrR = new BufferedReader(new InputStreamReader(dataIs, "UTF-8"));
            StringBuffer dataSb = new StringBuffer("");
            // Lines are joined without separators. This keeps valid JSON intact, because a line
            // break can only appear there as whitespace between tokens.
            for (String rs = dataIStrR.readLine(); rs != null; rs = dataIStrR.readLine()) {
                dataSb.append(rs);
            }
            // An empty file returns null at once, and the finally block still closes both streams.
            if (dataSb.length() == 0) {
                return null;
            }

            jo = new JSONObject(dataSb.toString());
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } catch (JSONException e) {
            e.printStackTrace();
            // Content that does not parse is deleted, so later loads find no file and return null
            // instead of failing again.
            deleteJson(context, fileName);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dataIStrR != null) {
                try {
                    dataIStrR.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (dataIs != null) {
                try {
                    dataIs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null here means a missing, unreadable, empty or corrupt file, so callers should treat
        // null as no usable cache.
        return jo;
    }

    public static void deleteJson(Context context, final String fileName) {
        context.deleteFile(getFileName(context, fileName));
    }

    private static String getFileName(final Context context, final String fileName) {
        return "hianalytics_" + fileName + "_" + context.getPackageName();
    }
}

/*
 * Loads a text table from the app assets that maps 7-digit mobile number prefixes to a province
 * and city, and answers lookups from an in-memory map. One instance is shared through getInstance,
 * which reads the file once; closeDB empties the map and drops the shared instance, so the next
 * getInstance reads the file again. The class object is the lock for creating, closing and
 * querying.
 */
package com.huawei.cipher.common.util.phoneattribution;

import android.content.Context;

import com.huawei.cipher.common.log.LogApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 号码归属地数据：启动时读入 assets 中的 mobile_attribution.txt
 * Each line is "prefix7,province,city" (the first seven digits of a mobile number); blank lines
 * and lines starting with '#' are skipped.
 */
public class MobileAttributionDB {

    private static final String TAG = "MobileAttributionDB";

    private static final String FILE_NAME = "mobile_attribution.txt";

    /**
     * Lookups by query must use exactly this many leading digits, e.g. "1380000" for
     * "13800000000".
     */
    public static final int PREFIX_LENGTH = 7;

    private static MobileAttributionDB instance;

    private final Map<String, MobileAttribution> attributions = new HashMap<>();

    private MobileAttributionDB(Context context) {
        load(context);
    }

    /**
     * 打开数据（首次调用时读入文件）
     */
    public static synchronized MobileAttributionDB getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the shared instance holds no Activity.
            instance = new MobileAttributionDB(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 关闭数据；之后的 getInstance 会重新读入
     */
    public void closeDB() {
        synchronized (MobileAttributionDB.class) {
            attributions.clear();
            // A closed old instance leaves a newer shared instance in place.
            if (instance == this) {
                instance = null;
            }
        }
    }

    /**
     * 按7位号段查询，未知返回 null
     */
    public MobileAttribution query(String prefix) {
        synchronized (MobileAttributionDB.class) {
            // Null for an unknown prefix, and for every prefix once this instance is closed.
            return attributions.get(prefix);
        }
    }

    private void load(Context context) {
        BufferedReader reader = null;
        try {
            // Decoded as UTF-8 so Chinese place names read correctly.
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(FILE_NAME), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] parts = line.split(",");
                // Fields past the third are ignored; a line like "1380000,P,C" is stored, a
                // 6-digit prefix or a line with fewer than three fields is skipped.
                if (parts.length >= 3 && parts[0].trim().length() == PREFIX_LENGTH) {
                    // A later line with the same prefix replaces the earlier one.
                    attributions.put(parts[0].trim(), new MobileAttribution(parts[1].trim(), parts[2].trim()));
                }
            }
        } catch (IOException e) {
            // Lines read before the failure stay in the map, so lookups keep working for them and
            // return null for the rest.
            LogApi.e(TAG, "load " + FILE_NAME + " failed: " + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    // Closing also closes the asset stream under the reader.
                    reader.close();
                } catch (IOException ignored) {
                    // nothing left to do
                }
            }
        }
    }
}

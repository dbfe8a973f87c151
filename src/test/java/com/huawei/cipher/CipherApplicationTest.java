/*
 * Checks two things the application sets up when the test runner starts it: the image loader is
 * ready, and the call content provider accepts an insert and returns it on a query.
 */
package com.huawei.cipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.cipher.modules.call.database.CallsContentProvider;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CipherApplicationTest {

    @Test
    public void onCreateSetsUpCallStoreAndImageLoader() {
        CipherApplication app = (CipherApplication) RuntimeEnvironment.getApplication();
        assertTrue(ImageLoader.getInstance().isInited());

        // The path segment is "calls" under the provider's own authority, so the insert and the
        // query below address the same table.
        Uri calls = Uri.parse("content://" + CallsContentProvider.AUTHORITY + "/calls");
        ContentValues values = new ContentValues();
        values.put("number", "13900000000");
        values.put("date", 1000L);
        assertNotNull(app.getContentResolver().insert(calls, values));
        Cursor cursor = app.getContentResolver().query(calls, null, null, null, null);
        assertNotNull(cursor);
        // A count of one means the call store held nothing before this single insert.
        assertEquals(1, cursor.getCount());
        cursor.close();
    }
}

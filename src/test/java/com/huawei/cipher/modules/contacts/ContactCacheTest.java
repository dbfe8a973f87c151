/*
 * Tests the app's contact cache by feeding it contacts through a fake device provider and reading
 * the result back through ContactManager. Each cache test first waits for an empty cache, then
 * adds device or SIM contacts, then waits for the expected entry count before asserting. The
 * assertions cover the list order, which entries merge, the sort divider letters with their list
 * positions, the portrait colours keyed by letter, and the local broadcast sent when the cache
 * changes. The last test calls XSContactsUtil's provider lookups directly, without waiting on the
 * cache.
 */
package com.huawei.cipher.modules.contacts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.cipher.AppTestCase;
import com.huawei.cipher.R;
import com.huawei.cipher.modules.contacts.bean.ContactSummary;
import com.huawei.cipher.modules.contacts.util.XSContactsUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import device.DeviceProvider;

/** The contact cache: device and SIM contacts, duplicates, order, index letters and avatar colours. */
public class ContactCacheTest extends AppTestCase {

    /**
     * Fetched anew on each call, so every assertion reads whatever list the manager holds at that
     * moment.
     */
    private List<ContactSummary> cache() {
        return ContactManager.getInstance(app).getPhones();
    }

    /**
     * Display names in cache order, the form that most of the order assertions compare against.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (ContactSummary c : cache()) {
            names.add(c.getDisplayname());
        }
        return names;
    }

    @Test
    public void loadsDeviceAndSimContactsSortedWithLettersAndReloadsAfterAChange() {
        // An AtomicInteger lets the anonymous receiver count broadcasts through an effectively
        // final local.
        AtomicInteger broadcasts = new AtomicInteger();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.incrementAndGet();
            }
        }, new IntentFilter(ContactManager.EVENT_CONTACTS_CACHE_CHANGED));
        // Starting from a settled, empty cache makes the counts waited on below come only from the
        // contacts added here.
        waitForContacts(0);

        DeviceProvider.addContact("张三", "13800000001");
        DeviceProvider.addContact("Bob", "139 0000 0002");
        DeviceProvider.addSimContact("Bob", "13900000002");
        DeviceProvider.addSimContact("Carl", "13700000003");
        // Four additions yield three entries, because the SIM "Bob" with the same number (spaces
        // aside) joins the device "Bob". That entry reports type 0 and the unspaced number, while
        // the SIM-only "Carl" reports type 1.
        waitForContacts(3);

        ContactManager manager = ContactManager.getInstance(app);
        assertEquals(Arrays.asList("Bob", "Carl", "张三"), names());
        assertEquals(0, cache().get(0).getType());
        assertEquals("13900000002", cache().get(0).getNumber());
        assertEquals(1, cache().get(1).getType());
        // "张三" files under Z after the Latin names, so the letters are B, C, Z, and Z's divider
        // points to index 2, its position in the list.
        assertArrayEquals(new String[]{"B", "C", "Z"}, manager.getSortDividerLettersArray());
        assertEquals(Integer.valueOf(2), manager.getSortDividerLetters().get("Z"));
        assertEquals(Integer.valueOf(R.color.hy_col_portrait_3), manager.getAllPortraitColorMap().get("Z"));
        // Snapshotting the count after idling means the wait at the end passes only on a broadcast
        // caused by adding Anna.
        idle(0);
        int seen = broadcasts.get();

        DeviceProvider.addContact("Anna", "13600000004");
        waitForContacts(4);
        assertEquals("Anna", names().get(0));
        // The broadcast can trail the list update, so the test polls for it rather than asserting
        // at once.
        waitUntil(() -> broadcasts.get() > seen);
    }

    @Test
    public void mergesOnlyContactsWithTheSameNameAndNumbers() {
        waitForContacts(0);
        long cat1 = DeviceProvider.addContact("Cat");
        long cat2 = DeviceProvider.addContact("Cat", "13500000005");
        DeviceProvider.addContact("Ann", "13500000001");
        DeviceProvider.addContact("Ann", "13500000002");
        DeviceProvider.addContact("Dan", "13500000003", "13500000004");
        DeviceProvider.addSimContact("Dan", "13500000003");
        // Merging needs both the same name and the same numbers. The two "Cat" rows merge because
        // one of them has no number. The two "Ann" rows differ in number, and device "Dan" has a
        // second number that SIM "Dan" lacks, so these stay apart and give five entries.
        waitForContacts(5);

        assertEquals(Arrays.asList("Ann", "Ann", "Cat", "Dan", "Dan"), names());
        // The merged Cat sits at index 2, after both Anns. Its ids are split between getContactId
        // and the extra list, so they are compared as a set and either id may be the primary one.
        ContactSummary cat = cache().get(2);
        assertEquals(Arrays.asList("13500000005"), cat.getPhoneNumList());
        HashSet<Long> ids = new HashSet<>(cat.getExtraContactIdList());
        ids.add(cat.getContactId());
        assertEquals(new HashSet<>(Arrays.asList(cat1, cat2)), ids);
    }

    @Test
    public void latinAndChineseNamesGoUnderTheirLettersOthersUnderHashAndAllGetColours() {
        waitForContacts(0);
        DeviceProvider.addContact("110", "110");
        DeviceProvider.addContact("§", "13500000009");
        DeviceProvider.addContact("李雷", "13500000008");
        DeviceProvider.addContact("bob", "13500000007");
        // Names with a Latin or Chinese initial sort first by letter, while "§" and "110" follow
        // under "#".
        waitForContacts(4);

        ContactManager manager = ContactManager.getInstance(app);
        assertEquals(Arrays.asList("bob", "李雷", "§", "110"), names());
        assertArrayEquals(new String[]{"B", "L", "#"}, manager.getSortDividerLettersArray());
        assertEquals(Integer.valueOf(2), manager.getSortDividerLetters().get("#"));
        // "§" gets an empty short letter.
        assertEquals("", cache().get(2).getShortLetter());
        // "110" comes after a contact without short letters and still gets its colour.
        assertEquals(Integer.valueOf(R.color.hy_col_portrait_4), manager.getAllPortraitColorMap().get("1"));
        assertNotNull(manager.getAllPortraitColorMap().get("L"));
    }

    @Test
    public void providerLookupsReadTheContactsWithTheirNumbers() {
        // This test does not wait for the cache, because these lookups query the provider
        // directly.
        long id = DeviceProvider.addContact("Bob", "13900000002");
        XSContactsUtil util = XSContactsUtil.getInstance();
        assertEquals("Bob", util.getPhoneContacts(app, null).get(0).getDisplayname());
        assertEquals("13900000002", util.getPhoneContactByContactId(app, id).getNumber());
        assertEquals(Arrays.asList("13900000002"), util.getAllContacts(app).get(0).getPhonesList());
    }
}

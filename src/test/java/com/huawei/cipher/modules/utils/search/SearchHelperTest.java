package com.huawei.cipher.modules.utils.search;

import static org.junit.Assert.assertEquals;

import com.huawei.cipher.AppTestCase;
import com.huawei.cipher.modules.contacts.bean.ContactSummary;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import device.DeviceProvider;

/** The contact search over the cache: its passes, in order, and the span each marks. */
public class SearchHelperTest extends AppTestCase {

    /** Each hit as "name content begin-end". */
    private List<String> search(String key) throws Exception {
        List<String> hits = new ArrayList<>();
        for (ContactSummary c : new SearchHelper(app).searchInDialPlate(key)) {
            hits.add(c.getDisplayname() + " " + c.getSearchMatchContent() + " " + c.getSearchMatchBegin() + "-"
                    + c.getSearchMatchEnd());
        }
        return hits;
    }

    @Test
    public void initialsComeFirstThenNameNumberAndFullPinyin() throws Exception {
        waitForContacts(0);
        DeviceProvider.addContact("李四", "13500000001");
        DeviceProvider.addContact("Olivia", "13600000002");
        DeviceProvider.addContact("王小明", "13700000003");
        waitForContacts(3);

        // Olivia's letters are her name (first pass); 李四 is found by its full pinyin LI`SI` (second pass).
        assertEquals(List.of("Olivia Olivia 1-3", "李四 李四 0-1"), search("li"));
        assertEquals(List.of("王小明 王小明 0-3"), search("wxm"));
        assertEquals(List.of("王小明 王小明 1-3"), search("小明"));
        assertEquals(List.of("王小明 13700000003 7-11"), search("0003"));
        assertEquals(List.of("王小明 王小明 1-2"), search("xiao"));
    }
}

/*
 * Keeps a process-wide, in-memory cache of phone contacts read from the system contacts provider
 * and the SIM, along with data derived from it for the UI: a search list with one entry per extra
 * number, side-bar divider letters with their start indexes, and a portrait color per letter. init
 * starts a background LoadContactsRunnable that loads, sorts, merges duplicates, rebuilds the
 * divider letters, swaps the cache, rebuilds the color map, sets bInited and sends
 * EVENT_CONTACTS_CACHE_CHANGED as a local broadcast. registerObserver makes any contacts-provider
 * change rerun that load after a size-dependent delay. Lookups and deletions lock on the
 * phoneContacts list, the same monitor the loader holds while replacing its contents.
 */
package com.huawei.cipher.modules.contacts;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.cipher.R;
import com.huawei.cipher.common.log.LogApi;
import com.huawei.cipher.modules.contacts.bean.ContactSummary;
import com.huawei.cipher.modules.contacts.util.ContactComparator;
import com.huawei.cipher.modules.contacts.util.XSContactsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 包括手机通讯录
 */
public class ContactManager
{
    public static final String TAG = ContactManager.class.getSimpleName();
    /**
     * Single instance, created lazily by getInstance.
     */
    private static ContactManager sInstance;

    /**
     * Set together with contactsChangedObserver, so the observer is registered at most once and is
     * unregistered only after a registration.
     */
    private boolean bRegister = false;// 标记是否注册ContentObserver
    // 所有通讯录
    private List<ContactSummary> phoneContacts = new ArrayList<>();
    /**
     * Built lazily from phoneContacts by getSearchContacts; the loader clears it so the next call
     * rebuilds it from fresh data.
     */
    private List<ContactSummary> searchContacts = new ArrayList<>();// 搜索用
    /**
     * Maps each divider letter to the index of the first contact with that letter in the sorted
     * list; buildSortDividerLetters replaces the map object, so callers holding the old map keep
     * the old content.
     */
    private HashMap<String, Integer> allDividerLettersMap = new HashMap<>();
    /**
     * Maps a letter key from extractPortraitColorMap to a color resource id from portraitRes.
     */
    private HashMap<String, Integer> allPortraitColorMap = new HashMap<>();
    /**
     * Palette cycled by contact index when assigning portrait colors.
     */
    private int[] portraitRes = { R.color.hy_col_portrait_1, R.color.hy_col_portrait_2, R.color.hy_col_portrait_3,
            R.color.hy_col_portrait_4, R.color.hy_col_portrait_5 };
    /**
     * Divider letters in the order they first appear in the sorted list.
     */
    private String[] allDividerLettersArray = new String[0];// 分页字母表
    /**
     * False while a load is pending or running; the loader sets it to true just before
     * broadcasting.
     */
    private boolean bInited = false;// 通讯录缓存初始化完成标志
    private Context mContext;
    /**
     * Reload delays in milliseconds chosen by getDelayedTime.
     */
    private static final int MESSAGE_SEND_DELAYED_TIME_ONE = 1500;
    private static final int MESSAGE_SEND_DELAYED_TIME_TWO = 1000;
    private static final int MESSAGE_SEND_DELAYED_TIME_THREE = 1000;
    private Timer timer;

    /**
     * Action of the local broadcast sent after a reload or a cached deletion.
     */
    public static final String EVENT_CONTACTS_CACHE_CHANGED = "event_contacts_cache_changed";

    private ContactManager(Context context)
    {
        // Keeps the application context because the singleton outlives any activity that created
        // it.
        mContext = context.getApplicationContext();
    }

    /**
     * Double-checked locking; the context is used only on the first call, and contexts passed
     * later are ignored.
     */
    public static ContactManager getInstance(Context context)
    {
        if (sInstance == null)
        {
            synchronized (ContactManager.class)
            {
                if (sInstance == null)
                {
                    sInstance = new ContactManager(context);
                }
            }
        }

        return sInstance;
    }

    public boolean isInited()
    {
        return bInited;
    }

    /**
     * 搜索模块容器,存放有关numbers和通讯录朋友信息
     */
    private void extractSearchContacts()
    {
        LogApi.d(TAG, "extractSearchContacts begin");
        // For each contact, adds the contact itself and then one extra entry per number that
        // differs from its primary number; for example, primary number A with the list [A, B]
        // yields two entries, one for A and one for B.
        searchContacts.clear();
        List<ContactSummary> temp = new ArrayList<>();
        temp.addAll(phoneContacts);
        ListIterator<ContactSummary> iterator = temp.listIterator();
        while (iterator.hasNext())
        {
            ContactSummary next = iterator.next();
            searchContacts.add(next);
            List<String> phonesList = next.getPhoneNumList();
            if (phonesList != null && !phonesList.isEmpty())
            {
                for (String phone : phonesList)
                {
                    // The primary number is already covered by next itself; every other number
                    // gets a copy sharing the contact's id, name, type, photo and letters.
                    if (!phone.equals(next.getNumber()))
                    {
                        ContactSummary contactSummary = new ContactSummary(next.getContactId(), phone,
                                next.getDisplayname(), next.getType(), next.getPhotoId());
                        contactSummary.setShortLetter(next.getShortLetter());
                        contactSummary.setFullLetter(next.getFullLetter());
                        contactSummary.setNumber(phone);
                        searchContacts.add(contactSummary);
                    }
                }
            }
        }
        LogApi.d(TAG, "extractSearchContacts end");
    }

    public List<ContactSummary> getPhones()
    {
        return phoneContacts;
    }

    public List<ContactSummary> getSearchContacts()
    {
        // An empty list triggers a rebuild, so with an empty phone cache each call rebuilds and
        // still returns an empty list.
        if (searchContacts.isEmpty())
        {
            extractSearchContacts();
        }
        return searchContacts;
    }

    /**
     * 获取侧边栏的字母列表
     */
    public HashMap<String, Integer> getSortDividerLetters()
    {
        return allDividerLettersMap;
    }

    /**
     * 获取头像颜色map
     */
    public HashMap<String, Integer> getAllPortraitColorMap()
    {
        return allPortraitColorMap;
    }

    /**
     * 返回侧边栏字母数组
     */
    public String[] getSortDividerLettersArray()
    {
        return allDividerLettersArray;
    }

    /**
     * 根据电话号码获取朋友姓名, 找不到时返回原号码
     */
    public String getContactNameByPhoneNum(String phoneNum)
    {
        // Same monitor the loader holds while swapping the cache, so the scan never sees a
        // half-replaced list.
        synchronized (phoneContacts)
        {
            if (TextUtils.isEmpty(phoneNum))
            {
                return "";
            }

            if (phoneContacts == null || phoneContacts.isEmpty())
            {
                return phoneNum;
            }

            ListIterator<ContactSummary> iterator = phoneContacts.listIterator();
            while (iterator.hasNext())
            {
                ContactSummary next = iterator.next();
                List<String> phonesList = next.getPhoneNumList();

                if (phonesList != null && !phonesList.isEmpty())
                {
                    for (String num : phonesList)
                    {
                        // Exact string comparison that ignores case, so the same number written in
                        // two formats does not match; the first contact in sorted order that
                        // matches wins.
                        if (num != null && num.equalsIgnoreCase(phoneNum))
                        {
                            return next.getDisplayname();
                        }
                    }
                }
            }

            return phoneNum;
        }
    }

    /**
     * 释放通讯录缓存
     */
    public void releaseCache()
    {
        // Leaves the divider letter array and bInited unchanged; a later init rebuilds everything.
        phoneContacts.clear();
        searchContacts.clear();
        allDividerLettersMap.clear();
        allPortraitColorMap.clear();
    }

    public void init()
    {
        // Cleared before the thread starts so callers see not-ready until the load finishes; each
        // call starts a new thread.
        bInited = false;
        new Thread(new LoadContactsRunnable(mContext)).start();
    }

    /**
     * 计算侧边栏分隔字母及其在列表中的起始位置
     */
    public void buildSortDividerLetters(List<ContactSummary> phones)
    {
        // Expects phones to be sorted so equal letters are adjacent; each run gives one map entry
        // at the run's first index. Example: sort keys A, A, b, C become A, A, #, C (lowercase
        // fails [A-Z]), giving map A=0, #=2, C=3 and the array [A, #, C].
        LogApi.d(TAG, "buildSortDividerLetters begin");
        allDividerLettersMap = new HashMap<String, Integer>();
        List<String> arrays = new ArrayList<String>();
        String preLetter = null;
        String nextLetter = null;
        String shortLetter = null;

        for (int index = 0; index < phones.size(); index++)
        {
            ContactSummary phone = phones.get(index);
            // 取sortkey作为字母, 不是A-Z时显示"#"
            if (phone != null)
            {
                shortLetter = phone.getSortkey();

                // 判断shortLetter非空 格式正确
                if (shortLetter == null || shortLetter.length() == 0)
                {
                    shortLetter = "#";
                }
                else if (shortLetter.matches("[A-Z]"))
                {
                    shortLetter = phone.getSortkey();
                }
                else
                {
                    shortLetter = "#";
                }
                if (shortLetter != null)
                {
                    nextLetter = shortLetter;
                    // 字母去重
                    if (preLetter == null)
                    {
                        allDividerLettersMap.put(nextLetter, index);
                        arrays.add(nextLetter);
                    }
                    else if (preLetter.equals(nextLetter))
                    {
                        // Skipping also skips updating preLetter, which already equals nextLetter.
                        continue;
                    }
                    else
                    {
                        allDividerLettersMap.put(nextLetter, index);
                        arrays.add(nextLetter);
                    }
                    preLetter = nextLetter;
                }
            }
        }
        allDividerLettersArray = getSortDividerLettersArray(arrays);
        LogApi.d(TAG, "buildSortDividerLetters end");
    }

    private String[] getSortDividerLettersArray(List<String> arrays)
    {
        if (arrays == null)
        {
            return null;
        }

        String[] array = new String[arrays.size()];
        int i = 0;
        for (String letter : arrays)
        {
            array[i] = letter;
            i++;
        }

        return array;
    }

    public void registerObserver()
    {
        if (!bRegister && contactsChangedObserver == null)
        {
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, such as the main thread.
            contactsChangedObserver = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange)
                {
                    LogApi.i(TAG, "onChange: <thread id> is <" + Thread.currentThread().getId() + ">");
                    // Debounces bursts of changes: each change cancels the pending timer and
                    // schedules a new one, so a burst causes one reload, delayed after its last
                    // change.
                    bInited = false;
                    if (timer != null)
                    {
                        timer.cancel();
                        timer = null;
                    }

                    final Timer reloadTimer = new Timer();
                    timer = reloadTimer;
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run()
                        {
                            init();
                            // Cancelling after the single task lets this timer's background thread
                            // end.
                            reloadTimer.cancel();
                        }
                    }, getDelayedTime());
                }
            };

            // notifyForDescendants is true, so changes under any URI below Contacts.CONTENT_URI
            // also trigger onChange.
            mContext.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true,
                    contactsChangedObserver);
            bRegister = true;
        }
    }

    public void unRegisterObserver()
    {
        if (bRegister && contactsChangedObserver != null)
        {
            mContext.getContentResolver().unregisterContentObserver(contactsChangedObserver);
            contactsChangedObserver = null;
            bRegister = false;
        }
    }

    /**
     * Null whenever no observer is registered; read and written only through registerObserver and
     * unRegisterObserver.
     */
    ContentObserver contactsChangedObserver;

    /**
     * 去掉通讯录中重复的联系人, 同名时合并号码
     */
    private List<ContactSummary> deDuplicate(List<ContactSummary> phoneContacts)
    {
        // Works in place: the list passed in is modified and returned.
        if (phoneContacts == null || phoneContacts.isEmpty())
            return phoneContacts;

        LogApi.d(TAG, "deDuplicate begin");

        // Pairwise comparison; j runs from the end down to i + 1, so removing index j only shifts
        // elements that have already been compared, and index i keeps pointing at the same
        // survivor.
        for (int i = 0; i < phoneContacts.size() - 1; i++)
        {
            for (int j = phoneContacts.size() - 1; j > i; j--)
            {
                ContactSummary contactSummaryA = phoneContacts.get(i);
                ContactSummary contactSummaryB = phoneContacts.get(j);

                if (ContactSummary.isEquals(contactSummaryA, contactSummaryB))
                {
                    // The earlier entry survives and records the removed entry's contact id, so it
                    // stands for both contacts.
                    long contactId = phoneContacts.get(j).getContactId();
                    contactSummaryA.addExtraContactId(contactId);

                    // Numbers merge only when the names match, keeping A's order with B's new
                    // numbers appended: A [1, 2] and B [2, 3] give [1, 2, 3]. With different
                    // names, B's numbers are dropped with B.
                    if (contactSummaryA.getDisplayname().equals(phoneContacts.get(j).getDisplayname()))
                    {
                        List<String> temp = new ArrayList<>();
                        List<String> phoneNumList1 = contactSummaryA.getPhoneNumList();
                        if (!phoneNumList1.isEmpty())
                        {
                            temp.addAll(phoneNumList1);
                        }

                        List<String> phoneNumList2 = phoneContacts.get(j).getPhoneNumList();
                        if (!phoneNumList2.isEmpty())
                        {
                            for (String num : phoneNumList2)
                            {
                                if (!temp.contains(num))
                                {
                                    temp.add(num);
                                }
                            }
                        }
                        contactSummaryA.setPhoneNumList(temp);
                    }
                    phoneContacts.remove(j);
                }
            }
        }

        LogApi.d(TAG, "deDuplicate end");
        return phoneContacts;
    }

    /**
     * 删除指定contact
     */
    public void deleteCachedContactById(long contactId)
    {
        synchronized (phoneContacts)
        {
            // Removes only the first contact with this id; the broadcast is sent even when nothing
            // matched.
            if (contactId < 0 || phoneContacts == null || phoneContacts.isEmpty())
            {
                return;
            }

            ListIterator<ContactSummary> iterator = phoneContacts.listIterator();
            while (iterator.hasNext())
            {
                ContactSummary next = iterator.next();
                if (next.getContactId() == contactId)
                {
                    iterator.remove();
                    break;
                }
            }

            Intent intent = new Intent(EVENT_CONTACTS_CACHE_CHANGED);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }

    public void deleteByNameAndNum(String displayName, List<String> phoneNumList)
    {
        synchronized (phoneContacts)
        {
            // Returns early only when both the name and the number list are empty.
            if (phoneContacts == null || phoneContacts.isEmpty() ||
                    (TextUtils.isEmpty(displayName) && (phoneNumList == null || phoneNumList.isEmpty())))
            {
                return;
            }

            ListIterator<ContactSummary> iterator = phoneContacts.listIterator();
            while (iterator.hasNext())
            {
                ContactSummary next = iterator.next();
                if (displayName.equals(next.getDisplayname()))
                {
                    // 没有号码的联系人删除后直接返回, 不发送广播
                    if (phoneNumList == null && next.getPhoneNumList() == null)
                    {
                        iterator.remove();
                        return;
                    }
                    else if (phoneNumList.isEmpty() && next.getPhoneNumList().isEmpty())
                    {
                        iterator.remove();
                        return;
                    }

                    // Matches when every requested number appears among the cached contact's
                    // numbers; the cached contact may have more. Request [1] matches cached [1,
                    // 2], but request [1, 3] does not.
                    boolean isEqual = true;

                    for (String phone : phoneNumList)
                    {
                        if (!next.getPhoneNumList().contains(phone))
                        {
                            isEqual = false;
                            break;
                        }
                    }

                    // Only the first match is removed; the broadcast below is sent whether or not
                    // a contact was removed.
                    if (isEqual)
                    {
                        iterator.remove();
                        break;
                    }
                }
            }

            Intent intent = new Intent(EVENT_CONTACTS_CACHE_CHANGED);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }

    /**
     * 获取重新加载通讯录的延时时间
     */
    public long getDelayedTime()
    {
        // More than 1000 contacts gives 1500 ms, more than 500 gives 1000 ms, and smaller caches
        // also get 1000 ms; for example, 800 contacts give 1000 ms.
        long delayedTime = MESSAGE_SEND_DELAYED_TIME_THREE;
        if (phoneContacts.size() > 1000)
        {
            delayedTime = MESSAGE_SEND_DELAYED_TIME_ONE;
        }
        else if (phoneContacts.size() > 500)
        {
            delayedTime = MESSAGE_SEND_DELAYED_TIME_TWO;
        }

        return delayedTime;
    }

    /**
     * 功能描述：获取颜色列表
     * 
     */
    private void extractPortraitColorMap()
    {
        // Returns before clearing, so an empty cache keeps the previous color map.
        if (phoneContacts == null || phoneContacts.isEmpty())
        {
            return;
        }

        allPortraitColorMap.clear();

        for (int index = 0; index < phoneContacts.size(); index++)
        {
            ContactSummary contactSummary = phoneContacts.get(index);
            String shortLetter = contactSummary.getShortLetter();
            if (TextUtils.isEmpty(shortLetter))
            {
                continue;
            }
            // A one-character key is used as is; a longer key is reduced to its second-to-last
            // character, so "ZS" gives "Z" and "ABC" gives "B".
            if (shortLetter.length() == 1)
            {

            }
            else
            {
                shortLetter = shortLetter.substring(shortLetter.length() - 2, shortLetter.length() - 1);
            }
            if (!allPortraitColorMap.containsKey(shortLetter))
            {
                // The color comes from the index of the first contact with this key; index 7 with
                // five colors gives portraitRes[2].
                int colIndex = index % this.portraitRes.length;
                allPortraitColorMap.put(shortLetter, portraitRes[colIndex]);
            }
        }
    }

    /**
     * 功能描述：初始化通讯录线程
     * 
     */
    class LoadContactsRunnable implements Runnable
    {
        /**
         * Receives the application context that init passes in.
         */
        private Context mContext;

        public LoadContactsRunnable(Context context)
        {
            mContext = context;
        }

        @Override
        public void run()
        {
            LogApi.i(TAG, "************************* Begin ****************************");
            // A null result is retried once after two seconds, then replaced with an empty list.
            List<ContactSummary> phones = XSContactsUtil.getInstance().getSystemContacts(mContext);

            if (phones == null)
            {
                try
                {
                    Thread.sleep(2000);
                }
                catch (InterruptedException e)
                {
                    // An interrupted sleep is only logged; the retry still runs.
                    e.printStackTrace();
                }
                phones = XSContactsUtil.getInstance().getSystemContacts(mContext);
            }

            if (phones == null)
            {
                phones = new ArrayList<>();
            }

            // Sorting the system list before the SIM list is appended means that deDuplicate keeps
            // system entries and merges SIM duplicates into them.
            Collections.sort(phones, new ContactComparator());
            LogApi.i(TAG, "contact size of system: " + phones.size());
            List<ContactSummary> simPhones = XSContactsUtil.getInstance().getSIMContacts(mContext);
            if (simPhones == null || simPhones.isEmpty())
            {
                
            }
            else
            {
                LogApi.i(TAG, "contact size of sim: " + simPhones.size());
            }
            phones.addAll(simPhones);
            List<ContactSummary> deDuplicateList = deDuplicate(phones);
            LogApi.i(TAG, "contact size after de-duplication " + deDuplicateList.size());

            // Sorted again because the SIM entries were appended after the sorted system entries;
            // buildSortDividerLetters needs equal letters to be adjacent.
            Collections.sort(deDuplicateList, new ContactComparator());

            // Runs outside the lock and replaces the divider map and array before the cache swap.
            buildSortDividerLetters(deDuplicateList);

            synchronized (phoneContacts)
            {
                // Clearing searchContacts makes the next getSearchContacts call rebuild it from
                // the new list.
                phoneContacts.clear();
                searchContacts.clear();
                phoneContacts.addAll(deDuplicateList);
            }
            // Runs after the swap because it reads phoneContacts.
            extractPortraitColorMap();

            // Receivers that call isInited when the broadcast arrives therefore see true.
            bInited = true; // 在发送广播前设为true

            LogApi.d(TAG, "send broadCast EVENT_CONTACTS_CACHE_CHANGED");
            Intent intent = new Intent(EVENT_CONTACTS_CACHE_CHANGED);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            
            LogApi.i(TAG, "************************* End ****************************");
        }
    }
}

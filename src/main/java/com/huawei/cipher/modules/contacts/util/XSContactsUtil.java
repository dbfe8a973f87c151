package com.huawei.cipher.modules.contacts.util;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.text.TextUtils;

import com.huawei.cipher.common.log.LogApi;
import com.huawei.cipher.common.util.SortkeyUtils;
import com.huawei.cipher.common.util.XSCommonUtil;
import com.huawei.cipher.modules.contacts.bean.Contact;
import com.huawei.cipher.modules.contacts.bean.ContactSummary;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds no per-instance state, so the singleton only serves as the entry point to the instance
 * query methods; the static helpers can be called without it.
 */
public class XSContactsUtil {
    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static XSContactsUtil instance;
    private static final String TAG = XSContactsUtil.class.getSimpleName();

    /**
     * Column order matters because the index constants below read columns by position;
     * has_phone_number sits at position 6 and has no constant, so callers read it by name with
     * getColumnIndex.
     */
    private static String[] PHONES_PROJECTION = new String[]{"_id", "display_name", "data1", "photo_id", "contact_id", "sort_key", "has_phone_number", "raw_contact_id"};
    /**
     * Each constant must equal its column's position in PHONES_PROJECTION; reordering the array
     * without updating these makes getLong/getString read the wrong column.
     */
    private static final int PHONES_ID = 0;
    private static final int PHONES_DISPLAY_NAME_INDEX = 1;
    private static final int PHONES_NUMBER_INDEX = 2;
    private static final int PHONES_PHOTO_ID_INDEX = 3;
    private static final int PHONES_CONTACT_ID_INDEX = 4;
    private static final int PHONES_CONTACT_SORT_KEY = 5;
    /**
     * Position 7 of PHONES_PROJECTION; position 6 is skipped because has_phone_number is read by
     * name.
     */
    private static final int PHONES_RAW_CONTACT_ID_INDEX = 7;
    /**
     * Leaves out contact_id, so every column after data1 sits one place earlier than in
     * PHONES_PROJECTION; getDetailByContactId reads only _id by position (index 0, the same in
     * both arrays) and the rest by name.
     */
    private static String[] DETAIL_PROJECTION = new String[]{"_id", "display_name", "data1", "photo_id", "sort_key", "has_phone_number", "raw_contact_id"};

    /**
     * Lazy creation on first call; later calls return the same object.
     */
    public static XSContactsUtil getInstance() {
        if (instance == null) {
            instance = new XSContactsUtil();
        }
        return instance;
    }

    /**
     * Accepts null and swallows any exception from close, so callers can call it from finally
     * blocks or after loops without extra checks.
     */
    private static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inserts an empty raw contact first, because the two Data rows that follow need its id to be
     * linked to it; with no account columns set the provider fills in its defaults. Errors are not
     * caught here and reach the caller.
     */
    public static void addNewContact(Context context, String name, String number) {
        ContentValues values = new ContentValues();
        // The id of the new raw contact is the last segment of the URI the insert returns, and
        // parseId reads it from there.
        Uri rawContactUri = context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
        long rawContactId = ContentUris.parseId(rawContactUri);
        // 向data表中添加姓名数据
        values.clear();
        // values was cleared above so this insert carries only name columns; for a structured-name
        // row data2 is the given-name column, so the name is stored as given name.
        values.put("raw_contact_id", rawContactId);// 关联raw_contact_id
        values.put("mimetype", "vnd.android.cursor.item/name"); // 内容类型
        values.put("data2", name);// 联系人名字
        // The provider builds the contact's display name from this name row.
        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI,
                values);
        // 向data表中添加电话号码
        values.clear();
        // Same clear-then-fill pattern; for a phone row data1 is the number and data2 the type
        // column, here set to mobile.
        values.put("raw_contact_id", rawContactId);
        values.put("mimetype", "vnd.android.cursor.item/phone_v2");
        values.put("data1", number); // 电话号码
        values.put("data2", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE); // 电话类型
        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI,
                values);
    }

    /**
     * Deletes every raw contact matching the selection in a single applyBatch call on the contacts
     * authority; failures are printed and the caller gets no result or count.
     */
    public static void removeContactWithSync(Context context, String where,
                                             String[] parameters) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        // The where/parameters pair is applied as-is to the RawContacts table, so a null selection
        // would match all raw contacts.
        operations.add(ContentProviderOperation
                .newDelete(ContactsContract.RawContacts.CONTENT_URI)
                .withSelection(where, parameters).build());
        try {
            context.getContentResolver().applyBatch("com.android.contacts",
                    operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据名称删除系统联系人
     *
     * @param context
     * @param displayname 系统联系人显示名称
     */
    public static void removeContactByName(Context context, String displayname) {
        // A null or empty name does nothing, so no delete runs without a name.
        if (!TextUtils.isEmpty(displayname)) {
            // Matches display_name on Data rows, which is the aggregated contact's name, so every
            // Data row of a matching contact matches.
            String where = "display_name = ?";
            String[] parameters = new String[]{displayname};
            removeContact(context, where, parameters);
        }
    }

    /**
     * Finds Data rows for the selection, then deletes the whole aggregate contact for each row
     * through its lookup URI. A contact with several matching rows, such as name, phone and email
     * rows, has a delete issued once per row. Any exception stops the loop and the remaining rows
     * are not handled.
     */
    public static void removeContact(Context context, String where, String[] parameters) {
        // An empty selection would match every Data row and so delete every contact; returning
        // early prevents that.
        if (TextUtils.isEmpty(where) || parameters == null) {
            return;
        }
        Cursor c = null;
        try {
            c = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, where, parameters, null);
            if (c != null && c.moveToFirst()) {
                do {
                    // The lookup key identifies the aggregate contact; appending it to
                    // CONTENT_LOOKUP_URI removes the contact with all its raw contacts rather than
                    // just the one Data row.
                    String lookup = c.getString(c.getColumnIndex("lookup"));
                    Uri uri1 = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookup);
                    context.getContentResolver().delete(uri1, null, null);
                } while (c.moveToNext());
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            closeCursor(c);
        }
    }

    /**
     * @param context
     * @param contactId 系统联系人Id
     * @return
     */
    public static int removeContactByContactId(Context context, String contactId) {
        // -1 tells the caller the id was empty, which differs from 0 meaning nothing was deleted.
        int rows = -1;
        if (TextUtils.isEmpty(contactId)) {
            return rows;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "" + contactId);
        rows = context.getContentResolver().delete(uri, null, null);
        return rows;
    }

    /**
     * Process Activity.onActivityResult
     *
     * @param activity
     * @param name
     * @param phone
     * @param isNew
     * @param requestCode
     */
    public static void addOrNewContact(Activity activity, String name, String phone, boolean isNew, int requestCode) {
        // Wraps the single number in one-element arrays with the mobile type, so the array
        // overload's phones and types line up by index.
        addOrNewContact(activity, name, new String[]{phone}, new Integer[]{ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE}, isNew, requestCode);
    }

    /**
     * Process Activity.onActivityResult
     *
     * @param activity
     * @param name
     * @param phones
     * @param phoneTypes
     * @param isNew
     * @param requestCode
     */
    public static void addOrNewContact(Activity activity, String name, String[] phones, Integer[] phoneTypes, boolean isNew, int requestCode) {
        // isNew opens the insert screen with the name prefilled; otherwise ACTION_INSERT_OR_EDIT
        // lets the user pick an existing contact or create one, and the name is not passed. At
        // most three numbers are sent; later entries are ignored. phoneTypes must have an entry
        // for every number used, at the same index, or the array read throws. The result comes
        // back to the activity's onActivityResult under requestCode.
        Intent intent = null;
        if (isNew) {
            // 使用下面两行代码直接添加
            intent = new Intent(Intent.ACTION_INSERT,
                    ContactsContract.Contacts.CONTENT_URI);
            if (!TextUtils.isEmpty(name)) {
                intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
            }

        } else {
            intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
            intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        }
        // Secondary and tertiary extras are nested so they are only added when the earlier slots
        // were filled.
        if (phones != null && phones.length > 0) {
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, phones[0]);
            intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, phoneTypes[0]);
            if (phones.length > 1) {
                intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, phones[1]);
                intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, phoneTypes[1]);
                if (phones.length > 2) {
                    intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, phones[2]);
                    intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE, phoneTypes[2]);
                }
            }
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added here, unlike editContact, so this needs a context that
     * can start an activity within its own task, such as an Activity.
     */
    public static void createNewContact(Context context) {
        Intent i = new Intent("android.intent.action.INSERT");
        i.setData(ContactsContract.Contacts.CONTENT_URI);
        context.startActivity(i);
    }

    /**
     * An empty id returns without starting anything.
     */
    public static void editContact(Context context, String contactId) {
        if (TextUtils.isEmpty(contactId)) {
            return;
        }
        Intent i = new Intent("android.intent.action.EDIT");
        // NEW_TASK lets this start from a non-Activity context such as a service or the
        // application context.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setData(Uri.parse("content://com.android.contacts/contacts/" + contactId));
        context.startActivity(i);
    }

    /**
     * Builds a selection on the tag and number columns with the values put inside single quotes;
     * with name "Ann" and number "555" it becomes tag='Ann' AND number='555'. When both are empty
     * no delete runs, so an empty selection never reaches the provider.
     */
    public static void deleteSimContact(Context context, String name, String phoneNumber) {
        Uri uri = Uri.parse("content://icc/adn");
        StringBuilder where = new StringBuilder();
        // Only filled fields join the selection; " AND " is added only when the tag part is
        // already present.
        if (!TextUtils.isEmpty(name)) {
            where.append("tag='" + name + "'");
        }
        // The number is used exactly as given, so a number stored with different spacing or
        // formatting does not match.
        if (!TextUtils.isEmpty(phoneNumber)) {
            where.append((where.length() == 0 ? "" : " AND ") + "number='" + phoneNumber + "'");
        }
        if (!TextUtils.isEmpty(where.toString())) {
            try {
                context.getContentResolver().delete(uri, where.toString(), null);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds the first phone row whose number equals num ignoring spaces, then runs separate
     * queries keyed by that contact_id for phones, emails, IMs, postal addresses, organizations,
     * notes and nicknames. Returns null when nothing matches or an exception happens before the
     * bean is created; an exception after that returns the bean filled up to that point.
     */
    public Contact getContactDetail(Context mContext, String num) {
        Contact phoneContacts = null;
        Cursor phoneCursor = null;
        try {
            ContentResolver resolver = mContext.getContentResolver();
            // SQLite replace removes spaces from the stored number and num is stripped the same
            // way, so a stored "555 0100" matches num "5550100" and also "555 01 00".
            String selection = "replace(" + ContactsContract.CommonDataKinds.Phone.NUMBER + ",' ','') = ? ";
            String[] selectionArgs = {num.replace(" ", "")};
            // With several matches the order decides which contact is used, since only the first
            // row is read.
            String sortOrder = ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " asc";

            phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    PHONES_PROJECTION, selection, selectionArgs, sortOrder);
            // Only the first row is used; when several contacts share the number, the one earliest
            // by sort key wins.
            if (phoneCursor != null && phoneCursor.moveToFirst()) {
                Long id = phoneCursor.getLong(PHONES_ID);
                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);
                String sortkey = phoneCursor.getString(PHONES_CONTACT_SORT_KEY);
                Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);
                phoneContacts = new Contact();
                phoneContacts.setId(id);
                phoneContacts.setContactId(contactid);
                phoneContacts.setDisplayName(contactName);
                phoneContacts.setPhotoId(photoid);
                phoneContacts.setSortkey(sortkey);
                HashMap<String, String> phones = new HashMap<>();
                List<String> phonesList = new ArrayList<>();
                String phoneNumber = "";
                // Read by name, because PHONES_PROJECTION has no index constant for
                // has_phone_number.
                int hasPhone = phoneCursor.getInt(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));
                if (hasPhone > 0) {
                    // Fetches every number of the contact, not just the one that matched, so
                    // phones and phonesList cover all its numbers.
                    Cursor phoneCur = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null, "contact_id = " + contactid, null,
                            null);
                    if (phoneCur != null && phoneCur.moveToFirst()) {
                        do {
                            phoneNumber = phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            String phoneType = phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.Data.DATA2));
                            if (!TextUtils.isEmpty(phoneNumber)) {
                                phoneNumber = XSCommonUtil.formatPhoneNum(phoneNumber);
                                // The map is keyed by formatted number, so two numbers that format
                                // the same keep only the later type, while phonesList keeps both
                                // entries.
                                phones.put(phoneNumber, phoneType);
                                phonesList.add(phoneNumber);
                            }
                        } while (phoneCur.moveToNext());
                    }
                    closeCursor(phoneCur);
                }

                phoneContacts.setPhones(phones);
                phoneContacts.setPhonesList(phonesList);
                HashMap<String, String> emailsHm = new HashMap<String, String>();//mail
                List<String> emailsList = new ArrayList<>();
                // Same map-and-list pattern as phones: email address as key, the data2 type as
                // value; empty addresses are skipped.
                Cursor emails = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, "contact_id = " + contactid, null,
                        null);
                String email = "";
                if (emails.moveToFirst()) {
                    do {
                        String emailType = emails.getString(emails.getColumnIndex(ContactsContract.Data.DATA2));
                        String emailValue = emails.getString(emails.getColumnIndex(ContactsContract.Data.DATA1));

                        if (!TextUtils.isEmpty(emailValue)) {
                            email = emailValue;
                            emailsHm.put(email, emailType);
                            emailsList.add(email);
                        }
                    } while (emails.moveToNext());
                }
                closeCursor(emails);
                phoneContacts.setEmails(emailsHm);
                phoneContacts.setEmailsList(emailsList);
                HashMap<String, String> ims = new HashMap<String, String>();
                List<String> imsList = new ArrayList<String>();
                // Filters Data rows by mimetype inside the selection so only IM rows come back;
                // each handle maps to its protocol. Unlike phones and emails, handles go into the
                // map and list without an emptiness check.
                Cursor curIm = resolver.query(
                        ContactsContract.Data.CONTENT_URI,
                        new String[]{Im._ID, Im.PROTOCOL, Im.DATA},
                        ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "='" + Im.CONTENT_ITEM_TYPE + "'",
                        new String[]{"" + contactid}, null);
                String im = "";
                String protocol = "";
                if (curIm != null && curIm.moveToFirst()) {
                    do {
                        protocol = curIm.getString(curIm.getColumnIndex(Im.PROTOCOL));
                        im = curIm.getString(curIm.getColumnIndex(Im.DATA));
                        ims.put(im, protocol);
                        imsList.add(im);
                    } while (curIm.moveToNext());
                }
                closeCursor(curIm);
                phoneContacts.setIms(ims);
                phoneContacts.setImsList(imsList);
                // For each address field the last non-empty value across all of the contact's
                // postal rows wins, because each row overwrites what an earlier row set.
                String street = "", city = "", region = "", postCode = "", formatAddress = "";
                Cursor address = resolver.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null,
                        "contact_id = " + contactid, null, null);
                // Setters run only for non-empty values, so an empty field in a later row does not
                // clear an earlier value.
                if (address != null && address.moveToFirst()) {
                    do {
                        String streetTmp = address.getString(address.getColumnIndex(StructuredPostal.STREET));//Street
                        String cityTmp = address.getString(address.getColumnIndex(StructuredPostal.CITY));//City
                        String regionTmp = address.getString(address.getColumnIndex(StructuredPostal.REGION));//Region
                        String postCodeTmp = address.getString(address.getColumnIndex(StructuredPostal.POSTCODE));//Postcode
                        String formatAddressTmp = address.getString(address.getColumnIndex(StructuredPostal.FORMATTED_ADDRESS));//formatAddress

                        if (!TextUtils.isEmpty(streetTmp)) {
                            street = streetTmp;
                            phoneContacts.setStreet(street);
                        }

                        if (!TextUtils.isEmpty(cityTmp)) {
                            city = cityTmp;
                            phoneContacts.setCity(city);
                        }

                        if (!TextUtils.isEmpty(regionTmp)) {
                            region = regionTmp;
                        }

                        if (!TextUtils.isEmpty(postCodeTmp)) {
                            postCode = postCodeTmp;
                            phoneContacts.setPostcode(postCode);
                        }

                        if (!TextUtils.isEmpty(formatAddressTmp)) {
                            formatAddress = formatAddressTmp;
                        }
                    } while (address.moveToNext());
                }
                closeCursor(address);
                // Same last-non-empty rule as addresses: with two organization rows, a company in
                // the second row replaces the first, but an empty company there leaves the first
                // in place.
                String Company = "", Title = "";
                Cursor organizations = resolver.query(
                        ContactsContract.Data.CONTENT_URI,
                        new String[]{Organization._ID, Organization.COMPANY, Organization.TITLE},
                        ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "='" + Organization.CONTENT_ITEM_TYPE + "'",
                        new String[]{"" + contactid}, null);
                if (organizations != null && organizations.moveToFirst()) {
                    do {
                        String company = organizations.getString(organizations.getColumnIndex(Organization.COMPANY));
                        String title = organizations.getString(organizations.getColumnIndex(Organization.TITLE));
                        if (!TextUtils.isEmpty(company)) {
                            Company = company;
                            phoneContacts.setCompany(Company);
                        }

                        if (!TextUtils.isEmpty(title)) {
                            Title = title;
                            phoneContacts.setCompanyTitle(Title);
                        }
                    } while (organizations.moveToNext());
                }
                closeCursor(organizations);
                // If the contact has several notes, the last non-empty one becomes the remarks.
                String noteinfo = "";
                Cursor notes = resolver.query(
                        ContactsContract.Data.CONTENT_URI,
                        new String[]{Note._ID, Note.NOTE},
                        ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "='" + Note.CONTENT_ITEM_TYPE + "'",
                        new String[]{"" + contactid}, null);
                if (notes != null && notes.moveToFirst()) {
                    do {
                        String info = notes.getString(notes.getColumnIndex(Note.NOTE));
                        if (!TextUtils.isEmpty(info)) {
                            noteinfo = info;
                            phoneContacts.setRemarks(noteinfo);
                        }
                    } while (notes.moveToNext());
                }
                closeCursor(notes);
                // As with notes, the last non-empty nickname is the one kept.
                String nameTmp = "";
                Cursor nicknames = resolver.query(
                        ContactsContract.Data.CONTENT_URI,
                        new String[]{Nickname._ID, Nickname.NAME},
                        ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "='" + Nickname.CONTENT_ITEM_TYPE + "'",
                        new String[]{"" + contactid}, null);

                if (nicknames != null && nicknames.moveToFirst()) {
                    do {
                        String nickname = nicknames.getString(nicknames.getColumnIndex(Nickname.NAME));
                        if (!TextUtils.isEmpty(nickname)) {
                            nameTmp = nickname;
                            phoneContacts.setNickname(nameTmp);
                        }
                    } while (nicknames.moveToNext());
                }
                closeCursor(nicknames);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Only the outer cursor is closed here; the inner cursors are closed right after their
            // loops.
            if (phoneCursor != null)
                phoneCursor.close();
        }
        return phoneContacts;
    }

    /**
     * Reads the contact's phone rows first; if it has none, it falls back to the Contacts table
     * for just the display name and builds a sort key from it. Afterwards a photo id is looked up
     * separately when the bean's id is negative. Returns null when neither query finds the
     * contact.
     */
    public Contact getDetailByContactId(Context mContext, long contactId) {
        Contact phoneContacts = null;
        Cursor phoneCursor = null;
        ContentResolver resolver = mContext.getContentResolver();
        try {
            String selection = "contact_id = ? ";
            String[] selectionArgs = {Long.toString(contactId).replace(" ", ""),};

            phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    DETAIL_PROJECTION, selection, selectionArgs, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " asc");

            if (phoneCursor != null && phoneCursor.moveToFirst()) {
                // PHONES_ID is index 0, which is _id in DETAIL_PROJECTION as well; every other
                // column here is read by name because the positions differ.
                Long id = phoneCursor.getLong(PHONES_ID);
                String contactName = phoneCursor.getString(phoneCursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                Long photoid = phoneCursor.getLong(phoneCursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID));
                phoneContacts = new Contact();
                phoneContacts.setId(id);
                phoneContacts.setContactId(contactId);
                phoneContacts.setDisplayName(contactName);
                // Only positive ids are stored; a null photo_id usually reads back as 0 from
                // getLong, so contacts without a photo keep the bean's own default.
                if (photoid > 0) {
                    phoneContacts.setPhotoId(photoid);
                }
                HashMap<String, String> phones = new HashMap<>();
                List<String> phonesList = new ArrayList<>();
                String phoneNumber = "";
                int hasPhone = phoneCursor.getInt(phoneCursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));
                // Same second query as getContactDetail: all numbers of the contact, with the map
                // keyed by formatted number and the list keeping duplicates.
                if (hasPhone > 0) {
                    Cursor phoneCur = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null, "contact_id = " + contactId, null,
                            null);
                    if (phoneCur != null && phoneCur.moveToFirst()) {
                        do {
                            phoneNumber = phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            String phoneType = phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.Data.DATA2));
                            if (!TextUtils.isEmpty(phoneNumber)) {
                                phoneNumber = XSCommonUtil.formatPhoneNum(phoneNumber);
                                phones.put(phoneNumber, phoneType);
                                phonesList.add(phoneNumber);
                            }
                        } while (phoneCur.moveToNext());
                    }
                    closeCursor(phoneCur);
                }
                phoneContacts.setPhones(phones);
                phoneContacts.setPhonesList(phonesList);
            } else {
                // Reached when the contact has no phone rows, for example a contact with only a
                // name and an email.
                String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
                String selection2 = "_id = ? ";
                String[] selectionArgs2 = {Long.toString(contactId)};
                // The empty first cursor is closed before the variable is reused, so the finally
                // block closes only the second cursor.
                closeCursor(phoneCursor);
                phoneCursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, projection, selection2,
                        selectionArgs2, null);

                if (phoneCursor != null && phoneCursor.moveToFirst()) {
                    // The selection is on the Contacts primary key, so at most one row comes back
                    // and at most one bean is built.
                    do {
                        String contactName = phoneCursor.getString(
                                phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        if (!TextUtils.isEmpty(contactName)) {
                            phoneContacts = new Contact();
                            phoneContacts.setContactId(contactId);
                            phoneContacts.setDisplayName(contactName);
                            // Spaces are removed from the pinyin result, so a value such as "A B"
                            // becomes "AB" as the sort key.
                            String pinyin = SortkeyUtils.parsePinYin(contactName);
                            pinyin = pinyin.replaceAll(" ", "");
                            phoneContacts.setSortkey(pinyin);
                        }
                    } while (phoneCursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (phoneCursor != null) {
                phoneCursor.close();
            }
        }
        // Runs only when the bean reports a negative photo id; the branches above set the id only
        // when it is positive, so the bean's own default decides whether this lookup happens.
        if (phoneContacts != null && phoneContacts.getPhotoId() < 0) {
            Long photoid = getPhotoIdByContactId(mContext, contactId);
            phoneContacts.setPhotoId(photoid);
        }
        return phoneContacts;
    }

    /**
     * With num null, lists every phone row; otherwise matches the number ignoring spaces, as in
     * getContactDetail. Rows are in sort-key order and only the first row per contact_id becomes a
     * summary, so a contact with three numbers shows the number of its first row.
     */
    public List<ContactSummary> getPhoneContacts(Context mContext, String num) {
        List<ContactSummary> phones = new ArrayList<>();
        List<Long> contactIds = new ArrayList<>();
        Cursor phoneCursor = null;
        try {
            ContentResolver resolver = mContext.getContentResolver();

            // null and "" are handled differently: null lists everything, while "" matches only
            // rows whose number is empty after spaces are removed.
            if (num == null) {
                String sortOrder = ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " asc";
                phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        PHONES_PROJECTION, null, null, sortOrder);
            } else {
                String selection = "replace(" + ContactsContract.CommonDataKinds.Phone.NUMBER
                        + ",' ','') = ? ";
                String[] selectionArgs = {num.replace(" ", "")};
                String sortOrder = ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " asc";
                phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        PHONES_PROJECTION, selection, selectionArgs, sortOrder);
            }

            if (phoneCursor != null && phoneCursor.moveToFirst()) {
                do {
                    Long id = phoneCursor.getLong(PHONES_ID);
                    String phoneNum = phoneCursor.getString(PHONES_NUMBER_INDEX);
                    phoneNum = XSCommonUtil.formatPhoneNum(phoneNum);
                    String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                    Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);
                    String sortkey = phoneCursor.getString(PHONES_CONTACT_SORT_KEY);
                    Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);
                    Long rawContactId = phoneCursor.getLong(PHONES_RAW_CONTACT_ID_INDEX);
                    // contactIds is a list, so each check is a linear scan; the first row per
                    // contact wins.
                    if (!contactIds.contains(contactid)) {
                        // The fourth argument is 0 here, while getSIMContacts passes 1.
                        ContactSummary phoneContacts = new ContactSummary(contactid, phoneNum, contactName, 0, photoid);
                        phoneContacts.setRawContactID(rawContactId);
                        phones.add(phoneContacts);
                        contactIds.add(contactid);
                    }
                    // Logs every row, including the duplicate rows that were skipped above.
                    LogApi.d(TAG, "===============getPhoneContacts======================== ");
                    LogApi.d(TAG, "contactName:" + "                    " + contactName);
                    LogApi.d(TAG, "phoneNum:" + "                    " + phoneNum);
                    LogApi.d(TAG, "===============getPhoneContacts======================== ");
                } while (phoneCursor.moveToNext());
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (phoneCursor != null)
                phoneCursor.close();
        }
        return phones;
    }

    /**
     * Walks every contact and runs one Phone query per contact, so the cost grows with one query
     * per contact. A contact with phone rows gets the number from its first row; one without gets
     * an empty number and a photo id from getPhotoIdByContactId. Failure inside one contact skips
     * only that contact, while a failure in the outer query returns null.
     */
    public List<ContactSummary> getAllPhoneContacts(Context context) {
        List<ContactSummary> phones = null;
        Cursor cursor = null;
        try {
            phones = new ArrayList<>();
            cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                    null, null, null);
            List<Long> contactIds = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    Cursor phoneCurror = null;
                    try {
                        // The contact id is written into the selection as a number, so no
                        // selection arguments are needed.
                        phoneCurror = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                        if (phoneCurror != null && phoneCurror.moveToFirst()) {
                            do {
                                Long id = phoneCurror.getLong(PHONES_ID);
                                String phoneNum = phoneCurror.getString(phoneCurror.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                phoneNum = XSCommonUtil.formatPhoneNum(phoneNum);
                                Long photoid = phoneCurror.getLong(phoneCurror.getColumnIndex("photo_id"));
                                int hasPhone = phoneCurror.getInt(phoneCurror.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));
                                // Contacts ids are unique in the outer cursor, so this check only
                                // stops the second and later phone rows of the same contact from
                                // adding entries.
                                if (!contactIds.contains(contactId)) {
                                    ContactSummary contactSummary = new ContactSummary(contactId, phoneNum, displayName, 0, photoid);
                                    contactSummary.setHasPhoneNum(hasPhone > 0 ? true : false);
                                    phones.add(contactSummary);
                                    contactIds.add(contactId);
                                }
                            } while (phoneCurror.moveToNext());
                        } else {
                            // Reached when the contact has no phone rows; the empty string stands
                            // for "no number" in the summary.
                            if (!contactIds.contains(contactId)) {
                                Long photoid = getPhotoIdByContactId(context, contactId);
                                ContactSummary contactSummary = new ContactSummary(contactId, "", displayName, 0, photoid);
                                phones.add(contactSummary);
                                contactIds.add(contactId);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (phoneCurror != null) {
                            phoneCurror.close();
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return phones;
    }

    /**
     * One pass over all Data rows of existing contacts, grouped by contact_id into a map; name,
     * phone and photo rows fill the summary through the load helpers and other row types are only
     * logged. Summaries without a display name are then dropped. Returns null for an empty result
     * or any failure, and the order is the HashMap's, not sorted.
     */
    public List<ContactSummary> getSystemContacts(Context context) {
        List<ContactSummary> systemContactList = null;
        Cursor cursor = null;
        try {
            // The subquery runs inside the provider's SQL against its view_contacts view,
            // restricting rows to contacts present there.
            cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    null, "contact_id in (select _id from view_contacts) ", null,
                    null);
            // An empty result returns null rather than an empty list, so callers must check for
            // null.
            if (cursor == null || cursor.getCount() <= 0) {
                return null;
            }
            HashMap<Long, ContactSummary> contactSummaryHashMap = new HashMap<>();
            systemContactList = new ArrayList<>();

            // A fresh cursor starts before the first row, so moveToNext alone visits every row,
            // including the first.
            while (cursor.moveToNext()) {
                long contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                ContactSummary contactSummary = null;
                // The first row seen for a contact creates its summary; later rows for the same
                // contact update that same object.
                if (contactSummaryHashMap.containsKey(contactId)) {
                    contactSummary = contactSummaryHashMap.get(contactId);
                } else {
                    contactSummary = new ContactSummary(0);
                    contactSummary.setContactId(contactId);
                    contactSummaryHashMap.put(contactId, contactSummary);
                }
                if (contactSummary != null) {
                    String mimeType = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
                    if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        loadNameField(contactSummary, cursor);
                    } else if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        loadPhoneField(contactSummary, cursor);
                    } else if (ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        loadPhotoField(contactSummary, cursor);
                    } else {
                        LogApi.i(TAG, "Ignoring unknown row of type: " + mimeType);
                    }
                }
            }

            // Removing through the iterator avoids a ConcurrentModificationException while
            // dropping entries during the loop.
            Iterator<Map.Entry<Long, ContactSummary>> entrys = contactSummaryHashMap.entrySet().iterator();
            while (entrys.hasNext()) {
                Map.Entry<Long, ContactSummary> entry = entrys.next();
                ContactSummary contactSummary = entry.getValue();
                String displayname = contactSummary.getDisplayname();
                // Contacts with no name row, or only empty names, are removed; a contact with just
                // a phone row would otherwise appear without a name.
                if (TextUtils.isEmpty(displayname)) {
                    entrys.remove();
                }
            }
            // values() follows HashMap order, so the list order is not tied to name or id.
            systemContactList.addAll(contactSummaryHashMap.values());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeCursor(cursor);
        }
        return systemContactList;
    }

    /**
     * getColumnIndexOrThrow throws if the column is missing; the caller's catch then makes
     * getSystemContacts return null.
     */
    private void loadPhotoField(ContactSummary contactSummary, Cursor cur) {
        long photoId = cur.getLong(cur.getColumnIndexOrThrow(ContactsContract.Contacts.PHOTO_ID));
        // Only positive ids are stored, so a 0 or null photo_id leaves the summary's photo
        // unchanged.
        if (photoId > 0) {
            contactSummary.setPhotoid(photoId);
        }
    }

    /**
     * For a structured-name row this reads its display-name column; when a contact has several
     * name rows, the last non-empty one wins.
     */
    private void loadNameField(ContactSummary contactSummary, Cursor cur) {
        String displayName = cur.getString(cur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
        if (!TextUtils.isEmpty(displayName)) {
            contactSummary.setDisplayname(displayName);
        }
    }

    /**
     * Called once per phone row: has_phone_number is set again each time, setNumber keeps the last
     * non-empty number, and addPhoneNum is called for every one. With rows "111" then "222", the
     * number ends as "222" and both are passed to addPhoneNum.
     */
    private void loadPhoneField(ContactSummary contactSummary, Cursor cur) {
        final int hasNumber = cur.getInt(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));
        contactSummary.setHasPhoneNum(hasNumber > 0 ? true : false);
        String number = cur.getString(cur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
        // The emptiness check comes after formatting, so a number the formatter reduces to empty
        // is skipped.
        number = XSCommonUtil.formatPhoneNum(number);
        if (!TextUtils.isEmpty(number)) {
            contactSummary.setNumber(number);
            contactSummary.addPhoneNum(number);
        }
    }

    /**
     * Returns -1 for a negative id, for no rows and for a failure; otherwise it returns the
     * photo_id of the first Data row of the contact, which each Data row carries from its contact.
     * An id of 0 passes the guard and is queried.
     */
    public long getPhotoIdByContactId(Context context, long contactId) {
        long photoId = -1;
        if (contactId < 0) {
            return photoId;
        }
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{"photo_id"}, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                photoId = cursor.getLong(cursor.getColumnIndex("photo_id"));
                // Returning inside try still runs finally, so the cursor is closed on this path
                // too.
                return photoId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return photoId;
    }

    /**
     * Like getAllPhoneContacts, one Phone query per contact, but it builds Contact beans and, for
     * contacts that have a number, runs one more query to collect all their formatted numbers. The
     * name comes from the first phone row, or from the Contacts row when there is none. Failures
     * inside one contact skip it; an outer failure returns null.
     */
    public List<Contact> getAllContacts(Context context) {


        List<Contact> contacts = null;
        Cursor cursor = null;
        try {
            contacts = new ArrayList<>();
            cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                    null, null, null);
            List<Long> contactIds = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    Cursor phoneCurror = null;
                    try {
                        phoneCurror = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " asc");
                        if (phoneCurror != null && phoneCurror.moveToFirst()) {
                            do {
                                String contactName = phoneCurror.getString(phoneCurror.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
                                Long photoid = phoneCurror.getLong(phoneCurror.getColumnIndex("photo_id"));
                                Long rawContactId = phoneCurror.getLong(phoneCurror.getColumnIndex("raw_contact_id"));
                                // The first phone row in sort-key order supplies the name and
                                // photo; later rows of the same contact are skipped.
                                if (!contactIds.contains(contactId)) {
                                    Contact contact = new Contact();
                                    contact.setDisplayName(contactName);
                                    contact.setContactId(contactId);
                                    contact.setPhotoId(photoid);
                                    contacts.add(contact);
                                    contactIds.add(contactId);
                                    // Read only for the first row, since the bean is built once
                                    // per contact.
                                    int hasPhone = phoneCurror.getInt(phoneCurror.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));
                                    if (hasPhone > 0) {
                                        List<String> phonesList = new ArrayList<>();
                                        Cursor phoneCur = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                                null, "contact_id = " + contactId, null,
                                                null);
                                        if (phoneCur != null && phoneCur.moveToFirst()) {
                                            do {
                                                String phoneNumber = phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                                if (!TextUtils.isEmpty(phoneNumber)) {
                                                    phoneNumber = XSCommonUtil.formatPhoneNum(phoneNumber);
                                                    phonesList.add(phoneNumber);
                                                }
                                            } while (phoneCur.moveToNext());
                                            // phonesList is set only when the second query
                                            // returned rows; otherwise the bean keeps whatever
                                            // default it has.
                                            contact.setPhonesList(phonesList);
                                        }
                                        closeCursor(phoneCur);
                                    }
                                }
                            } while (phoneCurror.moveToNext());
                        } else {
                            // A contact without phone rows gets -1 as its photo id, with no photo
                            // lookup.
                            if (!contactIds.contains(contactId)) {
                                Contact contact = new Contact();
                                contact.setContactId(contactId);
                                contact.setDisplayName(displayName);
                                contact.setPhotoId(-1L);
                                contacts.add(contact);
                                contactIds.add(contactId);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (phoneCurror != null) {
                            phoneCurror.close();
                        }
                    }
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }

    /**
     * Returns a summary built from the contact's first phone row, in sort-key order, that has a
     * non-empty number; null for ids of 0 or below, for no numbered row and for failures.
     * contactId must not be null because the comparison unboxes it.
     */
    public ContactSummary getPhoneContactByContactId(Context mContext, Long contactId) {
        if (contactId <= 0) {
            return null;
        }
        Cursor phoneCursor = null;
        ContactSummary phoneContacts = null;
        try {
            ContentResolver resolver = mContext.getContentResolver();
            String selection = "contact_id = ? ";
            String[] selectionArgs = {String.valueOf(contactId)};
            String sortOrder = ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " asc";

            phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    PHONES_PROJECTION, selection, selectionArgs, sortOrder);
            if (phoneCursor != null && phoneCursor.moveToFirst()) {
                do {
                    Long id = phoneCursor.getLong(PHONES_ID);
                    String phoneNum = phoneCursor.getString(PHONES_NUMBER_INDEX);
                    // Rows with an empty number are skipped, so a contact whose first row is empty
                    // still returns its next numbered row.
                    if (!TextUtils.isEmpty(phoneNum)) {
                        phoneNum = XSCommonUtil.formatPhoneNum(phoneNum);
                        String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                        Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);
                        String sortkey = phoneCursor.getString(PHONES_CONTACT_SORT_KEY);
                        Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);
                        Long rawContactId = phoneCursor.getLong(PHONES_RAW_CONTACT_ID_INDEX);
                        phoneContacts = new ContactSummary(contactid, phoneNum, contactName, 0, photoid);
                        phoneContacts.setRawContactID(rawContactId);
                        LogApi.d(TAG, "getPhoneContactByContactId phoneContacts num = " + phoneNum + " ,contactid = " + contactid
                                + " ,rawContactId = " + rawContactId);
                        // Returns on the first usable row; the finally block still closes the
                        // cursor.
                        return phoneContacts;
                    }
                } while (phoneCursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (phoneCursor != null) {
                phoneCursor.close();
            }
        }
        return null;
    }

    public List<ContactSummary> getSIMContacts(Context mContext) {
        return getSIMContacts(mContext, null);
    }

    public List<ContactSummary> getSIMContacts(Context mContext, String num) {
        List<ContactSummary> phones = new ArrayList<>();
        Cursor phoneCursor = null;
        try {
            ContentResolver resolver = mContext.getContentResolver();
            Uri uri = Uri.parse("content://icc/adn");
            if (num == null) {
                String sortOrder = "name asc";
                phoneCursor = resolver.query(uri, null, null, null, sortOrder);
            } else {
                // Same replace trick as the contacts queries: spaces are removed from both the
                // stored number and num.
                String selection = "replace(number,' ','') = ? ";
                String[] selectionArgs = {num.replace(" ", "")};
                String sortOrder = "name asc";
                phoneCursor = resolver.query(uri, null, selection, selectionArgs, sortOrder);
            }

            if (phoneCursor != null && phoneCursor.moveToFirst()) {
                do {
                    Long id = phoneCursor.getLong(phoneCursor.getColumnIndex("_id"));
                    String phoneNum = phoneCursor.getString(phoneCursor.getColumnIndex("number"));
                    phoneNum = XSCommonUtil.formatPhoneNum(phoneNum);
                    String contactName = phoneCursor.getString(phoneCursor
                            .getColumnIndex("name"));
                    // Keeps a row if either field is present; a number-only entry uses its number
                    // as the display name.
                    if (!TextUtils.isEmpty(phoneNum) || !TextUtils.isEmpty(contactName)) {
                        // Contact id 0 and photo id 0 are passed, and 1 is the fourth argument
                        // where the contacts queries pass 0.
                        ContactSummary phoneContacts = new ContactSummary(0, phoneNum, TextUtils.isEmpty(contactName) ? phoneNum : contactName,
                                1, 0);
                        phoneContacts.addPhoneNum(phoneNum);
                        phones.add(phoneContacts);
                        // num is compared as passed, spaces included, against the formatted
                        // number; when they differ, every row the selection matched is returned.
                        if (!TextUtils.isEmpty(num) && num.equals(phoneNum)) {
                            phones.clear();
                            phones.add(phoneContacts);
                            break;
                        }
                    }
                } while (phoneCursor.moveToNext());
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (phoneCursor != null)
                phoneCursor.close();
        }
        return phones;
    }

    /**
     * Loads a photo only when the summary's photo id is positive and opens it through the
     * contact's URI built from its contact id. The two-argument openContactPhotoInputStream
     * returns the thumbnail. Returns null when there is no summary, no photo id or a read error.
     */
    public Bitmap getBitmap(Context mContext, ContactSummary phoneContacts) {
        if (phoneContacts == null) {
            return null;
        }
        Bitmap img = null;
        if (phoneContacts.getPhotoId() > 0) {
            ContentResolver resolver = mContext.getContentResolver();
            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                    phoneContacts.getContactId());
            // try-with-resources closes the stream after decoding; a null resource is allowed by
            // the language and simply not closed.
            try (InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri)) {
                img = BitmapFactory.decodeStream(input);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return img;
    }

    /**
     * Same steps as the ContactSummary overload, applied to a Contact bean.
     */
    public Bitmap getBitmap(Context mContext, Contact phoneContacts) {
        if (phoneContacts == null) {
            return null;
        }
        Bitmap img = null;
        if (phoneContacts.getPhotoId() > 0) {
            ContentResolver resolver = mContext.getContentResolver();
            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                    phoneContacts.getContactId());
            try (InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri)) {
                img = BitmapFactory.decodeStream(input);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return img;
    }

    public String getContactPhotoUrl(long contactid) {
        if (contactid < 0) {
            return "";
        }
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactid);
        return uri.toString();
    }

    /**
     * Returns the formatted numbers of one contact, skipping any that are empty before or after
     * formatting. Returns null for a negative id, for no phone rows and for failures, but an empty
     * list when rows exist and none are usable.
     */
    public List<String> getPhonesByContactId(Context context, long contactId) {
        if (contactId < 0) {
            return null;
        }
        Cursor phoneCur = null;
        try {
            // Only data1 is requested; reading it below by Phone.NUMBER works because, for phone
            // rows, that column name is data1.
            phoneCur = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.Data.DATA1},
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
                    null, null);
            if (phoneCur != null && phoneCur.moveToFirst()) {
                List<String> phonesList = new ArrayList<>();
                do {
                    String phoneNumber = phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        phoneNumber = XSCommonUtil.formatPhoneNum(phoneNumber);
                        // Checked again because the formatter may reduce a non-empty number to an
                        // empty string.
                        if (!TextUtils.isEmpty(phoneNumber)) {
                            phonesList.add(phoneNumber);
                        }
                    }
                } while (phoneCur.moveToNext());

                return phonesList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (phoneCur != null) {
                phoneCur.close();
            }
        }
        return null;
    }
}

/*
 * Queries the device contacts provider for phone numbers or email addresses and turns a result
 * cursor into a de-duplicated list of hashed values. The cursor methods return provider cursors
 * sorted by display name. The list methods read such a cursor from its current position to the end
 * and do not close it, so closing is left to the caller.
 */
package com.solnelix.bebo.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

public class ContactsHelper {


    /**
     * Each projection holds one column, which the list methods look up by name.
     */
    public static String[] EMAIL_COLUMNS = {
            ContactsContract.CommonDataKinds.Email.ADDRESS
    };

    public static String[] PHONE_COLUMNS = {
            ContactsContract.CommonDataKinds.Phone.NUMBER
    };

    public static Cursor getContactsPhoneCursor(Context context) {
        return getContactsPhoneCursor(context, null, null, null);
    }

    public static Cursor getContactsPhoneCursor(Context context, String selection, String[] selectionArgs) {
        return getContactsPhoneCursor(context, null, selection, selectionArgs);
    }

    /**
     * A non-null phone_number switches to the filter URI with the number appended, so the provider
     * matches contacts by that number instead of returning all of them. selection and
     * selectionArgs still apply.
     */
    public static Cursor getContactsPhoneCursor(Context context, String phone_number, String selection, String[] selectionArgs) {
        ContentResolver cr = context.getContentResolver();
        String order = ContactsContract.Contacts.DISPLAY_NAME + " asc";
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        if ( phone_number != null ) {
            uri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI, phone_number);
        }
        return cr.query(uri,
                PHONE_COLUMNS, selection, selectionArgs, order);
    }

    public static Cursor getContactsEmailCursor(Context context, String email, String selection, String[] selectionArgs) {
        ContentResolver cr = context.getContentResolver();
        String order = ContactsContract.Contacts.DISPLAY_NAME + " asc";
        Uri uri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
        if ( email != null ) {
            uri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI, email);
        }
        return cr.query(uri,
                EMAIL_COLUMNS, selection, selectionArgs, order);
    }

    /**
     * Addresses are lowercased before hashing, so case variants of one address give a single
     * entry. The list keeps first-seen order.
     */
    public static List<String> getContactEmailsForCursor(Cursor email_cursor) {
        List<String> email_shas = new ArrayList<>();
        int col_index_email = email_cursor.getColumnIndex(EMAIL_COLUMNS[0]);
        while (email_cursor.moveToNext()) {
            try {
                String email = email_cursor.getString(col_index_email).toLowerCase();
                String email_sha1 = Misc.stringToSha1(email);
                if (!email_shas.contains(email_sha1)) {
                    email_shas.add(email_sha1);
                }
            } catch (Exception e ) {}
        }

        return email_shas;
    }

    public static List<String> getContactPhonesForCursor(Cursor phone_cursor) {
        List<String> phone_shas = new ArrayList<>();
        int col_index_phone = phone_cursor.getColumnIndex(PHONE_COLUMNS[0]);
        while (phone_cursor.moveToNext()) {
            try {
                String phone = phone_cursor.getString(col_index_phone).toLowerCase();
                // Numbers are parsed with US as the default region and formatted as E.164, so a
                // local number without a country code gets +1 before hashing. A number that does
                // not parse is hashed as read.
                phone = PhoneUtils.sanitizePhoneNumber(phone, "US");
                String phone_sha1 = Misc.stringToSha1(phone);
                if (!phone_shas.contains(phone_sha1)) {
                    phone_shas.add(phone_sha1);
                }
            } catch (Exception e ) {}
        }

        return phone_shas;
    }


}

/*
 * Reads one contact row from a cursor positioned by QueryExecutor: lookup key, phone type, display
 * name and number are copied out in the constructor, and addPhoneNumber collects further numbers
 * by type.
 */
package com.prilevex.info;

import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.HashMap;

/**
 * A phone contact, read from one row of the contacts Data table. ContactQuery merges the rows of
 * one contact, adding each row's number by its type.
 */
public class Contact {
    private String lookupKey;
    private String type;
    private String name;
    private String phoneNumber;
    /**
     * Keyed by phone type, so one number per type.
     */
    private HashMap<Integer, String> phoneNumbers = new HashMap<Integer, String>();

    /**
     * The cursor must carry all four columns and stand on the row to read.
     */
    public Contact(Cursor cursor) {
        lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
        type = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
        name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
    }

    public String getLookupKey() {
        return lookupKey;
    }

    /**
     * The row's phone type (ContactsContract.CommonDataKinds.Phone.TYPE) as text.
     */
    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void addPhoneNumber(int type, String phoneNumber) {
        // A second number of the same type replaces the first.
        phoneNumbers.put(type, phoneNumber);
    }
}

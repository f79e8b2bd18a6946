/*
 * Reads phone contacts from the contacts data table, filtered by optional name and number
 * substrings, and merges the returned rows into one Contact per lookup key. The projection,
 * conditions and parameters are supplied to QueryExecutor through the overridden hooks. onGetItems
 * then folds each row's phone type and number into the contact kept for its key. Sorting by name
 * uses a collator, and getGroupsByContactName buckets the items under a title taken from the first
 * character of each name.
 */
package com.prilevex.info;

import android.net.Uri;
import android.provider.ContactsContract;

import com.prilevex.GroupResult;
import com.prilevex.ListHelper;
import com.prilevex.Mapper;
import com.prilevex.StringHelper;
import com.prilevex.convert.C;
import com.prilevex.convert.ConvertOption;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

/**
 * The query that gets the phone contacts.
 */
public class ContactQuery extends InfoEntityQuery<Contact> {
    /**
     * Null means no filter, and a set value becomes a substring LIKE match.
     */
    private String nameContains;
    private String phoneNumberContains;
    private boolean sortByName;

    /**
     * Sets the pattern of the name to query. It is used to query by the
     * name.
     */
    public void setNameContains(String value) {
        this.nameContains = value;
    }

    /**
     * Sets the pattern of the phone number to query. It is used to
     * query by the phone number.
     */
    public void setPhoneNumberContains(String value) {
        this.phoneNumberContains = value;
    }

    /**
     * Sets a value indicating whether to sort the contacts by name.
     */
    public void setSortByName(boolean value) {
        this.sortByName = value;
    }

    @Override
    protected ArrayList<Contact> onGetItems() {
        HashMap<String, Contact> itemsMap = new HashMap<String, Contact>();
        // Each row holds one data entry, so a contact with several numbers appears on several rows
        // that share a lookup key.
        ArrayList<Contact> rows = new QueryExecutor<Contact>(this).execute();
        for (Contact row : rows) {
            Contact contact = itemsMap.get(row.getLookupKey());
            // The first row seen for a key becomes the merged contact, and later rows only
            // contribute numbers. For example, rows (key k, type 2) and (key k, type 1) yield one
            // contact holding both numbers.
            if (contact == null) {
                contact = row;
                itemsMap.put(row.getLookupKey(), contact);
            }
            // Only types that parse as integers of at most two characters are kept, so rows with
            // any other type text add no number.
            if (StringHelper.isInteger(row.getType()) && row.getType().length() <= 2) {
                contact.addPhoneNumber(Integer.valueOf(row.getType()), row.getPhoneNumber());
            }
        }
        ArrayList<Contact> contacts = new ArrayList<Contact>();
        // Order comes from the HashMap, not from the order of the rows.
        contacts.addAll(itemsMap.values());
        return contacts;
    }

    @Override
    Class<?> getEntityClass() {
        return Contact.class;
    }

    @Override
    Uri getUri() {
        return ContactsContract.Data.CONTENT_URI;
    }

    @Override
    ArrayList<String> getProjection() {
        ArrayList<String> projection = new ArrayList<String>();
        projection.add(ContactsContract.Contacts.LOOKUP_KEY);
        projection.add(ContactsContract.CommonDataKinds.Phone.TYPE);
        projection.add(ContactsContract.Contacts.DISPLAY_NAME);
        projection.add(ContactsContract.CommonDataKinds.Phone.NUMBER);
        return projection;
    }

    @Override
    ArrayList<String> getConditions() {
        ArrayList<String> conditions = new ArrayList<String>();
        if (nameContains != null)
            conditions.add(String.format("%s LIKE ?", ContactsContract.Contacts.DISPLAY_NAME));
        // Conditions are added in the same order as the parameters, name first, so each ? binds to
        // its own value.
        if (phoneNumberContains != null)
            conditions.add(String
                    .format("%s LIKE ?", ContactsContract.CommonDataKinds.Phone.NUMBER));
        return conditions;
    }

    @Override
    ArrayList<Object> getParameters() {
        ArrayList<Object> parameters = new ArrayList<Object>();
        // The %% escapes wrap the value in SQL wildcards, so "an" becomes "%an%".
        if (nameContains != null)
            parameters.add(String.format("%%%s%%", nameContains));
        if (phoneNumberContains != null)
            parameters.add(String.format("%%%s%%", phoneNumberContains));
        return parameters;
    }

    @Override
    String getOrderBy() {
        return null;
    }

    @Override
    protected Comparator<Object> getSortComparator() {
        if (!sortByName)
            return null;

        // Primary strength compares base letters only and ignores case and accent differences.
        final Collator collator = Collator.getInstance(Locale.SIMPLIFIED_CHINESE);
        collator.setStrength(Collator.PRIMARY);
        return new Comparator<Object>() {
            @Override
            public int compare(Object object1, Object object2) {
                return collator.compare(((Contact) object1).getName(),
                        ((Contact) object2).getName());
            }
        };
    }

    /**
     * Gets the result groups by the first letter of the contact's name.
     */
    public ArrayList<GroupResult<String, Contact>> getGroupsByContactName() {
        return ListHelper.groupBy(getItems(), new Mapper<Contact, String>() {
            @Override
            public String map(Contact contact) {
                // Contacts with a null or empty name fall into a group titled with the empty
                // string.
                if (StringHelper.isNullOrEmpty(contact.getName()))
                    return "";
                String letter = C.toType(contact.getName()
                        .substring(0, 1), String.class, ConvertOption.Pinyin);
                return C.toString(letter, ConvertOption.UpperCase);
            }
        }, new Comparator<Object>() {
            @Override
            public int compare(Object object1, Object object2) {
                // Titles are compared with String.compareTo, so the empty title sorts before
                // letter titles.
                String title1 = ((GroupResult<String, Contact>) object1).getTitle();
                String title2 = ((GroupResult<String, Contact>) object2).getTitle();
                return title1.compareTo(title2);
            }
        });
    }
}

/*
 * Stand-in for the phone's contacts provider (authority com.android.contacts), a host part that
 * Robolectric lacks. It answers Contacts.CONTENT_URI (_ID, DISPLAY_NAME) and Phone.CONTENT_URI
 * (CONTACT_ID, NUMBER) from an in-memory SQLite table each, applying the selection that it is sent.
 * Its rows come from contacts.csv beside it (id,name,number). Tests and the start command register
 * it with Robolectric.setupContentProvider(StubContactsProvider.class, ContactsContract.AUTHORITY).
 */
package contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class StubContactsProvider extends ContentProvider {
    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE contacts (" + Contacts._ID + " INTEGER PRIMARY KEY, " + Contacts.DISPLAY_NAME + " TEXT)");
        database.execSQL("CREATE TABLE phones (" + Phone.CONTACT_ID + " INTEGER, " + Phone.NUMBER + " TEXT)");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                StubContactsProvider.class.getResourceAsStream("contacts.csv"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] row = line.split(",");
                ContentValues contact = new ContentValues();
                contact.put(Contacts._ID, row[0]);
                contact.put(Contacts.DISPLAY_NAME, row[1]);
                database.insertWithOnConflict("contacts", null, contact, SQLiteDatabase.CONFLICT_IGNORE);
                ContentValues phone = new ContentValues();
                phone.put(Phone.CONTACT_ID, row[0]);
                phone.put(Phone.NUMBER, row[2]);
                database.insert("phones", null, phone);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = uri.equals(Phone.CONTENT_URI) ? "phones" : uri.equals(Contacts.CONTENT_URI) ? "contacts" : null;
        // Only these two URIs answer, with no READ_CONTACTS check, and any other gives null,
        // unlike the phone's contacts provider, which serves many more URIs.
        return table == null ? null : database.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // Gives null, where the phone's provider returns a MIME type, such as
        // Contacts.CONTENT_TYPE.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes throw here; the phone's provider accepts them from apps holding WRITE_CONTACTS.
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}

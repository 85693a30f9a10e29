/*
 * Live search box that runs two background lookups on each change of the query and shows the
 * results as cards. count_Thread passes the trimmed text to Calculator.conversion and shows
 * "text=result" unless the result prints as "NaN". contact_Thread runs only when the setting
 * "toastsearch_getAccounts" is on; it finds a contact whose display name equals the text exactly
 * and shows the name with its first number, plus call, message and a long-press copy/share menu.
 * searchText and PhoneNumber are shared between the listener, the worker threads and the click
 * handlers, and each handler reads them when it runs. Every change starts fresh threads, and their
 * results reach the UI in whatever order they finish.
 */
package ixvovik.toast;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.support.v7.widget.CardView;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.TextView;

public class SearchActivity extends Activity {
    /**
     * Same "settings" store used by the other screens; it is read again on every query change.
     */
    public SharedPreferences setting_sharedPreferences;//设置文档
    public SearchView toast_searchview;
    private CardView toast_search_count_cardView, toast_search_contact_cardView;
    private TextView toast_search_count_textview, toast_search_contact_name_textview;
    /**
     * Latest query text; threads and click handlers read it when they run, not when they start, so
     * it may already be newer than the text they were started for.
     */
    public String searchText;
    public long ContactId;
    /**
     * First number of the last matched contact, with spaces removed; only getNumber writes it, and
     * only on a match, so a failed search leaves the old number.
     */
    public String PhoneNumber;
    private ImageButton call, message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //默认主题
        setTheme(R.style.MyStyle);
        //注册设置文档
        setting_sharedPreferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // Picks the theme before super.onCreate; values outside "1" to "7" keep MyStyle.
        switch (setting_sharedPreferences.getString("app_theme", "1")) {
            case "1":
                setTheme(R.style.AppTheme_ToastYellow);
                break;
            case "2":
                setTheme(R.style.AppTheme_CoolapkGreen);
                break;
            case "3":
                setTheme(R.style.AppTheme_TiebaBlue);
                break;
            case "4":
                setTheme(R.style.AppTheme_BiliPink);
                break;
            case "5":
                setTheme(R.style.AppTheme_NetEaseRed);
                break;
            case "6":
                setTheme(R.style.AppTheme_MiOrange);
                break;
            case "7":
                setTheme(R.style.AppTheme_GoogleBlue);
                break;
        }
        super.onCreate(savedInstanceState);
        // This must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//设置无标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);//设置背景模糊
        setContentView(R.layout.activity_search);
        toast_searchview = findViewById(R.id.toast_searchview);
        toast_search_count_cardView = findViewById(R.id.toast_search_count_cardView);
        toast_search_count_textview = findViewById(R.id.toast_search_count_textview);
        toast_search_contact_cardView = findViewById(R.id.toast_search_contact_cardView);
        toast_search_contact_name_textview = findViewById(R.id.toast_search_contact_name_textview);
        message = findViewById(R.id.message);
        call = findViewById(R.id.call);
        toast_searchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                searchText = s;
                // Submit only records the text; the lookups run from onQueryTextChange. Returning
                // false leaves the default submit handling to SearchView.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                searchText = s;
                // The setting is read on every change, so switching it on or off takes effect
                // without reopening the screen.
                if (setting_sharedPreferences.getBoolean("toastsearch_getAccounts", false)) {//读取联系人
                    contact_Thread();
                }
                // Runs for every change, including an empty query.
                count_Thread();
                return false;
            }
        });
    }

    /**
     * Runs getNumber off the UI thread. On a match it shows the card and binds new long-press,
     * call and message listeners; on no match it only hides the card, and the buttons keep their
     * earlier listeners.
     */
    public void contact_Thread() {//根据搜索框内容查询联系人
        Thread mThread = new Thread() {
            @Override
            public void run() {
                // getNumber returns "" when no contact with a number matches; a number made only
                // of spaces also becomes "" and hides the card.
                if (!getNumber(searchText).equals("")) {
                    Runnable Contact_updateThread = new Runnable() {
                        @Override
                        public void run() {
                            toast_search_contact_cardView.setVisibility(View.VISIBLE);
                            // searchText is read here when the Runnable runs, which can be later
                            // text than the name that matched.
                            toast_search_contact_name_textview.setText(searchText + "\n" + PhoneNumber);
                            toast_search_contact_cardView.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View view) {
                                    PopupMenu popup = new PopupMenu(SearchActivity.this, view);
                                    MenuInflater inflater = popup.getMenuInflater();
                                    inflater.inflate(R.menu.search_contact_longclick_menu, popup.getMenu());
                                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                        @Override
                                        public boolean onMenuItemClick(MenuItem menuItem) {
                                            // Items are chosen by their title, so these strings
                                            // must equal the titles in
                                            // R.menu.search_contact_longclick_menu; a title with
                                            // no case falls through and still returns true.
                                            switch (menuItem.getTitle().toString()) {
                                                case "复制姓名":
                                                    ClipboardManager myClipboard0 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                                    myClipboard0.setText(searchText.trim());
                                                    break;
                                                case "复制号码":
                                                    ClipboardManager myClipboard1 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                                    myClipboard1.setText(PhoneNumber.trim());
                                                    break;
                                                case "收藏":
                                                    break;
                                                case "分享":
                                                    Intent intent = new Intent();
                                                    // Shares "name number" as plain text through the
                                                    // system chooser.
                                                    intent
                                                            .setAction(Intent.ACTION_SEND)
                                                            .putExtra(Intent.EXTRA_TEXT, searchText + " " + PhoneNumber)
                                                            .setType("text/plain");
                                                    startActivity(Intent.createChooser(intent, "分享联系人"));
                                                    break;
                                            }
                                            return true;
                                        }
                                    });
                                    popup.show();
                                    return false;
                                }
                            });
                            call.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // ACTION_DIAL opens the dialer with the number filled in; it
                                    // does not place the call.
                                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + PhoneNumber)));
                                }
                            });
                            message.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The smsto: URI opens a messaging app addressed to the
                                    // number.
                                    startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"
                                            + PhoneNumber)));
                                }
                            });
                        }
                    };
                    runOnUiThread(Contact_updateThread);
                } else {
                    Runnable Contact_updateThread = new Runnable() {
                        @Override
                        public void run() {
                            // Only hides the card; its text and listeners stay as they were.
                            toast_search_contact_cardView.setVisibility(View.GONE);
                        }
                    };
                    runOnUiThread(Contact_updateThread);
                }
            }
        };
        mThread.start();
    }

    /**
     * Computes the result off the UI thread, then posts the card update to the UI thread.
     */
    public void count_Thread() {//根据搜索框内容显示计算的结果
        Thread mThread = new Thread() {
            @Override
            public void run() {
                final String result=String.valueOf(Calculator.conversion(searchText.trim()));
                Runnable Count_updateThread = new Runnable() {
                    @Override
                    public void run() {
                        // Only the exact text "NaN" hides the card; any other value is shown.
                        if (!result.equals("NaN")) {
                            toast_search_count_cardView.setVisibility(View.VISIBLE);
                            // Shows the untrimmed query, while the calculation used the trimmed
                            // one.
                            toast_search_count_textview.setText(searchText + "=" + result);
                        } else {
                            toast_search_count_cardView.setVisibility(View.GONE);
                            toast_search_count_textview.setText("");
                        }
                    }

                };
                runOnUiThread(Count_updateThread);
            }
        };
        mThread.start();
    }

    /**
     * Walks every contact and compares its display name to name with equals, so case and spaces
     * must match. The first matching contact that has at least one phone row wins: its first
     * number, with spaces removed, is stored in PhoneNumber and returned. Same-named contacts
     * without a number are skipped and the scan goes on. It returns "" if nothing matches.
     */
    public String getNumber(String name) {
        String searchNumber = "";
        Cursor cursor = getContentResolver().query(Contacts.CONTENT_URI, null, null, null, null);
        while (cursor.moveToNext()) {
            String contactId = cursor.getString(cursor.getColumnIndex(Contacts._ID));
            String displayName = cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));
            if (name.equals(displayName)) {
                // 获取联系人的电话号码的cursor，只取第一个号码
                Cursor phone = getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID
                        + " = " + contactId, null, null);
                if (phone.moveToNext()) {
                    ContactId = Integer.valueOf(cursor.getString(cursor.getColumnIndex(Contacts._ID)));
                    searchNumber = phone.getString(phone.getColumnIndex(Phone.NUMBER));
                    phone.close();
                    // Both cursors are closed before the early return, since the loop's own close
                    // below is skipped.
                    cursor.close();
                    // Removes every space, for example "138 0013 8000" becomes "13800138000". The
                    // number stays text, so leading zeros, "+" and dashes are kept.
                    while (searchNumber.contains(" ")) {
                        searchNumber = searchNumber.replaceAll(" ", "");//去除所有的空格
                    }
                    PhoneNumber = searchNumber;
                    return searchNumber;
                }
                // A matching contact with no number closes its phone cursor here, and the scan
                // continues.
                phone.close();
            }
        }
        cursor.close();
        return searchNumber;
    }
}

/*
 * Shows a screen that shortens a long address through the 6du.in web API, themed from a saved
 * setting. Tapping the floating button starts a background thread that sends the typed text to the
 * service and reads one line back. It posts that line, and a summary of the input and the result,
 * as two messages to handlers bound to the looper of the thread that ran onCreate. Long-pressing
 * the result card opens a menu to open, copy or share the shown text.
 */
package ixvovik.toast;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class shortwww_activity extends AppCompatActivity {

    /**
     * Both handlers are created in onCreate, so a thread started before onCreate finishes would
     * find them null.
     */
    public Handler set_shortwww_text_MessageHandler;
    public Handler set_shortwww_text_to_form_MessageHandler;
    public CardView shortwww_cardview;
    private EditText shortwww_form_editText;
    /**
     * Being static, these views stay referenced after the activity is gone and are replaced by
     * each new instance's onCreate.
     */
    public static TextView shortwww_to_textView;
    public static TextView shortwww_to_form_textView;

    public SharedPreferences setting_sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Themes are applied before super.onCreate and setContentView, so the inflated layout
        // picks them up; an unknown app_theme value leaves MyStyle in place.
        this.setTheme(R.style.MyStyle);
        //首先读取设置
        setting_sharedPreferences = this.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // A missing setting reads as "1", so a fresh install gets the yellow theme.
        String app_theme = setting_sharedPreferences.getString("app_theme", "1");
        switch (app_theme) {
            case "1":
                this.setTheme(R.style.AppTheme_ToastYellow);
                break;
            case "2":
                this.setTheme(R.style.AppTheme_CoolapkGreen);
                break;
            case "3":
                this.setTheme(R.style.AppTheme_TiebaBlue);
                break;
            case "4":
                this.setTheme(R.style.AppTheme_BiliPink);
                break;
            case "5":
                this.setTheme(R.style.AppTheme_NetEaseRed);
                break;
            case "6":
                this.setTheme(R.style.AppTheme_MiOrange);
                break;
            case "7":
                this.setTheme(R.style.AppTheme_GoogleBlue);
                break;
            default:
                break;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortwww_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // onCreate runs on the main thread, so these handlers deliver the worker thread's messages
        // there, where views may be touched.
        set_shortwww_text_MessageHandler = new set_shortwww_text_MessageHandler(Looper.myLooper());
        set_shortwww_text_to_form_MessageHandler = new set_shortwww_text_to_form_MessageHandler(Looper.myLooper());

        shortwww_cardview = findViewById(R.id.shortwww_cardview);
        shortwww_form_editText = findViewById(R.id.shortwww_form_editText);
        shortwww_to_textView = findViewById(R.id.shortwww_to_textView);
        shortwww_to_form_textView = findViewById(R.id.shortwww_to_form_textView);
        FloatingActionButton fab = findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getShortwww_Thread();
            }
        });

        shortwww_cardview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                PopupMenu popup = new PopupMenu(shortwww_activity.this, view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.shortwww_cardview_longclick_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Items are matched by their displayed title, so the titles in the menu
                        // resource must equal these strings exactly; any other title does nothing
                        // but still returns true.
                        switch (item.getTitle().toString()) {
                            case "打开":
                                // The shown result is trimmed and parsed as it is, so it must be a
                                // full address for ACTION_VIEW to find an app.
                                Uri uri_to_open = Uri.parse(shortwww_to_textView.getText().toString().trim());
                                Intent intent_open = new Intent(Intent.ACTION_VIEW, uri_to_open);
                                startActivity(intent_open);
                                break;
                            case "复制":
                                ClipboardManager myClipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                                myClipboard.setText(shortwww_to_textView.getText().toString().trim());
                                break;
                            case "分享":
                                Intent intent_share = new Intent();
                                intent_share.setAction(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, shortwww_to_textView.getText().toString().trim()).setType("text/plain");
                                startActivity(Intent.createChooser(intent_share,"分享短网址"));
                                break;
                            default:
                                break;
                        }
                        return true;
                    }
                });
                popup.show();
                // Returns false, reporting the long press as not consumed even though the menu was
                // shown.
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returning;
        int id = item.getItemId();
        // The toolbar's up arrow arrives as android.R.id.home and is treated like the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            returning = true;
        } else {
            returning =  super.onOptionsItemSelected(item);
        }
        return returning;
    }

    /**
     * Each tap starts a new thread, so quick repeated taps send overlapping requests whose replies
     * may arrive in any order.
     */
    public void getShortwww_Thread() {
        new Thread() {
            @Override
            public void run() {
                String result = null;
                // Empty input sends no request and posts no message, leaving the views unchanged.
                if (!shortwww_form_editText.getText().toString().equals("")) {
                    try {
                        //加载短网址
                        String get_shortwww_url = "https://6du.in/?is_api=1&lurl=" + URLEncoder.encode(shortwww_form_editText.getText().toString(), "UTF-8");
                        URLConnection urlConnection = new URL(get_shortwww_url).openConnection();
                        InputStream inputStream = urlConnection.getInputStream();
                        BufferedReader bReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                        // Only the first line of the reply is kept as the short address; any
                        // further lines are ignored.
                        result = bReader.readLine();
                        bReader.close();
                    } catch (Exception e) {
                    }
                    // The exception is swallowed, so when the request or read fails, result stays
                    // null and is still posted.
                    Message message = Message.obtain();
                    message.obj = result;
                    set_shortwww_text_MessageHandler.sendMessage(message);

                    // The second message carries the input, the phrase " 缩短为 " (shortened to) and
                    // the result, posted to the handler behind the summary view.
                    Message message_to_form = Message.obtain();
                    message_to_form.obj = shortwww_form_editText.getText().toString() + " 缩短为 " +result;
                    set_shortwww_text_to_form_MessageHandler.sendMessage(message_to_form);
                }
            }
        }.start();
    }
}

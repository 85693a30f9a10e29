/*
 * Shows the raw text of a web page whose address the user types. onCreate applies the saved theme,
 * sets up the toolbar and a copy button, then opens a dialog asking for an address. "查看" starts a
 * worker thread that reads the page line by line and hands the text, plus a failure flag, back to
 * the UI thread. "取消" and the toolbar's up arrow both leave through onBackPressed. The copy button
 * and the download both use get_web_code_textView, which is looked up before either can run.
 */
package ixvovik.toast;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

//网页代码
public class GetWebCodeActivity extends AppCompatActivity {
    private SharedPreferences setting_sharedPreferences;//设置文档
    private TextView get_web_code_textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //默认主题
        setTheme(R.style.MyStyle);
        //注册设置文档
        setting_sharedPreferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // The theme must be set before super.onCreate and setContentView so the inflated views use
        // it; any value other than "1" to "7" keeps MyStyle from above.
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
        setContentView(R.layout.activity_get_web_code);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow's taps arrive in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //注册设置文档
        setting_sharedPreferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The view is found further down in onCreate, but clicks are only delivered after
                // onCreate returns, so it is set by then.
                myClipboard.setText(get_web_code_textView.getText().toString().trim());
                Snackbar.make(view,"已复制到剪贴板O(∩_∩)O",Snackbar.LENGTH_LONG)
                        .setAction("Action",null).show();//复制后，显示提示
            }
        });
        get_web_code_textView=findViewById(R.id.get_web_code_textView);
        final EditText et = new EditText(AppContext.getContext());
        et.setHint("请输入网址");
        et.setTextColor(getResources().getColor(R.color.black));
        AlertDialog.Builder alertDialog=new AlertDialog.Builder(GetWebCodeActivity.this,R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setView(et)
                .setPositiveButton("查看",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        final String url=et.getText().toString();
                        // The platform refuses network access on the UI thread, so the page is read
                        // on a worker thread and shown through runOnUiThread.
                        new Thread() {
                            @Override
                            public void run() {
                                BufferedReader br = null;
                                String txt = "";
                                boolean failed = false;
                                try {
                                    String line;
                                    br = new BufferedReader(new InputStreamReader(new URL(url).openConnection().getInputStream(),"UTF-8"));
                                    while((line=br.readLine())!=null){
                                        // readLine drops line endings and each line gets a leading
                                        // "\n", so lines "a" and "b" give "\na\nb", which starts
                                        // with a newline.
                                        txt+="\n"+line;
                                    }
                                    br.close();
                                }catch (Exception e){//异常捕获
                                    // Any error, even partway through the stream, ends up here,
                                    // and txt keeps the lines read before it, so partial text may
                                    // be shown together with the toast.
                                    failed = true;
                                }
                                // Copied into final locals so the anonymous Runnable can capture
                                // them.
                                final String text = txt;
                                final boolean report = failed;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (report) {
                                            Toast.makeText(GetWebCodeActivity.this.getApplicationContext(),"请检查你的网络连接情况和网址是否规范",Toast.LENGTH_LONG).show();//信息汇报
                                        }
                                        // Set even on failure, so an earlier page is replaced by
                                        // "" or by partial text.
                                        get_web_code_textView.setText(text);
                                    }
                                });
                            }
                        }.start();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        GetWebCodeActivity.this.onBackPressed();
                    }
                });
        alertDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Only the up item is handled here; every other item goes to the superclass, whose result
        // is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                GetWebCodeActivity.this.onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}

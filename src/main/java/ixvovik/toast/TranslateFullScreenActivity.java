/*
 * Shows the trimmed text of TranslateActivity's static translation_to_textView full screen and
 * also shows it in a short toast, so TranslateActivity must have set that view first.
 */
package ixvovik.toast;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

public class TranslateFullScreenActivity extends Activity {
    public TextView fullscreen_textview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translate_full_screen);
        fullscreen_textview=findViewById(R.id.fullscreen_textview);
        Toast.makeText(AppContext.getContext(),TranslateActivity.translation_to_textView.getText().toString().trim(),Toast.LENGTH_SHORT).show();
        fullscreen_textview.setText(TranslateActivity.translation_to_textView.getText().toString().trim());
    }
}

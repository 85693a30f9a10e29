/*
 * Robolectric tests for the search screen. A query that is an arithmetic expression shows its
 * result card and other text hides it. With the contacts switch on, a matching contact is shown
 * with dial, message, copy and share actions. Queries are set on the activity's search view, and
 * the tests wait with Host.waitFor for the results that lookup threads post back. calculatorRules
 * checks Calculator.conversion directly, including inputs that must give NaN.
 */
package ixvovik.toast;

import android.content.Intent;
import android.preference.SwitchPreference;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;

import java.util.Arrays;

import contacts.StubContactsProvider;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Test
    public void showsTheQueryAsACalculationAndHidesItForText() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        View card = search.findViewById(R.id.toast_search_count_cardView);
        TextView result = search.findViewById(R.id.toast_search_count_textview);
        search.toast_searchview.setQuery("1+2", false);
        // The expected text shows the sum as 3.0, the form in which Java prints a double.
        assertTrue(Host.waitFor(5000, () -> result.getText().toString().equals("1+2=3.0")));
        assertEquals(View.VISIBLE, card.getVisibility());
        search.toast_searchview.setQuery("张三", false);
        assertTrue(Host.waitFor(5000, () -> card.getVisibility() == View.GONE));
    }

    @Test
    public void switchOnSettingsFindsAContactToDialTextCopyAndShare() throws Exception {
        // For this test, queries to the ContactsContract authority go to StubContactsProvider.
        Robolectric.setupContentProvider(StubContactsProvider.class, ContactsContract.AUTHORITY);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((SwitchPreference) settings.findPreference("toastsearch_getAccounts")).setChecked(true);
        // The search screen is built after the switch was turned on through the settings screen's
        // own preference.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TextView name = search.findViewById(R.id.toast_search_contact_name_textview);
        search.toast_searchview.setQuery("张三", false);
        // The card text is the name, a line break and the number.
        assertTrue(Host.waitFor(5000, () -> name.getText().toString().equals("张三\n13800138000")));

        search.findViewById(R.id.call).performClick();
        assertEquals("tel:13800138000", shadowOf(search).getNextStartedActivity().getDataString());
        search.findViewById(R.id.message).performClick();
        assertEquals("smsto:13800138000", shadowOf(search).getNextStartedActivity().getDataString());
        search.findViewById(R.id.toast_search_contact_cardView).performLongClick();
        // Popup item 0 copies the name, item 1 the number, and item 3 shares both separated by a
        // space. Item 2 is not used here.
        Host.choose(0);
        assertEquals("张三", Host.clipboard(search));
        Host.choose(1);
        assertEquals("13800138000", Host.clipboard(search));
        Host.choose(3);
        // The share goes out wrapped in a chooser, whose EXTRA_INTENT holds the intent carrying
        // the text.
        Intent share = shadowOf(search).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("张三 13800138000", share.getStringExtra(Intent.EXTRA_TEXT));

        search.toast_searchview.setQuery("王五", false);
        // A second query replaces the first card, and the number keeps its dashes.
        assertTrue(Host.waitFor(5000, () -> name.getText().toString().equals("王五\n0755-8888-6666")));
        // Every lookup thread ends once it has handed on its result.
        assertTrue(Host.waitFor(5000, () -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(frame -> frame.getClassName().startsWith(SearchActivity.class.getName() + "$"))));
    }

    @Test
    public void closesTheContactsCursorWhenNoNameMatches() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Here the switch is set through the activity's own preferences, without a settings
        // screen.
        search.setting_sharedPreferences.edit().putBoolean("toastsearch_getAccounts", true).commit();
        RoboCursor contacts = new RoboCursor();
        contacts.setColumnNames(Arrays.asList(ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME));
        contacts.setResults(new Object[0][]);
        // The content resolver answers the contacts query with this zero-row cursor.
        shadowOf(search.getContentResolver()).setCursor(ContactsContract.Contacts.CONTENT_URI, contacts);
        search.toast_searchview.setQuery("赵六", false);
        // The test passes only once the cursor is closed, so the cursor must be released even when
        // nothing matches.
        assertTrue(Host.waitFor(5000, contacts::isClosed));
    }

    @Test
    public void calculatorRules() {
        assertEquals(7.0, Calculator.conversion("1+2*3"), 0);
        assertEquals(9.0, Calculator.conversion("(1+2)*3"), 0);
        assertEquals(2.5, Calculator.conversion("10/4"), 0);
        assertEquals(-1.5, Calculator.conversion("1.5-3"), 0);
        // Subtraction folds left: (8-4)-3 = 1, not 8-(4-3) = 7.
        assertEquals(1.0, Calculator.conversion("8-4-3"), 0);
        // Each of these must give NaN: text, an empty string, a dangling operator, an unclosed or
        // unmatched parenthesis, and a malformed number.
        for (String notAnExpression : new String[]{"张三", "", "1+", "(1+2", "1+2)", "1..2"}) {
            assertTrue(notAnExpression, Double.isNaN(Calculator.conversion(notAnExpression)));
        }
    }
}

/*
 * Robolectric tests for the link shortener and the page code screen. The shortener test sends an
 * address, reads back the short link, and uses its long-press menu to open, copy and share it. The
 * page code tests answer the address dialog that the screen opens at start. One test uses a local
 * HttpServer that holds its reply on a latch; another uses a malformed address and then cancel.
 */
package ixvovik.toast;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import web.StubWebServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    @Test
    public void shortensAnAddressThenOpensCopiesAndSharesIt() throws Exception {
        StubWebServer.start();
        shortwww_activity shortwww = Robolectric.buildActivity(shortwww_activity.class).setup().get();
        shortwww.findViewById(R.id.fab).performClick();
        // Pressing with empty input sends nothing, so this wait runs out.
        assertFalse(Host.waitFor(500, () -> shortwww_activity.shortwww_to_form_textView.length() > 0));
        String address = "https://example.com/some/long/page?id=1";
        ((EditText) shortwww.findViewById(R.id.shortwww_form_editText)).setText(address);
        shortwww.findViewById(R.id.fab).performClick();
        assertTrue(Host.waitFor(10000, () -> shortwww_activity.shortwww_to_form_textView.length() > 0));
        String shortUrl = shortwww_activity.shortwww_to_textView.getText().toString();
        assertTrue(shortUrl, shortUrl.matches("https://6du\\.in/\\w+"));
        // The second view repeats the input together with the short link.
        assertEquals(address + " 缩短为 " + shortUrl, shortwww_activity.shortwww_to_form_textView.getText().toString());

        shortwww.shortwww_cardview.performLongClick();
        // Popup item 0 opens the link, item 1 copies it and item 2 shares it.
        Host.choose(0);
        Intent open = shadowOf(shortwww).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(shortUrl, open.getDataString());
        Host.choose(1);
        assertEquals(shortUrl, Host.clipboard(shortwww));
        Host.choose(2);
        Intent share = shadowOf(shortwww).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(shortUrl, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void showsAndCopiesTheCodeOfAPage() throws Exception {
        // Binds to the loopback address. Port 0 lets the system pick a free port, which is read
        // back through getAddress.
        HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        CountDownLatch answer = new CountDownLatch(1);
        page.createContext("/", exchange -> {
            try {
                // The reply waits up to five seconds for the test to release it.
                answer.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // Lines end in CRLF, so the checks below show how line endings are handled.
            byte[] body = "<html>\r\n<p>吐司</p>\r\n</html>\r\n".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        page.start();
        GetWebCodeActivity webCode = Robolectric.buildActivity(GetWebCodeActivity.class).setup().get();
        answerDialog("http://localhost:" + page.getAddress().getPort() + "/", DialogInterface.BUTTON_POSITIVE);
        TextView code = webCode.findViewById(R.id.get_web_code_textView);
        // The page is read off the UI thread, which stays free while the server holds its answer.
        assertEquals("", code.getText().toString());
        answer.countDown();
        assertTrue(Host.waitFor(10000, () -> code.length() > 0));
        page.stop(0);
        // The shown code starts each line with a newline and has no CR. The copied text below
        // lacks that leading newline.
        assertEquals("\n<html>\n<p>吐司</p>\n</html>", code.getText().toString());
        webCode.findViewById(R.id.fab).performClick();
        assertEquals("<html>\n<p>吐司</p>\n</html>", Host.clipboard(webCode));
    }

    @Test
    public void malformedAddressToastsAndCancelLeaves() throws Exception {
        Robolectric.buildActivity(GetWebCodeActivity.class).setup();
        answerDialog("not an address", DialogInterface.BUTTON_POSITIVE);
        // A malformed address ends in this toast.
        assertTrue(Host.waitFor(5000, () -> "请检查你的网络连接情况和网址是否规范".equals(ShadowToast.getTextOfLatestToast())));
        GetWebCodeActivity webCode = Robolectric.buildActivity(GetWebCodeActivity.class).setup().get();
        // Cancel finishes the screen.
        answerDialog("", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(webCode.isFinishing());
    }

    private static void answerDialog(String address, int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Content given through setView is placed in AppCompat's custom panel, and the address
        // field is its first child.
        ViewGroup custom = dialog.findViewById(android.support.v7.appcompat.R.id.custom);
        ((EditText) custom.getChildAt(0)).setText(address);
        dialog.getButton(button).performClick();
        // Runs the work the button click posted before the test checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

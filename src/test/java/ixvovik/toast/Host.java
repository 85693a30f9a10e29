package ixvovik.toast;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.PopupMenu;

import org.robolectric.shadows.ShadowPopupMenu;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

final class Host {
    /** Runs the work that the app's threads hand to the paused main looper until done holds, or millis pass. */
    static boolean waitFor(long millis, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** Chooses an item of the popup menu that was shown last. */
    static void choose(int item) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(item));
    }

    static String clipboard(Context context) {
        return ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
    }
}

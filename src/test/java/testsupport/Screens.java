package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalbetix.daaaasi.R;
import com.dalbetix.daaaasi.ZohoCreatorDashBoardActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Drives the app as a person would under Robolectric: runs the main looper while background tasks finish. */
public final class Screens {
    public static final String EMAIL = "jane@example.com";
    public static final String PASSWORD = "jane-pass";

    private Screens() {
    }

    /** Runs the main looper, its delayed tasks included, until the condition holds. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts, through the manifest's launcher entry, the launcher activity. */
    @SuppressWarnings("unchecked")
    public static Activity launch() throws Exception {
        TestServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // the person grants what the app asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the activity to start another one, then starts that one with its intent. */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity from, long timeoutMillis) throws Exception {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null, timeoutMillis);
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the all-apps home, goes on past the rooted-device warning where it shows, and waits for the app grid to fill. */
    public static ZohoCreatorDashBoardActivity allAppsHome() {
        ZohoCreatorDashBoardActivity home = Robolectric.buildActivity(ZohoCreatorDashBoardActivity.class).setup().get();
        confirm(home.getString(R.string.common_rooteddevice_dialog_positivebtn_label));
        GridView grid = home.findViewById(R.id.gridView1);
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 30000);
        return home;
    }

    /** Taps the positive button of each showing dialog that reads the given text. */
    public static void confirm(String text) {
        for (Dialog dialog : new java.util.ArrayList<>(ShadowDialog.getShownDialogs())) {
            if (dialog.isShowing() && tree(dialog.getWindow().getDecorView()).contains(text)) {
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
        }
    }

    /** The portal's web sign-in host step: the login page is shown, the server's cookie set, the page callback fired. */
    public static Activity signIn(Activity splash) throws Exception {
        WebView login = splash.findViewById(R.id.splash_login_view);
        idleUntil(() -> shadowOf(login).getLastLoadedUrl() != null && !shadowOf(login).getLastLoadedUrl().isEmpty(), 30000);
        TestServer.signInWebView(EMAIL, PASSWORD);
        shadowOf(login).getWebViewClient().onPageStarted(login, shadowOf(login).getLastLoadedUrl(), null);
        return next(splash, 30000);
    }

    /** The visible view tree, one line a view: class, id name and text. */
    public static String tree(View view) {
        StringBuilder out = new StringBuilder();
        tree(view, "", out);
        return out.toString();
    }

    private static void tree(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id without a resource name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                tree(group.getChildAt(i), indent + "  ", out);
            }
        }
    }

    /** All visible text of the tree, for assertions. */
    public static String text(Activity activity) {
        return tree(activity.getWindow().getDecorView());
    }

    /** The component of that link name among the sections. */
    public static com.zoho.creator.framework.model.components.ZCComponent component(
            java.util.List<com.zoho.creator.framework.model.ZCSection> sections, String linkName) {
        for (com.zoho.creator.framework.model.ZCSection section : sections) {
            for (com.zoho.creator.framework.model.components.ZCComponent component : section.getComponents()) {
                if (linkName.equals(component.getComponentLinkName())) {
                    return component;
                }
            }
        }
        throw new AssertionError(linkName);
    }

    /** The first view of the given class in the tree. */
    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

/*
 * Robolectric tests of the settings screen and the policy page. Rows are clicked through the
 * preference list's adapter, the way a tap reaches them. Results are read from the default shared
 * preferences, the next started activity, toasts and the web view's shadow.
 */
package apps.birthday.card.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /** Clicks the settings row of the given key, as a tap on the list does. */
    private void click(HappyBirthdaySettingActivity settings, String key) {
        ListView list = (ListView) settings.findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (key.equals(((android.preference.Preference) adapter.getItem(i)).getKey())) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    private Intent next(HappyBirthdaySettingActivity settings) {
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void shareLinkBoxStoresDisableLinkAsItsInverse() {
        // Stored as true beforehand, so the unchecked box proves the first open sets the value
        // itself and does not just read it.
        prefs.edit().putBoolean("checkbox_preference", true).commit();
        HappyBirthdaySettingActivity settings = Robolectric.buildActivity(HappyBirthdaySettingActivity.class).setup().get();
        assertTrue(settings.findViewById(R.id.ad) instanceof AdView);
        CheckBoxPreference box = (CheckBoxPreference) settings.findPreference("checkbox_preference");
        // The first open leaves the box unchecked.
        assertFalse(box.isChecked());

        click(settings, "checkbox_preference");
        assertTrue(box.isChecked());
        // disableLink is always the opposite of the box: checked gives false and unchecked gives
        // true.
        assertFalse(prefs.getBoolean("disableLink", true));

        click(settings, "checkbox_preference");
        assertFalse(box.isChecked());
        assertTrue(prefs.getBoolean("disableLink", false));

        // Later opens keep what was chosen.
        prefs.edit().putBoolean("checkbox_preference", true).commit();
        settings = Robolectric.buildActivity(HappyBirthdaySettingActivity.class).setup().get();
        assertTrue(((CheckBoxPreference) settings.findPreference("checkbox_preference")).isChecked());
    }

    @Test
    public void contactRateAndPolicyOpenTheirPages() {
        HappyBirthdaySettingActivity settings = Robolectric.buildActivity(HappyBirthdaySettingActivity.class).setup().get();

        click(settings, "prefcontactus");
        Intent chooser = next(settings);
        // Contact must open a chooser around a send intent whose first recipient is the configured
        // address.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("feedback@mail.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        click(settings, "prefrateus");
        Intent store = next(settings);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Rate opens the store page for this package through a market URI.
        assertEquals(Uri.parse("market://details?id=apps.birthday.card.stickers"), store.getData());

        click(settings, "prefpolicy");
        assertEquals(WebActivity.class.getName(), next(settings).getComponent().getClassName());
    }

    @Test
    public void rateWithoutAStoreAppSaysSoAndKeepsSettingsOpen() {
        HappyBirthdaySettingActivity settings = Robolectric.buildActivity(HappyBirthdaySettingActivity.class).setup().get();
        // Nothing here handles market:// links: starting one then throws, as on a device without a store.
        shadowOf(app).checkActivities(true);
        click(settings, "prefrateus");
        // The toast, and the screen not finishing, show that the failed start is caught and
        // reported.
        assertEquals("No app store found", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());
    }

    @Test
    public void policyPageLoadsAndKeepsFollowedLinksInItsWebView() {
        WebActivity page = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebView webView = (WebView) page.findViewById(R.id.webView1);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("http://privacy-policy.example/privacy-policy.html", shadow.getLastLoadedUrl());

        // true means the web view handles the link itself. The last loaded URL shows it was loaded
        // into this same view.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "http://privacy-policy.example/terms.html"));
        assertEquals("http://privacy-policy.example/terms.html", shadow.getLastLoadedUrl());
    }
}

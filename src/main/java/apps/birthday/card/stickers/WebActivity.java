/*
 * Shows a fixed web page in a WebView with JavaScript enabled, keeping any link the page opens
 * inside the same view.
 */
package apps.birthday.card.stickers;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebActivity extends android.support.v7.app.AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity);
        webView = (WebView) findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new UrlOverrideClient());
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.loadUrl("http://privacy-policy.example/privacy-policy.html");
    }

    private class UrlOverrideClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String str) {
            // Loading the URL here and returning true keeps navigation in this WebView instead of
            // handing it to another app.
            webView.loadUrl(str);
            return true;
        }

    }
}

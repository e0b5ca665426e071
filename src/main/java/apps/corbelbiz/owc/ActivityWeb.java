/*
 * Displays a web page in a WebView under a toolbar title, both read from GlobalStuffs' static
 * fields. The calling screen must set them before starting this one, and the left toolbar icon
 * acts as Back.
 */
package apps.corbelbiz.owc;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows the web page set on GlobalStuffs (setUrlweb) under the title set there (setTitle).
 */
public class ActivityWeb extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        findViewById(R.id.ivleftIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        AppCompatTextView tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText(GlobalStuffs.getTitle());
        WebView webView = findViewById(R.id.webView);
        // A plain WebViewClient keeps the links the page follows inside this WebView instead of
        // handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(GlobalStuffs.getUrlweb());
    }
}

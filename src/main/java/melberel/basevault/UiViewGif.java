/*
 * Displays an image file, passed as the "FilePath" extra, by loading a small HTML page with a
 * single img tag into a WebView.
 */
package melberel.basevault;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import melberel.MediaVault.R;

public class UiViewGif extends Activity {
    WebView webView;

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
            
            
        this.setContentView(R.layout.view_gif);            
        this.webView = (WebView) findViewById(R.id.gifWebView);
        this.webView.getSettings().setAllowFileAccess(true);
            
        final Bundle bundle = this.getIntent().getExtras();
            
        if(bundle != null)
        {
            // Escape the path so it cannot break out of the src attribute
            final String filePath = TextUtils.htmlEncode(String.valueOf(bundle.getString("FilePath")));
            // A missing "FilePath" extra becomes the text "null" through String.valueOf, so the
            // page loads a broken image instead of throwing; the image is centred on a black
            // background.
            final String data = "<html><body bgcolor=\"#000000\"><div id=\"wrapper\" style=\"width:100%; text-align:center\">"
                                + "<img id=\"img\" src=\"file://" + filePath + "\">" + "</div></body></html>";
            // With no extras nothing is loaded and the WebView stays blank.
            this.webView.loadDataWithBaseURL("", data, "text/html", "UTF-8", "");
        }
            
    }
}

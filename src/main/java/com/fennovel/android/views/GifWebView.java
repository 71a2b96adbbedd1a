/*
 * Shows an image, typically an animated GIF, inside a WebView. It builds a small HTML page in
 * which a full-width, 300px-high div uses the URL as a CSS cover background, then loads that
 * markup.
 */
package com.fennovel.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.fennovel.android.util.Utils;

public class GifWebView extends WebView {
    public GifWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {

        String html = "<!DOCTYPE html><head><style>" +
                ".giant-splash-size {" +
                "  background-position: center;\n" +
                "  background-repeat: no-repeat;\n" +
                "  background-size: cover;\n" +
                "  width: 100%;\n" +
                "  height: 300px;}" + "</style>" +
                "<meta name=\"viewport\" content=\"width=device-width," +
                "initial-scale=1,minimum-scale=1.0,maximum-scale=1.0,user-scalable=no\">" +
                "</head><body style=\"margin:0;padding:0;\">" +
                "<div class=\"giant-splash-size\" style=\"background-image: url('" + cssEscape(url) + "');\">" +
                "</div>" +
                "</body></html>";

        Utils.Log(html);
        loadDataWithBaseURL("https://www.newsroom.example", html, "text/html", "UTF-8", "");
    }

    /**
     * Keeps ASCII letters, digits and common URL punctuation, and writes every other code point as
     * a CSS hex escape followed by a space, so quotes or parentheses cannot end the url('...')
     * value. Example: "a'b" becomes a\27 b. A null value becomes the text "null".
     */
    private static String cssEscape(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        int i = 0;
        while (i < s.length()) {
            int cp = s.codePointAt(i);
            if ((cp >= 'a' && cp <= 'z') || (cp >= 'A' && cp <= 'Z') || (cp >= '0' && cp <= '9')
                    || (cp < 128 && "-_.~:/?#@!$*+,;=%[]".indexOf(cp) >= 0)) {
                sb.appendCodePoint(cp);
            } else {
                sb.append('\\').append(Integer.toHexString(cp)).append(' ');
            }
            i += Character.charCount(cp);
        }
        return sb.toString();
    }

}

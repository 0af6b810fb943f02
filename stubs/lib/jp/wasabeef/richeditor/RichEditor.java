// Stand-in for jp.wasabeef RichEditor (library not served): an EditText whose text, links
// included, is given as HTML.
package jp.wasabeef.richeditor;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * An EditText here, whereas the library's RichEditor is a WebView editing HTML through script
 * calls, so getHtml yields only text, line breaks and links.
 */
public class RichEditor extends EditText {

    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** height in dp. */
    public void setEditorHeight(int height) {
        setMinHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height,
                getResources().getDisplayMetrics()));
    }

    /** size in sp. */
    public void setEditorFontSize(int size) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setPlaceholder(String placeholder) {
        setHint(placeholder);
    }

    /** The text as HTML, characters kept as they are, links as anchors; "" when nothing is written. */
    public String getHtml() {
        Editable text = getText();
        StringBuilder html = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int next = text.nextSpanTransition(i, text.length(), URLSpan.class);
            URLSpan[] links = text.getSpans(i, next, URLSpan.class);
            String part = escape(text.subSequence(i, next).toString());
            html.append(links.length > 0 ? "<a href=\"" + links[0].getURL() + "\">" + part + "</a>" : part);
            i = next;
        }
        return html.toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
    }

    public void focusEditor() {
        requestFocus();
    }

    /** Puts title, linked to url, in place of the selection (at the end when there is none). */
    public void insertLink(String url, String title) {
        Editable text = getText();
        int start = Math.min(getSelectionStart(), getSelectionEnd());
        int end = Math.max(getSelectionStart(), getSelectionEnd());
        if (start < 0) {
            start = end = text.length();
        }
        SpannableString link = new SpannableString(title);
        link.setSpan(new URLSpan(url), 0, link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.replace(start, end, link);
    }
}

/*
 * Makes links in chat text tappable and styles them blue without underline. linkifyUrls finds URLs
 * in plain text with a regular expression. linkifyHtml parses HTML and reuses the URLSpans created
 * for its anchors. Both add a ClickableSpan from createUrlSpan over each link, set the text and
 * install LinkMovementMethod. A tap sends an ACTION_VIEW intent for the URL.
 */
package cn.teltaren.qfd.teaching.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Browser;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageTextFormatter {

    public static TextView linkifyUrls(TextView textView, String content) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        Matcher m = Pattern.compile("(http|https|ftp|svn)://([a-zA-Z0-9]+[/?.?])+[a-zA-Z0-9]*\\??([a-zA-Z0-9]*=[a-zA-Z0-9]*&?)*").matcher(content);
        while (m.find()) {
            String url = m.group();
            int start = m.start();
            if (start >= 0) {
                int end = start + url.length();
                builder.setSpan(new URLSpan(url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Both spans cover the same range; the ClickableSpan supplies the blue,
                // non-underlined look and the intent with the app's package name.
                builder.setSpan(createUrlSpan(url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(builder);
        // Without LinkMovementMethod, the TextView does not pass taps to the clickable spans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return textView;
    }

    public static TextView linkifyHtml(TextView textView, String html) {
        Spanned result = Html.fromHtml(html);
        SpannableStringBuilder builder = new SpannableStringBuilder(result);

        // Only anchors that Html.fromHtml turned into URLSpans get the extra styling and click
        // handling.
        URLSpan[] urls = builder.getSpans(0, result.length(), URLSpan.class);
        for (URLSpan url : urls) {
            int start = builder.getSpanStart(url);
            int end = builder.getSpanEnd(url);
            builder.setSpan(createUrlSpan(url.getURL()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(builder);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return textView;
    }

    private static ClickableSpan createUrlSpan(final String url) {
        ClickableSpan span = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Uri uri = Uri.parse(url);
                Context context = widget.getContext();
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Browser.EXTRA_APPLICATION_ID names this app as the sender, so a browser can
                // reuse one window for its links.
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
                // Throws ActivityNotFoundException when no app handles the URI; the click is then
                // ignored.
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app handles this scheme.
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                // The link is shown in blue without underline, overriding the default link style
                // set by super.
                ds.setUnderlineText(false);
            }
        };
        return span;
    }

}

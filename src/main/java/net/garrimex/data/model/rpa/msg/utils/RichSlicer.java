/*
 * Builds one TextView per message. Html.fromHtml parses the content in compact mode, and each
 * image tag gets a tinted placeholder 64 dp square. When a wrapper is given, link and image ranges
 * get ClickableSpans that call wrapper.onUrlClicked. Without a wrapper, links keep the framework's
 * URLSpan behaviour.
 */
package net.garrimex.data.model.rpa.msg.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import net.garrimex.common.GarriMexThemeConfig;
import net.garrimex.data.model.rpa.msg.base.Message;
import net.garrimex.ui.adapter.wrapper.OnAdapterEventWrapper;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

/**
 * Renders a message's rich text (HTML with links and pictures) as a text view. Pictures show as a
 * placeholder; with a wrapper, taps on links and pictures go to its onUrlClicked.
 */
public class RichSlicer {
    private final Context context;
    /**
     * May be null. In that case no click spans are added, so click() is never run against a null
     * wrapper.
     */
    private final OnAdapterEventWrapper wrapper;

    public RichSlicer(Context context) {
        this(context, null);
    }

    public RichSlicer(Context context, OnAdapterEventWrapper wrapper) {
        this.context = context;
        this.wrapper = wrapper;
    }

    public View getRichTextMsg(Message msg) {
        TextView view = new TextView(context);
        view.setTextColor(Styles.getColor(GarriMexThemeConfig.ColorPalette.textColor));
        view.setTextSize(15);
        // Converted once per message and shared by every placeholder the image getter returns.
        final int size = Styles.dpToPx(context, 64);
        Spanned html = Html.fromHtml(msg.getContent(), Html.FROM_HTML_MODE_COMPACT, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // mutate() gives this drawable its own state, so the tint does not change other
                // drawables loaded from the same resource.
                Drawable placeholder = context.getDrawable(ResResolver.getDrawableId("garrimex_svg_ic_placeholder")).mutate();
                placeholder.setTint(Styles.getColorWithAlpha(GarriMexThemeConfig.ColorPalette.textColor, 0.3));
                placeholder.setBounds(0, 0, size, size);
                return placeholder;
            }
        }, null);
        SpannableStringBuilder text = new SpannableStringBuilder(html);
        if (wrapper != null) {
            // Each URLSpan is removed and replaced, so only the wrapper handles the tap and the
            // framework does not open the link as well.
            for (URLSpan link : text.getSpans(0, text.length(), URLSpan.class)) {
                replace(text, link, link.getURL());
            }
            // Image spans are kept, so the placeholder still draws, and a clickable span is laid
            // over the same range.
            for (ImageSpan image : text.getSpans(0, text.length(), ImageSpan.class)) {
                text.setSpan(click(image.getSource()), text.getSpanStart(image), text.getSpanEnd(image),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        view.setText(text);
        // LinkMovementMethod is what sends taps on the text to the ClickableSpans.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }

    private void replace(SpannableStringBuilder text, Object span, String url) {
        int start = text.getSpanStart(span);
        int end = text.getSpanEnd(span);
        text.removeSpan(span);
        text.setSpan(click(url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private ClickableSpan click(final String url) {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String scheme = url == null ? null : Uri.parse(url).getScheme();
                wrapper.onUrlClicked(!"http".equals(scheme) && !"https".equals(scheme), url);
            }
        };
    }
}

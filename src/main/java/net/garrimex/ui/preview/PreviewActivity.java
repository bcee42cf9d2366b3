/*
 * Shows one conversation file full screen on a black background. The URL from the start intent is
 * wrapped again in a PreviewInfo, its name is drawn at the top-left over the picture, and the
 * picture is fetched as a bitmap only after the layout is set. Only the URL crosses the intent, so
 * the name is always rebuilt from it on the receiving side.
 */
package net.garrimex.ui.preview;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.garrimex.core.ui.glide.Glide;
import net.garrimex.core.ui.glide.request.animation.GlideAnimation;
import net.garrimex.core.ui.glide.request.target.SimpleTarget;
import net.garrimex.ui.preview.data.PreviewInfo;

/**
 * Full-screen preview of a file of a conversation: its name over the picture, loaded from its URL.
 * A tap closes it.
 */
public class PreviewActivity extends Activity {
    public static final String EXTRA_URL = "garrimex_preview_url";

    /**
     * Only the URL is put in the intent; onCreate rebuilds everything else from it.
     */
    public static void startAct(Fragment host, PreviewInfo info) {
        host.startActivity(new Intent(host.getActivity(), PreviewActivity.class).putExtra(EXTRA_URL, info.getUrl()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The name shown below is the URL's last path segment, or the whole URL if it has none;
        // for example ".../files/report.png" shows "report.png".
        PreviewInfo info = PreviewInfo.get(getIntent().getStringExtra(EXTRA_URL));
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        final ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView name = new TextView(this);
        name.setTextColor(Color.WHITE);
        name.setPadding(32, 32, 32, 32);
        name.setText(info.getName());
        root.addView(name, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        // The image view does not take clicks itself, so a tap anywhere, including over the
        // picture, reaches the root and closes the preview.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(root);
        // Only onResourceReady is handled here, so until a bitmap arrives the screen shows just
        // the name on black.
        Glide.with(this).load(info.getUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> anim) {
                image.setImageBitmap(resource);
            }
        });
    }
}

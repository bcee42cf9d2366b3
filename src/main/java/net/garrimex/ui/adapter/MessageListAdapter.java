/*
 * Feeds a RecyclerView with one row per message: each holder owns a padded FrameLayout, and each
 * bind empties it and adds a fresh bubble built by RichSlicer, tinted and aligned by the message's
 * source. The list changes only through update and insertHistoryConversation, and both redraw
 * every row.
 */
package net.garrimex.ui.adapter;

import android.app.Fragment;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.garrimex.common.GarriMexThemeConfig;
import net.garrimex.data.model.rpa.msg.base.Message;
import net.garrimex.data.model.rpa.msg.utils.RichSlicer;
import net.garrimex.ui.adapter.wrapper.OnAdapterEventWrapper;
import net.garrimex.utils.Styles;

/**
 * The messages of a conversation, oldest first: the service's on the start side, the user's on the
 * end side, each as a bubble of rich text whose links and pictures go to the wrapper.
 */
public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.Holder> {
    /**
     * Used to build rows and bubbles and to turn dp into pixels.
     */
    private final Context context;
    private final List<Message> messages = new ArrayList<>();
    /**
     * Starts as the base wrapper, whose methods do nothing, so rows can be bound before
     * setOnAdapterEventWrapper is called.
     */
    private OnAdapterEventWrapper wrapper = new OnAdapterEventWrapper();

    public MessageListAdapter(Context context, Fragment host) {
        this.context = context;
    }

    /**
     * Only rows bound after this call get the new wrapper, because each bind makes its RichSlicer
     * from the field's current value.
     */
    public void setOnAdapterEventWrapper(OnAdapterEventWrapper wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * With replaceAll false the list is appended: 3 shown plus 2 given gives 5. With true it gives
     * 2, and a null list with true leaves the adapter empty.
     */
    public void update(List<Message> list, boolean replaceAll) {
        if (replaceAll) {
            messages.clear();
        }
        if (list != null) {
            messages.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** Older messages go before those shown. */
    public void insertHistoryConversation(List<Message> older) {
        // Prepending shifts every shown position by the size of older, so the whole list is
        // refreshed.
        messages.addAll(0, older);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout row = new FrameLayout(context);
        int pad = Styles.dpToPx(context, 8);
        // A dp value of 8 gives 16 dp left and right, 8 dp top and bottom.
        row.setPadding(pad * 2, pad, pad * 2, pad);
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Message message = messages.get(position);
        FrameLayout row = (FrameLayout) holder.itemView;
        // Holders are reused, so the previous message's bubble must go before a new one is added.
        row.removeAllViews();
        // Source 2 gets the accent color at 15% alpha and the end side; any other source gets the
        // card color and the start side.
        boolean mine = message.getSource() == 2;
        android.view.View bubble = new RichSlicer(context, wrapper).getRichTextMsg(message);
        int pad = Styles.dpToPx(context, 10);
        bubble.setPadding(pad, pad, pad, pad);
        bubble.setBackground(Styles.getDrawable(mine
                ? Styles.getColorWithAlpha(GarriMexThemeConfig.ColorPalette.accentColor, 0.15)
                : Styles.getColorWithAlpha(GarriMexThemeConfig.ColorPalette.cardColor, GarriMexThemeConfig.ColorPalette.cardAlpha),
                Styles.dpToPx(context, 10)));
        // The bubble wraps its content, so the gravity inside the row decides which side it sits
        // on.
        row.addView(bubble, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, mine ? Gravity.END : Gravity.START));
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(FrameLayout itemView) {
            super(itemView);
        }
    }
}

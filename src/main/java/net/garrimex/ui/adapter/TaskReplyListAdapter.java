/*
 * Shows a task's replies in a RecyclerView where each row is a vertical LinearLayout rebuilt on
 * every bind: a meta line, the rich body from RichSlicer and, unless the status is 1, a status
 * line. Callers change the rows through the two update methods and remove. getDataList hands out
 * the same list, so edits made through it appear only after a notify. A retry goes through the
 * failed status line's click, which sets a new status, may start an upload, and tells the wrapper.
 */
package net.garrimex.ui.adapter;

import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.garrimex.common.GarriMexThemeConfig;
import net.garrimex.data.model.rpa.msg.base.FileMessage;
import net.garrimex.data.model.rpa.msg.base.Message;
import net.garrimex.data.model.rpa.msg.utils.RichSlicer;
import net.garrimex.ui.adapter.wrapper.OnAdapterEventWrapper;
import net.garrimex.utils.DateFormatUtil;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;
import net.garrimex.utils.UploadFileHelper;

/**
 * The replies of a task, oldest first: who wrote, when, the rich text, and for the user's own a
 * sending or failed mark. Tapping a failed reply sends it again (a file that never arrived is
 * uploaded again first).
 */
public class TaskReplyListAdapter extends RecyclerView.Adapter<TaskReplyListAdapter.Holder> {
    private final Context context;
    /**
     * Replies in display order, the same object that getDataList returns.
     */
    private final List<Message> dataList = new ArrayList<>();
    private OnAdapterEventWrapper wrapper = new OnAdapterEventWrapper();

    public TaskReplyListAdapter(Context context, Fragment host) {
        this.context = context;
    }

    public void setOnAdapterEventWrapper(OnAdapterEventWrapper wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * Appends one reply at the end but still refreshes every row.
     */
    public void update(Message message) {
        dataList.add(message);
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole list; a null argument leaves it empty.
     */
    public void update(List<Message> messages) {
        dataList.clear();
        if (messages != null) {
            dataList.addAll(messages);
        }
        notifyDataSetChanged();
    }

    /**
     * The position must lie within 0 to size minus 1, or the list's remove throws
     * IndexOutOfBoundsException before any notify.
     */
    public void remove(int position) {
        dataList.remove(position);
        notifyItemRemoved(position);
    }

    /** The live list. */
    public List<Message> getDataList() {
        return dataList;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public Holder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int pad = Styles.dpToPx(context, 8);
        // A dp value of 8 gives 16 dp left and right, 8 dp top and bottom.
        row.setPadding(pad * 2, pad, pad * 2, pad);
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final Message message = dataList.get(position);
        LinearLayout row = (LinearLayout) holder.itemView;
        // Holders are reused, so the previous reply's views are removed before this one's are
        // added.
        row.removeAllViews();
        TextView meta = new TextView(context);
        // Source 2 takes the "me" label and any other source the service label.
        String who = ResResolver.getString(message.getSource() == 2 ? "garrimex_reply_me" : "garrimex_reply_service");
        // The meta line reads as label, a middle dot, then the formatted timestamp, in the text
        // color at 55% alpha.
        Styles.reRenderTextView(meta, who + " \u00b7 " + DateFormatUtil.dateFormat(message.getTimestamp(), null),
                Styles.getColorWithAlpha(GarriMexThemeConfig.ColorPalette.textColor, 0.55));
        row.addView(meta);
        row.addView(new RichSlicer(context, wrapper).getRichTextMsg(message));
        // Status 1 rows end after the body, with no status line.
        if (message.getMsgStatus() == 1) {
            return;
        }
        TextView status = new TextView(context);
        // Status 3 shows the failed text in red and is the only status with a tap handler; any
        // other status except 1 shows the sending text in muted color.
        boolean failed = message.getMsgStatus() == 3;
        Styles.reRenderTextView(status, ResResolver.getString(failed ? "garrimex_msg_failed" : "garrimex_msg_sending"),
                failed ? Styles.getColor("#FF4747") : Styles.getColorWithAlpha(GarriMexThemeConfig.ColorPalette.textColor, 0.55));
        if (failed) {
            status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A file reply with no URL gets status 4 and a new upload; any other failed
                    // reply gets status 2. In both cases the wrapper is told with the position
                    // captured at bind time.
                    if (message instanceof FileMessage && ((FileMessage) message).getUrl() == null) {
                        message.setMsgStatus(4);
                        UploadFileHelper.getInstance().upload(context, (FileMessage) message);
                    } else {
                        message.setMsgStatus(2);
                    }
                    // This handler does not redraw the row, so the new status shows only once the
                    // row is bound again.
                    wrapper.onRetrySendingMessage(position, message);
                }
            });
        }
        row.addView(status);
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}

/*
 * A RecyclerView with only the inflation constructor, so it can be declared in layout XML but not
 * built from code alone.
 */
package net.garrimex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list of a conversation's messages.
 */
public class GarriMexChatRecyclerView extends RecyclerView {
    public GarriMexChatRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

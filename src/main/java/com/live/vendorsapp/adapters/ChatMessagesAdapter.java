/*
 * Turns ChatActivity's list of Message rows into two kinds of RecyclerView rows. getItemViewType
 * passes each item's type through, onCreateViewHolder picks the layout from it, and
 * onBindViewHolder fills the holder by its class. Times are shown in the device zone, while
 * headers show the stored day unchanged.
 */
package com.live.vendorsapp.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.live.vendorsapp.R;
import com.live.vendorsapp.modals.Message;
import com.live.vendorsapp.utilities.Utilities;

import java.util.List;

/**
 * Shows ChatActivity's grouped list: a message row (type 0) with its text and time, or a date
 * header (type 1). The list is held by reference, as in ChatSummaryAdapter.
 */
public class ChatMessagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Any other type, including the default 0 of a new Message, is drawn as a message row.
     */
    private static final int TYPE_DATE = 1;

    private List<Message> messageList;

    public ChatMessagesAdapter(List<Message> messageList) {
        this.messageList = messageList;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the item's own field, so setType must be called before the list reaches
        // the adapter.
        return messageList.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Type 1 gets the date layout; every other value falls to the message layout.
        if (viewType == TYPE_DATE) {
            return new DateViewHolder(inflater.inflate(R.layout.list_item_date, parent, false));
        }
        return new MessageViewHolder(inflater.inflate(R.layout.list_item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Message message = messageList.get(position);
        // Choosing by holder class keeps binding consistent with the layout chosen in
        // onCreateViewHolder.
        if (holder instanceof DateViewHolder) {
            // The header's timestamp is already the converted day, "yyyy-MM-dd 00:00:00": show its date.
            ((DateViewHolder) holder).tvDate.setText(message.getTimestamp().split(" ")[0]);
        } else {
            MessageViewHolder messageHolder = (MessageViewHolder) holder;
            messageHolder.tvMessage.setText(message.getText());
            // For example, "2024-05-01 09:20:00" read as UTC shows as "09:20 AM" when the device
            // zone is UTC. A timestamp that cannot be parsed shows as an empty string.
            messageHolder.tvTime.setText(Utilities.convertTimeAsPerTimezone("hh:mm a", message.getTimestamp()));
        }
    }

    @Override
    public int getItemCount() {
        // Counts rows from the shared list, so the caller must notify the adapter after changing
        // it.
        return messageList.size();
    }

    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_message)
        public TextView tvMessage;

        @BindView(R.id.tv_message_time)
        public TextView tvTime;

        public MessageViewHolder(View itemView) {
            super(itemView);
            // Fills tvMessage and tvTime through the holder's binding class, which throws if the
            // row layout lacks either id.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds the header row's single text view, filled by its binding at construction.
     */
    public static class DateViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_date)
        public TextView tvDate;

        public DateViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}

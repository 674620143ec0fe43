/*
 * Shows one row per ChatSummary in a RecyclerView and opens the chat screen when a row is tapped.
 * onCreateViewHolder inflates list_item_chats, and ButterKnife fills the ViewHolder fields.
 * onBindViewHolder then fills those fields from the summary at that position. The list is kept by
 * reference, so a caller that changes it must notify the adapter.
 */
package com.live.vendorsapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.live.vendorsapp.R;
import com.live.vendorsapp.activities.ChatActivity;
import com.live.vendorsapp.modals.ChatSummary;
import com.live.vendorsapp.utilities.Utilities;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ChatSummaryAdapter extends RecyclerView.Adapter<ChatSummaryAdapter.ViewHolder> {
    private List<ChatSummary> chatSummaryList;
    /**
     * Used both to start ChatActivity on a tap and to resolve the row background colors.
     */
    private Context context;

    public ChatSummaryAdapter(Context context, List<ChatSummary> chatSummaryList) {
        this.chatSummaryList = chatSummaryList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View listItem = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_item_chats, parent, false);

        // create ViewHolder
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ChatSummary chatSummary = chatSummaryList.get(position);
        // A null or empty photo string falls back to the bundled demo_user drawable; both branches
        // load into the view, so a recycled row does not keep the previous photo.
        if (chatSummary.getUserPhoto() != null &&
                !chatSummary.getUserPhoto().isEmpty()) {
            Picasso.get().load(chatSummary.getUserPhoto()).
                    into(holder.ivCustPhoto);
        } else {
            Picasso.get().load(R.drawable.demo_user).
                    into(holder.ivCustPhoto);
        }
        holder.tvCustName.setText(chatSummary.getFullName());
        // Newlines are removed, not turned into spaces: "Hi\nthere" shows as "Hithere".
        // getLastMessage must not be null here.
        String processedMsg = chatSummary.getLastMessage().replace("\n", "");
        holder.tvLastMessage.setText(processedMsg);
        // Passes the pattern hh:mm a with the raw messageTime string to Utilities for conversion.
        holder.tvTimestamp.setText(Utilities.convertTimeAsPerTimezone("hh:mm a", chatSummary.getMessageTime()));
        // A fresh listener on every bind makes a recycled row open the chat it now shows; the
        // lambda captures this chatSummary.
        holder.container.setOnClickListener(view -> {
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("customer_id", chatSummary.getCustomerID());
            intent.putExtra("customer_name", chatSummary.getFullName());
            intent.putExtra("is_read", chatSummary.isRead());
            intent.putExtra("is_blocked", chatSummary.isBlocked());
            context.startActivity(intent);
        });
        // Both branches set a color, so a recycled row never keeps an earlier item's green unread
        // highlight.
        if (!chatSummary.isRead()) {
            holder.container.setBackgroundColor(context.getResources().getColor(R.color.green));
        } else {
            holder.container.setBackgroundColor(context.getResources().getColor(R.color.defaultBack));
        }
    }

    @Override
    public int getItemCount() {
        return chatSummaryList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_cust_img)
        public CircularImageView ivCustPhoto;

        @BindView(R.id.tv_cust_name)
        public TextView tvCustName;

        @BindView(R.id.tv_last_msg)
        public TextView tvLastMessage;

        @BindView(R.id.tv_timestamp)
        public TextView tvTimestamp;

        @BindView(R.id.rl_chatitem_container)
        RelativeLayout container;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}

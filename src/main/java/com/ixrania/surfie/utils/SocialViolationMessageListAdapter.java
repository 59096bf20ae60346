package com.ixrania.surfie.utils;

import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.responseentities.ChatMessageResponseEntity;

import java.util.List;

/**
 * The chat lines around a flagged message, one text row each. The row at the highlight index is
 * the flagged message and is drawn bold in the app colour. Empty padding entries give empty rows.
 */
public class SocialViolationMessageListAdapter extends RecyclerView.Adapter<SocialViolationMessageListAdapter.MessageViewHolder> {
    private final List<ChatMessageResponseEntity> mMessages;
    private final int mHighlightIndex;

    public SocialViolationMessageListAdapter(List<ChatMessageResponseEntity> messages, int highlightIndex) {
        mMessages = messages;
        mHighlightIndex = highlightIndex;
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = (int) Utility.convertDpToPixel(8, parent.getContext());
        textView.setPadding(padding, padding, padding, padding);
        return new MessageViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
        String text = mMessages.get(position).getText();
        holder.mTextView.setText(text == null ? "" : text);
        if (position == mHighlightIndex) {
            holder.mTextView.setTypeface(null, Typeface.BOLD);
            holder.mTextView.setTextColor(ContextCompat.getColor(holder.mTextView.getContext(), R.color.main_app_color));
        } else {
            holder.mTextView.setTypeface(null, Typeface.NORMAL);
            holder.mTextView.setTextColor(holder.mDefaultColor);
        }
    }

    @Override
    public int getItemCount() {
        return mMessages == null ? 0 : mMessages.size();
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {
        final TextView mTextView;
        final int mDefaultColor;

        MessageViewHolder(TextView textView) {
            super(textView);
            mTextView = textView;
            mDefaultColor = textView.getCurrentTextColor();
        }
    }
}

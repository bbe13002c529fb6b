/*
 * Shows a list of extra buttons inside this layout. init inflates the layout into this view,
 * attaches a ListView to an adapter built from the given buttons and stores the listener, so
 * nothing is listed until init has run. Each row shows one button's title. A tap on a row runs
 * that button's own action first and then calls the view's listener.
 */
package com.prilavel.sdk.presentation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prilavel.media.R;

import java.util.ArrayList;
import java.util.List;

public class ConferenceMoreView extends LinearLayout {

    public interface ConferenceMoreViewListener {
        void onMoreViewClicked();
    }

    private ListView     listView;

    private MoreAdapter  moreAdapter;
    private ConferenceMoreViewListener listener;

    public ConferenceMoreView(@NonNull Context context) {
        super(context);
    }

    public ConferenceMoreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Once the view leaves the window it drops its references to the list, the adapter and the
        // listener, so a later row click can only reach the listener again after init is called.
        listView = null;
        moreAdapter = null;
        listener = null;
    }

    /**
     * The layout is inflated with this view as its root, so its children are added directly to
     * this LinearLayout and the returned view is this view.
     */
    public void init(List<TCExtraButton> extraButtonList, ConferenceMoreViewListener listener) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.conference_more_view, this);
        this.listener = listener;
        listView = view.findViewById(R.id.more_list);
        moreAdapter = new MoreAdapter(extraButtonList);
        listView.setAdapter(moreAdapter);
    }

    private class MoreAdapter extends BaseAdapter {

        /**
         * The adapter keeps its own list, so later changes to the caller's list do not change the
         * rows.
         */
        private final List<TCExtraButton> buttonList = new ArrayList<>();

        public MoreAdapter(List<TCExtraButton> buttonList) {
            // A null list leaves the adapter empty, so getCount returns 0 and no rows are drawn.
            if (buttonList != null)
                this.buttonList.addAll(buttonList);
        }

        @Override
        public int getCount() {
            return buttonList.size();
        }

        @Override
        public Object getItem(int position) {
            return buttonList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TCExtraButton button = (TCExtraButton) getItem(position);
            MoreViewHolder holder;

            // A row is inflated only when the ListView has none to recycle. The holder stored in
            // the tag spares the findViewById lookup when a row is reused.
            if (convertView == null) {
                convertView =
                    LayoutInflater.from(getContext()).inflate(R.layout.more_item_view, parent, false);
                holder = new MoreViewHolder();
                holder.tvTitle = convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (MoreViewHolder) convertView.getTag();
            }

            holder.tvTitle.setText(button.getTitle());

            // The click listener is set again on every bind because a recycled row may last have
            // shown a different button.
            convertView.setOnClickListener(v -> {
                button.getAction().onClick(v);
                listener.onMoreViewClicked();
            });

            return convertView;
        }

        class MoreViewHolder {
            public TextView tvTitle;
        }

    }
}

/*
 * RecyclerView adapter for the topic list. ListAdapter diffs each submitted list, matching items
 * by title and treating them as changed unless they are the same object. Each holder finds its
 * title, description and switch views once, and bind fills them and wires the switch to the item's
 * toggle.
 */
package com.calravel.pma.feature.messaging.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.calravel.R;
import com.calravel.pma.feature.messaging.presenter.TopicListViewModel.TopicViewModel;

/**
 * The topics, each with a switch to follow it.
 */
class TopicListAdapter extends ListAdapter<TopicViewModel, TopicListAdapter.Holder> {

    TopicListAdapter() {
        super(new DiffUtil.ItemCallback<TopicViewModel>() {
            @Override
            public boolean areItemsTheSame(@NonNull TopicViewModel oldItem, @NonNull TopicViewModel newItem) {
                // Two topics with equal titles count as one item to the diff.
                return oldItem.getTitle().equals(newItem.getTitle());
            }

            @Override
            public boolean areContentsTheSame(@NonNull TopicViewModel oldItem, @NonNull TopicViewModel newItem) {
                // Reference equality: a new object for the same topic is always rebound, even when
                // nothing in it changed.
                return oldItem == newItem;
            }
        });
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the view itself.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.bind(getItem(position));
    }

    static class Holder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final TextView description;
        private final CompoundButton toggle;

        Holder(View itemView) {
            super(itemView);
            // Looked up once per holder, not on every bind.
            title = itemView.findViewById(R.id.topic_title);
            description = itemView.findViewById(R.id.topic_description);
            toggle = itemView.findViewById(R.id.topic_switch);
        }

        void bind(TopicViewModel topic) {
            title.setText(topic.getTitle());
            description.setText(topic.getDescription());
            // The listener is removed first, so setChecked on a recycled holder does not fire the
            // previous item's toggle.
            toggle.setOnCheckedChangeListener(null);
            toggle.setChecked(topic.isSubscribed());
            // A topic that is not toggleable still shows its state, but its switch is disabled.
            toggle.setEnabled(topic.isToggleable());
            // Attached after the state is set, so only user changes reach toggle.
            toggle.setOnCheckedChangeListener((button, checked) -> topic.toggle(checked));
        }
    }
}

/*
 * Binds paged Segment search results to rows that show a title, the air date with the program
 * title, and a thumbnail. A row whose item is still null is blanked and made unclickable.
 * Otherwise the row is bound and, when a listener is set, a click passes that segment to the
 * listener. Set the listener before rows are bound, because a row keeps the listener it had when
 * it was last bound.
 */
package com.calravel.pma.feature.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calravel.R;
import com.calravel.commons.func.Consumer;
import com.calravel.commons.lang.LangUtils;
import com.calravel.pma.common.rbm.entity.Segment;
import com.calravel.rbm.impl.TimeUtils;

class SearchResultAdapter extends PagedListAdapter<Segment, SearchResultAdapter.VH> {

    private Consumer<? super Segment> onItemClickListener;

    protected SearchResultAdapter() {
        super(new DiffItemCallback());
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(parent);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        final Segment item = getItem(position);
        // A null item is a row that has not loaded yet. Clearing its text, image and click
        // listener stops a recycled row from showing or acting on an older segment.
        if (item == null) {
            holder.clean();
            holder.itemView.setOnClickListener(null);
        } else {
            holder.bind(item);

            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(v -> {
                    onItemClickListener.accept(item);
                });
            }

        }
    }

    void setOnItemClickListener(Consumer<? super Segment> itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }

    static class DiffItemCallback extends DiffUtil.ItemCallback<Segment> {
        static String TAG = "Pager Diff";

        @Override
        public boolean areItemsTheSame(Segment oldItem, Segment newItem) {
            oldItem.equals(newItem);
            return false;
        }

        @Override
        public boolean areContentsTheSame(Segment oldItem, Segment newItem) {
            return oldItem.equals(newItem);
        }
    }

    static class VH extends RecyclerView.ViewHolder {
        private final TextView title, description;
        private final ImageView thumbnail;

        VH(ViewGroup root) {
            super(LayoutInflater.from(root.getContext()).inflate(R.layout.item_search, root, false));
            title = itemView.findViewById(R.id.segment_title);
            description = itemView.findViewById(R.id.segment_description);
            thumbnail = itemView.findViewById(R.id.imageView_searchItem);
        }

        void bind(Segment item) {
            title.setText(item.getTitle());
            description.setText(formatDescription(item));

            final String searchItemUrl;
            String imageUrl = item.getImageUrl();
            // The segment's own image is preferred. An empty or missing URL falls back to the
            // program's logo, which needs getProgram() to be non-null.
            if (LangUtils.isNotEmpty(imageUrl)) {
                searchItemUrl = imageUrl;
            } else {
                searchItemUrl = item.getProgram().getProgramLogo();
            }
            ImageLoader.getInstance().displayImage(searchItemUrl, thumbnail);
        }

        void clean() {
            title.setText("");
            description.setText("");
            thumbnail.setImageBitmap(null);
        }

        private static String formatDescription(Segment segment) {
            // Yields the formatted air date, two spaces, then the program title, for example
            // "<date>  Evening News".
            return TimeUtils.getSearchDateFormat().format(segment.getAirDate()) + "  " + segment.getProgram().getTitle();
        }
    }
}

/*
 * Shows a list of HelpSection objects as one flat RecyclerView list, where each section's title
 * row is followed by one row per item. getData maps an adapter position to either a section or an
 * item by walking the sections in order. getItemViewType picks a view type from that object's
 * runtime type, and onCreateViewHolder builds the matching holder. Item holders report taps as
 * adapter positions, and the adapter turns each position back into a HelpSection.Item before
 * passing it to the listener.
 */
package com.calravel.pma.feature.helpandsupport.view;

import android.view.ViewGroup;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.annimon.stream.Stream;
import com.annimon.stream.function.IntConsumer;
import com.calravel.commons.android.util.Ui;
import com.calravel.commons.androidx.viewbinding.ViewBindingHolder;
import com.calravel.commons.androidx.viewbinding.ViewBindings;
import com.calravel.commons.func.Consumer;
import com.calravel.commons.lang.LangUtils;
import com.calravel.databinding.ItemHelpBinding;
import com.calravel.databinding.ItemHelpHeaderBinding;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.Holder> {
    /**
     * Sections in display order; the row count is the number of sections plus the total number of
     * their items.
     */
    private final List<HelpSection> list;
    /**
     * Receives the HelpSection.Item of the row that was tapped.
     */
    private final Consumer<HelpSection.Item> onItemClickListener;

    HelpAdapter(List<HelpSection> list, Consumer<HelpSection.Item> onItemClickListener) {
        this.list = list;
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is always a value returned by getItemViewType, so the default branch only fires
        // if the two methods disagree.
        switch (viewType) {
            case Holder.ViewType.HEADER:
                return new Holder.Header(parent);

            case Holder.ViewType.ITEM:
                return new Holder.Item(parent, this::onItemClick);

            default:
                throw LangUtils.error("Unknown view type: " + viewType);
        }
    }

    /**
     * Only Item holders call this, and they only exist for positions whose data is a
     * HelpSection.Item, which is why the cast holds.
     */
    private void onItemClick(int position) {
        HelpSection.Item item = (HelpSection.Item) getData(position);
        onItemClickListener.accept(item);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Object data = getData(position);

        // Holder is used as a raw type, so bind accepts the Object; the holder was created for
        // this position's view type, so its data type matches.
        holder.bind(data);
    }

    @Override
    public int getItemViewType(int position) {
        Object data = getData(position);

        // Sections become header rows and items become item rows; any other type fails fast
        // instead of binding wrongly.
        if (data instanceof HelpSection) {
            return Holder.ViewType.HEADER;
        } else if (data instanceof HelpSection.Item) {
            return Holder.ViewType.ITEM;
        } else {
            throw LangUtils.error("unknown type of " + data + ", at position " + position);
        }
    }

    @Override
    public int getItemCount() {
        int size = list.size();
        // Example: two sections with 3 and 0 items give 2 + (3 + 0) = 5 rows.
        return size + Stream.range(0, size).mapToInt(this::getChildrenCount).sum();
    }

    /**
     * Flattened view: each section is followed by its items; index -1 stands for the section header.
     */
    private Object getData(int position) {
        // Linear scan on each call; j = -1 is the header slot. Example: section A with 2 items and
        // section B with 1 give positions 0=A, 1=A item 0, 2=A item 1, 3=B, 4=B item 0.
        int i = 0;
        for (HelpSection section : list) {
            int sectionSize = section.size();
            for (int j = -1; j < sectionSize; j++) {
                if (i == position) {
                    if (j == -1) {
                        return section;
                    } else {
                        return section.getItem(j);
                    }
                }
                i++;
            }
        }
        // Reached only when position is at or past getItemCount().
        return null;
    }

    /**
     * The argument is a section index, not an adapter position; getItemCount passes 0 to size - 1.
     */
    private int getChildrenCount(int position) {
        return list.get(position).size();
    }

    /**
     * Ties each binding type T to the data type D that its bind method expects.
     */
    abstract static class Holder<
            T extends ViewBinding,
            D> extends ViewBindingHolder<T> {

        Holder(ViewBindings.InflateFunction3<T> inflate, ViewGroup parent) {
            super(inflate, parent);
        }

        protected abstract void bind(D data);

        static class Header extends Holder<ItemHelpHeaderBinding, HelpSection> {
            Header(ViewGroup parent) {
                super(ItemHelpHeaderBinding::inflate, parent);
            }

            @Override
            protected void bind(HelpSection data) {
                binding.text1.setText(data.title);
            }
        }

        static class Item extends Holder<ItemHelpBinding, HelpSection.Item> {
            Item(ViewGroup parent, IntConsumer onItemClickListener) {
                super(ItemHelpBinding::inflate, parent);

                // The position is read at click time, so rows that moved after creation still
                // report their current position.
                itemView.setOnClickListener(v -> {
                    onItemClickListener.accept(getAdapterPosition());
                });
            }

            @Override
            protected void bind(HelpSection.Item data) {
                binding.title.setText(data.title);
                // Blank subtitles were turned into null by HelpSection.add, so the subtitle view
                // is hidden for them.
                Ui.setTextOrGone(binding.subtitleTextView, data.subtitle);
            }
        }

        /**
         * Source-only int constants that the adapter returns from getItemViewType and switches on
         * in onCreateViewHolder.
         */
        @IntDef({ViewType.HEADER, ViewType.ITEM})
        @Retention(RetentionPolicy.SOURCE)
        @interface ViewType {
            int
                    HEADER = 0,
                    ITEM = 1;
        }
    }
}

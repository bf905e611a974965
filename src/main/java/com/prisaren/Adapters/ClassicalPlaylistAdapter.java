/*
 * Turns a list of PlaylistEntryCL entries into ListView rows, and puts a section-header row ahead
 * of each entry whose event block flag is 1. The constructor runs createItemList once to build the
 * flat mItems list, and getCount, getItem, getView and getZebraStripe all index into it. getView
 * either inflates or recycles one of two layouts depending on the row type, keeps the child views
 * in a ViewHolder tag, then binds text, image, visibility and background. The expanded state of
 * each row is stored on its PlaylistListItem, so the click listener writes it there and getView
 * restores it when a recycled view is rebound.
 */
package com.prisaren.Adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisaren.Models.PlaylistEntryCL;
import com.prisaren.R;
import com.prisaren.Utils.FontFactory;
import com.prisaren.Utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Provides the gui for the playlist fragment
 */
public class ClassicalPlaylistAdapter extends BaseAdapter {

    /**
     * Used for colors, the allow_landscape resource and the thumbnail sizes; inflation uses the
     * parent's context instead.
     */
    private final Context mContext;
    /**
     * Never null, because createItemList returns an empty list for a null playlist; its size is
     * the number of entries plus the number of entries that start a block.
     */
    private final List<PlaylistListItem> mItems;

    /**
     * Parameterized constructor
     *
     * @param context  the application's context
     * @param playlist the playlist to display
     */
    public ClassicalPlaylistAdapter(Context context, List<PlaylistEntryCL> playlist) {
        mContext = context;
        mItems = createItemList(playlist);
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public PlaylistListItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView;
        ViewHolder viewHolder;
        // The item is fetched first because the recycle check below compares its type with the
        // type stored in convertView's holder. Section and entry rows use different layouts, and a
        // section holder has none of the entry fields, so a mismatched view must be inflated fresh
        // rather than reused.
        PlaylistListItem item = getItem(position);

        // if there is not a reusable view available, inflate a new one
        if (convertView == null || ((ViewHolder) convertView.getTag()).item.type != item.type) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            viewHolder = new ViewHolder();

            // A section holder fills only the four header fields; the bind step below branches on
            // type the same way so it never touches the null entry fields.
            if (item.type == PlaylistListItem.SECTION) {
                rowView = inflater.inflate(R.layout.playlist_section_item, parent, false);

                // store important views as tags for later recycling
                View blockHeader = rowView.findViewById(R.id.parent);
                // Colors and typefaces are fixed per row type, so they are set once at inflation
                // and not again on rebind.
                blockHeader.setBackgroundColor(ContextCompat.getColor(mContext, R.color.classical_faded_highlight));
                viewHolder.sectionHeaderLabel = rowView.findViewById(R.id.block_header_label);
                viewHolder.sectionHeaderLabel.setTypeface(FontFactory.getProximaNovaBold());
                viewHolder.sectionHeaderLabel.setTextColor(ContextCompat.getColor(mContext, R.color.classical_highlight));
                viewHolder.sectionHeaderLine1 = rowView.findViewById(R.id.block_header_line1);
                viewHolder.sectionHeaderLine1.setTypeface(FontFactory.getAdelle());
                viewHolder.sectionHeaderLine2 = rowView.findViewById(R.id.block_header_line2);
                viewHolder.sectionHeaderLine2.setTypeface(FontFactory.getAdelle());
                viewHolder.sectionHeaderThumb = rowView.findViewById(R.id.thumb);
            } else {
                rowView = inflater.inflate(R.layout.playlist_classical_list_item, parent, false);
                // store important views as tags for later recycling
                viewHolder.parent = rowView.findViewById(R.id.parent);
                // The holder is also set on the clickable parent, so the listener reads the holder
                // that is attached now. Its item field is replaced on every rebind, so a tap
                // always changes the entry the row currently shows.
                viewHolder.parent.setTag(viewHolder);
                viewHolder.parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewHolder holder = (ViewHolder) v.getTag();
                        // The selected flag is flipped first, and both the visibility and the
                        // stored flag follow its new value: a collapsed row (false) becomes
                        // selected, its layout becomes VISIBLE and isExpanded becomes true.
                        holder.expandButton.setSelected(!holder.expandButton.isSelected());
                        holder.expandedLayout.setVisibility(holder.expandButton.isSelected() ? View.VISIBLE : View.GONE);
                        holder.item.isExpanded = holder.expandButton.isSelected();
                    }
                });
                viewHolder.timeBox = rowView.findViewById(R.id.time_box);
                viewHolder.timeBox.setBackgroundColor(ContextCompat.getColor(mContext, R.color.classical_highlight));
                viewHolder.timeBox.setTypeface(FontFactory.getProximaNovaBold());
                viewHolder.titleText = rowView.findViewById(R.id.title_text);
                viewHolder.titleText.setTypeface(FontFactory.getProximaNovaBold());
                viewHolder.composerText = rowView.findViewById(R.id.composer_text);
                viewHolder.composerText.setTypeface(FontFactory.getProximaNovaSemiBold());
                viewHolder.expandedLayout = rowView.findViewById(R.id.expanded_layout);
                viewHolder.expandButton = rowView.findViewById(R.id.expand_button);
                viewHolder.performedByLabel = rowView.findViewById(R.id.performed_by_label);
                viewHolder.performedByLabel.setTypeface(FontFactory.getProximaNovaBold());
                viewHolder.performedByText = rowView.findViewById(R.id.performed_by_text);
                viewHolder.performedByText.setTypeface(FontFactory.getProximaNovaSemiBold());
                viewHolder.albumLabel = rowView.findViewById(R.id.album_label);
                viewHolder.albumLabel.setTypeface(FontFactory.getProximaNovaBold());
                viewHolder.albumText = rowView.findViewById(R.id.album_text);
                viewHolder.albumText.setTypeface(FontFactory.getProximaNovaSemiBold());
                viewHolder.labelLabel = rowView.findViewById(R.id.label_label);
                viewHolder.labelLabel.setTypeface(FontFactory.getProximaNovaBold());
                viewHolder.labelText = rowView.findViewById(R.id.label_text);
                viewHolder.labelText.setTypeface(FontFactory.getProximaNovaSemiBold());
                viewHolder.labelNumLabel = rowView.findViewById(R.id.label_num_label);
                viewHolder.labelNumLabel.setTypeface(FontFactory.getProximaNovaBold());
                viewHolder.labelNumText = rowView.findViewById(R.id.label_num_text);
                viewHolder.labelNumText.setTypeface(FontFactory.getProximaNovaSemiBold());
                viewHolder.soloistsLabel = rowView.findViewById(R.id.soloists_label);
                viewHolder.soloistsLabel.setTypeface(FontFactory.getProximaNovaBold());
                viewHolder.soloistsText = rowView.findViewById(R.id.soloists_text);
                viewHolder.soloistsText.setTypeface(FontFactory.getProximaNovaSemiBold());
            }
            // The recycle check and the reuse branch read this tag on later calls.
            rowView.setTag(viewHolder);
        // reuse a view
        } else {
            rowView = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (item.type == PlaylistListItem.SECTION) {
            viewHolder.sectionHeaderLabel.setText(item.item.getBlock_header());
            viewHolder.sectionHeaderLine1.setText(item.item.getLine_1());
            viewHolder.sectionHeaderLine2.setText(item.item.getLine_2());
            // When the allow_landscape integer is 1, the thumbnail is resized from 76 by 90
            // instead of 50 by 60, each through Utils.dpToPx; a failed load shows R.drawable.fail.
            if (mContext.getResources().getInteger(R.integer.allow_landscape) == 1) {
                Picasso.get()
                        .load(item.item.getImage())
                        .resize(Utils.dpToPx(mContext, 76), Utils.dpToPx(mContext, 90))
                        .error(R.drawable.fail)
                        .into(viewHolder.sectionHeaderThumb);
            } else {
                Picasso.get()
                        .load(item.item.getImage())
                        .resize(Utils.dpToPx(mContext, 50), Utils.dpToPx(mContext, 60))
                        .error(R.drawable.fail)
                        .into(viewHolder.sectionHeaderThumb);
            }
        } else {
            viewHolder.timeBox.setText(item.item.getStart_time());
            viewHolder.titleText.setText(item.item.getTitle());
            viewHolder.composerText.setText(item.item.getComposer());
            // Expansion is restored from the model, because a recycled view may still show the
            // state of the entry it displayed before.
            viewHolder.expandButton.setSelected(item.isExpanded);
            viewHolder.expandedLayout.setVisibility(item.isExpanded ? View.VISIBLE : View.GONE);
            // The stripe depends on the position relative to the nearest header, so it is
            // recomputed on every bind.
            viewHolder.parent.setBackgroundColor(getZebraStripe(position));
            // Each optional field sets both VISIBLE and GONE, because a recycled row keeps
            // whatever visibility its previous entry left.
            if(item.item.getOrchestra() != null && !item.item.getOrchestra().isEmpty()) {
                viewHolder.performedByLabel.setVisibility(View.VISIBLE);
                viewHolder.performedByText.setVisibility(View.VISIBLE);
                viewHolder.performedByText.setText(item.item.getOrchestra());
            } else {
                viewHolder.performedByLabel.setVisibility(View.GONE);
                viewHolder.performedByText.setVisibility(View.GONE);
            }
            // If the album or the label matches one of four fixed names (six of the eight tests
            // ignore case), the album, label and label-number rows are all hidden, whatever they
            // contain.
            if("Colorado Public Radio".equalsIgnoreCase(item.item.getAlbum()) ||
                    "Colorado Spotlight".equals(item.item.getAlbum()) ||
                    "CPR".equalsIgnoreCase(item.item.getAlbum()) ||
                    "CPR Performance Studio".equalsIgnoreCase(item.item.getAlbum()) ||
                    "Colorado Public Radio".equalsIgnoreCase(item.item.getLabel()) ||
                    "Colorado Spotlight".equals(item.item.getLabel()) ||
                    "CPR".equalsIgnoreCase(item.item.getLabel()) ||
                    "CPR Performance Studio".equalsIgnoreCase(item.item.getLabel())) {
                viewHolder.albumLabel.setVisibility(View.GONE);
                viewHolder.albumText.setVisibility(View.GONE);
                viewHolder.labelLabel.setVisibility(View.GONE);
                viewHolder.labelText.setVisibility(View.GONE);
                viewHolder.labelNumLabel.setVisibility(View.GONE);
                viewHolder.labelNumText.setVisibility(View.GONE);
            } else {
                // Otherwise each of the three fields is shown only when it is non-null and
                // non-empty, independently of the others.
                if (item.item.getAlbum() != null && !item.item.getAlbum().isEmpty()) {
                    viewHolder.albumLabel.setVisibility(View.VISIBLE);
                    viewHolder.albumText.setVisibility(View.VISIBLE);
                    viewHolder.albumText.setText(item.item.getAlbum());
                } else {
                    viewHolder.albumLabel.setVisibility(View.GONE);
                    viewHolder.albumText.setVisibility(View.GONE);
                }
                if (item.item.getLabel() != null && !item.item.getLabel().isEmpty()) {
                    viewHolder.labelLabel.setVisibility(View.VISIBLE);
                    viewHolder.labelText.setVisibility(View.VISIBLE);
                    viewHolder.labelText.setText(item.item.getLabel());
                } else {
                    viewHolder.labelLabel.setVisibility(View.GONE);
                    viewHolder.labelText.setVisibility(View.GONE);
                }
                if (item.item.getLabel_num() != null && !item.item.getLabel_num().isEmpty()) {
                    viewHolder.labelNumLabel.setVisibility(View.VISIBLE);
                    viewHolder.labelNumText.setVisibility(View.VISIBLE);
                    viewHolder.labelNumText.setText(item.item.getLabel_num());
                } else {
                    viewHolder.labelNumLabel.setVisibility(View.GONE);
                    viewHolder.labelNumText.setVisibility(View.GONE);
                }
            }
            // Soloists are checked outside the name test, so they still appear when the album
            // block is hidden.
            if (item.item.getSoloists() != null && !item.item.getSoloists().isEmpty() ) {
                viewHolder.soloistsLabel.setVisibility(View.VISIBLE);
                viewHolder.soloistsText.setVisibility(View.VISIBLE);
                viewHolder.soloistsText.setText(item.item.getSoloists());
            } else {
                viewHolder.soloistsLabel.setVisibility(View.GONE);
                viewHolder.soloistsText.setVisibility(View.GONE);
            }

        }
        // The item is recorded last, so the click listener and the next recycle check see this
        // row's entry and type.
        viewHolder.item = item;
        return rowView;
    }

    /**
     * Determine if a zebra stripe should be applied to the playlist item and return the correct
     * background color
     *
     * @param position the position in the list
     * @return the background color for the item, white or the zebra stripe color
     */
    public int getZebraStripe(int position) {

        boolean alternate = true;
        // The loop rescans from the start on every call. Example with rows [SECTION, ITEM, ITEM,
        // ITEM]: position 1 resets to true at 0 and gives white; position 2 toggles once more to
        // false and gives the stripe; position 3 toggles back to white. A list with no headers
        // starts white at position 0.
        for (int i = 0; i < position; i++) {
            // every time we hit a block header
            // reset the state because we know the zebra stripe pattern must start over
            if (mItems.get(i).type == PlaylistListItem.SECTION) {
                alternate = true;
            } else {
                // otherwise we toggle the stripe
                alternate = !alternate;
            }
        }
        // -1 as an ARGB int is opaque white (0xFFFFFFFF).
        return alternate ? -1 :
                ContextCompat.getColor(mContext, R.color.zebra_stripe_bg_color);
    }

    /**
     * Build the list items for the playlist, adding a section header before each entry
     * that starts an event block
     *
     * @param playlist the playlist to display
     */
    private List<PlaylistListItem> createItemList(List<PlaylistEntryCL> playlist) {
        List<PlaylistListItem> items = new ArrayList<>();
        if (playlist != null) {
            PlaylistEntryCL item;
            for (int i = 0; i < playlist.size(); i++) {
                item = playlist.get(i);

                // For entries A (flag 1), B (0), C (1) the rows are [SECTION A, ITEM A, ITEM B,
                // SECTION C, ITEM C]. Both rows of a pair wrap the same entry: the header reads
                // its block fields, the item its track fields. Any flag other than 1 gives a
                // single row.
                if (item.getEvent_block_active() == 1) {
                    items.add(new PlaylistListItem(PlaylistListItem.SECTION, item));
                    items.add(new PlaylistListItem(PlaylistListItem.ITEM, item));
                } else {
                    items.add(new PlaylistListItem(PlaylistListItem.ITEM, item));
                }
            }
        }
        return items;
    }

    /**
     * Compare two dates and determine if they are from the same day
     *
     * @param firstDate  first date to compare
     * @param secondDate second date to compare
     * @return true if the dates match, and vice versa
     */
    private boolean isSameDay(Date firstDate, Date secondDate) {
        // A new formatter is built per call, and both dates are formatted in its default time
        // zone, so two instants count as one day when their calendar dates match there.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String firstDateString = sdf.format(firstDate);
        String secondDateString = sdf.format(secondDate);

        return firstDateString.equals(secondDateString);
    }

    /**
     * Private helper class for storing a playlist item's view as a tag
     */
    private class ViewHolder {
        LinearLayout parent;
        TextView timeBox;
        TextView titleText;
        TextView composerText;
        View expandButton;
        LinearLayout expandedLayout;
        TextView performedByLabel;
        TextView performedByText;
        TextView albumLabel;
        TextView albumText;
        TextView labelLabel;
        TextView labelText;
        TextView labelNumLabel;
        TextView labelNumText;
        TextView soloistsLabel;
        TextView soloistsText;
        TextView sectionHeaderLabel;
        TextView sectionHeaderLine1;
        TextView sectionHeaderLine2;
        ImageView sectionHeaderThumb;
        /**
         * The entry last bound to this row; its type decides whether the row can be recycled, and
         * the click listener writes isExpanded through it.
         */
        ClassicalPlaylistAdapter.PlaylistListItem item;

        /**
         * Default constructor
         */
        public ViewHolder() {}
    }

    /**
     * Wrapper for holding information to display the playlist item and block header views
     * in the same list without a bunch of boilerplate.
     */
    private class PlaylistListItem {
        public static final int ITEM = 0;
        public static final int SECTION = 1;
        /**
         * Either ITEM or SECTION; a header and its following item share the same entry object.
         */
        public final int type;
        public final PlaylistEntryCL item;
        /**
         * Starts false; it lives on the model rather than the view so expansion survives view
         * recycling.
         */
        public boolean isExpanded;
        public PlaylistListItem(int type, PlaylistEntryCL item) {
            this.type = type;
            this.item = item;
        }
    }
}

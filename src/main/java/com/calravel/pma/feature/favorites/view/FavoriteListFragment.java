/*
 * Shows a reorderable, swipe-to-delete list of favorite items in a RecyclerView whose adapter
 * reads the fragment's own mItemList directly, so every edit changes that list and then sends the
 * matching notify call. Pressing a row's drag handle starts an ItemTouchHelper drag; each step
 * swaps neighbours, and the new order is reported through Callback once, when the drag ends. A
 * swipe removes the row at once and keeps it in a PendingRemoval while an undo snackbar shows.
 * That change is reported only when the snackbar is dismissed without undo, or when a later swipe
 * replaces it. updateWith refills the list from outside.
 */
package com.calravel.pma.feature.favorites.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.calravel.R;
import com.calravel.app.BaseFragment;
import com.calravel.commons.lang.LangUtils;
import com.calravel.pma.common.android.ViewCompatExtKt;
import com.calravel.pma.feature.favorites.entity.FavoriteItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FavoriteListFragment extends BaseFragment {
    /**
     * Two seconds; it is passed to setDuration below, so it replaces LENGTH_LONG as the time the
     * undo snackbar stays up.
     */
    private static final long UNDO_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(2);
    /**
     * Implemented by the host context; each call receives the fragment's live list, not a copy.
     */
    public interface Callback {
        void onListChanged(List<FavoriteItem> items);
    }

    RecyclerView mRecyclerView;
    FavoriteItemAdapter mAdapter;
    /**
     * The adapter holds this same reference, so it always shows this list; any change here must be
     * followed by a matching notify call.
     */
    final List<FavoriteItem> mItemList = new ArrayList<>(10);
    private Callback mCallback;

    /**
     * The last swiped-away item still open for undo, or null; the snackbar callback compares
     * identity with it to tell whether that removal is still current.
     */
    PendingRemoval mPendingRemoval;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Reporting is optional: a host that does not implement Callback receives no change
        // notifications.
        if(context instanceof Callback) {
            mCallback = (Callback) context;
        }

        // Created here rather than in onCreateView because updateWith notifies the adapter and can
        // be called before the view is created.
        mAdapter = new FavoriteItemAdapter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setId(View.generateViewId());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.setAdapter(mAdapter);
        recyclerView.setHasFixedSize(true);
        mRecyclerView = recyclerView;

        // The touch helper's startDrag is handed to the adapter, so a press on a row's drag handle
        // starts the drag directly.
        ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelperCallback());
        helper.attachToRecyclerView(recyclerView);
        mAdapter.setDragStarter(helper::startDrag);

        return recyclerView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Leaves the options menu empty while this list is shown.
        menu.clear();
    }

    public void updateWith(List<FavoriteItem> itemList) {
        // A pending removal that was not undone is dropped, so its snackbar dismissal no longer
        // matches and reports nothing over the new contents.
        if (mPendingRemoval != null && !mPendingRemoval.undone) {
            mPendingRemoval = null;
        }
        mItemList.clear();
        // Refills the shared list in place instead of replacing it, because the adapter keeps the
        // same reference.
        mItemList.addAll(LangUtils.listOrEmpty(itemList));
        mAdapter.notifyDataSetChanged();
    }

    void fireOnListChanged() {
        if (mCallback != null) {
            mCallback.onListChanged(mItemList);
        }
    }

    private void undoPendingRemoval() {
        if(mPendingRemoval == null) {
            return;
        }

        // Marked so that the snackbar's dismiss callback, which holds this same object, skips
        // reporting it.
        mPendingRemoval.undone = true;
        // Clamped in case the list shrank in the meantime: an item removed at 5 from a list that
        // is now 3 long goes back at 3, the end.
        int position = Math.min(mPendingRemoval.position, mItemList.size());
        mItemList.add(position, mPendingRemoval.item);
        mAdapter.notifyItemInserted(position);

        mPendingRemoval = null;
    }

    private class FavoriteItemAdapter extends RecyclerView.Adapter<Holder> {
        private final List<FavoriteItem> mItems;
        private final LayoutInflater mInflater;
        private DragStarter mDragStarter;

        FavoriteItemAdapter(Context context) {
            mItems = FavoriteListFragment.this.mItemList;
            mInflater = LayoutInflater.from(context);
            // Stable ids let RecyclerView track rows across notifyItemMoved and
            // notifyDataSetChanged; getItemId derives them from FavoriteItem.hashCode.
            setHasStableIds(true);
        }

        void setDragStarter(DragStarter starter) {
            mDragStarter = starter;
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        public FavoriteItem getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).hashCode();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.list_item_dragndrpp, parent, false);

            Holder holder = new Holder(view);
            if (holder.dragHandle != null) {
                // A touch-down on the handle starts the drag and consumes the event; other
                // actions, or no starter set yet, fall through to normal touch handling.
                holder.dragHandle.setOnTouchListener((touchedView, event) -> {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        DragStarter dragStarter = mDragStarter;
                        if (dragStarter != null) {
                            dragStarter.startDrag(holder);
                            return true;
                        }
                    }
                    return false;
                });
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            holder.updateWith(getItem(position));
        }

        @FunctionalInterface
        interface DragStarter {
            void startDrag(RecyclerView.ViewHolder holder);
        }
    }

    /**
     * Rows drag vertically and swipe horizontally in either direction.
     */
    private class ItemTouchHelperCallback extends ItemTouchHelper.SimpleCallback {
        private boolean moved = false;

        ItemTouchHelperCallback() {
            super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            // Either position is NO_POSITION while an adapter update is pending; the move is
            // refused in that case.
            int fromPosition = viewHolder.getBindingAdapterPosition();
            int toPosition = target.getBindingAdapterPosition();

            if (fromPosition == RecyclerView.NO_POSITION || toPosition == RecyclerView.NO_POSITION) {
                return false;
            }
            // A drag from 0 to 2 arrives as onMove(0,1) and then onMove(1,2); swapping each pair
            // carries the item along one step at a time.
            Collections.swap(mItemList, fromPosition, toPosition);
            mAdapter.notifyItemMoved(fromPosition, toPosition);
            // Reporting waits for clearView, so a drag across many rows produces one callback.
            moved = true;
            return true;
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView,
                              @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // clearView also runs after swipes and after drags that never moved; the flag limits
            // reporting to real reorders.
            if(moved) {
                moved = false;
                fireOnListChanged();
            }
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            int position = viewHolder.getBindingAdapterPosition();
            if(position == RecyclerView.NO_POSITION) {
                return;
            }

            // The row disappears at once; until undo or dismissal the item lives only in
            // PendingRemoval.
            FavoriteItem item = mItemList.remove(position);
            mAdapter.notifyItemRemoved(position);

            // The newer removal replaces the earlier one, whose snackbar check will then fail, so
            // the earlier one is reported here; the list passed already lacks the item being
            // swiped now as well.
            if(mPendingRemoval != null) {
                fireOnListChanged();
            }
            final PendingRemoval removal = new PendingRemoval(item, position);
            mPendingRemoval = removal;

            // Without a view there is no snackbar, and the removal stays pending until updateWith
            // or another swipe.
            RecyclerView rv = mRecyclerView;
            if (rv != null) {
                Snackbar.make(rv, "Deleted", Snackbar.LENGTH_LONG)
                        .setDuration((int) UNDO_TIMEOUT_MS)
                        .setAction("Undo", v -> undoPendingRemoval())
                        .addCallback(new Snackbar.Callback() {
                            @Override
                            public void onDismissed(Snackbar transientBottomBar, int event) {
                                // Reports only if this removal is still the current one and was
                                // not undone; clicking Undo also dismisses the bar, and this check
                                // skips that case.
                                if (mPendingRemoval == removal && !removal.undone) {
                                    mPendingRemoval = null;
                                    fireOnListChanged();
                                }
                            }
                        })
                        .show();
            }
        }
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final View dragHandle;

        public Holder(View v) {
            super(v);
            // Rows come from list_item_dragndrpp; the title sits in the platform text1 id and the
            // handle in dragHandle.
            title = ViewCompatExtKt.requireViewByIdCompat(v, android.R.id.text1);
            dragHandle = ViewCompatExtKt.requireViewByIdCompat(v, R.id.dragHandle);
        }

        public void updateWith(FavoriteItem item) {
            title.setText(item.getTitle());
        }
    }

    private static final class PendingRemoval {
        final FavoriteItem item;
        /**
         * The index the item had before removal; undo clamps it to the current size.
         */
        final int position;
        /**
         * Set by undo, so a later dismiss callback for this removal reports nothing.
         */
        boolean undone;

        PendingRemoval(FavoriteItem item, int position) {
            this.item = item;
            this.position = position;
        }
    }
}

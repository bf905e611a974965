/*
 * Shows a topic list in the RecyclerView that is this fragment's root view, fed by a view model's
 * LiveData, and shows or hides a dialog that sends the user to the system notification settings
 * whenever the view model's flag changes. The view model is also added as an observer of the
 * fragment's lifecycle.
 */
package com.calravel.pma.feature.messaging.view;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.calravel.R;
import com.calravel.pma.feature.messaging.presenter.TopicListViewModel;
import com.calravel.pra.app.notifications.NotificationSettings;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class TopicListFragment extends Hilt_TopicListFragment {

    /**
     * Kept across flag changes so repeated "show" values reuse one dialog instead of stacking new
     * ones; null whenever no dialog is held.
     */
    private AlertDialog dialog;

    public TopicListFragment() {
        super(R.layout.fragment_topic_list);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The cast requires the root of fragment_topic_list to be a RecyclerView.
        var adapter = new TopicListAdapter();
        ((RecyclerView) view).setAdapter(adapter);

        var viewModel = new ViewModelProvider(this).get(TopicListViewModel.class);
        // Both observers are bound to the view lifecycle, so they stop when the view is destroyed
        // even if the fragment lives on.
        viewModel.getTopics().observe(getViewLifecycleOwner(), list -> adapter.submitList(list));
        viewModel.getOpenSystemSetting().observe(getViewLifecycleOwner(), this::showDialog);

        // Registers on the fragment lifecycle, not the view lifecycle, so the view model follows
        // the fragment's start and stop events.
        getLifecycle().addObserver(viewModel);
    }

    private void showDialog(Boolean show) {
        if (show) {
            if (dialog == null) {
                dialog = createDialog();
            }
            dialog.show();
        } else {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Dropping the reference makes the next "show" build a new dialog from the current
                // context.
                dialog = null;
            }
        }
    }

    private AlertDialog createDialog() {
        // Cancelling the dialog, for example with the back key, also leaves the screen through the
        // activity's back handling.
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.messaging_service_topics_warn_user_system_settings)
                .setPositiveButton(R.string.messaging_service_settings_dlg_button, (dialog, which) ->
                        NotificationSettings.openSystemNotificationSettings(requireContext()))
                .setOnCancelListener(dialog -> requireActivity().onBackPressed())
                .create();
    }
}

/*
 * Shows a single alarm row whose time and on/off state come from AlarmToggleViewModel. onCreate
 * obtains the view model. onCreateView builds a TogglePanelView, wires its time and switch clicks
 * back to the view model, and subscribes the panel to the view model's time text, enabled flag and
 * time-picker requests. onResume asks for a refresh. vm must be set before onCreateView runs,
 * because every listener and observer there dereferences it.
 */
package com.calravel.pma.feature.alarm.view;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import com.calravel.R;
import com.calravel.commons.func.Tuple2;
import com.calravel.pma.feature.alarm.presenter.AlarmToggleViewModel;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class AlarmToggleFragment extends Hilt_AlarmToggleFragment {

    private AlarmToggleViewModel vm;

    @Override public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Scoped to this fragment, so the same instance survives configuration changes and its
        // LiveData keeps the last values.
        vm = new ViewModelProvider(this).get(AlarmToggleViewModel.class);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        TogglePanelView panel = new TogglePanelView(requireContext());

        panel.setLabel(getString(R.string.alarm));

        panel.setOnClick(vm::onTimeTextClick);

        // A failed permission check means the click is not forwarded; updateView is called
        // instead, so the view model can re-send its state to the switch the click already
        // flipped.
        panel.setOnToggle(on -> {
            if (CheckAlarmPermissionHelper.INSTANCE.invoke(requireContext())) {
                vm.onToggleClick(on);
            } else {
                vm.updateView();
            }
        });

        // Observers are bound to the view lifecycle, so they are dropped when the view is
        // destroyed and not duplicated when it is recreated.
        vm.getTimeText().observe(getViewLifecycleOwner(), panel::setText);
        vm.getEnabled().observe(getViewLifecycleOwner(), panel::setToggleOn);
        vm.getTimePicker().observe(getViewLifecycleOwner(), this::showTimePicker);

        return panel;
    }

    @Override public void onResume() {
        super.onResume();

        // Refreshes on every return to the foreground, so state changed while the fragment was
        // paused is shown.
        vm.updateView();
    }

    /**
     * data.first seeds the hour and data.second the minute; the dialog runs in 12-hour mode (last
     * argument false), and the picked values go back through onTimeSelect.
     */
    private void showTimePicker(final Tuple2<Integer, Integer> data) {

        new TimePickerDialog(
                requireContext(),
                (timePicker, hour, minute) -> vm.onTimeSelect(hour, minute),
                data.first,
                data.second,
                false
        ).show();
    }
}

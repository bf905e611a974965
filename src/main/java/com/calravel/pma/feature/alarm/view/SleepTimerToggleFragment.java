/*
 * Drives a sleep-timer row the same way as the alarm row. SleepTimerToggleViewModel feeds time
 * text, enabled state and picker requests into a TogglePanelView, and switch clicks reach the view
 * model only after the alarm permission check passes. Unlike the alarm fragment, there is no
 * onResume refresh here; instead the view model is registered as an observer of this fragment's
 * lifecycle.
 */
package com.calravel.pma.feature.alarm.view;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import com.calravel.R;
import com.calravel.commons.extension.android.content.res.Res;
import com.calravel.commons.func.Tuple2;
import com.calravel.pma.feature.alarm.presenter.SleepTimerToggleViewModel;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class SleepTimerToggleFragment extends Hilt_SleepTimerToggleFragment {

    private SleepTimerToggleViewModel vm;

    @Override public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        vm = new ViewModelProvider(this).get(SleepTimerToggleViewModel.class);

        // Uses the fragment lifecycle, not the view lifecycle, so the view model keeps getting
        // events across view recreation.
        getLifecycle().addObserver(vm);

    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        TogglePanelView panel = new TogglePanelView(requireContext());

        panel.setLabel(Res.str(R.string.sleep_timer));

        panel.setOnClick(vm::onTimeTextClick);

        panel.setEnabled(false);

        // On a failed permission check updateView is called instead of onToggleClick, letting the
        // view model re-send its stored state.
        panel.setOnToggle(on -> {
            if (CheckAlarmPermissionHelper.INSTANCE.invoke(requireContext())) {
                vm.onToggleClick(on);
            } else {
                vm.updateView();
            }
        });

        vm.getTimeText().observe(getViewLifecycleOwner(), panel::setText);
        vm.getEnabled().observe(getViewLifecycleOwner(), panel::setToggleOn);
        vm.getTimePicker().observe(getViewLifecycleOwner(), this::showTimePicker);

        return panel;
    }

    private void showTimePicker(final Tuple2<Integer, Integer> data) {
        // Uses the constructor overload with an explicit theme argument, here 3, and 24-hour mode
        // (true); hour and minute are seeded from data.first and data.second.
        new TimePickerDialog(requireContext(), 3, (tp, h, m) -> vm.onTimeSelect(h, m), data.first, data.second, true).show();
    }
}

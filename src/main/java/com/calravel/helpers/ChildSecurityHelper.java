/*
 * Shows a dialog where the user types a code that unlocks child security, and reports success or
 * cancel through an optional callback. `show` builds the dialog and attaches a
 * `CurrentDateWatcher` bound to the app model's `ChildSecurity`. Each text change calls
 * `ChildSecurity.unlock`. A match fires the success callback and dismisses the dialog. A
 * non-matching 4-character entry makes `blink` flash the text colour and then clear the field for
 * a new try.
 */
package com.calravel.helpers;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.calravel.App;
import com.calravel.R;
import com.calravel.commons.android.util.Ui;
import com.calravel.model.ChildSecurity;
import com.calravel.utils.UiUtils;

public final class ChildSecurityHelper {

    public interface OnChildSecurityUnlock {
        void onChildSecurityUnlockSuccess();
        void onChildSecurityUnlockCancel();
    }


    /**
     * The callback may be null; both the cancel path and the success path check for it. Cancelling
     * the dialog (back key or outside touch) reports `onChildSecurityUnlockCancel`.
     */
    public static void show(final Context context, final OnChildSecurityUnlock onChildSecurityUnlock) {
        final View view = View.inflate(context, R.layout.dialog_child_security, null);
        final AlertDialog dlg = new AlertDialog.Builder(context)
                .setView(view)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (onChildSecurityUnlock != null) {
                            onChildSecurityUnlock.onChildSecurityUnlockCancel();
                        }
                    }
                })
                .create();

        final EditText edit = Ui.findView(view, android.R.id.edit);
        // The `ChildSecurity` instance is read from the app model once, when the dialog is built,
        // and every keystroke goes through its `unlock`.
        edit.addTextChangedListener(new CurrentDateWatcher(App.ctx().model().getChildSecurity()) {

            @Override
            protected void onMatch() {
                if (onChildSecurityUnlock != null) {
                    onChildSecurityUnlock.onChildSecurityUnlockSuccess();
                }
                // Dismissing the dialog does not invoke the cancel listener, so a successful
                // unlock reports only success, never cancel as well.
                dlg.dismiss();
            }

            @Override
            protected void onFail() {
                blink(edit);
            }
        });
        // Asking for a visible soft input state and also showing the keyboard once the dialog
        // appears gives focus to the field straight away.
        dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dlg.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialog) {
                UiUtils.showKeyboard(edit);
            }
        });
        dlg.show();
    }

    /**
     * Animates the text colour from its current value to the blink colour. With a repeat count of
     * 3 the animation runs 4 times at 220 ms each, about 880 ms in total. When it ends or is
     * cancelled, the original colour is restored and the field is emptied.
     */
    static void blink(final EditText edit) {
        final int colorFrom = edit.getCurrentTextColor();
        final int colorTo = edit.getResources().getColor(R.color.childProtection_dialog_blinkColor);
        final ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setRepeatCount(3);
        colorAnimation.setDuration(220);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                edit.setTextColor((Integer) animator.getAnimatedValue());
            }
        });
        colorAnimation.start();
        colorAnimation.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                clearEditText();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                clearEditText();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            // Clearing the text fires `afterTextChanged` with empty input. That input is shorter
            // than 4 characters, so `unlock` returns false and `onFail` is not triggered again.
            private void clearEditText() {
                edit.setTextColor(colorFrom);
                edit.setText("");
            }
        });
    }

    /**
     * Checks the full text after every edit. `onMatch` runs whenever `unlock` succeeds, and
     * `onFail` runs only when the text is exactly 4 characters and does not match. For example,
     * "12" does nothing, while a wrong 4-digit entry triggers `onFail`.
     */
    private static abstract class CurrentDateWatcher implements TextWatcher {

        private final ChildSecurity mChildSecurity;

        CurrentDateWatcher(ChildSecurity childSecurity) {
            mChildSecurity = childSecurity;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //do nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //do nothing
        }

        @Override
        public void afterTextChanged(Editable s) {
            String input = s.toString();

            // `unlock` has a side effect: on a match it also suspends child security in the stored
            // preferences.
            boolean match = mChildSecurity.unlock(input);
            if (match) {
                onMatch();
            } else if (s.length() == 4) {
                onFail();
            }
        }

        protected abstract void onMatch();
        protected abstract void onFail();
    }
}

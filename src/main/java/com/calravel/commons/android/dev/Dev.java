/*
 * Debugging helpers. dialog logs an Intent's action, categories, data and extras and shows them in
 * an alert dialog. Counters builds hit counters whose triggers are grouped by stage index. Each
 * hit runs the current stage's triggers against the count before that hit, and stage switches the
 * stage and resets the count.
 */
package com.calravel.commons.android.dev;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.annimon.stream.Stream;
import com.annimon.stream.function.IntPredicate;
import com.calravel.commons.R;
import com.calravel.commons.lang.LangUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class Dev {

    /**
     * A null intent yields the message "null". The tag is the dev_tag string plus the caller's
     * simple class name, and it serves as both the log tag and the dialog title.
     */
    public static void dialog(Context context, @Nullable Intent intent) {
        StringBuilder builder = new StringBuilder();
        if (intent == null) {
            builder.append("null");
        } else {
            builder.append(context.getString(R.string.dev_action)).append(intent.getAction()).append('\n');
            builder.append(context.getString(R.string.dev_categories)).append(intent.getCategories()).append('\n');
            builder.append(context.getString(R.string.dev_data)).append(intent.getData()).append('\n');
            builder.append(context.getString(R.string.dev_extras)).append(extras(intent.getExtras())).append(')');
        }
        String message = builder.toString();
        String tag = context.getString(R.string.dev_tag) + context.getClass().getSimpleName();
        Log.d(tag, message);
        new AlertDialog.Builder(context).setTitle(tag).setMessage(message).show();
    }

    /**
     * Each entry becomes key:value; in key-set order, so a null bundle gives "null" and an empty
     * one gives an empty string.
     */
    private static String extras(@Nullable Bundle data) {
        if (data == null)
            return "null";
        StringBuilder builder = new StringBuilder();
        for (String key : data.keySet())
            builder.append(key).append(':').append(data.get(key)).append(";");
        return builder.toString();
    }

    public static class Counters {
        public static CounterBuilder newCounter() {
            return new CounterBuilder();
        }

        public final static class CounterBuilder {
            private final ArrayList<List<Trigger>> allTriggers = new ArrayList<>();

            /**
             * Grows the outer list until index stage exists, then appends the trigger. For
             * example, with no lists and stage 2 the loop runs for i = 2, 1, 0 and adds three
             * lists, while with three lists and stage 1 it starts at -2 and adds none.
             */
            public CounterBuilder addTrigger(int stage, IntPredicate cond, Consumer<Counter> action) {
                for (int i = stage - allTriggers.size(); i >= 0; --i)
                    allTriggers.add(new ArrayList<>());
                allTriggers.get(stage).add(new Trigger(cond, action));
                return this;
            }

            /**
             * The Counter keeps this builder's list itself, so triggers added after build reach it
             * too.
             */
            public Counter build() {
                return new Counter(allTriggers);
            }
        }

        private static class Trigger {
            private final IntPredicate cond;
            private final Consumer<Counter> action;

            Trigger(IntPredicate cond, Consumer<Counter> action) {
                this.cond = cond;
                this.action = action;
            }

            void check(Counter counter) throws Exception {
                if (cond.test(counter.count()))
                    action.accept(counter);
            }
        }

        public static class Counter {
            private volatile int stage = 0;
            private volatile int count = 0;
            private final ArrayList<List<Trigger>> triggers;

            Counter(ArrayList<List<Trigger>> triggers) {
                this.triggers = triggers;
            }

            /**
             * Triggers see the count before this hit, so c -> c == 2 fires on the third hit of a
             * stage. The increment is in finally, so it happens even if a trigger throws, and an
             * action that calls stage(n) leaves the count at 1.
             */
            synchronized public void hit() {
                try {
                    updateTriggers();
                } finally {
                    ++count;
                }
            }

            synchronized public void stage(int newStage) {
                stage = newStage;
                count = 0;
            }

            private void updateTriggers() {
                currentStageTriggers().forEach(this::tryTrigger);
            }

            private void tryTrigger(Trigger t) {
                try {
                    // check declares Exception, which the forEach consumer cannot throw, so the
                    // exception goes through LangUtils.throwUnchecked.
                    t.check(this);
                } catch (Exception e) {
                    LangUtils.throwUnchecked(e);
                }
            }

            private Stream<Trigger> currentStageTriggers() {
                // Stages that got no list from addTrigger have no triggers, so hits there only
                // count.
                if (stage >= triggers.size())
                    return Stream.empty();
                return Stream.of(triggers.get(stage));
            }

            int count() {
                return count;
            }
        }
    }
}

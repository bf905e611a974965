/*
 * Holds one titled group of help rows, each pairing a title and an optional subtitle with an
 * action. Both add overloads return this, so sections can be built as a chain, and blank subtitles
 * are stored as null. Item turns its action object into a Consumer<Activity> once, through
 * Action.resolve, and performAction later runs it, doing nothing when the type was not recognised.
 * Action covers intents, activity classes, URIs, external links, email data, ready-made consumers
 * and navigation requests.
 */
package com.calravel.pma.feature.helpandsupport.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.common.base.MoreObjects;
import com.calravel.App;
import com.calravel.R;
import com.calravel.commons.func.Consumer;
import com.calravel.commons.funx.Funx;
import com.calravel.component.ExternalLink;
import com.calravel.model.entity.EmailData;
import com.calravel.pma.common.android.data.Intents;
import com.calravel.pma.core.navigation.NavigationRequest;
import com.calravel.utils.DialogUtils;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

import kotlin.text.StringsKt;

public class HelpSection {
    /**
     * The order of insertion is the display order; 5 is only the starting capacity.
     */
    private final ArrayList<Item> items = new ArrayList<>(5);

    public final String title;

    HelpSection(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "HelpSection{" +
                "title='" + title + '\'' +
                ", items=" + items +
                '}';
    }

    public HelpSection add(Item item) {
        items.add(item);
        return this;
    }

    public HelpSection add(String text, String subtitle, Object action) {
        // Example: a subtitle of "   " is stored as null, so the adapter hides the subtitle view.
        return add(new Item(text, fixString(subtitle), action));
    }

    /**
     * If null or blank then null, else text.
     *
     * @param text text to fix or empty
     * @return null or original text
     */
    @Nullable
    private static String fixString(String text) {
        if (text == null || StringsKt.isBlank(text)) {
            return null;
        } else {
            return text;
        }
    }

    /**
     * Index is zero-based within this section; HelpAdapter calls it only with 0 to size() - 1.
     */
    public Item getItem(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }

    public static class Item {
        public final String title;
        public final String subtitle;

        /**
         * Null when Action.resolve did not recognise the action's type, which includes a null
         * action.
         */
        private final Consumer<Activity> action;

        public Item(String title, String subtitle, Object action) {
            this.title = title;
            this.subtitle = subtitle;
            // Resolved once at construction, so every tap reuses the same consumer.
            this.action = Action.resolve(action);
        }

        @NotNull
        @Override
        public String toString() {
            return MoreObjects.toStringHelper("Help.Item")
                    .addValue(title).addValue(subtitle)
                    .add("action", action).toString();
        }

        public void performAction(Activity context) {
            // An unrecognised action is ignored silently.
            if (action != null) {
                action.accept(context);
            }
        }
    }

    public static class Action {
        /**
         * Turns a supported action object into a consumer that performs it, or null if the type is not supported.
         */
        public static Consumer<Activity> resolve(Object action) {
            // Each branch maps one supported type to a consumer that acts on the given activity;
            // an action matching none of them leaves the optional empty, and null is returned.
            return (Consumer<Activity>) Funx.match(action)
                    .is(Intent.class).yield(intent -> (Consumer<Activity>)
                            context -> startIntent(context, intent)
                    )
                    .is(Class.class).yield(activityClass -> (Consumer<Activity>)
                            context -> startIntent(context, new Intent(context, (Class<?>) activityClass))
                    )
                    .is(Uri.class).yield(uri -> (Consumer<Activity>)
                            context -> startIntent(context, new Intent(Intent.ACTION_VIEW, (Uri) uri))
                    )
                    .is(ExternalLink.class).yield(link -> (Consumer<Activity>)
                            context -> startIntent(context, link.intent())
                    )
                    .is(EmailData.class).yield(emailData -> (Consumer<Activity>)
                            context -> {
                                // Credentials are checked at tap time, so an email can be sent
                                // only once valid credentials exist; otherwise an error dialog is
                                // shown.
                                if (App.getSettings().getCredentialsProvider().isValidCredentials()) {
                                    sendEmail(context, emailData);
                                } else {
                                    DialogUtils.showErrorDialog(context, R.string.account_information_blank);
                                }
                            }
                    )
                    .is(Consumer.class).yield(consumer -> (Consumer<Activity>) consumer)
                    .is(NavigationRequest.class).yield(request -> (Consumer<Activity>)
                            context -> App.ctx().getNavigation().getRouter().navigate(request))
                    .toJavaOptional().orElse(null);
        }

        private static void startIntent(Activity context, Intent intent) {
            // Checking resolveActivity first shows a toast instead of letting startActivity fail
            // when no app can handle the intent.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                App.toast("Can't handle action.");
            }
        }

        private static void sendEmail(Activity context, EmailData emailData) {
            String message = emailData.getMessage();
            String[] recipients = emailData.getRecipients();
            String[] cc = emailData.getCc();
            String[] bcc = emailData.getBcc();
            String subject = emailData.getSubject();

            // Opens a chooser titled with the email_send string and filled with the recipients,
            // CC, BCC, subject and message taken from EmailData.
            context.startActivity(Intents.emailChooser(
                    context,
                    context.getString(R.string.email_send),
                    recipients,
                    cc,
                    bcc,
                    subject,
                    message,
                    null
            ));
        }
    }
}

/*
 * Builds the Help and Support screen by putting four HelpSections, in the order settings, support
 * email, station contact and app info, into a HelpAdapter; tapping a row runs that item's
 * performAction with the hosting activity. Resource booleans and app feature checks decide which
 * optional rows appear, and they are read once, each time the view is created. Every row's action
 * is given as a plain object (NavigationRequest, EmailData, Intent, Consumer, activity Class or
 * ExternalLink), and HelpSection.Action turns it into a runnable step.
 */
package com.calravel.pma.feature.helpandsupport.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Joiner;
import com.calravel.App;
import com.calravel.R;
import com.calravel.activity.AboutActivity;
import com.calravel.activity.HelpActivity;
import com.calravel.app.BaseFragment;
import com.calravel.commons.func.Consumer;
import com.calravel.commons.lang.LangUtils;
import com.calravel.component.ExternalLink;
import com.calravel.model.entity.EmailData;
import com.calravel.pma.core.navigation.NavigationRequests;
import com.calravel.pma.feature.favorites.view.FavoriteSettingFragment;
import com.calravel.pma.feature.main.view.AccountSettingsFragment;
import com.calravel.pma.feature.messaging.view.TopicListFragment;
import com.calravel.pma.feature.tutorial.view.TutorialActivity;
import com.calravel.rbm.Credentials;

import java.util.ArrayList;
import java.util.List;

public class HelpAndSupportFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a RecyclerView, because onViewCreated casts the view to one.
        return inflater.inflate(R.layout.fragment_help_and_support, container, false);
    }

    /**
     * Content is rebuilt on each view creation; requireActivity is called only when a row is
     * tapped, not while building.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((RecyclerView) view).setAdapter(new HelpAdapter(
                createContent(),
                item -> item.performAction(requireActivity()))
        );
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The title is set here, once the activity exists, using the action bar provided by
        // BaseFragment.
        getActionBar().setTitle(R.string.menu_help_and_support_title);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing the menu removes items added by others, so this screen shows no options.
        menu.clear();
    }

    private List<HelpSection> createContent() {
        // The order in which sections are added is the order shown on screen.
        ArrayList<HelpSection> list = new ArrayList<>(4);
        list.add(createSectionSettings());
        list.add(createSectionSupport());
        list.add(createSectionContact());
        list.add(createSectionAppInfo());
        return list;
    }

    private HelpSection createSectionSettings() {
        HelpSection section = new HelpSection(getString(R.string.help_and_support_section_settings));

        section.add(getString(R.string.help_and_support_account_settings_title),
                getString(R.string.help_and_support_account_settings_subtitle),
                NavigationRequests.fragment(AccountSettingsFragment.class));

        // The favorites row appears only when the resource flag is true, and the topics row only
        // when cloud messaging reports the feature as enabled.
        if (App.ctx().getResources().getBoolean(R.bool.favorites_settings_enabled)) {
            section.add(getString(R.string.help_and_support_favorites_title),
                    getString(R.string.help_and_support_favorites_subtitle),
                    NavigationRequests.fragment(FavoriteSettingFragment.class));
        }

        if (App.ctx().getCloudMessaging().isFeatureEnabled()) {
            section.add(getString(R.string.help_and_support_cloud_messaging_topics_title),
                    getString(R.string.help_and_support_cloud_messaging_topics_subtitle),
                    NavigationRequests.fragment(TopicListFragment.class));
        }

        return section;
    }

    private HelpSection createSectionSupport() {
        String applicationName = App.getApplicationName();
        String applicationVersion = App.getApplicationVersion();

        // skipNulls drops any null Build field rather than printing "null"; release "14",
        // manufacturer "Maker", model "M1" give "Android 14 Maker M1".
        String deviceInfo = Joiner.on(" ").skipNulls()
                .join("Android", Build.VERSION.RELEASE, Build.MANUFACTURER, Build.MODEL);

        String[] recipientsCc;
        {
            String recipient = getString(R.string.email_cc_support_address);
            // An empty address resource yields null instead of a one-element array, so no CC list
            // is passed; BCC below follows the same rule.
            recipientsCc = LangUtils.isEmpty(recipient) ? null : new String[]{ recipient };
        }
        String[] recipientsBcc;
        {
            String recipient = getString(R.string.email_bcc_support_address);
            recipientsBcc = LangUtils.isEmpty(recipient) ? null : new String[]{ recipient };
        }

        // orElse supplies a Credentials object when none is registered, so .username can be read
        // without a null check.
        String username = getModel().getRegistration().getCreds()
                .orElse(new Credentials("", "")).username;

        // Both emails share the CC and BCC lists; the subject format arguments are, in order,
        // username, app name, version and device info; a null subtitle hides the subtitle line.
        return new HelpSection(getString(R.string.email_support)).
                add(getString(R.string.general_help), null,
                        new EmailData(new String[]{ getString(R.string.email_general_request_recipient) },
                                recipientsCc, recipientsBcc,
                                getString(R.string.email_general_request_subject, username, applicationName, applicationVersion, deviceInfo),
                                getString(R.string.email_general_request_message)
                        )
                ).add(getString(R.string.feature_request), null,
                        new EmailData(new String[]{ getString(R.string.email_future_request_recipient) },
                                recipientsCc, recipientsBcc,
                                getString(R.string.email_future_request_subject, username, applicationName, applicationVersion, deviceInfo),
                                getString(R.string.email_future_request_message)
                        )
                );
    }

    private HelpSection createSectionContact() {
        // The address comes from the primary station, but the subject comes from the live selected
        // station.
        String feedbackEmail = App.ctx().model().getPrimaryStation().getFeedbackEmail();
        String feedbackEmailSubject = App.ctx().model().getLiveSelectedStation().getFeedbackEmailSubject();

        HelpSection section = new HelpSection(getString(R.string.contact_station));
        section.add(getString(R.string.help_email_the_station),
                getString(R.string.help_email_the_station_subtitle),
                new EmailData(feedbackEmail, feedbackEmailSubject, ""));

        String feedbackPhone = App.ctx().model().getPrimaryStation().getFeedbackPhone();
        // The call row is added only when the primary station has a non-empty phone number.
        if (LangUtils.isNotEmpty(feedbackPhone)) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + feedbackPhone));
            // The dialer check runs once while the content is built, not at tap time;
            // MATCH_DEFAULT_ONLY counts only activities that accept the default category.
            final ResolveInfo resolve = requireContext().getPackageManager()
                    .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // Without a dialer app, show the number and copy it to the clipboard instead
            section.add(getString(R.string.help_call_the_station), getString(R.string.help_call_the_station_subtitle),
                    resolve != null ? intent : new Consumer<Activity>() {
                        @Override
                        public void accept(Activity context) {
                            // Shows the number in a dialog, then copies it to the clipboard as
                            // plain text so the user can paste it elsewhere.
                            new AlertDialog.Builder(context)
                                    .setMessage(getString(R.string.help_call_the_station_no_app, feedbackPhone))
                                    .setPositiveButton("Ok", null)
                                    .show();
                            ContextCompat.getSystemService(context, ClipboardManager.class).setPrimaryClip(
                                    ClipData.newPlainText("Station's feedback phone", feedbackPhone)
                            );
                        }
                    }
            );
        }

        return section;
    }

    private HelpSection createSectionAppInfo() {
        // Read from resources, so the About, privacy and terms rows are always shown while
        // Tutorial and Help depend on flags.
        boolean showTutorial = getResources().getBoolean(R.bool.showTutorial);

        HelpSection section = new HelpSection(getString(R.string.application_information));
        section.add(getString(R.string.about), null, AboutActivity.class);
        if (showTutorial) {
            section.add(getString(R.string.tutorial_screen), null, TutorialActivity.class);
        }
        if (getResources().getBoolean(R.bool.showHelpMenu)) {
            section.add(getString(R.string.help), null, HelpActivity.class);
        }
        section.add(getString(R.string.help_and_support_privacy_title), null,
                new ExternalLink(Uri.parse(getString(R.string.help_and_support_privacy_url)), false));
        section.add(getString(R.string.terms_of_use), null,
                new ExternalLink(Uri.parse(getString(R.string.terms_of_use_url)), false));
        return section;
    }

    private HelpSection createSectionDebugAppInfo() {
        throw new IllegalStateException("Don't use in release");
    }
}

/*
 * Handles the pledge button. getStationItems turns the donationArray resource into the labels that
 * apply to the selected station, and onPledgeClicked offers them. onDonationItemPressed then maps
 * the chosen label to a donation dialog or to a web page opened through the app router. Each
 * donationArray entry is a string array read by index as type, label and URL. The label list is
 * cached in two top-level fields shared by every call.
 */
package com.calravel.pma.feature.main.view

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import com.calravel.App
import com.calravel.R
import com.calravel.commons.lang.LangUtils
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.core.navigation.NavUtils
import com.calravel.pma.core.navigation.NavigationDatasource
import com.calravel.utils.DialogUtils

/**
 * Built on first use and rebuilt when the selected station changes, so the list matches the
 * current station.
 */
private var mStationItems: ArrayList<String?>? = null
private var mStationItemsStation: Station? = null

/**
 * Shows a chooser only when two or more labels apply. With exactly one label it acts on it at
 * once, and with none it does nothing.
 */
fun onPledgeClicked(context: Context) {
    val builder = AlertDialog.Builder(context)
    builder.setTitle(R.string.popup_station_title)
    builder.setIcon(R.drawable.ic_pledge)

    val array = getStationItems(context).toTypedArray<CharSequence?>()
    if (array.size > 1) {
        // The click looks the label up again by position through getStationItems instead of
        // reading array.
        builder.setItems(array) { dialog: DialogInterface?, item: Int ->
            onDonationItemPressed(context, getStationItems(context)[item])
        }
        val alert = builder.create()
        alert.show()
    } else if (array.isNotEmpty()) {
        onDonationItemPressed(context, getStationItems(context)[0])
    }
}

/**
 * Matches item case-insensitively against each entry's label and keeps the URL of the last match,
 * so url stays null when nothing matches. The fixed labels from string resources below are checked
 * first and win over that URL. Any other label opens url.
 */
private fun onDonationItemPressed(context: Context, item: String?) {
    val array = getDonationArray(context)
    var url: String? = null

    for (stationItem in array) {
        if (item.equals(stationItem[1], ignoreCase = true)) {
            val uri = NavUtils.fixHttpUrl(stationItem[2])
            url = uri?.toString()
        }
    }

    if (item.equals(context.getString(R.string.popup_donation), ignoreCase = true)) {
        DialogUtils.showDonationDialog(getCurrentStation(context), context)
    } else if (item.equals(context.getString(R.string.popup_donation_phone), ignoreCase = true)) {
        DialogUtils.showDonationPhoneDialog(getCurrentStation(context), context)
    } else if (item.equals(context.getString(R.string.popup_member), ignoreCase = true)) {
        showBrowser(context, getRenewalUrl(context), item)
    } else if (item.equals(context.getString(R.string.popup_visit), ignoreCase = true)) {
        showBrowser(context, getVisitUrl(context), item)
    } else {
        showBrowser(context, url, item)
    }
}

/**
 * Wraps url and title in a web navigation request and hands it to the app's router. title must be
 * non-null, because both !! operators throw on null. The third argument comes from the
 * openPledgeButtonInBrowser boolean resource.
 */
private fun showBrowser(context: Context, url: String?, title: String?) {
    val app = context.applicationContext as App

    val openInAppBrowser = app.resources.getBoolean(R.bool.openPledgeButtonInBrowser)
    val navigationSequence = app.navigation.router
    val request = NavigationDatasource.createWebNavigation(url, title!!, openInAppBrowser)
    navigationSequence.navigate(request!!)
}

/**
 * Both URL getters read a Station property through NavUtils.getCurrentOrMainStationProp on the app
 * model.
 */
private fun getRenewalUrl(context: Context): String? {
    val app = context.applicationContext as App
    return NavUtils.getCurrentOrMainStationProp(app.model(), Station::renewalUrl)
}

private fun getVisitUrl(context: Context): String? {
    val app = context.applicationContext as App
    return NavUtils.getCurrentOrMainStationProp(app.model(), Station::url)
}

/**
 * Walks donationArray in resource order and keeps the labels whose type is allowed. sms_donation
 * needs the station's SMS number and text plus telephony. phone_donation needs a donation phone
 * plus telephony. member_url, visit_url and link are always kept, and other types are dropped. For
 * example, sms_donation, member_url and link on a device without telephony give two labels, so a
 * dialog is shown.
 */
private fun getStationItems(context: Context): ArrayList<String?> {
    val pm = context.packageManager
    val currentStation = getCurrentStation(context)

    if (mStationItems == null || mStationItemsStation != currentStation) {
        mStationItems = ArrayList()
        mStationItemsStation = currentStation
        val array = getDonationArray(context)

        for (item in array) {
            val typeItem = item[0]
            val valueItem = item[1]

            val telephony = pm.hasSystemFeature("android.hardware.telephony")
            if (typeItem.equals("sms_donation", ignoreCase = true) && LangUtils.isNotEmpty(currentStation?.smsDonationNumber)
                && LangUtils.isNotEmpty(currentStation?.smsDonationText) && telephony
            ) {
                mStationItems!!.add(valueItem)
            } else if (typeItem.equals("phone_donation", ignoreCase = true) && LangUtils.isNotEmpty(currentStation?.donationPhone)
                && telephony
            ) {
                mStationItems!!.add(valueItem)
            } else if (typeItem.equals("member_url", ignoreCase = true)) {
                mStationItems!!.add(valueItem)
            } else if (typeItem.equals("visit_url", ignoreCase = true)) {
                mStationItems!!.add(valueItem)
            } else if (typeItem.equals("link", ignoreCase = true)) {
                mStationItems!!.add(valueItem)
            }
        }
    }
    return mStationItems!!
}

/**
 * This may be null. The SMS and phone checks above then skip those entries.
 */
private fun getCurrentStation(context: Context): Station? {
    val app = context.applicationContext as App
    return app.model().liveSelectedStation
}

private fun getDonationArray(context: Context): Array<Array<String?>> {
    val typedArray = context.resources.obtainTypedArray(R.array.donationArray)
    val length = typedArray.length()
    val donationArray: Array<Array<String?>> = Array(length) { i ->
        val nestedResId = typedArray.getResourceId(i, 0)
        // getResourceId returns the default 0 when the entry is not a reference to a nested string
        // array.
        if (nestedResId != 0) {
            context.resources.getStringArray(nestedResId)
        } else {
            // Placeholder entry for a missing donation item
            arrayOf("", "", "")
        }
    }
    // Recycled only after every element has been read, since a recycled TypedArray must not be
    // used again.
    typedArray.recycle()
    return donationArray
}

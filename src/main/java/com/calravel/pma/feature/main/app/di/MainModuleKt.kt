/*
 * Qualifier names that pair each storage config with its provider.
 */
package com.calravel.pma.feature.main.app.di

const val CLOUD_STORAGE_ACCOUNT_DELETION = "Account Deletion"

const val CLOUD_STORAGE_MESSAGE_RECORDING = "Message Recording Uploads"

/*
 * Implemented by the fragment component; Hilt_MessageRecordingFragment casts the component to it
 * to inject fields.
 */
package com.calravel.pma.feature.messagerecording.view;

/**
 * Component implements this to inject MessageRecordingFragment's fields.
 */
public interface MessageRecordingFragment_GeneratedInjector {
  void injectMessageRecordingFragment(MessageRecordingFragment messageRecordingFragment);
}

package com.soltebex.ly_hospital.event;

/**
 * Posted when a push notice is shown, so the notice badge refreshes.
 */
public class NewNoticeEvent {
}

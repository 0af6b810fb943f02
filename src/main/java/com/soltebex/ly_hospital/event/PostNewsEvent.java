package com.soltebex.ly_hospital.event;

/**
 * Posted when a notice was published, so the feed reloads.
 */
public class PostNewsEvent {
}

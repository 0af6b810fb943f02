package com.soltebex.ly_hospital.event;

/**
 * Posted when a question was published, so the board reloads.
 */
public class PublishEvent {
}

package com.soltebex.ly_hospital.event;

/**
 * Posted when an affair was sent or pushed, so the affair lists reload.
 */
public class AffairSentEvent {
}

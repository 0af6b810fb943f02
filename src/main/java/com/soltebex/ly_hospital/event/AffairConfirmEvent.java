package com.soltebex.ly_hospital.event;

/**
 * Posted when the user confirms a received affair.
 */
public class AffairConfirmEvent {
}

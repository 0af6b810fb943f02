package com.soltebex.ly_hospital.event;

/**
 * Posted when new chat messages arrive.
 */
public class MessageEvent {
}

/*
 * Names the three slots under which CacheManager keeps its in-memory values.
 */
package com.soltebex.ly_hospital.common.cache;

public enum CacheKey {
    FRIENDS,
    CATEGORIES,
    GROUPS
}

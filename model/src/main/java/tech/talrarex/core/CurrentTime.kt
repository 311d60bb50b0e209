package tech.talrarex.core

/**
 * Milliseconds since the epoch, from the system clock.
 */
fun currentTimeMillis(): Long = System.currentTimeMillis()

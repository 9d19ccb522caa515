/*
 * Adds a random pick, bounds included, to integer ranges.
 */
package br.com.obnelia.batepapo.utils

import java.util.Random

/**
 * Draws from a fresh java.util.Random. For 1..6, nextInt(6) yields 0..5, and adding start gives
 * 1..6. An empty range such as 5..1 gives a bound of -3, which nextInt rejects with
 * IllegalArgumentException.
 */
fun ClosedRange<Int>.random() =
        Random().nextInt((endInclusive + 1) - start) + start

package br.com.obnelia.batepapo.util.extensions

import java.util.Random

/**
 * random int on closed range
 */
fun ClosedRange<Int>.random() = Random().nextInt((endInclusive + 1) - start) + start

package uk.co.valroro.activity

import f.n.d.c

/**
 * Empty subclass of c with no members, so it adds no behaviour of its own.
 */
class CustomEmptyActivity : c()

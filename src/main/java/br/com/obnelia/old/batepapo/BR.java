/*
 * Fixed, distinct int constants, one per bindable variable, numbered from 0 for _all up to 8;
 * bindings refer to variables by these numbers.
 */
package br.com.obnelia.old.batepapo;

/**
 * Identifiers of the data binding variables
 *
 */
public class BR
{

    public static final int _all = 0;

    public static final int adapter = 1;

    public static final int civilStatusAdapter = 2;

    public static final int listener = 3;

    public static final int viewModel = 4;

    public static final int model = 5;

    public static final int agesAdapter = 6;

    public static final int viewHandler = 7;

    public static final int account = 8;

}

/*
 * Integer ids for the variables that layouts bind. setVariable and the mapper's name table use
 * these same values, so they must stay in step.
 */
package br.com.obnelia.batepapo;

public class BR {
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

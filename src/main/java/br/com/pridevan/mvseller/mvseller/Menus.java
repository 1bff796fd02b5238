/*
 * Keeps the action bar home id as a constant for switch cases.
 */
package br.com.pridevan.mvseller.mvseller;

import android.annotation.SuppressLint;

public class Menus
{
	@SuppressLint("InlinedApi")
	public static final int HOME = android.R.id.home;
}

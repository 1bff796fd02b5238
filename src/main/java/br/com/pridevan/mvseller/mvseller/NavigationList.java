/*
 * Builds the drawer adapter from four fixed labels. The click handling elsewhere goes by position
 * (0 promotions, 1 reload, 2 settings, 3 about), so reordering these lines changes which screen
 * each row opens.
 */
package br.com.pridevan.mvseller.mvseller;

import android.app.Activity;

import br.com.pridevan.mvseller.adapter.NavigationAdapter;

import java.util.ArrayList;

/**
 * Itens do menu lateral, na ordem lida por MVSellerMain.setFragmentList.
 */
public class NavigationList {

	public static NavigationAdapter getNavigationAdapter(Activity activity){
		ArrayList<String> itens = new ArrayList<String>();
		itens.add("Produtos em promoção");
		itens.add("Recarregar dados");
		itens.add("Configurações");
		itens.add("Sobre");
		return new NavigationAdapter(activity, itens);
	}
}

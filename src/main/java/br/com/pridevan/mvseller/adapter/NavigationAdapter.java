/*
 * Shows drawer menu labels with the stock one-line row and paints a highlight behind each row
 * whose flag is set. The flags live in a boolean array kept parallel to the item list. A flag set
 * here takes effect the next time its row is drawn.
 */
package br.com.pridevan.mvseller.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import br.com.pridevan.mvseller.R;

import java.util.Arrays;
import java.util.List;

/**
 * Itens do menu lateral; o item marcado aparece com fundo destacado.
 */
public class NavigationAdapter extends ArrayAdapter<String> {
	private boolean[] marcados;

	public NavigationAdapter(Context context, List<String> itens){
		super(context, android.R.layout.simple_list_item_1, itens);
		// The array is sized once from the starting list, so an item added later has no flag.
		this.marcados = new boolean[itens.size()];
	}

	public void resetarCheck(){
		Arrays.fill(marcados, false);
	}

	public void setChecked(int posicao, boolean marcado){
		// posicao must be below the original item count.
		marcados[posicao] = marcado;
	}

	@Override
	public View getView(int position, View contextView, ViewGroup parent) {
		View view = super.getView(position, contextView, parent);
		// The background is set on every row, not only marked ones, so a recycled view does not
		// keep an old highlight.
		view.setBackgroundResource(marcados[position] ? R.color.gray_line : R.color.transparent);
		return view;
	}
}

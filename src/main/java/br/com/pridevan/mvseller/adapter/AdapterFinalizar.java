/*
 * Feeds an expandable list of order summary sections. The header list sets the groups and their
 * order, and the map, keyed by the header text, gives each group's child lines. Each child line is
 * split on the section sign into a description, shown in the first text view, and a value, shown
 * in the second. Both collections are kept by reference, so every header must have a map entry
 * before the list asks for children.
 */
package br.com.pridevan.mvseller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * Resumo do pedido: um grupo por cabeçalho; cada linha filha é "descrição§valor".
 */
public class AdapterFinalizar extends BaseExpandableListAdapter {
	/**
	 * Sets the order of the groups and also supplies the keys into linhas. A header with no entry
	 * in the map makes getChildrenCount and getChild throw a NullPointerException.
	 */
	private List<String> cabecalhos;
	private HashMap<String, List<String>> linhas;
	private LayoutInflater inflater;

	public AdapterFinalizar(Context context, List<String> cabecalhos, HashMap<String, List<String>> linhas){
		this.cabecalhos = cabecalhos;
		this.linhas = linhas;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return cabecalhos.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Children are found through the header text, so two groups with equal headers read the
		// same child list.
		return linhas.get(cabecalhos.get(groupPosition)).size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return cabecalhos.get(groupPosition);
	}

	@Override
	public String getChild(int groupPosition, int childPosition) {
		return linhas.get(cabecalhos.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// IDs are plain positions and change whenever the lists change, which is why hasStableIds
		// returns false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Only a new row is inflated; a recycled view is reused and only its text is replaced.
		if(convertView == null)
			convertView = inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getGroup(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if(convertView == null)
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		// "a§b" splits into ["a", "b"]. A line without the separator gives one part, so the value
		// text is blank. Trailing empty parts are dropped, so "a§" also gives one part. Extra
		// separators are ignored past the second part: "a§b§c" shows "a" and "b".
		String[] partes = getChild(groupPosition, childPosition).split("§");
		((TextView) convertView.findViewById(android.R.id.text1)).setText(partes[0]);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(partes.length > 1 ? partes[1] : "");
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Summary rows are for display only and cannot be selected.
		return false;
	}
}

/*
 * Shows a full-width popup with two lists for a two-level choice. setData fills the left list with
 * each entry's first-level item; tapping one looks up that entry's children and shows them on the
 * right. Tapping a child reports it through TCallback and dismisses the popup. A first-level item
 * with no children is reported directly, with a null item and its own id and name. erjiList and
 * lists1 stay index-aligned, which the child lookup relies on.
 */
package com.valmero.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.valmero.activity.R;
import com.valmero.adapter.PopOneListAdapter;
import com.valmero.bean.ErJi;
import com.valmero.bean.PopOneList;
import com.valmero.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：两级列表弹出窗口
 */
public class TwoListPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

	Context context;
	private TCallback mCallback;
	LoadingDialog loading;
	ListView list1;
	List<PopOneList> lists1;
	PopOneListAdapter adapter1;
	ListView list2;
	List<PopOneList> lists2;
	PopOneListAdapter adapter2;
	
	/**
	 * Index i here is the source of lists1.get(i), so a match found in the left list picks the
	 * child list at the same index.
	 */
	List<ErJi> erjiList;
	
	private String firstLevelId;
	private String firstLevelName;
	
	/**
	 * Replaces the left list only; the right list keeps whatever children were last shown.
	 */
	public void setData(List<ErJi> list){
		erjiList = list;
		List<PopOneList> yijiList = new ArrayList<PopOneList>();
		for (int i = 0; i < list.size(); i++) {
			yijiList.add(list.get(i).getYiji());
		} 
		lists1 = yijiList;
		adapter1.update(yijiList);
    	adapter1.notifyDataSetChanged();
	}
	
	/**
	 * Both adapters start empty; the left list gets rows only after setData.
	 */
	public TwoListPopWindow (Context context,final TCallback callback){
		super(context);
		this.context = context;
		this.mCallback = callback;
		LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        View view = mLayoutInflater.inflate(R.layout.popuwindow_two_listview, null);
        
        adapter1 = new PopOneListAdapter();
        adapter1.setLayoutInflater(mLayoutInflater);
        list1 = (ListView)view.findViewById(R.id.list1);
        lists1 = new ArrayList<PopOneList>();
        list1.setAdapter(adapter1);
        list1.setOnItemClickListener(this);
        
        adapter2 = new PopOneListAdapter();
        adapter2.setLayoutInflater(mLayoutInflater);
        list2 = (ListView)view.findViewById(R.id.list2);
        lists2 = new ArrayList<PopOneList>();
        list2.setAdapter(adapter2);
        list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				
				// position indexes lists2, the list that selectTwo last assigned.
				mCallback.pop_Select(lists2.get(position), lists2.get(position).getId(),lists2.get(position).getName());
				dismiss();
			}
		});
        
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transban));
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
      	// Focusable lets the popup receive key events such as back.
      	setFocusable(true);
      	setOutsideTouchable(false);
      	  
      	loading = new LoadingDialog(context);
	}
	
	public interface TCallback{
		public void pop_Select(PopOneList select, String id, String name);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
		// Kept for the case where the chosen item has no children and is itself reported.
		firstLevelId = lists1.get(position).getId();
		firstLevelName = lists1.get(position).getName();
		selectTwo(lists1.get(position).getId());
		
	}
	
	private void selectTwo(String id){
		for (int i = 0; i < lists1.size(); i++) {
			// Matching by id means that with duplicate ids the first entry's children are used; if
			// none matches, lists2 keeps its previous list.
			if(id.equals(lists1.get(i).getId())){
				lists2 = erjiList.get(i).getErji();
				break;
			}
		}
		// Example: an item with id "3" and no children yields pop_Select(null, "3", its name) and
		// closes the popup; otherwise the right list is refreshed and the popup stays open.
		if(lists2.size()==0){
			mCallback.pop_Select(null, firstLevelId,firstLevelName);
			dismiss();
		}else{
			adapter2.update(lists2);
	    	adapter2.notifyDataSetChanged();
		}
	}
	
}

/*
 * Shows a PopOneList list in a dialog and reports the tapped item to a DialogCallback, then
 * dismisses. The list view and adapter are built in the constructor, so setData can run before the
 * dialog is shown. Clicks index into the list that setData stores.
 */
package com.valmero.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.valmero.activity.R;
import com.valmero.adapter.PopOneListAdapter;
import com.valmero.bean.PopOneList;

import java.util.ArrayList;

public class OneListDialog extends BaseDialog implements AdapterView.OnItemClickListener {

	DialogCallback callback = null;
	ListView list;
	PopOneListAdapter adapter;
	ArrayList<PopOneList> lists;
	Context context;

	public OneListDialog(Context context) {
		super(context);
		this.context = context;
		// Building the UI here ensures the adapter exists before any setData call.
		initUI();
	}

	public void setCallBack(DialogCallback callback) {
		this.callback = callback;
	}

	public void setData(ArrayList<PopOneList> lists) {
		this.lists = lists;
		adapter.update(lists);
		adapter.notifyDataSetChanged();
	}

	public void initUI() {
		View v = getLayoutInflater().inflate(R.layout.dialog_listview, null, false);
		// RelativeLayout.LayoutParams takes pixels, so the list area is 400 by 700 pixels whatever
		// the screen density.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(400, 700);
		list = (ListView) v.findViewById(R.id.list);
		adapter = new PopOneListAdapter();
		adapter.setLayoutInflater(getLayoutInflater());
		// lists is still null at this point; real entries arrive through setData.
		adapter.update(lists);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		addContentView(v, lp);
	}

	@Override
	public void addContentView(View view, ViewGroup.LayoutParams params) {
		super.addContentView(view, params);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// The tapped position indexes the list passed to setData; setCallBack must have been
		// called before any item is tapped.
		callback.dialog_Select(lists.get(position));
		this.dismiss();
	}

	public interface DialogCallback {
		public void dialog_Select(PopOneList item);
	}

}

/*
 * Lets the user pick preferred goods categories from a six-cell grid. explainIlike turns the
 * comma-separated category ids cached under "preferences" into the 0/1 array state, whose indices
 * follow the classes, backIv and tickIv arrays. GridViewAdapter holds that same array reference,
 * so each tap toggles state in place and redraws the tick overlay. The store button hands the
 * array to a host implementing BackLikeToMineEdite, and the back image calls Back.
 */
package com.valmero.frament.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmero.activity.R;
import com.valmero.frament.BaseFragment;
import com.valmero.interfaces.Back;
import com.valmero.interfaces.BackLikeToMineEdite;
import com.valmero.utils.SPUtils;

public class IlikeFragment extends BaseFragment implements android.view.View.OnClickListener{

    TextView storeTv;//储存
    ImageView mbackIv;//返回
    GridView gred;
    GridViewAdapter ad;

    /**
     * Labels, background drawables and tick drawables are parallel arrays indexed by grid
     * position. getCount uses classes.length, so all three must keep the same length.
     */
    String classes[]={"校园代步","书籍","数码产品","体育娱乐","日常生活","其他"};
    int[] backIv={R.drawable.mask1,R.drawable.mask4,R.drawable.mask2,R.drawable.mask3,R.drawable.mask5,R.drawable.mask6};
    int[] tickIv={R.drawable.pictures_selected,R.drawable.pictures_selected,R.drawable.pictures_selected,R.drawable.pictures_selected,R.drawable.pictures_selected,R.drawable.pictures_selected}; 

    /**
     * Selection flag per grid position, where 1 means selected and 0 means not. The adapter
     * receives this array itself, not a copy.
     */
    int[] state=new int[6];
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_ilike, container, false);
        storeTv=(TextView)view.findViewById(R.id.storeTv_ilike);
        storeTv.setOnClickListener(this);
        mbackIv=(ImageView)view.findViewById(R.id.backIv_ilike);
        mbackIv.setOnClickListener(this);
        gred=(GridView)view.findViewById(R.id.gridView_ilike);
        //获取偏好信息
        explainIlike(SPUtils.get(getActivity(), "preferences", "").toString());
        // The adapter gets state only after explainIlike, which replaces the array when no
        // preference is stored.
        ad=new GridViewAdapter(getActivity());
        ad.setState(state);
        gred.setAdapter(ad);
        gred.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Toggles the tapped cell; position is the grid index 0 to 5.
                ad.changeState(position);
            }
        });
        return view;
    }

    /**
     * Holder for one cell's child views, kept in the inflated view's tag; it is never added to the
     * layout.
     */
    class GridViewItem extends View{
        public ImageView backIV;
        public ImageView TickIv;
        public TextView classes;

        public GridViewItem(Context context) {
            super(context);

        }

    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.backIv_ilike:
                if(getActivity() instanceof Back){
                    ((Back)getActivity()).onClickBack();
                }
                break;
            case R.id.storeTv_ilike:
                // getStatue returns the array the adapter was given, so state keeps pointing at
                // the live selection.
                state=ad.getStatue();
                if(getActivity() instanceof BackLikeToMineEdite){
                    ((BackLikeToMineEdite)getActivity()).onclickBackLikeToMineEdite(ad.getStatue());
                }
                break;
        }

    }

    class GridViewAdapter extends BaseAdapter{

        Context context;
        private LayoutInflater inflater;
        /**
         * setState replaces this with the fragment's array; the initial array is used only if
         * setState is never called.
         */
        int[] istate=new int[6];

        GridViewAdapter(Context context){
            this.context=context;
            this.inflater=LayoutInflater.from(context);
        }

        public void setState(int[] state){
            istate=state;
        }
        public int[] getStatue(){
            return istate;
        }
        @Override
        public int getCount() {
            return classes.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the background drawable resource id for the cell.
            return backIv[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        public void changeState(int pos){
            // Any value other than 0 counts as selected and toggles to 0; for example 0 becomes 1
            // and 1 becomes 0.
            switch(istate[pos]){
                case 0:
                    istate[pos]=1;
                    break;
                default:
                    istate[pos]=0;
                    break;
            }
            // Redraws the visible cells so getView applies the tick and alpha again.
            notifyDataSetChanged();
            Log.i("istate", Integer.valueOf(istate[1]).toString());
        }

        /**
         * Suppresses lint's API-level warning for View.setAlpha below.
         */
        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridViewItem item=null;
            // Inflates only when no recycled view is offered; a recycled view already carries its
            // holder in the tag.
            if(convertView==null){
                convertView=inflater.inflate(R.layout.item_ilike, null);
                item=new GridViewItem(context);
                item.backIV=(ImageView)convertView.findViewById(R.id.backIv_item_ilike);
                item.TickIv=(ImageView)convertView.findViewById(R.id.tickIv_item_ilike);
                item.classes=(TextView)convertView.findViewById(R.id.classTv_ilikeite);
                convertView.setTag(item);
            }else{
                item=(GridViewItem)convertView.getTag();
            }
            item.backIV.setBackgroundResource(backIv[position]);
            item.classes.setText(classes[position]);
            // Both branches set visibility and alpha because a recycled cell keeps the previous
            // position's look. INVISIBLE hides the tick but keeps its layout space.
            if(istate[position] == 1){
                item.TickIv.setVisibility(View.VISIBLE);
                item.TickIv.setBackgroundResource(tickIv[position]);
                item.backIV.setAlpha((float) 0.6);
            }else{
                item.TickIv.setVisibility(View.INVISIBLE);
                item.backIV.setAlpha(1.0f);
            }
            return convertView;
        }

    }

    private void explainIlike(String s) {
        String[] array;
        // An empty or blank preference replaces state with a fresh all-zero array, so no cell
        // starts selected.
        if(TextUtils.isEmpty(s.trim())){
            state=new int[]{0,0,0,0,0,0,0};

        }else{
            // Entries must be bare integers. Integer.parseInt throws NumberFormatException on text
            // or padded values such as " 2", and this method does not catch it.
            array=s.split(",");
            for(int i=0;i<array.length;i++){
                Integer temp=Integer.parseInt(array[i]);
                // Maps category ids to grid positions: 5→0, 2→1, 4→2, 7→3, 38→4 and 13→5. Other
                // ids are ignored, and a duplicate sets the same flag again. This path only sets
                // flags, so entries already at 1 stay set.
                switch(temp){
                    case 5:
                        state[0]=1;
                        break;
                    case 2:
                        state[1]=1;
                        break;
                    case 4:
                        state[2]=1;
                        break;
                    case 7:
                        state[3]=1;
                        break;
                    case 38:
                        state[4]=1;
                        break;
                    case 13:
                        state[5]=1;
                        break;
                }
            }
        }
    }
}

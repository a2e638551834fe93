/*
 * Shows one question page per pre-built view in a ViewPager, binding each view to the question at
 * the same index of dataList. Tapping a page's button opens SzSafeQuestionSelecteAct for a result,
 * passing the excluded list minus that page's question along with the full list. save() copies
 * every answer field back into the question objects. notifyDataSetChanged and getItemPosition work
 * together to force existing pages to rebuild after changeData.
 */
package com.draleza.sdk.modules.user.draleza.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.draleza.sdk.core.model.SzSafeQuestion;
import com.draleza.sdk.modules.user.draleza.act.SzSafeQuestionSelecteAct;

import java.util.ArrayList;

public class SzQuestionVpAdapter extends PagerAdapter implements View.OnClickListener{
    /**
     * Holds one page per entry, and its size is the page count, so dataList needs at least as many
     * entries or instantiateItem and save throw.
     */
    private ArrayList<View> viewLists;
    private Activity activity;
    private ArrayList<SzSafeQuestion> dataList;
    /**
     * Must be set before any button tap, since onClick copies it with addAll.
     */
    private ArrayList<SzSafeQuestion> unShowAbleList;
    private ArrayList<SzSafeQuestion> allDataList;


    /**
     * Number of upcoming getItemPosition calls that should still answer POSITION_NONE.
     */
    private int mChildCount = 0;

    public SzQuestionVpAdapter( Activity act,ArrayList<View> lists,ArrayList<SzSafeQuestion> data){
        viewLists = lists;
        dataList = data;
        this.activity = act;
    }

    public void changeData(ArrayList<SzSafeQuestion> newData){
        dataList = newData;
        this.notifyDataSetChanged();
    }

    /**
     * 获取数据
     * @param index
     * @return
     */
    public SzSafeQuestion getData(int index){
        // Returns null for an index at or past the end, e.g. index 3 on a three-item list; a
        // negative index still throws.
        return dataList.size()>index?dataList.get(index):null;
    }

    /**
     * 不可显示列表
     * @param unAbleList
     */
    public void setUnShowAbleList(ArrayList<SzSafeQuestion> unAbleList){
        this.unShowAbleList = unAbleList;
    }


    /**
     * 用户可看到的所有数据
     * @param allDataList
     */
    public void setAllDataList(ArrayList<SzSafeQuestion> allDataList){
        this.allDataList = allDataList;
    }


    @Override
    public int getCount() {
        return viewLists.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(View view, int position, Object object) {
        ((ViewPager)view).removeView(viewLists.get(position));
    }

    @Override
    public Object instantiateItem(View view, int position) {

        View itemView = viewLists.get(position);

        SzSafeQuestion data = dataList.get(position);

        Button quesBtn =(Button) itemView.findViewById(findViewIdByName("act_safe_question_set_questionBtn"));
        quesBtn.setOnClickListener(this);
        quesBtn.setTag(data);
        EditText anaswerET = (EditText) itemView.findViewById(findViewIdByName("act_Safe_question_set_questionEt"));

        TextView number =  (TextView) itemView.findViewById(findViewIdByName("act_safe_question_set_numberTx"));
        // The position is appended zero-based, so the first page's label ends in 0.
        number.setText(activity.getString(findStringIdByName("question"))+position);
        quesBtn.setText(data.question);

        anaswerET.setText(data.anawer);

        ((ViewPager) view).addView(itemView, 0);

        return itemView;
    }

    /**
     * 保存所有数据
     */
    public void save(){

        for (int position = 0; position < viewLists.size(); position++) {

            View itemView = viewLists.get(position);
            EditText anaswerET = (EditText) itemView.findViewById(findViewIdByName("act_Safe_question_set_questionEt"));
            SzSafeQuestion data = dataList.get(position);
            // Writes into the question objects held by the list, so any holder of the same list
            // sees the typed answers.
            data.anawer = anaswerET.getText().toString();
        }
    }


    @Override
    public void onClick(View v) {

        Intent mIntent = new Intent(activity, SzSafeQuestionSelecteAct.class);

        SzSafeQuestion current = (SzSafeQuestion) v.getTag();

        ArrayList<SzSafeQuestion> bufArray = new ArrayList<SzSafeQuestion>();
        bufArray.addAll(unShowAbleList);

        SzSafeQuestion bufdata = null;
        for(SzSafeQuestion item:bufArray){
            // Matches by key, and only the first match is dropped; e.g. with excluded keys 1 and 2
            // and key 2 tapped, only key 1 is sent.
            if(item.key == current.key){
                bufdata = item;
                break;
            }
        }
        if(bufdata!=null)
            bufArray.remove(bufdata);


        mIntent.putExtra("SzSafeQuestionSelecteAct", bufArray);
        mIntent.putExtra("all_data", allDataList);

        // Uses request code 0; the result is delivered to the hosting activity's onActivityResult,
        // not to this adapter.
        activity.startActivityForResult(mIntent, 0);
    }

    private int findStringIdByName(String key){
        int stringId = activity.getResources().getIdentifier(key, "string", activity.getPackageName());
        return stringId;
    }

    private int findViewIdByName(String key){
        int viewId = activity.getResources().getIdentifier(key, "id", activity.getPackageName());
        return viewId;
    }

    @Override
    public void notifyDataSetChanged() {
        // Records how many pages exist so that the following getItemPosition calls mark each of
        // them for rebuilding.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {

        // With 3 pages, the next 3 calls return POSITION_NONE, so ViewPager rebuilds each page
        // against the new dataList; later calls use the default.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

}

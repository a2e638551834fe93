/*
 * Lets the user pick and answer three security questions, then uploads the answers. refreshData
 * fetches the question pool, builds up to three pager pages and seeds selectedAnaswerList with the
 * first questions; each page view's id equals its page index. The pager listener keeps
 * unShowAbleData, the dot indicator, the number label and the nav buttons in step with the page.
 * onActivityResult swaps a newly chosen question into the current page and redraws the adapter. On
 * the last page the next button collects every page's answer, and only with three answers is the
 * update sent, after which the float view is shown and a finish broadcast sent.
 */
package com.draleza.sdk.modules.user.draleza.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.draleza.sdk.core.api.SzCallBack;
import com.draleza.sdk.core.model.SzSafeQuestion;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.utility.SzError;
import com.draleza.sdk.core.utility.SzModulesManage;
import com.draleza.sdk.core.utility.SzResourceManage;
import com.draleza.sdk.core.utility.SzUtility;
import com.draleza.sdk.modules.floatview.SzAbsFloatViewLoader;
import com.draleza.sdk.modules.user.SzBaseFragmentActivity;
import com.draleza.sdk.modules.user.draleza.adapter.SzQuestionVpAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SzSafeQuestionSetAct extends SzBaseFragmentActivity implements View.OnClickListener {
    /**
     * Created only after the question list arrives; until then the scroll listener does nothing.
     */
    private SzQuestionVpAdapter adapter;
    /**
     * 导航的下一题按钮和 上一题按钮
     *
     */
    private Button previousBtn, nextBtn, doneBtn;
    private ViewPager vp;
    /**
     * Pages in pager order; page i's view id is i, which is also its key in selectedAnaswerList.
     */
    private ArrayList<View> viewList;
    /**
     * Holds the three page indicator dots in page order; setCurrentCircle indexes it by page
     * position.
     */
    private ArrayList<View> circleViews = new ArrayList<View>(3);

    /**
     * 被选中的问题,Map中的key和问题数目 做联系
     *
     */
    private SparseArray<SzSafeQuestion> selectedAnaswerList = new SparseArray<SzSafeQuestion>();
    /**
     * 左右滑动不能再选的问题
     *
     */
    private ArrayList<SzSafeQuestion> unShowAbleData = new ArrayList<SzSafeQuestion>();

    /**
     * 问答的问题集合
     */
    private ArrayList<SzSafeQuestion> allData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(findLayoutIdByName("act_safe_question_set"));
        // initView must run first, because refreshData's callback writes into viewList, vp and the
        // buttons it creates.
        initView();
        refreshData();
    }

    @Override
    public void initView() {
        ImageButton navBackBtn = (ImageButton) findViewById(findViewIdByName("act_sz_nav_back_btn"));
        // Back navigation is hidden; leaving goes through the right-hand button, relabelled
        // cancel.
        navBackBtn.setVisibility(View.INVISIBLE);
        doneBtn = (Button) findViewById(findViewIdByName("act_sz_nav_right_btn"));
        doneBtn.setText(getString(findStringIdByName("cancel")));
        doneBtn.setVisibility(View.VISIBLE);
        doneBtn.setOnClickListener(this);
        previousBtn = (Button) findViewById(findViewIdByName("act_Safe_question_set_previousBtn"));
        nextBtn = (Button) findViewById(findViewIdByName("act_Safe_question_set_nextBtn"));
        previousBtn.setVisibility(View.INVISIBLE);// 刚开始上一题按钮设置为透明
        // Both pager buttons stay hidden until the question list has loaded.
        nextBtn.setVisibility(View.INVISIBLE);
        previousBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        circleViews.add(findViewById(findViewIdByName("act_Safe_question_set_cirle1")));
        circleViews.add(findViewById(findViewIdByName("act_Safe_question_set_cirle2")));
        circleViews.add(findViewById(findViewIdByName("act_Safe_question_set_cirle3")));
        // Highlights the first dot before any page exists.
        setCurrentCircle(0);
        viewList = new ArrayList<View>();
        vp = (ViewPager) findViewById(findViewIdByName("act_Safe_question_set_vp"));
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Scroll events can fire before refreshData's callback sets the adapter.
                if (adapter != null) {
                    // 数据保存到 我返回的数据中unShowAbleData，不能再使用了，因为数据被保存掉了
                    SzSafeQuestion showedItem = adapter.getData(position);
                    // Records the question at this position only once, matched by its key, since
                    // this callback fires many times during one scroll.
                    boolean contained = false;
                    for (SzSafeQuestion item : unShowAbleData) {
                        if (item.key == showedItem.key) {
                            contained = true;
                            break;
                        }
                    }
                    if (!contained) {
                        unShowAbleData.add(showedItem);
                    }
                    // 因为在调用getView的时候，必须都要获得allDataList中的数据，也就是说无论它的引用指向哪里，都要保存下来才可以
                    adapter.save();

                    setCurrentCircle(position);
                    // The label shows the 1-based number, e.g. position 1 gives "question:2".
                    final int index = position + 1;
                    final View currView = viewList.get(vp.getCurrentItem());
                    final TextView number = getTipTx(currView);
                    number.setText(getString(findStringIdByName("question")) + ":"
                            + index);
                    // With three pages, position 0 hides previous, position 2 relabels next as
                    // finish, and position 1 shows both with the next label.
                    if (position == 0) {
                        previousBtn.setVisibility(View.INVISIBLE);
                        nextBtn.setVisibility(View.VISIBLE);
                        nextBtn.setText(getString(findStringIdByName("next_question")));
                    } else if (position == viewList.size() - 1) {
                        previousBtn.setVisibility(View.VISIBLE);
                        nextBtn.setVisibility(View.VISIBLE);
                        nextBtn.setText(getString(findStringIdByName("finish")));
                    } else {
                        previousBtn.setVisibility(View.VISIBLE);
                        nextBtn.setVisibility(View.VISIBLE);
                        nextBtn.setText(getString(findStringIdByName("next_question")));
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Paints the dot at index yellow and all others white; an index outside 0..2 leaves every dot
     * white.
     */
    protected void setCurrentCircle(int index) {
        int size = circleViews.size();
        for (int i = 0; i < size; i++) {
            View item = circleViews.get(i);
            if (i == index) {
                item.setBackgroundResource(findDrawableIdByName("circle_yellow"));
            } else {
                item.setBackgroundResource(findDrawableIdByName("circle_white"));
            }
        }
    }

    @Override
    public void refreshData() {
        showWaitProgress();
        SzDraleZaUserApi.getInstance().asynGetSafeQuestion(new SzCallBack() {

            @Override
            public void onSuccess(SzResponse response) {
                disWaitProgress();
                // Pager buttons become usable only once data has arrived.
                previousBtn.setVisibility(View.VISIBLE);
                nextBtn.setVisibility(View.VISIBLE);
                // dataMod must hold an ArrayList of SzSafeQuestion; any other type fails this cast
                // with ClassCastException.
                allData = (ArrayList<SzSafeQuestion>) response.dataMod;
                int size = allData.size();
                // 避免是3次以上的倍数就溢出
                LayoutInflater mInflater = LayoutInflater.from(SzSafeQuestionSetAct.this);
                // Caps the pages at three: a pool of 8 gives 3 pages, a pool of 2 gives 2, and an
                // empty pool gives none.
                size = size >= 3 ? 3 : size;
                // Cleared so that running this callback again does not append to the old pages.
                viewList.clear();
                // 显示的数据list
                ArrayList<SzSafeQuestion> showDataList = new ArrayList<SzSafeQuestion>(3);
                // Page i, SparseArray key i, view id i and showDataList index i all refer to the
                // same question, which onActivityResult and the final submit rely on.
                for (int i = 0; i < size; i++) {
                    SzSafeQuestion item = allData.get(i);
                    // List只能够根据下标索引进行查找，所以要在创建的时候进行赋值并存储为key
                    selectedAnaswerList.put(i, item);
                    // ////////////////////////////初始化 滑动的字View///////////////////////////////////////
                    View childrenView = mInflater.inflate(findLayoutIdByName("view_question_set"),
                            null);
                    // 作为唯一值的key
                    childrenView.setId(i);
                    viewList.add(childrenView);
                    showDataList.add(item);
                }
                adapter = new SzQuestionVpAdapter(SzSafeQuestionSetAct.this, viewList,
                        showDataList);
                // 设置那些是不可以限制修改的list，是从选择的基本对象中来判断的
                adapter.setUnShowAbleList(unShowAbleData);
                // 设置数据的总集合
                adapter.setAllDataList(allData);
                vp.setAdapter(adapter);
            }

            @Override
            public void onError(SzResponse r) {
                // The generic failure toast is shown only when SzError.checkResponseCode returns
                // false for this response.
                if (!SzError.checkResponseCode(szTip, r)) {
                    showFailToast(getString(findStringIdByName("response_err")),r);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The cancel-labelled button returns RESULT_START_VER_METNTHOD_ACT to the caller and
        // closes.
        if (v == doneBtn) {
            Intent mIntent = new Intent(this, SzSafeBindAct.class);
            setResult(SzSafeBindAct.RESULT_START_VER_METNTHOD_ACT, mIntent);
            finish();
        } else if (v == previousBtn) {
            vp.setCurrentItem(vp.getCurrentItem() - 1);
        } else if (v == nextBtn) {
            // Only the current page's answer is checked before moving on; earlier pages were
            // checked when next was pressed on them.
            View currView = viewList.get(vp.getCurrentItem());
            String answer = getAnaswerEt(currView).getText().toString();
            // Rejects an answer that SzUtility.checkNull flags, then any answer containing a space
            // character; tabs and other whitespace pass this test.
            if (SzUtility.checkNull(answer)) {
                szTip.showFailToast(SzResourceManage.findStringByName("plz_type_in_answer"));
            } else if (answer.contains(" ")) {
                szTip.showFailToast(SzResourceManage.findStringByName("answer_contain_blank"));
            } else if (vp.getCurrentItem() != viewList.size() - 1) {// 不是最后一步
                // 不是最后一步必须要选择一个按钮
                vp.setCurrentItem(vp.getCurrentItem() + 1);
            } else {
                // 最后一步
                int size = viewList.size();
                // Built from viewList in page order; page i is paired with
                // selectedAnaswerList.valueAt(i), which is key i because keys 0..2 were inserted
                // and SparseArray orders its values by key.
                ArrayList<Map> array = new ArrayList<Map>();
                for (int i = 0; i < size; i++) {
                    // viewList不能在vp滑动到底时候直接取，value因为会因此小错乱的因素，所以直接从viewList里面去,并且其中的key和问题是一一对应的
                    View currView1 = viewList.get(i);
                    EditText answerET = getAnaswerEt(currView1);
                    SzSafeQuestion item = selectedAnaswerList.valueAt(i);
                    answer = answerET.getText().toString();
                    if (!SzUtility.checkNull(answer)) {
                        Map<String, String> object = new HashMap<String, String>();
                        // Each entry sends the question key as a string plus the typed answer,
                        // e.g. key "5" with answer "blue".
                        object.put("key", "" + item.key);
                        object.put("answer", answer);
                        array.add(object);
                    }
                }
                // Three non-empty answers are required and at most three pages exist, so
                // submitting needs three loaded questions, each answered.
                if (array.size() < 3) {
                    showFailToast(getString(findStringIdByName("answer_all_safe_question")));
                } else {
                    // 添加问题成功后要去显示悬浮窗
                    showWaitProgress();
                    SzDraleZaUserApi.getInstance().asynUpdataSafeQuestion(array,
                            new SzCallBack() {

                                @Override
                                public void onSuccess(SzResponse response) {
                                    showSucToast(getString(findStringIdByName("safe_question_set_suc")));
                                    SzAbsFloatViewLoader szAbsFloatViewLoader = SzModulesManage
                                            .getSzAbsFloatViewLoader();
                                    // The float view loader may be absent, in which case only the
                                    // toast and the broadcast happen.
                                    if (szAbsFloatViewLoader != null) {
                                        szAbsFloatViewLoader.showFloatView();
                                    }
                                    // 清空全部activity
                                    sendFinishBroad();
                                }

                                @Override
                                public void onError(SzResponse response) {
                                    if (!SzError.checkResponseCode(szTip, response)) {
                                        showFailToast(getString(findStringIdByName("response_err")),response);
                                    }
                                }
                            });
                }
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return carries a newly chosen question in the SzSafeQuestionSelecteAct
        // extra.
        if (resultCode == RESULT_OK) {
            // 当前可以更改的最新的View
            int index = vp.getCurrentItem();
            View currView = viewList.get(index);
            // 当前retrun的key值
            int key = currView.getId();
            // 当前被选择的问题
            SzSafeQuestion oldItem = selectedAnaswerList.get(key);
            // SafeQuestionSelecteAct返回的数据
            SzSafeQuestion newItem = (SzSafeQuestion) data
                    .getSerializableExtra("SzSafeQuestionSelecteAct");
            int bufKey;
            // 避免bufKey的key值和usingkey的key值是一样的,正常情况是不可能一摸一样
            int defaultsearchKey = 99;
            bufKey = defaultsearchKey;
            // 每次被选中的key值, 遍历所有的key
            int size = selectedAnaswerList.size();
            // Looks for a slot already holding the chosen question; j is a valueAt position, which
            // equals the key because the keys are 0..n-1.
            for (int j = 0; j < size; j++) {
                SzSafeQuestion buf = selectedAnaswerList.valueAt(j);

                if (buf.key == newItem.key) {// 要把上一次的searchKey值做保存
                    bufKey = j;
                    break;
                }
            }
            // 给最新的缓存添加一个被选中对象
            selectedAnaswerList.put(currView.getId(), newItem);
            // 原来的被选中的问题移位
            if (bufKey != defaultsearchKey) {
                // Swap: the slot that held the chosen question takes the current page's old one,
                // so no question appears twice. E.g. slots A,B,C and choosing C on page 0 gives
                // j=2, then C,B,A; choosing A again on page 0 just puts A back in slot 0.
                selectedAnaswerList.put(bufKey, oldItem);
            }
            // Replaces the element at the current page index of unShowAbleData with newItem.
            unShowAbleData.remove(index);
            unShowAbleData.add(index, newItem);
            // 现在最新的被选中的内容要显示出来
            size = selectedAnaswerList.size();
            ArrayList<SzSafeQuestion> selectedQuestion = new ArrayList<SzSafeQuestion>(3);
            // Rebuilds the list by key 0..size-1, which is page order, for the adapter to redraw.
            for (int i = 0; i < size; i++) {
                SzSafeQuestion question = selectedAnaswerList.get(i);
                selectedQuestion.add(question);
            }
            adapter.changeData(selectedQuestion);
        }

    }

    /**
     * Each helper finds a child of one page view by resource name, so it works for any page in
     * viewList.
     */
    protected Button getQuestionBtn(View parentView) {
        return ((Button) parentView.findViewById(findViewIdByName("act_safe_question_set_questionBtn")));
    }

    protected EditText getAnaswerEt(View parentView) {
        return ((EditText) parentView.findViewById(findViewIdByName("act_Safe_question_set_questionEt")));
    }

    protected TextView getTipTx(View parentView) {
        return ((TextView) parentView.findViewById(findViewIdByName("act_safe_question_set_numberTx")));
    }
}

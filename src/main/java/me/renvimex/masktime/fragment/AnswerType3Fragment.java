/*
 * Builds one tappable row per option of the QuestionBean stored in the arguments under "question",
 * and reports the chosen option's id and points to the Callback3 passed in the constructor.
 * onCreateView inflates the layout and finds the container, and then onActivityCreated reads the
 * arguments and fills that container, so the arguments must be set before the fragment reaches
 * that point. A question of type 1 uses the colour icon set, and any other type uses the numbered
 * set. Pressing a row shows a check icon and the selected text colour, and releasing it sends the
 * score.
 */
package me.renvimex.masktime.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.renvimex.masktime.R;
import me.renvimex.masktime.constant.Common;
import me.renvimex.masktime.network.result.AnswerBean;
import me.renvimex.masktime.network.result.QuestionBean;
import me.renvimex.masktime.utils.MaskTimeUtil;
import me.renvimex.masktime.utils.MaskTimeUtil_;

public class AnswerType3Fragment extends Fragment {

    private LinearLayout llAnser, llPerOption;
    private Callback3 callback;
    /**
     * Obtained once in the constructor and used only to convert dp sizes while building the rows.
     */
    private MaskTimeUtil mMaskTimeUtil;

    interface Callback3{
        void getScore(int id, String des, float points);
    }

    public AnswerType3Fragment(Callback3 callback){
        this.callback = callback;
        mMaskTimeUtil = MaskTimeUtil_.getInstance_(getActivity());
    }

    /**
     * Used when the framework restores the fragment; its question fragment replaces it at once.
     */
    public AnswerType3Fragment(){
        this(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_answer_type3, null);
        llAnser = (LinearLayout) view.findViewById(R.id.ll_answer_3);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    void init(){
        QuestionBean questionBean = (QuestionBean) (getArguments().getSerializable("question"));
        initView(questionBean);
    }

    private void initView(final QuestionBean questionBean) {
        final AnswerBean[] answers = questionBean.getOptionList();
        int type = questionBean.getType();
        // These params are shared by every row. Each row is 48dp tall with a 1dp bottom margin
        // between rows, and the icon gets 33dp on its left and 20dp on its right.
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                mMaskTimeUtil.dp2Pixels(48));
        llParams.bottomMargin = mMaskTimeUtil.dp2Pixels(1);
        LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ivParams.setMargins(mMaskTimeUtil.dp2Pixels(33), 0, mMaskTimeUtil.dp2Pixels(20), 0);
        // The option index i also indexes the icon array, so a question must not have more options
        // than the chosen array holds.
        for (int i = 0, len = answers.length; i < len; i++) {
            llPerOption = new LinearLayout(getActivity());
            llPerOption.setBackgroundColor(getActivity().getResources().getColor(R.color.masktime_titlebar_text_color));
            // The tag holds the option index. The touch listener reads it back from v because
            // llPerOption is reassigned on each pass and would otherwise point at the last row
            // built.
            llPerOption.setTag(i);
            llPerOption.setOrientation(LinearLayout.HORIZONTAL);
            llPerOption.setBottom(mMaskTimeUtil.dp2Pixels(10));
            llPerOption.setGravity(Gravity.CENTER_VERTICAL);
            ImageView iv = new ImageView(getActivity());
            if (type == 1) {
                iv.setImageResource(Common.TEST_ANSWER_IMG_ARR_COLOR[i]);
            } else {
                iv.setImageResource(Common.TEST_ANSWER_IMG_ARR_NUM[i]);
            }
            final TextView tv = new TextView(getActivity());
            tv.setTextColor(getActivity().getResources().getColor(R.color.test_answer_pre_text_color));
            tv.setText(answers[i].getDescription());
            llPerOption.addView(iv, ivParams);
            llPerOption.addView(tv);
            llAnser.addView(llPerOption, llParams);

            llPerOption.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int position = 0;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            ((ImageView) (((LinearLayout) v).getChildAt(0))).setImageResource(R.drawable.option_check);
                            tv.setTextColor(getActivity().getResources().getColor(R.color.test_answer_select_text_color));
                            break;
                        case MotionEvent.ACTION_UP:
                            // The answer is reported only on release, looked up through the row's
                            // tag, and an empty description is sent because the option text is not
                            // passed on.
                            position = (int) v.getTag();
                            AnswerBean answer = answers[position];
                            callback.getScore(answer.getId(), "", answer.getPoints());
                            tv.setTextColor(getActivity().getResources().getColor(R.color.test_answer_select_text_color));
                            break;
                    }
                    // Returning true consumes the press, which keeps the following ACTION_UP
                    // coming to this listener after ACTION_DOWN.
                    return true;
                }
            });
        }
    }

}

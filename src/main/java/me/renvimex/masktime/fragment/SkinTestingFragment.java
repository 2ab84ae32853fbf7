/*
 * Shows one skin-test question and places the matching answer fragment below it. init reads a
 * serialized QuestionBean from the "question" argument and sets the title. It then picks an answer
 * fragment by question type and passes that fragment the same arguments. Each answer fragment
 * reports the chosen answer back, and this class adds the question id before forwarding the answer
 * to CallbackMain.
 */
package me.renvimex.masktime.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.renvimex.masktime.R;
import me.renvimex.masktime.network.result.QuestionBean;

/**
 * 测肤问题页面，在中间填充对应问题和答案集
 * 
 */

public class SkinTestingFragment extends Fragment {

	/**
	 * Receives one answer: the question's id plus the answer's id, text and score.
	 */
	public interface CallbackMain {
        void getScore(int questionID, int answerID, String answerContent , float score);
	}

    private CallbackMain callback;
    private TextView tvQuestion;
    private Bundle bundle;

	public SkinTestingFragment(CallbackMain callbackMain) {
        callback = callbackMain;
	}

	/**
	 * Used when the framework restores the fragment; the callback is then the activity.
	 */
	public SkinTestingFragment() {
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_skin_test, null);
        tvQuestion=(TextView)v.findViewById(R.id.tv_question);
        return v;
    }

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        init();
	}

    void init(){
        // Without a callback from the constructor, the hosting activity must implement
        // CallbackMain or this cast throws.
        if (callback == null) {
            callback = (CallbackMain) getActivity();
        }
        bundle =  getArguments();
        final QuestionBean questionBean = (QuestionBean)bundle.getSerializable("question");
        String question = questionBean.getTitle();
        // Titles of 18 characters or fewer are centred horizontally; longer ones keep the layout's
        // gravity.
        if (question.length()<=18){
            tvQuestion.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        tvQuestion.setText(question);

        int type = questionBean.getType();
        switch (type){

            // Types 0 and 1 share the same answer fragment; any type other than 0, 1 or 2 shows no
            // answer.
            case 0:
            case 1://多选 按钮确定 单选
                setFragment(new AnswerType3Fragment(new AnswerType3Fragment.Callback3() {
                    @Override
                    public void getScore(int id, String description, float score) {
                        callback.getScore(questionBean.getId(), id, description ,score);
                    }
                }));
                break;
             case 2: //点击选择 有详情

                 setFragment(new AnswerType2Fragment(new AnswerType2Fragment.Callback2() {
                     @Override
                     public void getScore(int id, String description, float score) {
                         callback.getScore(questionBean.getId(), id,description, score);
                     }
                 }));
                break;
            default:break;
        }

    }


    private void setFragment(Fragment fragment ) {
        fragment.setArguments(bundle);
        // The answer fragment replaces whatever occupies fl_answer_place, through the activity's
        // fragment manager.
        getFragmentManager().beginTransaction().replace(R.id.fl_answer_place, fragment).commit();
    }

}

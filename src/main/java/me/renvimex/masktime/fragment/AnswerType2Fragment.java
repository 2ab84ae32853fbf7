/*
 * Presents an age question as a seek bar. The slider position is converted to an age, shown in a
 * text view, and mapped to an answer id and score that go to the Callback2 passed in the
 * constructor. onCreateView finds the two views, and then onActivityCreated calls init, which
 * needs them. init sets the starting value, reports it, and only then attaches the listener that
 * reports every later change.
 */
package me.renvimex.masktime.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import me.renvimex.masktime.R;

public class AnswerType2Fragment extends Fragment {

    private SeekBar    seekBar;
    private TextView   tvShowAge;
    private Callback2  callback;

    public AnswerType2Fragment(Callback2 callback){
        this.callback = callback;
    }

    /**
     * Used when the framework restores the fragment; its question fragment replaces it at once.
     */
    public AnswerType2Fragment(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_answer_type2, null);
        seekBar = (SeekBar) view.findViewById(R.id.my_seek_bar);
        tvShowAge = (TextView) view.findViewById(R.id.tv_show_age_result);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }


    void init(){
        //设置初始值
        seekBar.setProgress(30);
        tvShowAge.setText("25");

        // setProgress runs before the listener is attached, so it reports nothing; this call sends
        // the starting answer itself. A restored fragment has no callback and reports nothing.
        if (callback != null) {
            callback.getScore(30,"25",3);
        }
        //滑动监听
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //进度换算为年龄，最小14岁
                int year = (int) (progress / 2.7777777777777777) + 14;
                tvShowAge.setText(""+year);

                float score = 0;
                int id = 0;
                // The four ranges cover every integer, so the zero defaults are always replaced.
                // For example, age 50 falls in the last branch and yields id 32 with score 1.
                if (year <= 22) {
                    id = 29;
                    score = 4;

                } else if (year >= 23 && year <= 29) {
                    id = 30;
                    score = 3;

                } else if (year >= 30 && year <= 39) {
                    id = 31;
                    score = 2;
                } else if (year >= 40) {
                    id = 32;
                    score = 1;
                }
                // This runs for every progress change whether or not fromUser is set, so the
                // caller receives the latest age each time the slider moves.
                callback.getScore(id, ""+year, score);
            }
        });
    }

    interface Callback2{
        void getScore(int id, String des, float points);
    }
}

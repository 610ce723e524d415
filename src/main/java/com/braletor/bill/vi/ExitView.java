/*
 * Builds a vertical, centred layout with a question above a row of three buttons, and passes the
 * index of whichever button is clicked to a callback that is set afterwards.
 */
package com.braletor.bill.vi;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 匿名模式的退出界面：一个提问和三个按钮，切换账号 exit(0)、退出游戏 exit(1)、取消 exit(2)。
 */
public class ExitView extends LinearLayout {

    public interface ExitCallback {
        void exit(int id);
    }

    private ExitCallback mExitCallback;

    public ExitView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        TextView question = new TextView(context);
        question.setText("确定要退出游戏吗？");
        question.setTextColor(Color.BLACK);
        question.setTextSize(18);
        question.setGravity(Gravity.CENTER);
        // Height 0 with weight 1 lets the question fill all the height left after the button row
        // takes its wrapped height.
        addView(question, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttons = new LinearLayout(context);
        String[] labels = {"切换账号", "退出游戏", "取消"};
        for (int i = 0; i < labels.length; i++) {
            // Copied into a final local so that each listener reports its own index, 0, 1 or 2,
            // and not the loop counter.
            final int id = i;
            Button button = new Button(context);
            button.setText(labels[i]);
            button.setOnClickListener(v -> {
                // A click before setExitCallback, or after it is set to null, does nothing.
                if (mExitCallback != null) {
                    mExitCallback.exit(id);
                }
            });
            // Width 0 with weight 1 splits the row's width equally among the three buttons.
            buttons.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setExitCallback(ExitCallback exitCallback) {
        mExitCallback = exitCallback;
    }
}

/*
 * Builds its content in code: a vertical layout holding an editable BubbleTextView above a Done
 * button. The bubble gets a text key listener so it takes typing, and is put in edit mode so it
 * draws its frame. setCompleteCallBack must be called before Done is tapped, as the click handler
 * calls the callback directly and then dismisses the dialog.
 */
package com.renvomex.candy_selfie.stickerview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.TextKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Asks for a bubble's text: the bubble itself takes the typing, and Done hands the bubble and its
 * text to the CompleteCallBack.
 */
public class BubbleInputDialog extends Dialog {

    public interface CompleteCallBack {
        void onComplete(View bubbleTextView, String text);
    }

    private CompleteCallBack completeCallBack;

    public BubbleInputDialog(Context context) {
        super(context);
    }

    public void setCompleteCallBack(CompleteCallBack completeCallBack) {
        this.completeCallBack = completeCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        final BubbleTextView bubble = new BubbleTextView(getContext());
        bubble.setKeyListener(TextKeyListener.getInstance());
        bubble.setInEdit(true);
        Button done = new Button(getContext());
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the bubble view itself along with its text, then closes the dialog.
                completeCallBack.onComplete(bubble, bubble.getText().toString());
                dismiss();
            }
        });
        layout.addView(bubble);
        layout.addView(done);
        setContentView(layout);
    }
}

/*
 * Stand-in for the iFlytek speech SDK's com.iflytek.ui.RecognizerDialog (recognition with its own
 * dialog). No microphone, no network: the dialog's text field (android.R.id.edit) stands for the
 * microphone. Its button (android.R.id.button1) ends the recognition: typed text is the recognised
 * text, handed to the listener as onResults (one result, last) and then onEnd(null); an empty field
 * (nothing heard) ends with an error, onEnd(SpeechError), and no result.
 */
package com.iflytek.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;

import java.util.ArrayList;

public class RecognizerDialog extends Dialog {

	private String engine;
	private RecognizerDialogListener listener;
	private final EditText microphone;

	public RecognizerDialog(Context context, String params) {
		super(context);
		setTitle("语音识别");
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		microphone = new EditText(context);
		microphone.setId(android.R.id.edit);
		microphone.setHint("请说话");
		layout.addView(microphone);
		Button done = new Button(context);
		done.setId(android.R.id.button1);
		done.setText("说完了");
		layout.addView(done);
		setContentView(layout);
		done.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String text = microphone.getText().toString();
				microphone.setText("");
				dismiss();
				if (listener == null) {
					return;
				}
				if (text.length() == 0) {
					listener.onEnd(new SpeechError());
					return;
				}
				RecognizerResult result = new RecognizerResult();
				result.text = text;
				ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
				results.add(result);
				listener.onResults(results, true);
				listener.onEnd(null);
			}
		});
	}

	public void setEngine(String engine, String params, String grammar) {
		this.engine = engine;
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}
}

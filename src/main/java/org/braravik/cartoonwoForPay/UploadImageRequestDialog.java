/*
 * Shows the pay_upload_head_request layout as a dialog. Both its button and the Back key call
 * destroy, which clears the button reference and dismisses the dialog. init wires the button and
 * runs from onCreate after the content view is set, so findViewById can find it. removeAllView is
 * empty and is there only because Screen requires it.
 */
package org.braravik.cartoonwoForPay;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import org.braravik.cartoonwo.R;
import org.braravik.cartoonwo.utils.Print;
import org.braravik.cartoonwo.utils.Screen;

public class UploadImageRequestDialog extends Dialog implements Screen {

    public static final String TAG = "UploadImageRequestDialog";

    public UploadImageRequestDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_upload_head_request);
        Print.v(TAG, "onCreate", " ------    >");
        init();

    }

    private RelativeLayout rlPay_ok = null;

    @Override
    public void init() {

        rlPay_ok = (RelativeLayout) findViewById(R.id.btn_pay_up_image_request);
        rlPay_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                destroy();
            }
        });


    }

    @Override
    public void removeAllView() {
    }

    @Override
    public void destroy() {
        if (rlPay_ok != null)
            rlPay_ok = null;
        this.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            destroy();
            return true;
        }
        // Keys other than Back keep the default Dialog handling.
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Dialog where the user enters a phone number and then presses one button to push the purchase
 * forward one stage per tap. Each tap stores the text in Util.phoneNumbler and, for an
 * 11-character entry, checks the shared Util success flags in order: upload the head image first,
 * then place the order, then start payment. The back row, its image button and the Back key all
 * call destroy, which drops the view and activity references before dismissing.
 */
package org.braravik.cartoonwoForPay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import org.braravik.cartoonwo.R;
import org.braravik.cartoonwo.utils.Print;
import org.braravik.cartoonwo.utils.Screen;
import org.braravik.cartoonwo.utils.Util;
import org.braravik.cartoonwoForPay.alipay.AlixPay;
import org.braravik.cartoonwoForPay.mode.Goods;
import org.braravik.cartoonwoForPay.order.PlaceOrderRequest;

/**
 * @Description:输入手机号界面
 */

public class FillInfoDialog extends Dialog implements Screen{
	public static final String TAG = "FillInfoDialog";
	private EditText et_phone = null;

	private RelativeLayout bt_to_pay = null;

	private Activity mActivity;

	private RelativeLayout rl_pay_info_back = null;

	private ImageButton rl_pay_info_back_ib = null;

	/**
	 * The context is cast to Activity, so passing any other Context throws ClassCastException.
	 */
	public FillInfoDialog(Context context, int theme) {
		super(context, theme);
		mActivity = (Activity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_infomation);
		init();
	}

	@Override
	public void init() {
		et_phone = (EditText) findViewById(R.id.et_phone);
		bt_to_pay = (RelativeLayout) findViewById(R.id.bt_to_pay);
		rl_pay_info_back = (RelativeLayout) findViewById(R.id.rl_pay_info_back);
		rl_pay_info_back_ib = (ImageButton) findViewById(R.id.rl_pay_info_back_ib);
		bt_to_pay.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Util.phoneNumbler = et_phone.getText().toString();
				Print.v(TAG, "init", Util.phoneNumbler);
				if (!Util.phoneNumbler.equalsIgnoreCase("")
						&& Util.phoneNumbler.length() >= 0) {
					// Only length 11 proceeds. For example, a 10-character entry falls through to
					// default and shows the error toast.
					switch (Util.phoneNumbler.length()) {
					case 11:
						if (!Util.uploadHeadIsSucceed) {// 头像尚未上传成功
							Print.v(TAG, "showLoaderImageDialog",
									"进入上传头像流程");
							// When no UploadPhotoUIActivity instance exists, the tap does nothing
							// further.
							if (UploadPhotoUIActivity.getInstance() != null) {
								UploadPhotoUIActivity.getInstance()
										.downLoadHead();

							}
						} else {
							if (!Util.placeOrderIsSucceed) {// 下单
								Print.v(TAG, "showLoaderImageDialog", "进入下单流程");
								PlaceOrderRequest orderRequest = new PlaceOrderRequest();
								orderRequest.response();
								orderRequest.destroy();
							}
							// This is a separate if rather than an else. If the order request has
							// set placeOrderIsSucceed by the time it returns, payment starts on
							// the same tap; otherwise the user has to tap again.
							if (Util.placeOrderIsSucceed) {
								// 支付
								if (!Util.payIsSucceed) {
									Print.v(TAG, "showLoaderImageDialog",
											"进入支付流程");
									// The amount is Util.payPrice, which starts as "99" unless
									// another class changes it.
									Goods goods = new Goods();
									goods.setGoodsName("虚拟商品");
									goods.setGoodsBody("头像");
									goods.setGoodsPrice(Util.payPrice);
									AlixPay mAlixPay = new AlixPay(mActivity,
											goods);
									mAlixPay.pay();
								}
							}
						}
						break;
					default:
						Toast.makeText(mActivity, "请输入正确的手机号~~~",
								Toast.LENGTH_SHORT).show();
						break;
					}
				} else {
					Toast.makeText(mActivity, "请输入手机号~~~", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});
		rl_pay_info_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				destroy();
			}
		});
		rl_pay_info_back_ib.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				destroy();
			}
		});
	}

	@Override
	public void destroy() {
		if (mActivity != null) {
			mActivity = null;
		}
		if (et_phone != null) {
			et_phone = null;
		}
		if (bt_to_pay != null) {
			bt_to_pay = null;
		}
		// References are cleared before dismiss, so the dialog is not meant to be shown again
		// after this.
		dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		// Returning true consumes the Back key, so the dialog closes only through destroy.
		case KeyEvent.KEYCODE_BACK:
			destroy();
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	public void removeAllView() {
	}
}

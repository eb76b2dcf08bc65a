/*
 * Shows an order taken from the "payInfo" extra and lets the user pay by swiped bank card, by
 * account, or with a card picked in CommonPayCardListActivity. The pay button and the card-list
 * result both go through sumbitOrder, which loads the RequestOrder parameters, and then
 * startAction. The reply in handleResult fills in the order and opens CommonPayConfirmActivity.
 * index holds the chosen method; it decides what doPay sends and whether setEnabledBtnPay touches
 * the button. Result codes coming back from child screens are forwarded to this screen's caller or
 * end it.
 */
package com.vallanor.impay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.cswiper.SwipeController;
import com.vallanor.impay.data.CardInfo;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.db.DBService;
import com.vallanor.impay.db.MyDatabase;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.weishizhifu.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.utils.StringUtil;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.xml.IpayXMLData;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class CommonPayMethodActivity extends BaseActivity {

	private TextView tv_transName,tv_transDesc,tv_transAccount,tv_transAmount,tv_account_title;
	private RadioButton rd_pay_bankcard,rd_pay_account,rd_pay_prepaycard;
	private Button btn_pay;
	private RelativeLayout rl_choise_swiper;

	private TextView tv_swiper_name;
	/**
	 * Short name of the configured swiper. It is refreshed in each onResume along with autoDetect,
	 * so coming back from SwiperSettingActivity updates the button.
	 */
	String swipeName;

	private int index = 0;//0是未选择，1是银行卡，2是银行账户，3是预付卡
	
	/**
	 * Card last returned by the card list; released in onDestroy.
	 */
	private CardInfo cardInfo = null;
	private boolean autoDetect = false;
	/**
	 * Empty until setSDKCancelData fills it at the end of onCreate; sent through sendSDKResult
	 * when back is pressed.
	 */
	private String sdk_cancel_result = "";
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every back press sends the cancel result. Only merchant 0004000002 also gets result code
		// 130 and finishes here, and the key event still goes on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			sendSDKResult(sdk_cancel_result); 
			if(payInfo!=null && payInfo.getMerchantId().equals("0004000002"))
			{
				LogUtil.printInfo("Constants.RESULT_BACK_LOTTERY");
				setResult(130);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK)
		{
			if(data != null)
			{
				cardInfo= (CardInfo) data.getSerializableExtra("cardInfo");
				if(cardInfo != null )
				{
					// The union-account row is recognised only by its label, the same string
					// CommonPayCardListActivity puts in the alias.
					if(cardInfo.getCardAliasName().equals(getResources().getString(R.string.text_union_account)))
					{									
						// Pay tool 03 with card type 01 and a fixed card id text; sumbitOrder then
						// sets the pay tool again to the same value.
						payInfo.setDoAction("RequestOrder");
						payInfo.setCardType("01");
						payInfo.setPayTool("03");
						payInfo.setCardId("合并账户");
						sumbitOrder("03");
					}
					else
					{						
						payInfo.setDoAction("RequestOrder");
						// A real card sends its index and id with pay tool 04.
						payInfo.setCardIdx(cardInfo.getCardIdx());
						payInfo.setCardId(cardInfo.getCardId());
						payInfo.setPayTool("04");			
						sumbitOrder("04");				
					}
					// Sends the request whose parameters sumbitOrder just queued.
					startAction(getResources().getString(R.string.msg_wait_to_load),false);

				}
			}
		}else if(resultCode== 128)
		{
			setResult(128);
			finish();
		}else if(resultCode == 129){
			LogUtil.printInfo("RESULT_SUCCESS");
			Intent it = getIntent();
			it.putExtra("result", "success");
			setResult(129,it);
			finish();
		}else if(resultCode == 131){
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_pay_method);

		initTitle(R.string.title_order);

		// The merchant id is read right after this, so the extra must hold a PayInfo with a
		// merchant id.
		payInfo= (PayInfo) getIntent().getSerializableExtra("payInfo");		
		initNetwork();
		tv_transAmount=findViewById(R.id.tv_amount);

		rd_pay_bankcard=findViewById(R.id.rd_bank_card);
		rd_pay_bankcard.setOnClickListener(listener_v);

		rd_pay_account=findViewById(R.id.rd_account);
		rd_pay_account.setOnClickListener(listener_v);

		rd_pay_prepaycard=findViewById(R.id.rd_prepay_card);
		rd_pay_prepaycard.setOnClickListener(listener_v);

		tv_account_title=findViewById(R.id.tv_account_title);
		tv_transName=findViewById(R.id.tv_transName);
		tv_transDesc=findViewById(R.id.tv_transDesc);		

		tv_transAccount=findViewById(R.id.tv_account);

		rl_choise_swiper = findViewById(R.id.rl_choise_swiper);
		rl_choise_swiper.setOnClickListener(listener_v);

		tv_swiper_name = findViewById(R.id.tv_swiper_name);

		// The payee line depends on the merchant: the URL-decoded order description, the
		// description formatted by StringUtils.disposeBankAccount, or the URL-decoded "orderDesc"
		// extra with only bank card offered. By default it shows the saved realName and bound
		// phone, each falling back to empty.
		if(payInfo.getMerchantId().equals("0001000006") || payInfo.getMerchantId().equals("0002000002")){
			try {       	
				tv_transAccount.setText(URLDecoder.decode(payInfo.getOrderDesc(), "utf-8"));				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}else if(payInfo.getMerchantId().equals("0002000001")){	
			tv_transAccount.setText(StringUtils.disposeBankAccount(payInfo.getOrderDesc()));
		}else if(payInfo.getMerchantId().equals("0009000004")){ //当面付
			String orderDesc = getIntent().getStringExtra("orderDesc");			
			rd_pay_account.setVisibility(View.INVISIBLE);
			rd_pay_prepaycard.setVisibility(View.INVISIBLE);
			tv_account_title.setText(getString(R.string.facepay_gathering_account));
			try {
				tv_transAccount.setText(URLDecoder.decode(orderDesc, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}else{
			tv_transAccount.setText(mSettings.getString("realName", "") + "("+ mSettings.getString("BINDPHONENUM", "")+")");
		}

		btn_pay = findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(listener_v);
		// Bank card is the default method; the merchant branches below hide the other two choices,
		// leaving it the only one.
		index = 1;
		if(payInfo != null)
		{
			if(payInfo.getMerchantId().equals("0004000019"))
			{				
				rd_pay_account.setVisibility(View.INVISIBLE);
				rd_pay_prepaycard.setVisibility(View.INVISIBLE);
				index = 1;
				try {
					tv_transDesc.setText(URLDecoder.decode(payInfo.getOrderDesc(),"utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else if(payInfo.getMerchantId().equals("0001000001"))
			{
				tv_transDesc.setText(payInfo.getOrderDesc()+payInfo.getProductType() );
			}else
			{
				tv_transDesc.setText(payInfo.getProductType());
			}

			// An amount that already carries the ￥ sign is shown as is; otherwise
			// MoneyEncoder.decodeFormat formats it.
			if(!payInfo.getTransactAmount().startsWith("￥"))
				tv_transAmount.setText(MoneyEncoder.decodeFormat(payInfo.getTransactAmount()));
			else
				tv_transAmount.setText(payInfo.getTransactAmount());
			
			if(payInfo.getMerchantId().equals("0002000001"))
			{
				if(payInfo.getCardType().equals("online"))
				{
					if(payInfo.getCardType().equals("online"))
					{
						rd_pay_account.setVisibility(View.INVISIBLE);
						rd_pay_prepaycard.setVisibility(View.INVISIBLE);
						index = 1;
					}
				}
			}
			else if(payInfo.getMerchantId().equals("0002000003") ||payInfo.getMerchantId().equals("0004000009")  ){
				LogUtil.printInfo("======MERCHANT_TYPE_TRANSFER====");
				rd_pay_account.setVisibility(View.INVISIBLE);
				rd_pay_prepaycard.setVisibility(View.INVISIBLE);
				index = 1;
			}
			else if((payInfo.getMerchantId() == null || !payInfo.getMerchantId().equals("0002000004"))
					&&(payInfo.getProductId() == null || !payInfo.getProductId().equals("0000040007"))
					&&(payInfo.getProductId() == null || !payInfo.getProductId().equals("0000040008"))
					&&(payInfo.getProductId() == null || !payInfo.getProductId().equals("0000040009"))
					&&(payInfo.getProductId() == null || !payInfo.getProductId().equals("0000040010"))
					&&(payInfo.getProductId() == null || !payInfo.getProductId().equals("0000040011"))
					&&(payInfo.getProductId() == null || !payInfo.getProductId().equals("0000040012"))
					&&(payInfo.getProductId() == null || !payInfo.getProductId().equals("0000040013"))
					&&(payInfo.getProductId() == null || !payInfo.getProductId().equals("0000040014"))
					&&(payInfo.getProductId() == null || !payInfo.getProductId().equals("0000040015"))
					&&(payInfo.getMerchantId().equals("0004000001")
					||(payInfo.getMerchantId().equals("0002000002") && payInfo.getProductId().equals("0000000001"))))
			{
				rd_pay_account.setVisibility(View.INVISIBLE);
				rd_pay_prepaycard.setVisibility(View.INVISIBLE);
				index = 1;
			}			
			setSDKCancelData();
		}

	}
	/**
	 * Acts only while bank card is chosen. With auto-detect off, it shows the named swiper and
	 * enables pay. With it on, is_setting_other_show (default true) decides between enabling pay
	 * with the other-swiper text and disabling it at half opacity with the auto-detect text.
	 */
	private void setEnabledBtnPay(boolean autoDetect,String swipeName){
		boolean showb = mSettings.getBoolean("is_setting_other_show", true);
		if(index==1)
		{		
			if(!autoDetect)
			{
				btn_pay.setEnabled(true);
				btn_pay.setAlpha(1f);
				tv_swiper_name.setTextColor(getResources().getColor(R.color.FONT_ACCCOUNT_ITEM));
				tv_swiper_name.setText(swipeName+getResources().getString(R.string.text_swipe_name));
			}else if(autoDetect && showb ){
				btn_pay.setEnabled(true);
				btn_pay.setAlpha(1f);
				tv_swiper_name.setTextColor(getResources().getColor(R.color.FONT_ACCCOUNT_ITEM));
				tv_swiper_name.setText(getString(R.string.text_swipe_name_to_other));				
			}else if(!showb){
				btn_pay.setEnabled(false);
				btn_pay.setAlpha(0.5f);
				tv_swiper_name.setTextColor(getResources().getColor(R.color.FONT_GRAY));
				tv_swiper_name.setText(getString(R.string.text_auto_detect));
			}		
		}
	}
	@Override
	protected void onResume() {
		autoDetect = mSettings.getBoolean("auto_detect",true);
		// device_type falls back to 0x2001 when nothing is saved, before it is mapped to a short
		// name.
		swipeName = SwipeController.getSwipeShortNameForType(this, mSettings.getInt("device_type", 0x2001));

		// Runs here so the button reflects settings changed on SwiperSettingActivity.
		setEnabledBtnPay(autoDetect,swipeName);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		clear();
		if(cardInfo != null)
			cardInfo.clear();
		cardInfo = null;
		super.onDestroy();
	}
	
	/**
	 * Account and prepaid-card payment need no swiper, so pay is enabled without the swiper
	 * checks.
	 */
	private void setInVisableChoiseSwiper()
	{
		btn_pay.setEnabled(true);
		btn_pay.setAlpha(1);
		rl_choise_swiper.setVisibility(View.GONE);
	}

	@Override
	protected void onHandleClick(View v) {
		if(v.getId() == R.id.rd_bank_card)
		{
			index = 1;
			// Reselecting bank card shows the swiper row again and reapplies the swiper rules to
			// the button.
			rl_choise_swiper.setVisibility(View.VISIBLE);
			
			setEnabledBtnPay(autoDetect,swipeName);

		}else if(v.getId() == R.id.rd_account)
		{
			setInVisableChoiseSwiper();
			index = 2;
		}else if(v.getId() == R.id.rd_prepay_card)
		{
			setInVisableChoiseSwiper();
			index = 3;
		}else if(v.getId() == R.id.btn_pay)
		{
			doPay();
		}else if(v.getId() == R.id.rl_choise_swiper)
		{
			Intent intent = new Intent();
			intent.setClass(this, SwiperSettingActivity.class);
			startActivity(intent);
			
		}
		super.onHandleClick(v);
	}
	
	
	private void doPay()
	{
		// index 1 sends pay tool 01 and index 2 sends card type 00 with pay tool 02. Any other
		// value opens the card list, whose pick returns through onActivityResult.
		if(index == 1)
		{
			payInfo.setDoAction("RequestOrder");
			sumbitOrder("01");
			startAction(getResources().getString(R.string.msg_wait_to_load),false);
		}
		else if(index == 2)
		{
			payInfo.setDoAction("RequestOrder");
			payInfo.setCardType("00");
			sumbitOrder("02");
			startAction(getResources().getString(R.string.msg_wait_to_load),false);
		}
		else
		{
			Intent it = new Intent(this, CommonPayCardListActivity.class);
			startActivityForResult(it, 0);
		}
		
	}

	/**
	 * Only queues parameters through AddHashMap; callers set the action and call startAction.
	 * Amounts go through MoneyEncoder.encodeToPost, and a blank description or remark is sent as
	 * an empty string so each key is present.
	 */
	private void sumbitOrder(String payTool)
	{
		payInfo.setPayTool(payTool);
		AddHashMap("mobileNo",payInfo.getPhoneNum());
		AddHashMap("merchantId",payInfo.getMerchantId());
		AddHashMap("productId",payInfo.getProductId());
		AddHashMap("orderAmt",MoneyEncoder.encodeToPost(payInfo.getTransactAmount()));
		if(StringUtil.isBlank(payInfo.getOrderDesc()))
		{
			AddHashMap("orderDesc","");
		}
		else
		{
			AddHashMap("orderDesc",payInfo.getOrderDesc());
		}
		
		AddHashMap("payTool",payTool);
		if(StringUtil.isBlank(payInfo.getOrderRemark()))
		{
			AddHashMap("orderRemark","");		
		}
		else
		{
			AddHashMap("orderRemark",payInfo.getOrderRemark());		
		}
	}

	@Override
	protected void handleResult(IpayXMLData xmlData) {
		// Putting the constant first means a null action falls through without an exception.
		if("RequestOrder".equals(payInfo.getDoAction()))
		{
			// The order id, real amount, merchant name and remark hash from the reply are copied
			// into payInfo, which is then passed whole to the confirm screen.
			payInfo.setOrderId(xmlData.getOrderId());
			payInfo.setRealAmt(xmlData.getRealAmt());
			payInfo.setMerchantName(xmlData.getRealName());
			payInfo.setOrderRemarkHash(xmlData.getOrderRemarkHash());
			
			// For this one product type the order description is replaced by the new order id.
			if("即付宝刷卡器".equals(payInfo.getProductType()))	{
				payInfo.setOrderDesc(xmlData.getOrderId());
			}

			isRunning = false;
			LogUtil.printError(payInfo.getOrderDesc());
			Intent it = new Intent(this, CommonPayConfirmActivity.class);
			it.putExtra("payInfo", payInfo);				
			// The confirm screen's result codes come back through onActivityResult.
			startActivityForResult(it, 0);
		}
		else if("JFPalAcctEnquiry".equals(payInfo.getDoAction()))
		{
			
		}
	}
	

	private void setSDKCancelData(){//sdk取消支付需要返回的result结果
		JsonObject json = new JsonObject();
		json.addProperty("respCode", "0001");
		json.addProperty("respDesc", "订单取消");
		sdk_cancel_result = json.toString();
	}

	// only these merchants are checked against the local database; others may always send
	private boolean checkCanSendRequest(PayInfo payInfo){
		if(payInfo.getMerchantId().equals("0002000002") || payInfo.getMerchantId().equals("0004000011"))
		{
			DBService dbService = new DBService(MyDatabase.getInstance(getApplicationContext()));
			return dbService.checkCanSendRequest(mSettings.getString("BINDPHONENUM", ""),MoneyEncoder.encodeToPost(payInfo.getTransactAmount()));
		}
		else
		{		
			return true;
		}				
	}
}
